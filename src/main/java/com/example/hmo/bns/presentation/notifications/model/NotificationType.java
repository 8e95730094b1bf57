/*
 * Maps the integer codes of notification kinds, 1 to 10, to named constants.
 */
package com.example.hmo.bns.presentation.notifications.model;

public enum NotificationType {

    LIKED_NEWS_COMMENT(1),
    FOLLOWED_YOU(2),
    REPLIED_TO_YOUR_NEWS_COMMENT(3),
    REPLIED_TO_YOUR_POST_COMMENT(4),
    COMMENTED_YOUR_POST(5),
    LIKED_POST_COMMENT(6),
    LIKED_YOUR_POST(7),
    SENT_FRIENDSHIP_REQUEST(8),
    MENTIONED_IN_NEWS_COMMENT(9),
    MENTIONED_IN_POST_COMMENT(10);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    /**
     * Scans all constants for a matching code. An unknown code such as 0 or 11 throws
     * IllegalArgumentException, so callers that read codes from elsewhere must handle it.
     */
    public static NotificationType fromInt(int value) {
        for (NotificationType action : values()) {
            if (action.getValue() == value) {
                return action;
            }
        }
        throw new IllegalArgumentException("Invalid action value: " + value);
    }

    public int getValue() {
        return value;
    }
}
