package com.example.hmo.bns.presentation.interest;

import com.example.hmo.bns.commons.OnTextChangeListener;

/**
 * Forwards every text change, with start, before and count unchanged, to the activity's static
 * handler searchTextChanged.
 */
public final class CitiesInterestTextWatcher implements OnTextChangeListener {
    public final CitiesInterestActivity activity;
    public CitiesInterestTextWatcher(CitiesInterestActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        CitiesInterestActivity.searchTextChanged(activity,charSequence, start, before, count);
    }
}
