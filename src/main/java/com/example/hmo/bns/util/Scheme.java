/*
 * Two-value enum that Utils.getScheme returns.
 */
package com.example.hmo.bns.util;

/**
 * URL schemes the app tells apart; toString gives the scheme text as written in a URL.
 */
public enum Scheme {
    HTTP("http"), HTTPS("https");

    private final String text;

    Scheme(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Lower-case as written in URLs; Utils.getScheme compares it case-insensitively.
        return text;
    }
}
