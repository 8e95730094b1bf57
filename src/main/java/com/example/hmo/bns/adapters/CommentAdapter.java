/*
 * Draws each comment of a list as one item_comment row: the author's name and photo, or an
 * anonymous label and default picture, then the text and a relative time. Replies are indented by
 * padding rather than nested, so the caller must order the list with each reply after its parent.
 * The adapter also tallies anonymous rows and replies as it binds.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.util.DateTimeUtils;
import com.example.hmo.bns.util.Utils;
import com.example.hmo.bns.util.ViewUtils;

import java.util.List;

/**
 * The comments of a news, in the order of the caller's list: a reply (a comment whose
 * getSubcomment() is its parent's id) follows its parent and is drawn indented under it.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {

    private final List<Comment> comments;
    private final Activity activity;
    /**
     * Counted while rows are drawn, and reset by the caller before it rebuilds the list: anon
     * counts the comments drawn without an author, replies the replies drawn.
     */
    public int anon, replies;

    /**
     * Keeps the caller's list itself: the caller fills it and notifies. The reading screens pass
     * null and false for the other arguments, options this adapter does not have.
     */
    public CommentAdapter(List<Comment> comments, Activity activity, Object option1, boolean isNews,
                          Object option2, Object option3, Object option4, boolean option5,
                          boolean option6, News news) {
        // The other arguments are dropped, and the news passed in is not kept.
        this.comments = comments;
        this.activity = activity;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(Utils.getView(parent, R.layout.item_comment));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        Comment comment = comments.get(position);
        // Any non-zero getSubcomment marks a reply; a top-level comment carries 0.
        boolean reply = comment.getSubcomment() != 0;
        // Counted per bind, not per comment, so a row scrolled off and back is counted again.
        if (reply) replies++;
        // The start padding is 48dp for a reply and 8dp otherwise; it is set on every bind because
        // a recycled row may have held the other kind.
        holder.itemView.setPaddingRelative(ViewUtils.dp(activity, reply ? 48 : 8), 0, 0, 0);
        holder.text.setText(comment.getComment());
        holder.time.setText(DateTimeUtils.ago(comment.getTime(), activity, true));
        // A null user is shown as anonymous, and the photo is reset to the default so a recycled
        // row does not keep another author's picture.
        if (comment.getUser() == null) {
            anon++;
            holder.name.setText(R.string.comment_anonymous);
            holder.photo.setImageResource(R.drawable.user);
        } else {
            holder.name.setText(comment.getUser().getName());
            comment.getUser().putPhoto(activity, holder.photo, false);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name, time, text;

        CommentHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.commentUserPhoto);
            name = view.findViewById(R.id.commentUserName);
            time = view.findViewById(R.id.commentTime);
            text = view.findViewById(R.id.commentText);
        }
    }
}
