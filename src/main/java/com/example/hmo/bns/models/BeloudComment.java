/*
 * Holds one comment with a User, text, optional link and photo, counters, the current user's
 * reaction and nested sub-comments. equals and hashCode agree on one set of identity and counter
 * fields. update merges fresh counters from a server copy, and setCurrentUserReactionType toggles
 * a single reaction state. The nested Local class gives the column names and the CREATE TABLE
 * statement for keeping comments in SQLite.
 */
package com.example.hmo.bns.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class BeloudComment implements Serializable {
    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
     * adding members does not on its own make earlier serialized comments unreadable.
     */
    public static final long serialVersionUID = 395857L;

    private long id;
    private int type = 0;
    private long subCommentId;
    private User user;
    private String ago;
    private String comment;
    /**
     * These defaults mean a fresh comment reads as UNKNOWN post type, NON reaction, empty link and
     * photo strings and an empty sub-comment list, never null.
     */
    private PostType postType = PostType.UNKNOWN;
    private long postId = 0;
    private int likes = 0;
    private int dislikes = 0;
    private int subCommentsCount = 0;
    private long time;
    private int typeMedia = 0;
    /**
     * These flags are separate from currentUserReactionType: their setters and update change them,
     * but setCurrentUserReactionType does not.
     */
    private boolean isCurrentUserLiked = false;
    private boolean isCurrentUserDisliked = false;
    private boolean mine;
    private ArrayList<BeloudComment> subComments = new ArrayList<>();
    private String linkUrl = "";
    private String linkTitle = "";
    private String linkPhoto = "";
    private String photoComment = "";
    private ReactionType currentUserReactionType = ReactionType.NON;

    /**
     * Compares id, subCommentId, type, postId, both counts, the sub-comment count, both like
     * flags, postType and the subComments lists. Text, user, time, media, links, mine and reaction
     * type are left out, so copies that differ only in text compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BeloudComment that = (BeloudComment) o;

        if (id != that.id) {
            return false;
        }
        if (subCommentId != that.subCommentId) {
            return false;
        }
        if (type != that.type) {
            return false;
        }
        if (postId != that.postId) {
            return false;
        }
        if (likes != that.likes) {
            return false;
        }
        if (dislikes != that.dislikes) {
            return false;
        }
        if (subCommentsCount != that.subCommentsCount) {
            return false;
        }
        if (isCurrentUserLiked != that.isCurrentUserLiked) {
            return false;
        }
        if (isCurrentUserDisliked != that.isCurrentUserDisliked) {
            return false;
        }

        if (postType != that.postType) {
            return false;
        }
        // Objects.equals handles null lists and otherwise uses ArrayList.equals, which compares
        // sub-comments in order and recurses into this equals.
        if (!Objects.equals(subComments, that.subComments)) {
            return false;
        }
        return true;
    }

    public String getAgo() {
        return ago;
    }

    public String getComment() {
        return comment;
    }

    public ReactionType getCurrentUserReactionType() {
        return currentUserReactionType;
    }

    public int getDislikes() {
        return dislikes;
    }

    public long getId() {
        return id;
    }

    public int getLikes() {
        return likes;
    }

    public String getLinkPhoto() {
        return linkPhoto;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPhotoComment() {
        return photoComment;
    }

    public long getPostId() {
        return postId;
    }

    public PostType getPostType() {
        return postType;
    }

    public long getSubCommentId() {
        return subCommentId;
    }

    public ArrayList<BeloudComment> getSubComments() {
        return subComments;
    }

    public int getSubCommentsCount() {
        return subCommentsCount;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getTypeMedia() {
        return typeMedia;
    }

    public User getUser() {
        return user;
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XORing its two halves, as Long.hashCode does, and mixes
        // in exactly the fields equals compares, so equal comments get equal hashes.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (subCommentId ^ (subCommentId >>> 32));
        result = 31 * result + type;
        result = 31 * result + (postType != null ? postType.hashCode() : 0);
        result = 31 * result + (int) (postId ^ (postId >>> 32));
        result = 31 * result + likes;
        result = 31 * result + dislikes;
        result = 31 * result + subCommentsCount;
        result = 31 * result + (isCurrentUserLiked ? 1 : 0);
        result = 31 * result + (isCurrentUserDisliked ? 1 : 0);
        result = 31 * result + (subComments != null ? subComments.hashCode() : 0);
        return result;
    }

    public boolean isCurrentUserDisliked() {
        return isCurrentUserDisliked;
    }

    public boolean isCurrentUserLiked() {
        return isCurrentUserLiked;
    }

    public boolean isMine() {
        return mine;
    }

    public void setAgo(String ago) {
        this.ago = ago;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCurrentUserDisliked(boolean currentUserDisliked) {
        this.isCurrentUserDisliked = currentUserDisliked;
    }

    public void setCurrentUserLiked(boolean currentUserLiked) {
        this.isCurrentUserLiked = currentUserLiked;
    }

    /**
     * Toggles the reaction. LIKE or DISLIKE coming from NON or from the opposite reaction sets the
     * new one and returns early, while the same reaction again resets to NON. For example, NON
     * then LIKE gives LIKE, LIKE again gives NON, and then DISLIKE gives DISLIKE. Any other input,
     * such as NON, changes nothing.
     */
    public void setCurrentUserReactionType(ReactionType reactionType) {
        //Verify if the user is dislike
        if (reactionType == ReactionType.DISLIKE) {
            //Verify if he is currently on like or non
            if (currentUserReactionType == ReactionType.LIKE || currentUserReactionType == ReactionType.NON) {
                //Set it as dislike
                currentUserReactionType = ReactionType.DISLIKE;
                return;
            }

        } else if (reactionType == ReactionType.LIKE) {
            //Verify if the user is like

            //Verify if he is currently on like or non
            if (currentUserReactionType == ReactionType.DISLIKE || currentUserReactionType == ReactionType.NON) {
                //Set it as like
                currentUserReactionType = ReactionType.LIKE;
                return;
            }

        }
        // Reached only when no early return fired, which includes a request for the reaction
        // already current.
        if ((reactionType == ReactionType.LIKE) && (currentUserReactionType == ReactionType.LIKE)) {
            currentUserReactionType = ReactionType.NON;
        } else {
            if ((reactionType == ReactionType.DISLIKE) && (currentUserReactionType == ReactionType.DISLIKE)) {
                currentUserReactionType = ReactionType.NON;
            }
        }
    }

    /**
     * Negative values are stored as 0, so setDislikes(-2) leaves dislikes at 0.
     */
    public void setDislikes(int dislikes) {
        this.dislikes = Math.max(dislikes, 0);
    }

    /**
     * The int overload widens into the long field, so both overloads store the same value.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Uses the same clamp as setDislikes, so this setter never takes likes below 0.
     */
    public void setLikes(int likes) {
        this.likes = Math.max(likes, 0);
    }

    public void setLinkPhoto(String linkPhoto) {
        this.linkPhoto = linkPhoto;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public void setPhotoComment(String photoComment) {
        this.photoComment = photoComment;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setPostType(PostType postType) {
        this.postType = postType;
    }

    public void setSubCommentId(long subCommentId) {
        this.subCommentId = subCommentId;
    }

    public void setSubComments(ArrayList<BeloudComment> subComments) {
        this.subComments = subComments;
    }

    public void setSubCommentsCount(int subCommentsCount) {
        this.subCommentsCount = subCommentsCount;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeMedia(int typeMedia) {
        this.typeMedia = typeMedia;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "Comment{" +
                "id=" + id +
                ", type=" + type +
                ", user=" + user +
                ", ago='" + ago + '\'' +
                ", comment='" + comment + '\'' +
                ", postType=" + postType +
                ", postId=" + postId +
                '}';
    }

    /**
     * Copies only the two like flags and the three counts from the server copy, and leaves id,
     * text, links, reaction type and sub-comments as they are. The counts are assigned directly,
     * so a negative server count is kept instead of being clamped to 0 as setLikes would do.
     */
    public void update(BeloudComment commentFromServer) {
        //Update user state
        this.isCurrentUserLiked = commentFromServer.isCurrentUserLiked();
        this.isCurrentUserDisliked = commentFromServer.isCurrentUserDisliked();


        //Update the likes count
        this.likes = commentFromServer.getLikes();
        this.dislikes = commentFromServer.getDislikes();
        this.subCommentsCount = commentFromServer.getSubCommentsCount();
    }


    /**
     * Schema for the local social_comment table: the column name constants and the SQL that
     * creates the table.
     */
    public static final class Local {
        public static final String COLUMN_ID = "comment_id";
        public static final String COLUMN_TYPE = "comment_type";
        public static final String COLUMN_USER_REF = "comment_user_id";
        public static final String COLUMN_TEXT = "comment_text";
        public static final String COLUMN_PHOTO = "comment_photo";

        public static final String COLUMN_LINK_TITLE = "comment_link_title";
        public static final String COLUMN_LINK_URL = "comment_link_url";
        public static final String COLUMN_LINK_IMAGE = "comment_link_image";

        public static final String COLUMN_TIME = "comment_time";
        public static final String COLUMN_LIKES = "comment_likes";
        public static final String COLUMN_DISLIKES = "comment_dislikes";
        public static final String COLUMN_SUB_COMMENTS = "comment_subcomments";

        public static final String TABLE = "social_comment";

        /**
         * Because of IF NOT EXISTS, running the statement again leaves an existing table
         * untouched. In SQLite an INTEGER PRIMARY KEY column acts as the rowid. Reaction state,
         * post id and post type have no column here.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_TYPE + " INTEGER, "
                + COLUMN_USER_REF + " INTEGER, "
                + COLUMN_TEXT + " TEXT, "
                + COLUMN_PHOTO + " TEXT, "
                + COLUMN_LINK_TITLE + " TEXT, "
                + COLUMN_LINK_URL + " TEXT, "
                + COLUMN_LINK_IMAGE + " TEXT, "
                + COLUMN_TIME + " INTEGER, "
                + COLUMN_LIKES + " INTEGER, "
                + COLUMN_DISLIKES + " INTEGER, "
                + COLUMN_SUB_COMMENTS + " INTEGER "
                + ")";

        //Contructor
        public Local() {
        }
    }
}
