/*
 * Lists the search result tabs, each with an int code, and gives each one its display title.
 * fromInt maps a code back to its tab and falls back to ALL for any code not listed, such as 0 or
 * 6.
 */
package com.example.hmo.bns.presentation.search.result;

import android.content.Context;

import com.example.hmo.bns.R;

public enum SearchResultTab {
    POSTS(1),
    USERS(2),
    CITIES(3),
    TOPICS(4),
    ALL(5),
    ;
    private final int value;

    SearchResultTab(int value) {
        this.value = value;
    }

    public static SearchResultTab fromInt(int value) {
        for (SearchResultTab o : SearchResultTab.values()) {
            if (o.getValue() == value) {
                return o;
            }
        }
        return ALL;
    }

    public String getTabTitle(Context context) {
        // Every constant has a case, so resId is always set before getString is called; ALL
        // returns an empty title before reaching that call.
        int resId = 0;
        switch (this) {
            case ALL -> {
                return "";
            }
            case TOPICS -> {
                resId = R.string.topics;
            }
            case USERS -> {
                resId = R.string.users;
            }
            case CITIES -> {
                resId = R.string.cities;
            }
            case POSTS -> {
                resId = R.string.posts;
            }
        }
        return context.getString(resId);
    }

    public int getValue() {
        return value;
    }
}
