/*
 * Applies a like or dislike toggle to a post or comment in memory, so a bound row can redraw at
 * once, and then queues the matching server request on an AsyncTask. The four public methods share
 * the same steps: flip the user's flag, move the counter by one, take back the opposite reaction's
 * count if it was set, then clear the opposite flag.
 */
package com.example.hmo.bns.commons.helper;

import android.app.Activity;
import android.os.AsyncTask;

import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.models.BeloudComment;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostType;
import com.example.hmo.bns.models.ReactionType;

/**
 * Like and dislike of posts and comments. Each call toggles the reaction on the object at once
 * (counters and the current user's flags, which the row reads back), then sends the new state to
 * the server in the background. Liking a disliked item drops the dislike, and the reverse.
 */
public class ReactionsHelper {
    /**
     * Passed to BeloudClient as the context of every request.
     */
    private final Activity activity;

    public ReactionsHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Example: likes 10, dislikes 3, user had disliked: liked becomes true, likes goes to 11,
     * dislikes to 2 and the disliked flag is cleared; liking again sets liked false and likes back
     * to 10.
     */
    public void like(Post post) {
        boolean liked = !post.isCurrentUserLiked();
        post.setLikes(post.getLikes() + (liked ? 1 : -1));
        // The disliked flag is read here before it is cleared below, so these steps must keep
        // their order.
        if (liked && post.isCurrentUserDisliked()) post.setDislikes(post.getDislikes() - 1);
        post.setCurrentUserLiked(liked);
        post.setCurrentUserDisliked(false);
        post.setCurrentUserReactionType(ReactionType.LIKE);
        // The lambda captures the post itself, so the request reads its state as it is when the
        // background task runs.
        new TaskSendReaction(() -> BeloudClient.likePost(activity, post)).execute();
    }

    public void dislike(Post post) {
        boolean disliked = !post.isCurrentUserDisliked();
        post.setDislikes(post.getDislikes() + (disliked ? 1 : -1));
        if (disliked && post.isCurrentUserLiked()) post.setLikes(post.getLikes() - 1);
        post.setCurrentUserDisliked(disliked);
        post.setCurrentUserLiked(false);
        post.setCurrentUserReactionType(ReactionType.DISLIKE);
        new TaskSendReaction(() -> BeloudClient.likePost(activity, post)).execute();
    }

    /**
     * type is the kind of post the comment belongs to; the comment carries that post's id.
     */
    public void like(PostType type, BeloudComment comment) {
        // Same steps as for a post, applied to the comment's own counters and flags.
        boolean liked = !comment.isCurrentUserLiked();
        comment.setLikes(comment.getLikes() + (liked ? 1 : -1));
        if (liked && comment.isCurrentUserDisliked()) comment.setDislikes(comment.getDislikes() - 1);
        comment.setCurrentUserLiked(liked);
        comment.setCurrentUserDisliked(false);
        comment.setCurrentUserReactionType(ReactionType.LIKE);
        new TaskSendReaction(() -> BeloudClient.likeComment(activity, comment.getPostId(), type, comment)).execute();
    }

    public void dislike(PostType type, BeloudComment comment) {
        boolean disliked = !comment.isCurrentUserDisliked();
        comment.setDislikes(comment.getDislikes() + (disliked ? 1 : -1));
        if (disliked && comment.isCurrentUserLiked()) comment.setLikes(comment.getLikes() - 1);
        comment.setCurrentUserDisliked(disliked);
        comment.setCurrentUserLiked(false);
        comment.setCurrentUserReactionType(ReactionType.DISLIKE);
        new TaskSendReaction(() -> BeloudClient.likeComment(activity, comment.getPostId(), type, comment)).execute();
    }

    /**
     * Runs one reaction request off the main thread; the answer is not read, the local state
     * already shows the reaction.
     */
    private static class TaskSendReaction extends AsyncTask<Void, Void, Void> {
        private final Runnable request;

        private TaskSendReaction(Runnable request) {
            this.request = request;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            request.run();
            return null;
        }
    }
}
