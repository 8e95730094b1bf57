/*
 * Serializable link preview data; its strings start empty so screens receiving it can test them
 * without null checks.
 */
package com.example.hmo.bns.models;

import java.io.Serializable;

/**
 * The link a news or post carries (address, title, picture and domain), handed to the reader
 * screens as the "post" extra.
 */
public class UserContent implements Serializable {

    /**
     * Fixed so Java serialization does not compute the id from the class shape.
     */
    public static final long serialVersionUID = 7330129L;

    /**
     * 0 until the parser sets it.
     */
    private int id;
    /**
     * Photo and description have setters only; nothing here reads them back.
     */
    private String linkUrl = "", linkTitle = "", linkPhoto = "", linkDescription = "";

    public UserContent() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setLinkPhoto(String linkPhoto) {
        this.linkPhoto = linkPhoto;
    }

    /**
     * The parser stores the link's domain here.
     */
    public void setLinkDescription(String linkDescription) {
        this.linkDescription = linkDescription;
    }
}
