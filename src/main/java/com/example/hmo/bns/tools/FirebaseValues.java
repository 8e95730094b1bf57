/*
 * Reads one named config string from the app's default preferences, the same store Tools writes
 * user choices into.
 */
package com.example.hmo.bns.tools;

import android.content.Context;
import android.preference.PreferenceManager;

public class FirebaseValues {

    /**
     * A remote config value. No remote config service is linked, so values are read from the
     * default SharedPreferences; "" when unset.
     */
    public static String getValue(String key, Context context) {
        // getString throws ClassCastException if the key holds a value of another type.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
}
