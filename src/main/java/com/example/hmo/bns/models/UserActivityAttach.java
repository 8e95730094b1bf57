/*
 * Read-only holder exposing the post an activity entry points to.
 */
package com.example.hmo.bns.models;

import java.io.Serializable;

/**
 * What a UserActivity points to; only an attached post is read.
 */
public class UserActivityAttach implements Serializable {
    private Post post;

    /**
     * Null when the attachment is not a post.
     */
    public Post getPost() {
        return post;
    }
}
