/*
 * Kinds of search result sections, each with a fixed integer code. fromInt turns a stored or
 * received code back into a constant, and title gives the localized section header. Ad and header
 * rows use codes 100, 200 and 0.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;

public enum SearchSectionType {
    TRENDING(1),
    USERS(2),
    SOURCES(3),
    CITIES(4),
    NEWS(5),
    POSTS(6),
    USERS_I_FOLLOW(7),
    SOURCES_I_FOLLOW(8),
    USERS_TO_FOLLOW(9),
    SOURCES_TO_FOLLOW(10),
    USER_FOLLOWERS(11),
    CLOUD_TOPICS(12),
    ADS_POST(100),
    ADS1(200),
    HEADER(0),
    NON(-1);

    private final int value;

    SearchSectionType(final int newValue) {
        value = newValue;
    }

    /**
     * Scans the constants in order and returns the first with a matching code; codes are all
     * distinct, so at most one matches. For example 7 gives USERS_I_FOLLOW, while 50 matches
     * nothing and falls back to NON instead of null.
     */
    public static SearchSectionType fromInt(int value) {
        for (SearchSectionType type : SearchSectionType.values()) {
            if(type.getValue() == value)
                return type;
        }
        return NON;
    }

    public int getValue() { return value; }

    /**
     * Related kinds share one string, so NEWS and POSTS get the same header. SOURCES,
     * USER_FOLLOWERS, ADS_POST, ADS1, HEADER and NON reach the default and get an empty string.
     */
    public String title(Context context){
        switch (this){
            case TRENDING:
                return context.getString(R.string.trending);
            case USERS:
                return context.getString(R.string.label_title_users);
            case NEWS:
            case POSTS:
                return context.getString(R.string.label_latest_posts);
            case USERS_I_FOLLOW:
            case SOURCES_I_FOLLOW:
                return context.getString(R.string.following);
            case USERS_TO_FOLLOW:
            case SOURCES_TO_FOLLOW:
                return context.getString(R.string.label_title_to_follow);
            case CITIES:
                return context.getString(R.string.cities);
            case CLOUD_TOPICS:
                return context.getString(R.string.topics);
            default:
                return "";
        }
    }
}
