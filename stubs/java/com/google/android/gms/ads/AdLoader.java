// Stand-in for play-services-ads 20+ (no registry serves a usable one): plain classes, no ad
// service; each load hands the listener one plain test native ad. Only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final Context context;
    private final NativeAd.OnNativeAdLoadedListener listener;

    private AdLoader(Context context, NativeAd.OnNativeAdLoadedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Hands the listener one test native ad on the main thread, after the caller returns, as a
     * real load does.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(context.getMainLooper()).post(() -> listener.onNativeAdLoaded(
                new NativeAd("Test ad: fresh news every day", "Read the stories that matter to you.",
                        "Test advertiser", "Open")));
    }

    public static class Builder {
        private final Context context;
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            // adUnitId is ignored here; the real builder loads ads for that unit.
            this.context = context;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        /** The stand-in's loads do not fail, so the listener is not kept. */
        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            // Options are ignored; the real builder applies them to the loaded ads.
            return this;
        }

        public AdLoader build() {
            return new AdLoader(context, listener);
        }
    }
}
