/*
 * Serializable holder for what a notification points to, either a comment or a news post. Each
 * constructor fills one field and leaves the other null, so callers tell which kind it is by which
 * getter returns non-null.
 */
package com.example.hmo.bns.presentation.notifications.model;

import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;

import java.io.Serializable;

public class NotificationAttach implements Serializable {

    private Comment comment;
    private News post;

    public NotificationAttach(Comment comment) {
        this.comment = comment;
    }

    public NotificationAttach(News post) {
        this.post = post;
    }

    public Comment getComment() {
        return comment;
    }

    public News getPost() {
        return post;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setPost(News post) {
        this.post = post;
    }

}
