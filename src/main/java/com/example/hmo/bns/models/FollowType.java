package com.example.hmo.bns.models;

/**
 * Enum to represent the types of follow actions available in the app.
 * This enum defines whether the follow action is related to a topic, city, or header.
 */
public enum FollowType {
    /**
     * FollowData uses this to pick which of its topic, city or header fields applies.
     */
    TOPIC,   // Represents a follow action related to a topic
    CITY,    // Represents a follow action related to a city
    HEADER   // Represents a follow action related to a header
}
