/*
 * Serializable holder for a feed of Post items together with two sets of Long ids, one for news
 * and one for posts; getters return the live collections, so callers modify them in place.
 */
package com.example.hmo.bns.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ForYou implements Serializable {
    private  List<Post> list = new ArrayList<>();
    /**
     * HashSet ignores duplicates, so adding the same id twice keeps one entry.
     */
    private Set<Long> loadedNewsIds = new HashSet<>();
    private Set<Long> loadedPostIds = new HashSet<>();
    public ForYou() {
    }

    public List<Post> getList() {
        return list;
    }

    public Set<Long> getLoadedNewsIds() {
        return loadedNewsIds;
    }

    public Set<Long> getLoadedPostIds() {
        return loadedPostIds;
    }

    public void setList(List<Post> list) {
        this.list = list;
    }

    public void setLoadedNewsIds(Set<Long> loadedNewsIds) {
        this.loadedNewsIds = loadedNewsIds;
    }

    public void setLoadedPostIds(Set<Long> loadedPostIds) {
        this.loadedPostIds = loadedPostIds;
    }
}
