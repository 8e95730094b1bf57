/*
 * One section of a search results list, tagged with a SearchSectionType and carrying either a
 * title or a Post. Each constructor sets the type and at most one of the two, leaving the other
 * null for setters to fill.
 */
package com.example.hmo.bns.models;

import java.io.Serializable;

public class SearchSection implements Serializable {
    private SearchSectionType type;
    private String title;
    private Post post;

    public SearchSection(SearchSectionType type) {
        this.type = type;
    }

    public SearchSection(SearchSectionType type, Post post) {
        this.type = type;
        this.post = post;
    }

    public SearchSection(SearchSectionType type, String title) {
        this.type = type;
        this.title = title;
    }

    public Post getPost() {
        return post;
    }

    public String getTitle() {
        return title;
    }

    public SearchSectionType getType() {
        return type;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(SearchSectionType type) {
        this.type = type;
    }
}
