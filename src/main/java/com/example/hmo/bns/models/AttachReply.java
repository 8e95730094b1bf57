/*
 * Carries a user, reply text, a comment id and a subcom value through plain getters and setters,
 * with no checks or derived values. As a Serializable type, Java serialization of it succeeds only
 * if the User it holds is serializable as well.
 */
package com.example.hmo.bns.models;

import java.io.Serializable;

public class AttachReply implements Serializable {
    private User user;
    private String textreply;
    private int idComment;
    private int subcom;

    public int getIdComment() {
        return idComment;
    }

    public int getSubcom() {
        return subcom;
    }

    public String getTextreply() {
        return textreply;
    }

    public User getUser() {
        return user;
    }

    public void setIdComment(int idComment) {
        this.idComment = idComment;
    }

    public void setSubcom(int subcom) {
        this.subcom = subcom;
    }

    public void setTextreply(String textreply) {
        this.textreply = textreply;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
