/*
 * Serializable value for one search keyword, with flags marking it as a suggestion or a recent
 * search, plus the SQLite table definition used to keep keywords on the device. equals and
 * hashCode both use all four fields, so the same text with a different id or flag counts as a
 * different keyword.
 */
package com.example.hmo.bns.models;

import java.io.Serializable;

public class SearchKeyword implements Serializable{
    private int id;
    private String keyword;
    /**
     * The initializer applies only to isRecent; isSuggestion is false by the Java default for
     * boolean fields.
     */
    private boolean isSuggestion,isRecent=false;

    public SearchKeyword(String keyword) {
        this.keyword = keyword;
    }

    public SearchKeyword() {
    }

    /**
     * Only the flag is set, so keyword stays null and id stays 0 until the setters run.
     */
    public SearchKeyword(boolean isRecent) {
        this.isRecent = isRecent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SearchKeyword that = (SearchKeyword) o;

        if (id != that.id) {
            return false;
        }
        if (isSuggestion != that.isSuggestion) {
            return false;
        }
        if (isRecent != that.isRecent) {
            return false;
        }
        // A null keyword equals only another null keyword, so two blank instances with the same id
        // and flags compare equal.
        return keyword != null ? keyword.equals(that.keyword) : that.keyword == null;
    }

    public int getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public int hashCode() {
        // Follows the same fields as equals, so equal objects hash alike; a blank instance (id 0,
        // keyword null, both flags false) hashes to 0.
        int result = id;
        result = 31 * result + (keyword != null ? keyword.hashCode() : 0);
        result = 31 * result + (isSuggestion ? 1 : 0);
        result = 31 * result + (isRecent ? 1 : 0);
        return result;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public boolean isSuggestion() {
        return isSuggestion;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setRecent(boolean recent) {
        isRecent = recent;
    }

    public void setSuggestion(boolean suggestion) {
        isSuggestion = suggestion;
    }

    public static final class Local {

        public static final String TABLE = "search_keywords";

        //columns
        public static final String COLUMN_ID = "keyId";
        public static final String COLUMN_KEYWORD = "keyword";
        public static final String COLUMN_CREATED_AT = "keyCreatedAt";

        /**
         * Keyword text is UNIQUE, so a second row with the same text breaks the constraint; the
         * creation time is kept as an INTEGER column.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE+
                "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_KEYWORD + " TEXT UNIQUE, " +
                COLUMN_CREATED_AT + " INTEGER " +
                ")";
    }
}
