// Stand-in for play-services-ads 20+ (no registry serves a usable one): plain classes, no ad
// service; each load hands the listener one plain test native ad. Only the members the app calls.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root of a native ad row. The app fills the asset views itself; with no ad service there are no
 * clicks or impressions to track, so registering views and the ad changes nothing.
 */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setAdvertiserView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setIconView(View view) {
    }

    /**
     * The library fills a registered MediaView with the ad's media once the ad is set; nothing
     * does that here.
     */
    public void setMediaView(MediaView view) {
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
