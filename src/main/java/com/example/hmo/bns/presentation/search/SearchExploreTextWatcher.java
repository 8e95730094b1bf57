package com.example.hmo.bns.presentation.search;

import android.text.Editable;

import com.example.hmo.bns.commons.OnTextChangeListener;

import d.a_2;

/**
 * Bridges text changes from the search field to the activity. onTextChanged passes the activity
 * and every argument to SearchExploreActivity.m. The other two callbacks go to a_2.
 */
public final class SearchExploreTextWatcher implements OnTextChangeListener {
    public final SearchExploreActivity activity;
    public SearchExploreTextWatcher(SearchExploreActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override public void afterTextChanged(Editable editable) {
        a_2.a(this, editable);
    }

    @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        a_2.b(this, charSequence, i, i2, i3);
    }
    
    @Override public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        SearchExploreActivity.m(activity, charSequence, i, i2, i3);
    }
}
