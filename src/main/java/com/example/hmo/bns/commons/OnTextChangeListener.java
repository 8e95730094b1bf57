/*
 * Lets a text watcher be written as a lambda: onTextChanged is the only abstract method, so the
 * interface is functional and can be passed straight to addTextChangedListener.
 */
package com.example.hmo.bns.commons;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher for watchers that only care about the text as it changes: the before and after
 * callbacks do nothing unless overridden.
 */
public interface OnTextChangeListener extends TextWatcher {

    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    void onTextChanged(CharSequence s, int start, int before, int count);

    @Override
    default void afterTextChanged(Editable s) {
    }
}
