/*
 * Maps a numeric error code from a server reply to a constant.
 */
package com.example.hmo.bns.models;

import java.io.Serializable;

/**
 * Error code of a BeLoudResponse. 0 (or no "code" at all) is no error.
 */
public enum BeLoudErrorResponse implements Serializable {
    NONE(0), UNKNOWN(-1);

    private final int code;

    BeLoudErrorResponse(int code) {
        this.code = code;
    }

    /**
     * Never throws: a code without a constant gives UNKNOWN.
     */
    public static BeLoudErrorResponse fromCode(int code) {
        // Linear scan over the constants; -1 and any unlisted code such as 7 both end as UNKNOWN.
        for (BeLoudErrorResponse error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return UNKNOWN;
    }
}
