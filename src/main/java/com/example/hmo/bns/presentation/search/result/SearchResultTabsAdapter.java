/*
 * Supplies a ViewPager2 with one SearchResultListFragment per tab in currentTabs, each created
 * with an empty string and its tab. Item ids are the tabs' hash codes. setCurrentTabs rebuilds the
 * tab list and the matching id list together, so containsItem and getItemId agree, and then
 * notifies the pager.
 */
package com.example.hmo.bns.presentation.search.result;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultTabsAdapter extends FragmentStateAdapter {
    private final List<Long> ids = new ArrayList<>();
    private final List<SearchResultTab> currentTabs = new ArrayList<>();

    public SearchResultTabsAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * This must agree with getItemId, or fragments are dropped. ids holds the tabs now set.
     */
    @Override
    public boolean containsItem(long itemId) {
        return ids.contains(itemId);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return SearchResultListFragment.newInstance("", currentTabs.get(position));
    }

    public List<SearchResultTab> getCurrentTabs() {
        return currentTabs;
    }

    @Override
    public int getItemCount() {
        return currentTabs.size();
    }

    @Override
    public long getItemId(int position) {
        // -1 is returned only for a null entry in the list.
        long id = -1;
        SearchResultTab tab = currentTabs.get(position);
        if (tab != null) {
            id = tab.hashCode();
        }
        return id;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setCurrentTabs(List<SearchResultTab> currentTabs) {
        this.currentTabs.clear();
        ids.clear();
        for (SearchResultTab type : currentTabs) {
            this.currentTabs.add(type);
            ids.add((long) type.hashCode());
        }
        notifyDataSetChanged();
    }
}
