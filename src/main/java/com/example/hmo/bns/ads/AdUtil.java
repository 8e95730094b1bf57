/*
 * Screens ads against block lists and loads native ads. isAd and isAdsNotGood test a WebView URL
 * or a loaded native ad against comma-separated lists read through FirebaseValues. preloadAds asks
 * AdLoader for one native ad, which lands in a list the caller owns. Before each request it
 * applies testDevices to the global MobileAds configuration, and it falls back to getAdUnit when
 * given an empty unit. The other methods return fixed values or an empty WebView response.
 */
package com.example.hmo.bns.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;

import com.example.hmo.bns.tools.FirebaseValues;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AdUtil {
    private static final int PERCENTAGE = 4;

    /**
     * This is a case-sensitive substring test: a URL containing any non-empty list entry counts as
     * an ad. With entries "track,banner", any URL containing "banner" matches.
     */
    public static boolean isAd(String url, Activity activity) {
        String[] listAds = FirebaseValues.getValue("ads_banned_webview_list", activity).split(",");
        for (String ad : listAds) {
            // Empty entries are skipped because every string contains the empty string. A doubled
            // comma or an empty list value produces such an entry.
            if (url.contains(ad) && !ad.isEmpty()) return true;
        }
        return false;

    }

    /**
     * Returns true when any non-empty entry occurs in the advertiser, headline or body, ignoring
     * case under Locale.ROOT. Null fields are skipped, and each flag turns false on a match. With
     * entries "casino,loan", the headline "Best Loan Rates" gives true. Any exception gives false,
     * so the ad is kept.
     */
    public static boolean isAdsNotGood(Activity activity, NativeAd nativeAd) {
        try {
            String[] list = FirebaseValues.getValue("ads_banned_admobe_list", activity).split(",");
            for (String ad : list) {
                // an empty entry would match every ad
                if (ad.isEmpty()) continue;
                boolean adavertiser = true;
                boolean adheadline = true;
                boolean adbody = true;
                String advertiser = nativeAd.getAdvertiser();
                String headline = nativeAd.getHeadline();
                String body = nativeAd.getBody();
                if (advertiser != null && advertiser.toLowerCase(Locale.ROOT).contains(ad.toLowerCase(Locale.ROOT))) {
                    adavertiser = false;
                }
                if (headline != null && headline.toLowerCase(Locale.ROOT).contains(ad.toLowerCase(Locale.ROOT))) {
                    adheadline = false;
                }
                if (body != null && body.toLowerCase(Locale.ROOT).contains(ad.toLowerCase(Locale.ROOT))) {
                    adbody = false;
                }

                if (!adavertiser || !adheadline || !adbody) return true;

            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

    /**
     * Removes the ad at index 0 before requesting another. A loaded ad is appended later, in the
     * loader's callback, so the list does not grow until then. A null unit throws inside the try
     * and is only logged, after the removal has already happened.
     */
    public static void preloadAds(Activity activity, List<NativeAd> nativeArr, String unit) {
        try {
            if (!nativeArr.isEmpty()) {
                nativeArr.remove(0);
            }

            if (unit.isEmpty()) unit = getAdUnit(activity);
            AdLoader adLoader = new AdLoader.Builder(activity, unit)
                    .forNativeAd(nativeAd -> {
                        nativeArr.add(nativeAd);
                        if (activity.isDestroyed()) {
                            nativeAd.destroy();
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            Log.e("###", "onAdFailedToLoad: " + adError.getMessage());
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build();
            testDevices();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call rebuilds this list and sets it as the process-wide MobileAds request
     * configuration.
     */
    public static void testDevices() {
        List<String> testDeviceIds = Arrays.asList(
                "CC2F83902539C19C7133DCC7C0C16AC5",
                "f8af6148-d914-4ec2-a733-a36bb263a724",
                "D7F9A224A845B3ACBDC834DCC743A19C",
                "26663D1338D1E7C9489BB46D013A2C07",
                "AE4222C0B34F73B7B6245D4AD6F9ABD8",
                "6A8B87812886025B5F302D18693FF4F7",
                "CE6F37A2F5B6E857EAD2FDB2BAFC5D6A"
        );
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);


    }

    /**
     * Returns one fixed unit string whatever the activity. The search, comment and detail getters
     * below return the same string.
     */
    public static String getAdUnit(Activity activity) {
        return "ca-app-pub-3940256099942544/2247696110";

    }

    public static String getAdSearchUnit(Activity activity) {
        return "ca-app-pub-3940256099942544/2247696110";
    }

    public static String getAdUnitComment(Activity activity) {
        return "ca-app-pub-3940256099942544/2247696110";
    }

    public static String getAdUnitDetail(Activity activity) {

        return "ca-app-pub-3940256099942544/2247696110";
    }

    public static int getPercentage(Context context) {

        return PERCENTAGE;
    }

    /**
     * Returns a fresh text/plain, utf-8 response whose body stream reads an empty string. A new
     * stream is made on each call, since a stream can be read only once.
     */
    public static WebResourceResponse createEmptyResource() {
        return new WebResourceResponse(
                "text/plain",
                "utf-8",
                new ByteArrayInputStream("".getBytes())
        );
    }
}
