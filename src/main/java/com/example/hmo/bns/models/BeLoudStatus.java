/*
 * Maps a status string to a constant: exactly "success" or "error" pick their constants, and
 * anything else, including null or other letter case, falls to DATA.
 */
package com.example.hmo.bns.models;

import androidx.annotation.NonNull;

public enum BeLoudStatus {
    SUCCESS,
    ERROR,
    DATA;

    public static BeLoudStatus parseStatus(String status) {
        if ("success".equals(status)) {
            return SUCCESS;
        } else if ("error".equals(status)) {
            return ERROR;
        } else {
            return DATA;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }
}
