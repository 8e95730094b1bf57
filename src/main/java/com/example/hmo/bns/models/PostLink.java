/*
 * Holds a link preview attached to a post (title, image, url and domain) and the schema of the
 * local table that caches previews. It is a plain serializable value with no id of its own;
 * toString quotes every field and prints null ones as null.
 */
package com.example.hmo.bns.models;

import java.io.Serializable;

public class PostLink implements Serializable {
    private static final long serialVersionUID = -824715888782676174L;
    private String title;
    private String image;
    private String url;
    private String domain;

    /**
     * Leaves every field null; the setters fill them one at a time.
     */
    public PostLink() {
    }

    /**
     * Arguments follow the order title, image, url, domain.
     */
    public PostLink(String title, String image, String url, String domain) {
        this.title = title;
        this.image = image;
        this.url = url;
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "PostLink{" +
                "title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", domain='" + domain + '\'' +
                '}';
    }

    /**
     * linkId is the table's AUTOINCREMENT row id and has no matching field in the object, so a
     * PostLink read back from a row does not carry its linkId.
     */
    public static final class Local {
        public static final String TABLE = "social_post_link";
        public static final String COLUMN_ID = "linkId";
        public static final String COLUMN_TITLE = "link_title";
        public static final String COLUMN_IMAGE = "link_image";
        public static final String COLUMN_URL = "link_url";
        public static final String COLUMN_DOMAIN = "link_domain";

        /**
         * The url is unique with IGNORE. Saving the same url again keeps the earlier row and its
         * linkId, so the posts that refer to it keep their preview.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_URL + " TEXT, " +
                COLUMN_TITLE + " TEXT, " +
                COLUMN_IMAGE + " TEXT, " +
                COLUMN_DOMAIN + " TEXT, " +
                "UNIQUE (" + COLUMN_URL + ") ON CONFLICT IGNORE)";
    }
}
