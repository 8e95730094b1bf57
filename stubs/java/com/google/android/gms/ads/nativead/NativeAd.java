// Stand-in for play-services-ads 20+ (no registry serves a usable one): plain classes, no ad
// service; each load hands the listener one plain test native ad. Only the members the app calls.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** A plain native ad: text assets only, no icon or media. */
public class NativeAd {
    private final String headline, body, advertiser, callToAction;

    /**
     * A public constructor, unlike the real NativeAd, which is abstract and handed out only by the
     * loader.
     */
    public NativeAd(String headline, String body, String advertiser, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.advertiser = advertiser;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /** Null: the test ad has no icon. */
    public Image getIcon() {
        return null;
    }

    /** The test ad holds no resources, so there is nothing to free. */
    public void destroy() {
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
