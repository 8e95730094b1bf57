/*
 * Shows the notifications screen: the signed-in user's photo in the header, a highlighted
 * notifications button in the bottom bar, and three fixed tabs whose pages live in a ViewPager2
 * fed by NotificationsTabsAdapter. onCreate runs init, findViews, display and setupTabs in that
 * order, because display needs both the stored user and the looked-up views, and setupTabs needs
 * the pager and tab views. A TabLayoutMediator keeps the tab strip and the pager in step. Swiping
 * is turned off, so pages change only through tab taps.
 */
package com.example.hmo.bns.presentation.notifications;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.example.hmo.bns.R;
import com.example.hmo.bns.models.BeloudTabsNavigation;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.BottomBarAppCompatActivity;
import com.example.hmo.bns.util.ApplicationUtil;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends BottomBarAppCompatActivity {
    private User currentUser;
    private ViewPager2 viewPager;

    private NotificationsTabsAdapter pagerAdapter;
    private TabLayout          tabLayout;
    private ImageView vImgUserPhoto;
    private ImageButton btnnotif;
    private TextView notiftextbtn;


    /**
     * When logged in, Glide loads currentUser's photo as a circle and shows the placeholder while
     * loading and on error, with the call wrapped in ApplicationUtil.tryCatch; when logged out,
     * the placeholder is set directly.
     */
    private void display() {
        if (User.isLoggedIn(this)) {
            ApplicationUtil.tryCatch(() -> Glide.with(this)
                    .load(currentUser.getPhoto())
                    .circleCrop()
                    .placeholder(R.drawable.ic_pic_placeholder)
                    .error(R.drawable.ic_pic_placeholder)
                    .into(vImgUserPhoto));
        } else {
            vImgUserPhoto.setImageResource(R.drawable.ic_pic_placeholder);
        }
    }

    private void findViews() {
        vImgUserPhoto = findViewById(R.id.vImgUserPhoto);
        viewPager     = findViewById(R.id.pager);
        tabLayout     = findViewById(R.id.tabs);
        btnnotif     = findViewById(R.id.btnnotif);
        notiftextbtn     = findViewById(R.id.notiftextbtn);

        // Tints the notifications button and its label with the active-tab colour so this screen
        // shows as selected in the bottom bar; any exception here, such as one from a view absent
        // in this layout, is swallowed so the screen still opens.
        try {
            btnnotif.setColorFilter(ContextCompat.getColor(this, R.color.coloractivetab), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
        }
        try {
            notiftextbtn.setTextColor(getResources().getColor(R.color.coloractivetab));

        } catch (Exception e) {

        }

    }

    private void init() {
        currentUser = User.getUser(this);
    }

    private void loadTabs() {
        List<BeloudTabsNavigation> tabs = new ArrayList<>();

        // The order of adds fixes page order: position 0 is all, 1 is posts and 2 is mentions.
        tabs.add(new BeloudTabsNavigation(1, getString(R.string.label_all)));
        tabs.add(new BeloudTabsNavigation(2, getString(R.string.label_posts)));
        tabs.add(new BeloudTabsNavigation(3, getString(R.string.label_mentions)));

        pagerAdapter.setCurrentTabs(tabs);
    }

    private void setupTabs() {
        pagerAdapter = new NotificationsTabsAdapter(this);

        viewPager.setAdapter(pagerAdapter);

        // ViewPager2's first child is its internal RecyclerView; turning off prefetch and setting
        // the view cache to 0 stops off-screen pages from being built ahead or kept after leaving
        // them.
        final RecyclerView.LayoutManager lm       = ((RecyclerView) viewPager.getChildAt(0)).getLayoutManager();
        final RecyclerView               rv       = (RecyclerView) viewPager.getChildAt(0);

        if (lm        != null) lm.setItemPrefetchEnabled(false);
        if (rv        != null) rv.setItemViewCacheSize(0);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabLayout.setSelectedTabIndicatorHeight(8);
                // Jumps without a scroll animation; since user input is disabled below, tab taps
                // are the only way to change page.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }
        });
        // Titles and badges are read from pagerAdapter.getCurrentTabs() by position, so that list
        // needs an entry for each page position; live tabs get a top-end badge and others have any
        // badge removed, so a tab that stops being live loses it when tabs are rebuilt.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> {
                    tab.setText(pagerAdapter.getCurrentTabs().get(position).getTitle());
                    if(pagerAdapter.getCurrentTabs().get(position).isIslive())
                    {
                        tab.getOrCreateBadge().setVisible(true);
                        tab.getBadge().setBadgeGravity(BadgeDrawable.TOP_END);
                        tab.getBadge().setBounds(8, 0,0, 8);
                    }
                    else {
                        tab.removeBadge();
                    }


                }
        ).attach();
        loadTabs();
        viewPager.setUserInputEnabled(false);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_beloud);
        init();
        findViews();
        display();
        setupTabs();
    }
}
