package com.example.hmo.bns.presentation.search;

import android.text.Editable;

import com.example.hmo.bns.commons.OnTextChangeListener;

/**
 * Bridges text changes from the search field to the activity. onTextChanged passes the activity
 * and every argument to SearchExploreActivity.onSearchTextChanged. The other two callbacks keep
 * OnTextChangeListener's defaults.
 */
public final class SearchExploreTextWatcher implements OnTextChangeListener {
    public final SearchExploreActivity activity;
    public SearchExploreTextWatcher(SearchExploreActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override public void afterTextChanged(Editable editable) {
        OnTextChangeListener.super.afterTextChanged(editable);
    }

    @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        OnTextChangeListener.super.beforeTextChanged(charSequence, start, count, after);
    }
    
    @Override public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        SearchExploreActivity.onSearchTextChanged(activity, charSequence, start, before, count);
    }
}
