/*
 * Topic level, stored as codes 1, 2 and 3 for MAIN, SUB and CLOUD. Unknown codes read as NON, and
 * NON writes back as -1, so a code such as 0 comes back as -1 after a round trip.
 */
package com.example.hmo.bns.models;

public enum TopicLevel {MAIN,SUB,CLOUD,NON;

    public static TopicLevel fromInt(int value) {
        switch (value) {
            case 1:
                return MAIN;
            case 2:
                return SUB;
            case 3:
                return CLOUD;
            default:
                return NON;
        }
    }

    public int toInt() {
        switch (this) {
            case MAIN:
                return 1;
            case SUB:
                return 2;
            case CLOUD:
                return 3;
            case NON:
                return -1;
        }
        // The switch covers all four constants, so no constant reaches this line; Java still
        // requires a return after a switch statement.
        return -1;
    }
}
