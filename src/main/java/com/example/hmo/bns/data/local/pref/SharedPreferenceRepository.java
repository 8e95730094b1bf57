/*
 * A second SharedPreferences singleton, backed by its own file and its own set of key names,
 * separate from PreferenceRepository. getInstance creates it once from the first caller's context
 * and returns that same object afterwards. No reads or writes are defined here, only the keys and
 * the private handle.
 */
package com.example.hmo.bns.data.local.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceRepository {
    public static final String KEY_LANG = "com.example.hmo.bns.KEY_LANG";
    public static final String KEY_AUTH_STEP = " com.example.hmo.bns.KEY_AUTH_STEP";
    public static final String KEY_APP_USER_PHONE_ISO = "com.example.hmo.bns.KEY_APP_USER_PHONE_ISO";
    public static final String KEY_APP_USER_PHONE_CODE = "com.example.hmo.bns.KEY_APP_USER_PHONE_CODE";
    public static final String KEY_D_TRACKER = " com.example.hmo.bns.KEY_D_TRACKER";
    public static final String KEY_D = " com.example.hmo.bns.KEY_D";
    public static final String KEY_USER_LAST_ADD_LIST_SIZE = " com.example.hmo.bns.KEY_USER_LAST_ADD_LIST_SIZE";
    public static final String KEY_USER_LAST_FORYOU_LOOP = " com.example.hmo.bns.KEY_USER_LAST_FORYOU_LOOP";
    public static final String KEY_USER_LAST_FORYOU_POS = " com.example.hmo.bns.KEY_USER_LAST_FORYOU_POS";
    public static final String KEY_USER_LAST_FORYOU_POS_Y = " com.example.hmo.bns.KEY_USER_LAST_FORYOU_POS_Y";
    public static final String KEY_USER_LAST_FORYOU_POS_OFFSET = " com.example.hmo.bns.KEY_USER_LAST_FORYOU_POS_OFFSET";
    public static final String KEY_USER_LAST_FORYOU_POS_ID = " com.example.hmo.bns.KEY_USER_LAST_FORYOU_POS_ID";
    /**
     * This differs from PreferenceRepository's file name, so the two classes never share stored
     * values, even where key names look alike.
     */
    private static final String NAME_SHARED_PREFERENCE_SETTING = "ma.safe.swingo.NAME_SHARED_PREFERENCE_SETTING";
    public static final long X = 3000;
    private static volatile SharedPreferenceRepository INSTANCE;
    private final SharedPreferences sharedPreferences;


    /**
     * Only the SharedPreferences handle is kept, not the context.
     */
    private SharedPreferenceRepository(Context applicationContext) {
        sharedPreferences = applicationContext.getSharedPreferences(NAME_SHARED_PREFERENCE_SETTING, Context.MODE_PRIVATE);
    }

    /**
     * Synchronizes on the class on every call, and any context passed after the first call has no
     * effect.
     */
    public static SharedPreferenceRepository getInstance(Context context) {
        synchronized (SharedPreferenceRepository.class) {
            if (INSTANCE == null) {
                INSTANCE = new SharedPreferenceRepository(context);
            }
            return INSTANCE;
        }
    }



}
