/*
 * Shows search results for a query passed in the launching intent, as a tab strip over a
 * ViewPager2 of result lists. onCreate reads the query, puts it into the edit text and pushes its
 * trimmed form into an activity-scoped SearchViewModel. Later searches from the end icon or the
 * keyboard's search action push new trimmed text the same way. setupTabs fills the pager with one
 * page per SearchResultTab and lets a TabLayoutMediator title the tabs. The steps must run in
 * onCreate's order, because display needs both the views from findViews and the ViewModel and
 * query from init.
 */
package com.example.hmo.bns.presentation.search.result;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.example.hmo.bns.MyAppCompatActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.presentation.NavigationHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResultActivity extends MyAppCompatActivity {
    private TabLayout tabLayout;
    private SearchResultTabsAdapter pagerAdapter;
    private ViewPager2 viewPager;
    private View vBack;
    private TextInputLayout textInputLayout;
    private EditText editText;
    private SearchViewModel searchViewModel;
    /**
     * Initial query; init replaces it with the intent extra before display reads it.
     */
    private String q = "";

    private void display() {
        editText.setText(this.q);
        searchViewModel.updateSearchQuery(q.trim());
    }

    private void findViews() {
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabs);
        vBack = findViewById(R.id.vBack);
        textInputLayout = findViewById(R.id.layoutSearch);
        editText = textInputLayout.getEditText();
    }

    private void init() {
        // ViewModelProvider(this) scopes the ViewModel to this activity, so any component that
        // asks this activity for SearchViewModel gets the same query LiveData, and the query
        // survives configuration changes.
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        q = getIntent().getStringExtra("com.example.hmo.bns.KEY_SEARCH_QUERY");
    }

    private void listener() {
        vBack.setOnClickListener(v -> onBackPressed());
        textInputLayout.setEndIconOnClickListener(v -> {
            String query = editText.getText().toString().trim();
            searchViewModel.updateSearchQuery(query);
        });
        textInputLayout.setEndIconOnClickListener(v -> {
            String query = editText.getText().toString().trim();
            searchViewModel.updateSearchQuery(query);
        });
        // Only the keyboard's search action is consumed; returning false for other actions leaves
        // them to the default editor handling.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String query = editText.getText().toString().trim();
                searchViewModel.updateSearchQuery(query);
                return true;
            }
            return false;
        });
    }

    private void setupTabs() {
        pagerAdapter = new SearchResultTabsAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // ViewPager2 keeps its pages in an internal RecyclerView as child 0. Prefetch is switched
        // off and the view cache is set to zero, so pages next to the current one are not built
        // ahead or held in the cache.
        RecyclerView.LayoutManager recyclerViewLayoutManager = ((RecyclerView) viewPager.getChildAt(0)).getLayoutManager();
        if (recyclerViewLayoutManager != null) {
            recyclerViewLayoutManager.setItemPrefetchEnabled(false);
        }
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        if (recyclerView != null) {
            recyclerView.setItemViewCacheSize(0);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabLayout.setSelectedTabIndicatorHeight(8);
                // Passing false jumps straight to the page instead of smooth-scrolling through the
                // pages in between.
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
        // The mediator is attached while the adapter is still empty. setCurrentTabs below notifies
        // the adapter, and the mediator then rebuilds the tabs from getCurrentTabs, giving five
        // tabs in enum order with ALL left untitled.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            SearchResultTab tabItem = pagerAdapter.getCurrentTabs().get(position);
            String title = tabItem.getTabTitle(SearchResultActivity.this);
            tab.setText(title);
        }).attach();
        // Swiping is off, so only tab taps change pages.
        viewPager.setUserInputEnabled(false);
        SearchResultTab[] tabs = SearchResultTab.values();
        List<SearchResultTab> currents = new ArrayList<>(Arrays.asList(tabs).subList(0, tabs.length));
        pagerAdapter.setCurrentTabs(currents);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NavigationHelper.animateActivityOut(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        init();
        findViews();
        display();
        listener();
        setupTabs();
    }
}
