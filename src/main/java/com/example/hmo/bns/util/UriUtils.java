/*
 * Static parsers that take a raw link string and read its host through Utils.getBaseDomain and its
 * path through Uri.
 */
package com.example.hmo.bns.util;

import android.net.Uri;

import java.util.List;

/**
 * Tells video links apart by host and path.
 */
public class UriUtils {

    /**
     * The video id of a YouTube link (youtube.com/watch?v=ID, youtu.be/ID, youtube.com/embed/ID
     * or /shorts/ID); null when the link is not a YouTube video.
     */
    public static String getVideoIdFromYoutubeUrl(String url) {
        Uri uri = Uri.parse(url.trim());
        String domain = Utils.getBaseDomain(url);
        List<String> path = uri.getPathSegments();
        if (domain.equals("youtu.be")) return path.isEmpty() ? null : path.get(0);
        if (!domain.equals("youtube.com")) return null;
        // A watch link without v yields null from getQueryParameter.
        if (path.size() == 1 && path.get(0).equals("watch")) return uri.getQueryParameter("v");
        if (path.size() == 2 && (path.get(0).equals("embed") || path.get(0).equals("shorts"))) return path.get(1);
        return null;
    }

    /**
     * The video id of a Facebook video link (facebook.com/PAGE/videos/ID, facebook.com/watch?v=ID,
     * or the fb.watch/ID short link); null for any other link.
     */
    public static String getVideoIdFromFbUrl(String url) {
        Uri uri = Uri.parse(url.trim());
        String domain = Utils.getBaseDomain(url);
        List<String> path = uri.getPathSegments();
        if (domain.equals("fb.watch")) return path.isEmpty() ? null : path.get(0);
        if (!domain.equals("facebook.com")) return null;
        if (!path.isEmpty() && path.get(0).equals("watch")) return uri.getQueryParameter("v");
        int videos = path.indexOf("videos");
        // Example: "/page/videos/123" gives "123"; a path ending in videos gives null.
        return videos >= 0 && videos + 1 < path.size() ? path.get(videos + 1) : null;
    }

    /**
     * True for a link that plays a Facebook video.
     */
    public static boolean isUrlFbWatch(String url) {
        return getVideoIdFromFbUrl(url) != null;
    }

    /**
     * True when the link's path names an .mp4 file, whatever its query or letter case.
     */
    public static boolean isMp4Video(String url) {
        String path = Uri.parse(url.trim()).getPath();
        return path != null && path.toLowerCase().endsWith(".mp4");
    }
}
