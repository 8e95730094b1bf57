/*
 * Read-only activity entry: text and an optional attachment, with no setters here.
 */
package com.example.hmo.bns.models;

import java.io.Serializable;

/**
 * An activity-feed entry: a line of text about what a user did, with the post it concerns.
 */
public class UserActivity implements Serializable {
    /**
     * Empty by default, so getText is non-null even when no text was set.
     */
    private String text = "";
    private UserActivityAttach attached;

    public String getText() {
        return text;
    }

    /**
     * Null when the entry carries no attachment.
     */
    public UserActivityAttach getAttached() {
        return attached;
    }
}
