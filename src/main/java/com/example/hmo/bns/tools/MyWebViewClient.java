/*
 * Checks every request the news page's WebView makes against AdUtil and answers matching ones with
 * AdUtil's empty resource.
 */
package com.example.hmo.bns.tools;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.hmo.bns.ads.AdUtil;

/**
 * WebViewClient of the news player: a request whose URL is on the remote list of banned ad
 * addresses gets an empty answer instead of its content.
 */
public class MyWebViewClient extends WebViewClient {

    /**
     * The activity is passed only as AdUtil's context.
     */
    private final Activity activity;

    public MyWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // shouldInterceptRequest runs on a WebView background thread for every subresource, so
        // isAd is called off the main thread. Returning a response replaces the network load;
        // super returns null, which lets WebView fetch the URL itself.
        if (AdUtil.isAd(request.getUrl().toString(), activity)) return AdUtil.createEmptyResource();
        return super.shouldInterceptRequest(view, request);
    }
}
