package com.example.hmo.bns.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.example.hmo.bns.data.local.pref.PreferenceRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J24: the UTM values of a deep link end up in the app's settings file.
 */
@RunWith(RobolectricTestRunner.class)
public class UtmTrackingUtilTest {

    @Before
    public void freshProcess() throws Exception {
        // PreferenceRepository keeps the first Context it is given, as a new process would.
        java.lang.reflect.Field instance = PreferenceRepository.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void deepLinkUtmValuesAreSavedAndALinkWithoutThemKeepsThem() {
        Context context = RuntimeEnvironment.getApplication();
        UtmTrackingUtil.saveUtc(context, Uri.parse(
                "https://social-api.example/search?q=rain&utm_source=mail&utm_medium=email&utm_campaign=spring"));
        UtmTrackingUtil.saveUtc(context, Uri.parse("https://social-api.example/search?q=sun"));

        SharedPreferences prefs = context.getSharedPreferences("com.beloud.NAME_SHARED_PREFERENCE_SETTING", Context.MODE_PRIVATE);
        assertEquals("mail", prefs.getString(PreferenceRepository.KEY_UTM_SOURCE, null));
        assertEquals("email", prefs.getString(PreferenceRepository.KEY_UTM_MEDIUM, null));
        assertEquals("spring", prefs.getString(PreferenceRepository.KEY_UTM_CAMPAIGN, null));
    }
}
