/*
 * Pulls the three UTM query values from a deep link and hands them to PreferenceRepository in one
 * call.
 */
package com.example.hmo.bns.util;

import android.content.Context;
import android.net.Uri;

import com.example.hmo.bns.data.local.pref.PreferenceRepository;

public class UtmTrackingUtil {

    /**
     * Saves the utm_source, utm_medium and utm_campaign values of a deep link. A missing value is
     * passed as "", which saveUTMData skips, so an earlier value stays.
     */
    public static void saveUtc(Context context, Uri uri) {
        PreferenceRepository.getInstance(context).saveUTMData(param(uri, "utm_source"),
                param(uri, "utm_medium"), param(uri, "utm_campaign"));
    }

    private static String param(Uri uri, String name) {
        // getQueryParameter throws on opaque URIs such as "mailto:x", so those are treated as
        // having no value.
        String value = uri.isHierarchical() ? uri.getQueryParameter(name) : null;
        return value == null ? "" : value;
    }
}
