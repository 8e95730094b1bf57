package com.example.hmo.bns;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's plain (non bottom-bar) screens.
 */
public class MyAppCompatActivity extends AppCompatActivity {

    /**
     * This screen as an Activity, for subclasses that hand it to helpers taking one.
     */
    public Activity getActivity() {
        return this;
    }
}
