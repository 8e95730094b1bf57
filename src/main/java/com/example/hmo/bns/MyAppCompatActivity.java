/*
 * Gives every subclass an onCreate that runs DBS.init before the framework's onCreate, so the
 * local database is ready by the time the subclass lays out its screen; getActivity hands the
 * screen to helpers as a plain Activity.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.hmo.bns.data.local.db.DBS;

/**
 * Base of the app's screens, among them the launcher.
 */
public class MyAppCompatActivity extends AppCompatActivity {

    /**
     * Opens the local database first: the onboarding screens that follow the launcher read and
     * write it through DBS's static helpers, which need it open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DBS.init(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * This screen as an Activity, for subclasses that hand it to helpers taking one.
     */
    public Activity getActivity() {
        return this;
    }
}
