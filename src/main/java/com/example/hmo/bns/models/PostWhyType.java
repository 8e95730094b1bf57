/*
 * Reason categories, each paired with a fixed integer code from 1 to 6, or -1 for NON.
 */
package com.example.hmo.bns.models;

public enum PostWhyType {
    TOPIC(1), CITY(2), USER(3), SOURCE(4), CLOUD_TOPIC(5), SUB_TOPIC(6), NON(-1);

    private final int value;

    PostWhyType(final int newValue) {
        value = newValue;
    }

    /**
     * Scans all values in turn; an unknown code gives NON, the same result as -1.
     */
    public static PostWhyType fromInt(int value) {
        for (PostWhyType type : PostWhyType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return NON;
    }

    public int getValue() {
        return value;
    }

}
