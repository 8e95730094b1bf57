// Stand-in for play-services-ads 20+ (no registry serves a usable one): plain classes, no ad
// service; each load hands the listener one plain test native ad. Only the members the app calls.
package com.google.android.gms.ads;

public class MobileAds {
    /** The stand-in serves test ads only, so there is nothing to configure. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
