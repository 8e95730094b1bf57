/*
 * Pulls web addresses out of free text using Android's WEB_URL pattern.
 */
package com.example.hmo.bns.commons.view;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class CustomLinkify {

    /**
     * The web addresses in the text, in order and as written there, so callers can test them and
     * strip them from the text; empty when there are none.
     */
    public static List<String> getLinks(String text) {
        List<String> links = new ArrayList<>();
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        // find() resumes after the last match, so each occurrence is listed once and in text
        // order; a null text throws at matcher().
        while (matcher.find()) {
            links.add(matcher.group());
        }
        return links;
    }
}
