/*
 * Mutable holder for one notification row, filled field by field through its setters and read by
 * the list.
 */
package com.example.hmo.bns.presentation.notifications.model;

import com.example.hmo.bns.models.User;

/**
 * One row of the notifications list: its text and time, whether it was seen or clicked, its
 * type, the user who caused it and what it points to.
 */
public class BeLoudNotification {

    private String text;
    /**
     * Stored as given; the setter imposes no unit or range.
     */
    private long time;
    /**
     * clicked can be set here but has no getter in this class.
     */
    private boolean seen, clicked;
    private NotificationType type;
    private User user;
    private NotificationAttach attached;

    /**
     * Leaves text, type, user and attached null, time 0 and both flags false until the setters
     * run.
     */
    public BeLoudNotification() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public NotificationType getType() {
        return type;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public NotificationAttach getAttached() {
        return attached;
    }

    public void setAttached(NotificationAttach attached) {
        this.attached = attached;
    }
}
