/*
 * Models one item of a post list, which can be a news or user post or a list extra such as
 * accounts or topics to follow or an advert. It carries the author, the reason shown, a link
 * preview, media flags, reaction counts and the current user's reaction, and holds the SQLite
 * schema used to cache posts. Counters pass through clamping setters, text getters turn missing
 * values into empty strings, and setCurrentUserReactionType toggles the user's reaction. equals
 * and hashCode share one field set, so two instances differing only in author, link, media or
 * embedded post compare equal, while a changed count or flag makes them differ. update copies
 * fresh counts and reaction flags into an existing instance.
 */
package com.example.hmo.bns.models;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Post implements Serializable {

    /**
     * Fixed so that serialized posts still deserialize after compatible changes such as added
     * fields.
     */
    private static final long serialVersionUID = 723153232338621318L;
    private long id;
    private PostType type;
    private PostWhy why;
    private PostLink link;
    private long time;
    private int isBreaking;
    private int isLive;
    private User user;
    private BeloudComment firstComment;
    private String textFull;
    private String photo;
    private String textDesc;
    private String videoLink;
    private long ping;
    private boolean isVideo;
    private boolean isFbVideo;
    /**
     * The Facebook video fields start as empty strings, unlike youtubeVideoId, which starts null.
     */
    private String fbVideoLink = "";
    private String fbVideoId = "";
    private boolean isYoutubeVideo;
    private String youtubeVideoId;
    /**
     * Starts as an empty list, but setLinks replaces the reference and can put null here; the same
     * holds for userToFollow and topicToFollow.
     */
    private List<String> links = new ArrayList<>();
    //Reactions number
    private int likes;
    private int dislikes;
    private int comments;
    private int shares;
    //If current user like or not
    private boolean isCurrentUserLiked = false;
    private boolean isCurrentUserDisliked = false;
    //Related object to this post
    private List<User> userToFollow = new ArrayList<>();
    private boolean mine;
    /**
     * transient: left out of Java serialization, so a deserialized post has a null advert.
     */
    private transient Object advert;
    private List<FollowData> topicToFollow = new ArrayList<>();
    /**
     * The embedded post fields default to no post, id 0 and hidden; nothing in this class sets
     * showEmbeddedPost from embeddedPost.
     */
    private Post embeddedPost = null;
    private long embeddedPostId = 0;
    private PostType embeddedPostType;
    private boolean showEmbeddedPost = false;
    /**
     * Starts at NON and changes only through setCurrentUserReactionType. It is not tied to
     * isCurrentUserLiked or isCurrentUserDisliked, and update doesn't copy it.
     */
    private ReactionType currentUserReactionType = ReactionType.NON;

    /**
     * Requires the exact same class, then compares id, time, the breaking and live flags, the four
     * counts, the user's like and dislike flags, type, and raw textFull and photo. Because the raw
     * fields are compared, null and the text "null" differ here even though both getters return
     * "". why, link, user, media, embedded post and reaction type are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Post post = (Post) o;
        return id == post.id &&
                time == post.time &&
                isBreaking == post.isBreaking &&
                isLive == post.isLive &&
                likes == post.likes &&
                dislikes == post.dislikes &&
                comments == post.comments &&
                shares == post.shares &&
                isCurrentUserLiked == post.isCurrentUserLiked &&
                isCurrentUserDisliked == post.isCurrentUserDisliked &&
                type == post.type &&
                Objects.equals(textFull, post.textFull) &&
                Objects.equals(photo, post.photo);
    }

    public Object getAdvert() {
        return advert;
    }

    public int getComments() {
        return comments;
    }

    public ReactionType getCurrentUserReactionType() {
        return currentUserReactionType;
    }

    public int getDislikes() {
        return dislikes;
    }

    public Post getEmbeddedPost() {
        return embeddedPost;
    }

    public long getEmbeddedPostId() {
        return embeddedPostId;
    }

    public PostType getEmbeddedPostType() {
        return embeddedPostType;
    }

    public String getFbVideoId() {
        return fbVideoId;
    }

    public String getFbVideoLink() {
        return fbVideoLink;
    }

    public BeloudComment getFirstComment() {
        return firstComment;
    }

    public long getId() {
        return id;
    }

    public int getIsBreaking() {
        return isBreaking;
    }

    public int getIsLive() {
        return isLive;
    }

    public int getLikes() {
        return likes;
    }

    public PostLink getLink() {
        return link;
    }

    public List<String> getLinks() {
        return links;
    }

    /**
     * Returns "" both for null and for the literal text "null", so callers never get null;
     * getTextDesc and getTextFull follow the same rule.
     */
    public String getPhoto() {
        if (!Objects.equals(photo, "null") && photo != null)
            return photo;
        else return "";
    }

    public long getPing() {
        return ping;
    }

    public int getShares() {
        return shares;
    }

    public String getTextDesc() {
        if (!Objects.equals(textDesc, "null") && textDesc != null)
            return textDesc;
        else return "";
    }

    public String getTextFull() {
        if (!Objects.equals(textFull, "null") && textFull != null)
            return textFull;
        else return "";
    }

    public long getTime() {
        return time;
    }

    public List<FollowData> getTopicToFollow() {
        return topicToFollow;
    }

    public PostType getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public List<User> getUserToFollow() {
        return userToFollow;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public PostWhy getWhy() {
        return why;
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    /**
     * Hashes exactly the fields equals compares, so equal posts get equal hashes. A post used as a
     * hash key must not have its counts or flags changed while stored, or it can no longer be
     * found.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, type, textFull, photo, time, isBreaking, isLive, likes, dislikes,
                comments, shares, isCurrentUserLiked, isCurrentUserDisliked);
    }

    public boolean isCurrentUserDisliked() {
        return isCurrentUserDisliked;
    }

    public boolean isCurrentUserLiked() {
        return isCurrentUserLiked;
    }

    public boolean isFbVideo() {
        return isFbVideo;
    }

    public boolean isMine() {
        return mine;
    }

    public boolean isNotVideo() {
        return !isVideo;
    }

    public boolean isShowEmbeddedPost() {
        return showEmbeddedPost;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public boolean isYoutubeVideo() {
        return isYoutubeVideo;
    }

    public void setAdvert(Object advert) {
        this.advert = advert;
    }

    public void setComments(int comments) {
        // Negative input is stored as 0; for example, setComments(-3) stores 0. Likes, dislikes
        // and shares are clamped the same way.
        this.comments = Math.max(comments, 0);
    }

    public void setCurrentUserDisliked(boolean currentUserDisliked) {
        isCurrentUserDisliked = currentUserDisliked;
    }

    public void setCurrentUserLiked(boolean currentUserLiked) {
        isCurrentUserLiked = currentUserLiked;
    }

    /**
     * Toggle rule: asking for the reaction already held clears it to NON, and asking for the other
     * reaction, or any reaction from NON, switches to it. Trace: NON then LIKE gives LIKE, LIKE
     * again gives NON, LIKE then DISLIKE gives DISLIKE. Passing NON or null changes nothing.
     * Counts and the like and dislike flags are left untouched.
     */
    public void setCurrentUserReactionType(ReactionType reactionType) {
        if (reactionType == ReactionType.DISLIKE
                && (currentUserReactionType == ReactionType.LIKE
                || currentUserReactionType == ReactionType.NON)) {
            currentUserReactionType = ReactionType.DISLIKE;
        } else if (reactionType == ReactionType.LIKE
                && (currentUserReactionType == ReactionType.DISLIKE
                || currentUserReactionType == ReactionType.NON)) {
            currentUserReactionType = ReactionType.LIKE;
        } else if ((reactionType == ReactionType.LIKE && currentUserReactionType == ReactionType.LIKE)
                || (reactionType == ReactionType.DISLIKE && currentUserReactionType == ReactionType.DISLIKE)) {
            currentUserReactionType = ReactionType.NON;
        }
    }

    public void setDislikes(int dislikes) {
        this.dislikes = Math.max(dislikes, 0);
    }

    public void setEmbeddedPost(Post post) {
        this.embeddedPost = post;
    }

    public void setEmbeddedPostId(long postId) {
        this.embeddedPostId = postId;
    }

    public void setEmbeddedPostType(PostType postType) {
        this.embeddedPostType = postType;
    }

    public void setFbVideo(boolean fbVideo) {
        this.isFbVideo = fbVideo;
    }

    public void setFbVideoId(String fbVideoId) {
        this.fbVideoId = fbVideoId;
    }

    public void setFbVideoLink(String fbVideoLink) {
        this.fbVideoLink = fbVideoLink;
    }

    public void setFirstComment(BeloudComment firstComment) {
        this.firstComment = firstComment;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsBreaking(int isBreaking) {
        this.isBreaking = isBreaking;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public void setLikes(int likes) {
        this.likes = Math.max(likes, 0);
    }

    public void setLink(PostLink link) {
        this.link = link;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up in
     * this post.
     */
    public void setLinks(List<String> links) {
        this.links = links;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPing(long ping) {
        this.ping = ping;
    }

    public void setShares(int shares) {
        this.shares = Math.max(shares, 0);
    }

    public void setShowEmbeddedPost(boolean showEmbeddedPost) {
        this.showEmbeddedPost = showEmbeddedPost;
    }

    public void setTextDesc(String textDesc) {
        this.textDesc = textDesc;
    }

    public void setTextFull(String textFull) {
        this.textFull = textFull;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTopicToFollow(List<FollowData> topicToFollow) {
        this.topicToFollow = topicToFollow;
    }

    public void setType(PostType type) {
        this.type = type;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserToFollow(List<User> userToFollow) {
        this.userToFollow = userToFollow;
    }

    public void setVideo(boolean video) {
        this.isVideo = video;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public void setWhy(PostWhy why) {
        this.why = why;
    }

    public void setYoutubeVideo(boolean youtubeVideo) {
        this.isYoutubeVideo = youtubeVideo;
    }

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }

    /**
     * Prints only a subset of fields, using raw textFull and photo, so null prints as null.
     */
    @Override
    @NonNull
    public String toString() {
        return "Post{" +
                "id=" + id +
                ", type=" + type +
                ", why=" + why +
                ", link=" + link +
                ", text='" + textFull + '\'' +
                ", photo='" + photo + '\'' +
                ", comments=" + comments +
                ", firstComment=" + firstComment +
                '}';
    }

    /**
     * Refreshes only the four counts and the user's like and dislike flags from another instance,
     * writing the fields directly rather than through the clamping setters. id, text, media and
     * currentUserReactionType keep their values. post must be non-null.
     */
    public void update(Post post) {
        this.likes = post.getLikes();
        this.dislikes = post.getDislikes();
        this.comments = post.getComments();
        this.shares = post.getShares();
        this.isCurrentUserLiked = post.isCurrentUserLiked();
        this.isCurrentUserDisliked = post.isCurrentUserDisliked();
    }

    /**
     * Fixed table and column names shared by the code that stores cached posts. CREATE TABLE IF
     * NOT EXISTS skips a table that already exists, so a change to the columns here does not reach
     * an existing database.
     */
    public static final class Local {
        public static final String TABLE = "social_post";
        public static final String COLUMN_ROW_ID = "postLocalId";
        public static final String COLUMN_ID = "postId";
        public static final String COLUMN_TYPE = "post_type";
        public static final String COLUMN_USER_REF = "userId";
        public static final String COLUMN_FIRST_COMMENT_REF = "first_comment_id";
        public static final String COLUMN_WHY_REF = "why_id";
        public static final String COLUMN_LINK_REF = "link_id";
        public static final String COLUMN_TEXT = "post_text";
        public static final String COLUMN_PHOTO = "post_photo";
        public static final String COLUMN_TIME = "post_time";
        public static final String COLUMN_IS_BREAKING = "isBreaking";
        public static final String COLUMN_IS_LIVE = "isLive";
        public static final String COLUMN_LIKES = "post_likes";
        public static final String COLUMN_DISLIKES = "post_dislikes";
        public static final String COLUMN_USER_LIKES = "post_currentuser_likes";
        public static final String COLUMN_USER_DISLIKES = "post_currentuser_dislikes";
        public static final String COLUMN_SHARES = "post_shares";
        public static final String COLUMN_COMMENTS = "post_comments";
        public static final String COLUMN_CREATED_AT = "post_createdAt";
        public static final String COLUMN_PING = "post_ping";
        public static final String COLUMN_MINE = "post_mine";

        /**
         * UNIQUE on postId with ON CONFLICT REPLACE: inserting a post whose postId is already
         * stored deletes the old row and inserts the new one, which gets a fresh postLocalId from
         * AUTOINCREMENT. ping and mine default to 0 when an insert omits them.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + "(" +
                COLUMN_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_ID + " INTEGER , " +
                COLUMN_TYPE + " INTEGER, " +
                COLUMN_USER_REF + " INTEGER, " +
                COLUMN_FIRST_COMMENT_REF + " INTEGER, " +
                COLUMN_WHY_REF + " INTEGER, " +
                COLUMN_LINK_REF + " INTEGER, " +
                COLUMN_TEXT + " TEXT, " +
                COLUMN_PHOTO + " TEXT, " +
                COLUMN_TIME + " INTEGER, " +
                COLUMN_IS_BREAKING + " INTEGER, " +
                COLUMN_IS_LIVE + " INTEGER, " +
                COLUMN_LIKES + " INTEGER, " +
                COLUMN_DISLIKES + " INTEGER, " +
                COLUMN_USER_LIKES + " INTEGER, " +
                COLUMN_USER_DISLIKES + " INTEGER, " +
                COLUMN_SHARES + " INTEGER, " +
                COLUMN_COMMENTS + " INTEGER, " +
                COLUMN_CREATED_AT + " INTEGER, " +
                COLUMN_PING + " INTEGER DEFAULT 0, " +
                COLUMN_MINE + " INTEGER DEFAULT 0, " +
                "UNIQUE (" + COLUMN_ID + ") ON CONFLICT REPLACE)";

    }

}
