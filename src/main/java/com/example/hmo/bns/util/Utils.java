/*
 * URL helpers built on android.net.Uri, plus a list-row inflater. getBaseDomain builds on
 * getDomain, and UriUtils and PostsUtils compare hosts through it; every parser trims the input
 * first.
 */
package com.example.hmo.bns.util;

import android.net.Uri;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

public class Utils {

    /**
     * Inflates a row layout with the parent's layout params but without attaching it, as
     * RecyclerView adapters need.
     */
    public static View getView(ViewGroup parent, @LayoutRes int layout) {
        // attachToRoot is false because RecyclerView adds the row itself; inflating with the
        // parent still applies its layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /**
     * The host of the URL without a leading "www.", e.g. "news.site.com" for
     * "https://www.news.site.com/a?b". Null when the URL has no host.
     */
    public static CharSequence getDomain(String url) {
        String host = Uri.parse(url.trim()).getHost();
        // Relative or host-less input such as "/a/b" gives null.
        if (host == null) return null;
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /**
     * The last two labels of the domain, e.g. "site.com" for "https://news.site.com/a"; "" when
     * the URL has no host.
     */
    public static String getBaseDomain(String url) {
        CharSequence domain = getDomain(url);
        if (domain == null) return "";
        String[] labels = domain.toString().split("\\.");
        // A host of one or two labels, e.g. "localhost" or "site.com", is returned unchanged.
        if (labels.length <= 2) return domain.toString();
        return labels[labels.length - 2] + "." + labels[labels.length - 1];
    }

    /**
     * HTTPS for an https URL, HTTP for anything else.
     */
    public static Scheme getScheme(String url) {
        return Scheme.HTTPS.toString().equalsIgnoreCase(Uri.parse(url.trim()).getScheme()) ? Scheme.HTTPS : Scheme.HTTP;
    }

    /**
     * True when the whole text is a web address (Android's web URL pattern).
     */
    public static boolean isValidUrl(String url) {
        // Spaces around the text are trimmed first; null gives false.
        return url != null && Patterns.WEB_URL.matcher(url.trim()).matches();
    }
}
