/*
 * Lists the kinds of item a post list can hold and converts them to and from integer codes,
 * lowercase strings and view-type numbers.
 */
package com.example.hmo.bns.models;

public enum PostType {
    NEWS, POST, USER_TO_FOLLOW, TOPICS_TO_FOLLOW, ADS, UNKNOWN;
    public static final int ITEM_NEWS = 1;
    public static final int ITEM_POST = 2;
    public static final int ITEM_USERTOFOLLOW = 3;
    public static final int ITEM_TOPICSTOFOLLOW = 4;
    public static final int ITEM_ADS = 5;

    /**
     * default shares a branch with case 0, so 0 and every unmatched value, negatives included,
     * give UNKNOWN.
     */
    public static PostType fromInt(int i) {
        switch (i) {
            default:
            case 0:
                return UNKNOWN;
            case 1:
                return POST;
            case 2:
                return NEWS;
            case 3:
                return USER_TO_FOLLOW;
            case 4:
                return TOPICS_TO_FOLLOW;
            case 5:
                return ADS;
        }
    }

    /**
     * Exact, case-sensitive match; null, "Post" or any other text gives UNKNOWN.
     */
    public static PostType fromString(String string) {
        if ("post".equals(string)) {
            return POST;
        } else if ("news".equals(string)) {
            return NEWS;
        }
        return UNKNOWN;
    }

    /**
     * Inverse of fromInt only for POST (1) and NEWS (2); every other type gives -1, which fromInt
     * turns into UNKNOWN.
     */
    public int toInt() {
        switch (this) {
            case POST:
                return 1;
            case NEWS:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Convert the post type to view type (with respect to different post structure).
     */
    public int toViewType() {
        // Uses the ITEM_ constants, so POST gives 2 here while toInt gives 1; UNKNOWN gives -1.
        switch (this) {
            case POST: return ITEM_POST;
            case NEWS: return ITEM_NEWS;
            case USER_TO_FOLLOW: return ITEM_USERTOFOLLOW;
            case TOPICS_TO_FOLLOW: return ITEM_TOPICSTOFOLLOW;
            case ADS: return ITEM_ADS;
            default: return -1;
        }
    }
}
