/*
 * Turns the numeric account type of a user object into an enum.
 */
package com.example.hmo.bns.models;

/**
 * Kind of account behind a User: a person, a news source, or none known.
 */
public enum UserType {
    USER(1), SOURCE(2), NON(-1);

    /**
     * The number fromInt compares against.
     */
    private final int value;

    UserType(final int newValue) {
        value = newValue;
    }

    /**
     * Any value without a match, 0 included (a user object without "type"), gives NON.
     */
    public static UserType fromInt(int value) {
        // Example: 2 gives SOURCE, 1 gives USER, and -1 or 3 give NON.
        for (UserType type : UserType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NON;
    }
}
