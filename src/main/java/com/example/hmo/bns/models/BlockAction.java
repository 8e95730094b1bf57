package com.example.hmo.bns.models;

/**
 * Enum to represent possible actions that can be performed on a blocked user or post.
 */
public enum BlockAction {
    /**
     * getValue and fromInt exchange these numbers, so renumbering breaks the round trip for any
     * value already stored or sent.
     */
    BLOCK(1),    // Action to block a user or post
    IGNORE(2),   // Action to ignore a user or post
    UNDO(3);     // Action to undo a previous block or ignore action

    private final int value; // Integer value associated with each action

    /**
     * Constructor for the enum.
     * @param value The integer value for the action.
     */
    BlockAction(int value) {
        this.value = value;
    }

    /**
     * Gets the integer value associated with the action.
     * @return The integer value of the action.
     */
    public int getValue() {
        return value;
    }

    /**
     * Converts an integer value to the corresponding BlockAction enum.
     * @param value The integer value to be converted.
     * @return The corresponding BlockAction enum.
     * @throws IllegalArgumentException if the value is not valid.
     */
    public static BlockAction fromInt(int value) {
        // Inverse of getValue. Any number outside 1 to 3, including 0, throws rather than giving a
        // default.
        switch (value) {
            case 1:
                return BLOCK;
            case 2:
                return IGNORE;
            case 3:
                return UNDO;
            default:
                // Handle invalid input
                throw new IllegalArgumentException("Invalid PostAction value: " + value);
        }
    }
}
