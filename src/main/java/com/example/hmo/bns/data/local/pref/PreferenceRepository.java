/*
 * Wraps one private SharedPreferences file as a process-wide singleton and defines the key names
 * that other code reads and writes in it. getInstance builds the instance on the first call with
 * that caller's context and returns the same object afterwards, ignoring any later context. The
 * only write shown is saveUTMData, which stores campaign attribution values and commits them
 * synchronously.
 */
package com.example.hmo.bns.data.local.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceRepository {
    /**
     * Values are stored under these exact strings, character for character, so editing any
     * constant leaves data saved under the old key unreachable.
     */
    public static final String KEY_APP_USER_PHONE_ISO = "com.beloud.KEY_APP_USER_PHONE_ISO";
    public static final String KEY_APP_USER_PHONE_CODE = "com.beloud.KEY_APP_USER_PHONE_CODE";
    public static final String KEY_LANGUAGE = " com.beloud.KEY_LANGUAGE";
    public static final String KEY_AUTH_STEP = " com.beloud.KEY_AUTH_STEP";
    public static final String KEY_USER_FCM = " com.beloud.KEY_USER_FCM";
    public static final String KEY_USER_ID = " com.beloud.KEY_USER_ID";
    public static final String KEY_USER_NAME = " com.beloud.KEY_USER_NAME";
    public static final String KEY_USER_FULLNAME = " com.beloud.KEY_USER_FULLNAME";
    public static final String KEY_USER_VERIFIED = " com.beloud.KEY_USER_VERIFIED";
    public static final String KEY_USER_PARTNERSHIP = " com.beloud.KEY_USER_PARTNERSHIP";
    public static final String KEY_USER_WOMEN = " com.beloud.KEY_USER_WOMEN";
    public static final String KEY_USER_SPAMMER = " com.beloud.KEY_USER_SPAMMER";
    public static final String KEY_USER_PHOTO = " com.beloud.KEY_USER_PHOTO";
    public static final String KEY_USER_EMAIL = " com.beloud.KEY_USER_EMAIL";
    public static final String KEY_USER_UNSUB_TOPICS = " com.beloud.KEY_USER_UNSUB_TOPICS";
    public static final String KEY_USER_PUBLICKEY = " com.beloud.KEY_USER_PUBLICKEY";
    public static final String KEY_USER_PRIVATEKEY = " com.beloud.KEY_USER_PRIVATEKEY";
    public static final String KEY_UTM_SOURCE = " com.beloud.KEY_UTC_SOURCE";
    public static final String KEY_UTM_MEDIUM = " com.beloud.KEY_UTC_MEDIUM";
    public static final String KEY_UTM_CAMPAIGN = " com.beloud.KEY_UTC_CAMPAIGN";
    public static final String KEY_IS_DARK = " com.beloud.KEY_IS_DARK";
    public static final String KEY_THEME = " com.beloud.KEY_THEME";
    public static final String KEY_TRACK_FIRST_VISIT_DONE = " com.beloud.KEY_IS_FIRSTTIME";
    public static final String KEY_TRACK_FIRST_VISIT_HOUR = " com.beloud.KEY_IS_FIRSTTIME_HOUR";
    public static final String KEY_TRACK_FIRST_VISIT_DATE = "com.beloud.KEY_TRACK_FIRST_VISIT_DATE";
    public static final String KEY_TRACK_LAST_SHARE_VIEW = "com.beloud.KEY_TRACK_LAST_SHARE_VIEW";
    public static final String KEY_LATEST_HOME_TAB = "com.beloud.KEY_LATEST_HOME_TAB";
    public static final String KEY_COUNTRY = " com.beloud.KEY_COUNTRY_ID";
    public static final String KEY_TEXT_SIZE = " com.beloud.KEY_TEXT_SIZE";
    public static final String KEY_MAX_SLEEP_TIME = " com.beloud.KEY_MAX_SLEEP_TIME";
    public static final String KEY_MIN_SLEEP_TIME = " com.beloud.KEY_MIN_SLEEP_TIME";

    public static final String KEY_TRACK_UPDATE_APP_LATEST_TIMESTAMP = "com.beloud.KEY_UPDATE_APP_LATEST_TIMESTAMP";

    public static final String KEY_LAST_MORNING_NOTIF = "com.beloud.KEY_LAST_MORNING_NOTIF";
    public static final String KEY_LAST_EVE_NOTIF = "com.beloud.KEY_LAST_EVE_NOTIF";
    public static final String KEY_ASK_PERMISSION_LOCATION = "com.beloud.KEY_ASK_PERMISSION_LOCATION";
    private static volatile PreferenceRepository INSTANCE;
    /**
     * Name of the preferences file; changing it makes the app start from an empty file.
     */
    private static final String NAME_SHARED_PREFERENCE_SETTING = "com.beloud.NAME_SHARED_PREFERENCE_SETTING";
    private final SharedPreferences sharedPreferences;
    /**
     * Kept for the whole life of the instance, so it is the context from the first getInstance
     * call.
     */
    private final Context context;

    private PreferenceRepository(Context context) {
        this.context = context;
        // MODE_PRIVATE makes the file readable only by this app.
        sharedPreferences = this.context.getSharedPreferences(NAME_SHARED_PREFERENCE_SETTING, Context.MODE_PRIVATE);
    }

    /**
     * The lock is taken on every call, not only the first, so concurrent first calls still create
     * a single instance.
     */
    public static PreferenceRepository getInstance(Context context) {
        synchronized (PreferenceRepository.class) {
            if (INSTANCE == null) {
                INSTANCE = new PreferenceRepository(context);
            }
            return INSTANCE;
        }
    }

    /**
     * Each argument must be non-null, because isEmpty is called on it. An empty string leaves the
     * value already stored under that key unchanged, so ("a", "", "c") updates source and campaign
     * and keeps the old medium.
     */
    public void saveUTMData(String utm_source, String utm_medium, String utm_campaign) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (!utm_source.isEmpty()) {
            editor.putString(KEY_UTM_SOURCE, utm_source);

        }
        if (!utm_medium.isEmpty()) {
            editor.putString(KEY_UTM_MEDIUM, utm_medium);

        }
        if (!utm_campaign.isEmpty()) {
            editor.putString(KEY_UTM_CAMPAIGN, utm_campaign);

        }
        // commit writes to disk on the calling thread before returning, and its success flag is
        // ignored.
        editor.commit();
    }


}
