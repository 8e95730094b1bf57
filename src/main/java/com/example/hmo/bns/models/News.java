/*
 * Model passed between screens as Serializable, filled either by the server parser through setters
 * or from the local News table by getSyncNews. DBS.getInstance is called before each table query
 * so the static DBS.db is open; getComments returns the list itself, so callers add comments to it
 * in place.
 */
package com.example.hmo.bns.models;

import android.content.Context;
import android.database.Cursor;

import com.example.hmo.bns.data.local.db.DBS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One news item: what the readers show (title, text, image, link, topic, counters, comments) and
 * the link content a notification carries. Text fields start empty, never null, because the
 * readers call isEmpty() on them before any load.
 */
public class News implements Serializable {

    /**
     * Fixed id, so Java serialization does not derive one from the class shape.
     */
    public static final long serialVersionUID = 6220948L;

    private int id, likes, dislikes, viewType = 0;
    /**
     * temps starts as "0", the same default parseNews uses when time is missing.
     */
    private String title = "", text = "", image = "", url = "", temps = "0";
    private boolean video = false;
    private Topic topic;
    private UserContent content;
    /**
     * Created eagerly so getComments never returns null.
     */
    private ArrayList<Comment> comments = new ArrayList<>();

    public News() {
    }

    /**
     * Reads the copies kept in the local News table: the one with newsId, or all of them when
     * newsId is 0; limit 0 means no limit. A reader falls back to this when the server cannot be
     * reached.
     */
    public static List<News> getSyncNews(Context context, int limit, int newsId) {
        // Opens the database if needed, since DBS.db is a static field read directly below.
        DBS.getInstance(context);
        List<News> list = new ArrayList<>();
        // Example: limit 20 and newsId 0 give the 20 rows with the highest idnews; newsId 8 with
        // limit 0 gives only rows with idnews 8, with no LIMIT clause.
        Cursor cursor = DBS.db.query("News", null, newsId == 0 ? null : "idnews = ?",
                newsId == 0 ? null : new String[]{String.valueOf(newsId)}, null, null, "idnews DESC",
                limit == 0 ? null : String.valueOf(limit));
        while (cursor.moveToNext()) {
            News news = new News();
            // Only id, title, image and text come from the table; the other fields keep their
            // defaults, so topic stays null.
            news.id = cursor.getInt(cursor.getColumnIndexOrThrow("idnews"));
            news.title = cursor.getString(cursor.getColumnIndexOrThrow("titlenews"));
            news.image = cursor.getString(cursor.getColumnIndexOrThrow("imagenews"));
            news.text = cursor.getString(cursor.getColumnIndexOrThrow("textnews"));
            list.add(news);
        }
        cursor.close();
        return list;
    }

    /**
     * True when this device stored that reaction to this news in UserReactions (1 liked, 6
     * disliked).
     */
    public boolean DbIsNewsLiked(Context context, int reaction) {
        DBS.getInstance(context);
        // Both the news id and the reaction code are bound to the placeholders as text.
        Cursor cursor = DBS.db.query("UserReactions", null, "news = ? AND likedislike = ?",
                new String[]{String.valueOf(id), String.valueOf(reaction)}, null, null, null);
        // True as soon as one matching row exists; the row's columns are not read.
        boolean liked = cursor.moveToNext();
        cursor.close();
        return liked;
    }

    /**
     * The public address of this news, the one shared to other apps.
     */
    public String sharingLink(Context context) {
        // Built from the id alone; context is not read.
        return "https://read.newsfeed.example/news/" + id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Publication time in epoch seconds, as text.
     */
    public String getTemps() {
        return temps;
    }

    public void setTemps(String temps) {
        this.temps = temps;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    /**
     * Returns the live list, not a copy; parseNews adds comments through it.
     */
    public ArrayList<Comment> getComments() {
        return comments;
    }

    public UserContent getContent() {
        return content;
    }

    public void setContent(UserContent content) {
        this.content = content;
    }

    /**
     * 102 marks an ad slot in a news list rather than a news.
     */
    public int getViewType() {
        return viewType;
    }

    /**
     * A news from parseNews or getSyncNews keeps 0.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
