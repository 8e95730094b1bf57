/*
 * Supplies one NotificationsFragment per tab to a ViewPager2 FragmentStateAdapter. Each tab's
 * hashCode serves as its item id. containsItem checks ids against that list, which lets the pager
 * keep fragments whose tab is still present after setCurrentTabs replaces the list and signals a
 * full change.
 */
package com.example.hmo.bns.presentation.notifications;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.hmo.bns.models.BeloudTabsNavigation;

import java.util.ArrayList;
import java.util.List;

public class NotificationsTabsAdapter extends FragmentStateAdapter {

    /**
     * The item ids of currentTabs, replaced with them by setCurrentTabs.
     */
    private final List<Long> ids = new ArrayList<>();
    private final List<BeloudTabsNavigation> currentTabs = new ArrayList<>();

    public NotificationsTabsAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean containsItem(long itemId) {
        return ids.contains(itemId);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 maps to type 1, position 1 to type 2, and so on, whatever
        // BeloudTabsNavigation sits at that position.
        return NotificationsFragment.newInstance(position + 1);
    }

    public List<BeloudTabsNavigation> getCurrentTabs () {
        return currentTabs;
    }

    @Override
    public int getItemCount() {
        return currentTabs.size();
    }

    @Override
    public long getItemId(int position) {
        // The id must equal the value stored in ids for the same tab, or containsItem would not
        // recognise it.
        BeloudTabsNavigation tab = currentTabs.get(position);
        if (tab != null) {
            return tab.hashCode();
        }
        return -1;
    }

    public void setCurrentTabs(List<BeloudTabsNavigation> data) {
        // Both lists are cleared and refilled in one pass, so ids.get(i) always belongs to
        // currentTabs.get(i).
        this.currentTabs.clear();
        ids.clear();
        for (BeloudTabsNavigation item : data) {
            this.currentTabs.add(item);
            ids.add((long) item.hashCode());
        }
        notifyDataSetChanged();
    }
}
