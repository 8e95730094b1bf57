/*
 * Holds a reason attached to a post (a PostWhyType, a message, an id and a follow flag) and the
 * schema of the local table that caches these reasons.
 */
package com.example.hmo.bns.models;

import java.io.Serializable;

public class PostWhy implements Serializable {
    private int id;
    private PostWhyType type;
    private String message;
    private boolean toFollow;

    public PostWhy() {
    }

    /**
     * The argument order (type, message, id, toFollow) differs from the field order, so argument
     * positions need care at call sites.
     */
    public PostWhy(PostWhyType type, String message, int id, boolean toFollow) {
        this.type = type;
        this.message = message;
        this.id = id;
        this.toFollow = toFollow;
    }


    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public PostWhyType getType() {
        return type;
    }

    public boolean isToFollow() {
        return toFollow;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setToFollow(boolean toFollow) {
        this.toFollow = toFollow;
    }

    public void setType(PostWhyType type) {
        this.type = type;
    }

    /**
     * Leaves out toFollow.
     */
    @Override
    public String toString() {
        return "PostWhy{" +
                "id=" + id +
                ", type=" + type +
                ", message='" + message + '\'' +
                '}';
    }

    public static final class Local {
        public static final String TABLE = "social_post_why";
        public static final String COLUMN_ROW_ID = "whyId";
        public static final String COLUMN_TYPE = "why_type";
        public static final String COLUMN_MESSAGE = "why_message";
        public static final String COLUMN_TOFOLLOW_ID = "toFollowId";

        /**
         * UNIQUE on why_message with REPLACE: saving a reason whose message is already stored
         * deletes the old row and inserts a new one with a new whyId. Two reasons that share a
         * message therefore keep only the latest row.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + "(" +
                COLUMN_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_TOFOLLOW_ID + " INTEGER, " +
                COLUMN_TYPE + " INTEGER, " +
                COLUMN_MESSAGE + " TEXT, " +
                "UNIQUE (" + COLUMN_MESSAGE + ") ON CONFLICT REPLACE)";
    }
}
