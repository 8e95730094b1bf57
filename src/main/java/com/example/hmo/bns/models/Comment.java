package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.data.local.db.DBS;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class represents a comment that can be posted by a user on a news article or in a discussion.
 * It includes details such as the comment's content, date, user who posted it, and various engagement metrics.
 */
public class Comment implements Serializable {

    public static final long serialVersionUID = 395857L; // UID for serialization

    private int id;
    private String comment;
    private long time;
    private User user;
    private String ago;
    private int newsId = 0;
    private int likecomment = 0;
    private int dislikecomment = 0;
    private int subcomment = 0;
    private int bann = 0;
    private Boolean hideComment = false, disablesubcomments = false;
    private ArrayList<Comment> subComments = new ArrayList<>();
    private String audioLink = "";
    private int score = 0, scoreRelations = 0, scoreReactions = 0, type = 0;

    private String linkUrl = "";
    private String linkTitle = "";
    private String linkPhoto = "";
    private String photoComment = "";

    private int typeMedia = 0;

    private boolean hasHistory = false, tmpComment = false, approveSubcomments = false;

    /**
     * Undoes this device's earlier reaction: the matching counter drops by one and the stored
     * record is cleared. Both branches clear it through unlikeComment.
     */
    public void cleanLikes(Context context){
        if (DBS.getInstance(context).isCommentLiked(this.getId())) {
            likecomment--;
            DBS.getInstance(context).unlikeComment(id);
        }
        if (DBS.getInstance(context).isCommentDisliked(this.getId())) {
            dislikecomment--;
            DBS.getInstance(context).unlikeComment(id);
        }
    }

    /**
     * Clearing first keeps like and dislike exclusive. Switching from dislike to like moves one
     * count across instead of raising both. Returns the new like count.
     */
    public int likeComment(Context context) {
        cleanLikes(context);
        likecomment++;
        // The second argument 1 records a like; dislikeComment makes the same call with 0.
        DBS.getInstance(context).likeComment(id,1);
        return likecomment;
    }
    /**
     * Mirror of likeComment. Returns only the new dislike count.
     */
    public int dislikeComment(Context context) {
        cleanLikes(context);
        dislikecomment++;
        DBS.getInstance(context).likeComment(id,0);
        return dislikecomment;
    }

    private Comment originalComment;

    public Comment getOriginalComment() {
        return originalComment;
    }

    public void setOriginalComment(Comment originalComment) {
        this.originalComment = originalComment;
    }

    public void addSubcomment(Comment subcomment) {
        // Sets the back link before adding, so the reply can reach its parent through
        // getOriginalComment.
        subcomment.setOriginalComment(this);
        getSubComments().add(subcomment);
    }

    public boolean isApproved() {
        return isApproved;
    }

    public void setApproved(boolean approved) {
        isApproved = approved;
    }

    private boolean isApproved = true, clickApprove = false;

    /**
     * True only when bann is 2.
     */
    public boolean doMinimizeAlpha() {
        return this.getBann() == 2;
    }

    public boolean isClickApprove() {
        return clickApprove;
    }

    public void setClickApprove(boolean clickApprove) {
        this.clickApprove = clickApprove;
    }

    public boolean isApproveSubcomments() {
        return approveSubcomments;
    }

    public void setApproveSubcomments(boolean approveSubcomments) {
        this.approveSubcomments = approveSubcomments;
    }

    // Constructor
    public Comment() {
    }

    /**
     * Compares two comments based on their IDs.
     * @param o The object to compare.
     * @return True if the IDs and the modification status are the same.
     */
    @Override
    public boolean equals(Object o) {
        // Compare two comments based on their ID and edit status
        return this.getId() == ((Comment) o).getId() && this.isTmpComment() == ((Comment) o).isTmpComment();
    }

    /**
     * Checks if a comment is a temporary comment.
     * @return True if the comment is temporary.
     */

    public boolean isTmpComment() {
        return tmpComment;
    }

    /**
     * Gets a new list that combines the comments with their sub-comments.
     * @param comments The original list of comments.
     * @return A new list with comments followed by their sub-comments.
     */
    public static ArrayList<Comment> manageSubComments(ArrayList<Comment> comments) {
        // Initialize a new ArrayList for storing comments
        ArrayList<Comment> newcomments = new ArrayList<>();

        // Initialize a temporary list for sub-comments
        ArrayList<Comment> subcmts = new ArrayList<>();

        // Iterate over the input comments list
        for (Comment cmt : comments) {

            // Only process top-level comments (those that are not replies)
            if (cmt.getSubcomment() == 0) {
                // Add the main comment directly to the new list
                newcomments.add(cmt);

                // Clear the temporary subcomments list
                subcmts.clear();

                // Find all subcomments associated with the current main comment
                for (Comment subcmt : comments) {
                    // A reply is matched when its subcomment field holds the parent's id. A reply
                    // whose parent is not in the input never reaches the result. Each top-level
                    // comment scans the whole list, so cost grows with the square of the list
                    // size.
                    if (cmt.getId() == subcmt.getSubcomment()) {
                        subcmts.add(subcmt); // Add subcomment to the temporary list
                    }
                }

                // Sort the subcomments list in ascending order based on their IDs
                Collections.sort(subcmts, new Comparator<Comment>() {
                    @Override
                    public int compare(Comment first, Comment second) {
                        try {
                            // Compare subcomments by ID (ascending order)
                            return first.getId() - second.getId();
                        } catch (Exception e) {
                            return 0; // If an error occurs, treat them as equal
                        }
                    }
                });

                // Add all sorted subcomments to the new comments list, right after the main comment
                newcomments.addAll(subcmts);
            }
        }

        // Return the newly constructed list of comments and their subcomments
        return newcomments;
    }

    /**
     * Adds a comment to a news article.
     * @param text The comment text.
     * @param news The news article being commented on.
     * @param context The application context.
     * @param audioLink Link to an audio comment (if available).
     * @param typeMedia Type of media (e.g., image, video).
     * @param type Type of the comment.
     * @param photo Photo comment (if available).
     */
    public static void addComment(String text, News news, Context context, String audioLink, int typeMedia, int type, String photo) {
        // Always passes null and 0 as the last two DAOG2 arguments.
        DAOG2.addComment(text, news, context, audioLink, typeMedia, type, photo, null, 0);
    }

    /**
     * Converts a list of comments to a string of their IDs.
     * @param comments The list of comments.
     * @return A string of comment IDs separated by commas.
     */
    public static String commentListToString(ArrayList<Comment> comments) {
        // Same format as City.LocalCitiesListToString: ids 5 and 9 give "5,9", and an empty list
        // gives "".
        String commentlist = "";
        for (Comment comment : comments) {
            try {
                commentlist = commentlist.isEmpty() ? commentlist + comment.getId() : commentlist + "," + comment.getId();
            } catch (Exception error) {
            }
        }
        return commentlist;
    }

    /**
     * Gets the user who posted a comment with a specific comment ID.
     * @param comments The list of comments.
     * @param commentId The ID of the comment to find.
     * @return The user who posted the comment or null if not found.
     */
    public static User getUserComment(ArrayList<Comment> comments, int commentId) {
        // Returns the user of the first comment with that id, or null when none has it.
        for (Comment cmte : comments) {
            if (cmte.getId() == commentId) {
                return cmte.getUser();
            }
        }
        return null;
    }

    /**
     * Tracks user engagement on a specific comment.
     * @param context The application context.
     * @param user The user interacting with the comment.
     * @param typeTrack The type of tracking.
     */
    public static void trackengagement(Context context, User user, int typeTrack) {
        // The local record runs first, so an exception there skips the remote call.
        DBS.trackengagement(user, typeTrack);
        DAOG2.trackEngagement(context, user, User.getUserScore(user));
    }

    public boolean isCommentDisliked(Context context) {
        return DBS.getInstance(context).isCommentDisliked(this.id);
    }

    public boolean isCommentLiked(Context context) {
        return  DBS.getInstance(context).isCommentLiked(this.id);
    }

    public boolean canDisplayScoreBadge(){
        // Needs five or more reactions in total and a score of at least 4 out of 5. For example, 4
        // likes and 1 dislike give 4.0.
        return (likecomment+dislikecomment) > 4 && getScore() >= 4;
    }
    public int getType() {
        return type;
    }

    public Boolean isAudio() {
        try {
            return !audioLink.equals("") && !audioLink.equals("null") && audioLink != null;
        } catch (Exception error) {
        }
        return false;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHasHistory() {
        return hasHistory;
    }

    public void setHasHistory(boolean hasHistory) {
        this.hasHistory = hasHistory;
    }

    public void setTmpComment(boolean tmpComment) {
        this.tmpComment = tmpComment;
    }

    public String getPhotoComment() {
        return photoComment;
    }

    public void setPhotoComment(String photoComment) {
        this.photoComment = photoComment;
    }

    public int getTypeMedia() {
        return typeMedia;
    }

    public void setTypeMedia(int typeMedia) {
        this.typeMedia = typeMedia;
    }

    public int getScoreReactions() {
        return scoreReactions;
    }

    public void setScoreReactions(int scoreReactions) {
        this.scoreReactions = scoreReactions;
    }

    public int getScoreRelations() {
        return scoreRelations;
    }

    public void setScoreRelations(int scoreRelations) {
        this.scoreRelations = scoreRelations;
    }

    /**
     * Returns the stored score field. getScore works the score out from like counts instead, so
     * the two can differ.
     */
    public int getComScore() {
        return score;
    }

    /**
     * Sets the field that getComScore reads; getScore ignores it.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public int getId() {
        return id;
    }

    public String getLinkPhoto() {
        return linkPhoto;
    }

    public void setLinkPhoto(String linkPhoto) {
        this.linkPhoto = linkPhoto;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setId(int mId) {
        this.id = mId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String mComment) {
        this.comment = mComment;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long mTime) {
        this.time = mTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User mUser) {
        this.user = mUser;
    }

    public String getAgo() {
        return ago;
    }

    public void setAgo(String ago) {
        this.ago = ago;
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public int getLikecomment() {
        return likecomment;
    }

    public void setLikecomment(int mLikecomment) {
        this.likecomment = mLikecomment;
    }

    public int getDislikecomment() {
        return dislikecomment;
    }

    public void setDislikecomment(int mDislikecomment) {
        this.dislikecomment = mDislikecomment;
    }

    public int getSubcomment() {
        return subcomment;
    }

    public void setSubcomment(int mSubcomment) {
        this.subcomment = mSubcomment;
    }

    public int getBann() {
        return bann;
    }

    public void setBann(int bann) {
        this.bann = bann;
    }

    public Boolean getHideComment() {
        return hideComment;
    }

    public void setHideComment(Boolean hideComment) {
        this.hideComment = hideComment;
    }

    public Boolean getDisablesubcomments() {
        return disablesubcomments;
    }

    public void setDisablesubcomments(Boolean disablesubcomments) {
        this.disablesubcomments = disablesubcomments;
    }

    public ArrayList<Comment> getSubComments() {
        return subComments;
    }

    public void setSubComments(ArrayList<Comment> mSubcomments) {
        this.subComments = mSubcomments;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public void setAudioLink(String audioLink) {
        this.audioLink = audioLink;
    }

    public double getScore() {
        try {
            // Likes as a share of all reactions, scaled to 0–5. For example, 3 likes and 1 dislike
            // give 3.75. With no reactions the score is 0.
            if (likecomment + dislikecomment == 0) return 0.00;
            return 5 * ((double) likecomment / (likecomment + dislikecomment));
        }catch (Exception e){
        }
        return 0.00;
    }
    public String getScoreString() {
        // One decimal place: 3.75 shows as "3.8". The pattern has no leading zero, so 0.5 shows as
        // ".5".
        return new DecimalFormat("#.0").format(getScore());
    }

    /**
     * Checks if the notifications for this comment are disabled.
     * @param context The application context.
     * @return True if notifications are disabled for this comment.
     */
    public boolean isNotifCommentDisabled(Context context){
        try {
            DBS.getInstance(context);
            // Any failure reads as notifications being enabled.
            return DBS.isDisabledCommentNotif(this);
        }catch (Exception e){
        }
        return false;
    }
}
