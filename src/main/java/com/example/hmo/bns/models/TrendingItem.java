/*
 * Plain holder for one trending entry; its three strings are set and read only through the
 * accessors.
 */
package com.example.hmo.bns.models;

/**
 * One trending search of the Explore page: the keyword, a line about it and its stats text.
 */
public class TrendingItem {

    /**
     * All three are null until their setter runs; the constructor sets nothing.
     */
    private String keyword, description, stats;

    public TrendingItem() {
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStats() {
        return stats;
    }

    public void setStats(String stats) {
        this.stats = stats;
    }
}
