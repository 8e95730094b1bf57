/*
 * Reads numbered boolean switches from the default shared preferences.
 */
package com.example.hmo.bns.models;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Numbered on/off settings of the app, kept in the default shared preferences as "setting<id>".
 */
public class Setting {

    /**
     * The stored switch for settingId, or defaultValue while the user has never set it.
     */
    public static boolean checkSetting(int settingId, Context context, boolean defaultValue) {
        // Example: settingId 4 reads key "setting4"; a key stored with a non-boolean value throws
        // ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setting" + settingId, defaultValue);
    }
}
