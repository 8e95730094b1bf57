/*
 * Holds the SQLite table names DBS uses to create, query and clear its social tables.
 */
package com.example.hmo.bns.data.local.db;

public class DatabaseTables {

    public static final String EDITIONS = "SocialEditions";
    /**
     * Rows here are keyed by id and level together.
     */
    public static final String TOPICS = "SocialTopics";
    public static final String CITIES = "SocialCities";
    public static final String FOLLOWING = "SocialFollowing";
    public static final String POST_REACTION = "SocialPostReaction";
    public static final String COMMENT_REACTION = "SocialCommentReaction";
}
