// Stand-in for play-services-ads 20+ (no registry serves a usable one): plain classes, no ad
// service; each load hands the listener one plain test native ad. Only the members the app calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
