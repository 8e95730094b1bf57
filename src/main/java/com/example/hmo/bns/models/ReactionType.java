/*
 * A user's reaction, with integer codes LIKE = 1, DISLIKE = 0 and NON = -1.
 */
package com.example.hmo.bns.models;

public enum ReactionType {
    LIKE, DISLIKE, NON;

    /**
     * Any code other than 0 or 1 gives NON, so toInt followed by fromInt returns the starting
     * value for all three.
     */
    public static ReactionType fromInt(int i) {
        switch (i) {
            case 0:
                return DISLIKE;
            case 1:
                return LIKE;
            default:
                return NON;
        }
    }

    public int toInt() {
        switch (this) {
            case LIKE: return 1;
            case DISLIKE: return 0;
            default: return -1;
        }
    }
}
