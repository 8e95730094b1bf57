/*
 * Backs a RecyclerView of notifications with two row kinds: an invite row that opens the
 * invite-friends dialog, and a notification row showing title, age, sender photo, a type icon and
 * a quoted preview of the attached post or comment. load replaces the list and slips a null entry
 * in at index 1, the position getItemViewType always draws as the invite row, while append adds at
 * the end. Tapping a notification row routes by type to a profile or a post reader screen with the
 * comment to ping, then marks the item seen and rebinds the row. Reply-type rows also carry a
 * reply button that opens the reader with a prefilled reply.
 */
package com.example.hmo.bns.presentation.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.hmo.bns.ProfileActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadPostActivity;
import com.example.hmo.bns.models.AttachReply;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;
import com.example.hmo.bns.presentation.dialogs.DialogInviteFriends;
import com.example.hmo.bns.presentation.notifications.model.BeLoudNotification;
import com.example.hmo.bns.presentation.notifications.model.NotificationAttach;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.util.DateTimeUtils;
import com.example.hmo.bns.util.Utils;
import com.example.hmo.bns.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Notifications in display order; after load, index 1 holds null for the invite row, so only
     * the invite holder may be bound at that slot.
     */
    private final List<BeLoudNotification> notifications = new ArrayList<>();
    private final FragmentManager fragmentManager;
    private final Activity activity;

    /**
     * fragmentManager is used only by invite rows, to show the dialog.
     */
    public NotificationsAdapter(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    /**
     * The parameter shadows the field, so the inserted count is the incoming list's size: with 4
     * items and 5 appended, positions 4 to 8 are reported. No null is inserted here; index 1 gets
     * its null only from load.
     */
    public void append(List<BeLoudNotification> notifications) {
        int oldSize = this.notifications.size();
        this.notifications.addAll(notifications);
        notifyItemRangeInserted(oldSize, notifications.size());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1 is always the invite row and every other position a notification, whatever
        // the list holds; this matches the null that load puts at index 1.
        if (position == 1) return 0;
        return 1;
    }

    /**
     * Clears and reports the change before adding, then inserts the invite null at index 1 when
     * the list is non-empty. Example: three notifications become [n0, null, n1, n2], reported as 4
     * items inserted from 0. An empty list stays empty, so no invite row is shown.
     */
    public void load(List<BeLoudNotification> notifications) {
        this.notifications.clear();
        notifyDataSetChanged();

        this.notifications.addAll(notifications);
        // the invite item sits at position 1
        if (!this.notifications.isEmpty()) this.notifications.add(1, null);
        notifyItemRangeInserted(0, this.notifications.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The invite holder takes no item, so the null at its position is never read.
        if (holder instanceof NotificationInviteViewHolder)
            ((NotificationInviteViewHolder) holder).bind();
        else if (holder instanceof NotificationViewHolder)
            ((NotificationViewHolder) holder).bind(notifications.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0)
            return new NotificationInviteViewHolder(Utils.getView(parent, R.layout.item_notification_invite));
        return new NotificationViewHolder(Utils.getView(parent, R.layout.item_notification));
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final Resources resources;

        private final View vCommentReplays;
        private final View vReply;
        private final View vInviteReply;
        private final View vFriendRequest;
        private final ImageView vImgType;
        private final TextView vTxtDesc;
        private final ImageView vImgUserPhoto;
        private final TextView vTxtTime;
        private final TextView vTxtTitle;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            context   = itemView.getContext();
            resources = context.getResources();

            vTxtTitle = itemView.findViewById(R.id.vTxtTitle);
            vTxtDesc  = itemView.findViewById(R.id.vTxtDesc);
            vTxtTime  = itemView.findViewById(R.id.vTxtTime);
            vFriendRequest = itemView.findViewById(R.id.vFriendRequest);
            vImgUserPhoto  = itemView.findViewById(R.id.vImgUserPhoto);
            vImgType       = itemView.findViewById(R.id.vImgType);
            vCommentReplays = itemView.findViewById(R.id.vCommentReplays);
            vReply          = itemView.findViewById(R.id.vReply);
            vInviteReply    = itemView.findViewById(R.id.vInviteReply);
        }
        /**
         * Opens the screen Tools.classTogo picks for a new News whose id and content id are both
         * the comment's news id, passing the comment id as pingComment; the sharing message joins
         * the content's link title and url with " : ".
         */
        private void commentClick(Comment comment) {
            final News news = new News();
            news.setId(comment.getNewsId());
            final UserContent userContent = new UserContent();
            userContent.setId(comment.getNewsId());
            news.setContent(userContent);
            Intent intent;

            intent = new Intent(context, Tools.classTogo(news));
            intent.putExtra("pingComment", String.valueOf(comment.getId()));
            intent.putExtra("post", news.getContent());
            intent.putExtra("news", news);
            intent.putExtra("sharingmessage", news.getContent().getLinkTitle() + " : " + news.getContent().getLinkUrl());
            context.startActivity(intent);
        }
        /**
         * Opens ReadPostActivity with an AttachReply that prefills the reply with the author's
         * full name and a colon and points at the thread root. A comment with subcomment 0 is its
         * own root, so comment 42 gives root 42, and a reply 57 whose subcomment is 42 also gives
         * root 42. Unlike commentClick, only the content id of the new News is set.
         */
        private void commentClickReply(Comment comment) {
            final String replyText = comment.getUser().getFullName()+": ";
            int threadRootId  = comment.getSubcomment() == 0 ? comment.getId() :  comment.getSubcomment();
            final News news = new News();
            UserContent userContent = new UserContent();
            userContent.setId(comment.getNewsId());
            news.setContent(userContent);

            final AttachReply attach = new AttachReply();
            attach.setSubcom(threadRootId);
            attach.setIdComment(comment.getId());
            attach.setTextreply(replyText);
            attach.setUser(comment.getUser());
            Intent intent;
            intent = new Intent(context, ReadPostActivity.class);
            intent.putExtra("pingComment", String.valueOf(comment.getId()));
            intent.putExtra("post", news.getContent());
            intent.putExtra("news", news);
            intent.putExtra("sharingmessage", news.getContent().getLinkTitle() +" : "+news.getContent().getLinkUrl());
            intent.putExtra("attachReply", attach);
            context.startActivity(intent);
        }

        /**
         * Every reaction type gets the same like drawable.
         */
        private Drawable getIconReaction(BeLoudNotification notification) {
            return ResourcesCompat.getDrawable(resources, R.drawable.notification_type_like, null);
        }
        /**
         * Opens the screen for the notification type, then marks it seen and rebinds this
         * row. A null user or attachment makes the matching types open nothing.
         */
        private void    onClick(BeLoudNotification notification) {
            final NotificationAttach attached = notification.getAttached();
            final User               user     = notification.getUser();
            Intent                   intent   = null;

            // Each branch either fills intent for the shared startActivity below or starts its own
            // screen through a helper and leaves intent null; types not listed open nothing but
            // are still marked seen.
            switch (notification.getType()) {
                case FOLLOWED_YOU:
                    if (user == null) break;
                    intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("user", user);
                    break;
                // A liked post comment opens the comment's post, like the other post-comment types.
                case LIKED_POST_COMMENT:
                    if (attached != null) {
                        final Comment comment = attached.getComment();
                        if (comment != null) postcommentClick(comment);
                    }
                    break;
                case LIKED_YOUR_POST:
                    {
                        if (attached == null) break;
                    final News post =  attached.getPost();
                    intent   = new Intent(context, ReadPostActivity.class);
                        intent.putExtra("pingComment", "");
                        intent.putExtra("post", post.getContent());
                        // Like the other post paths, a news with id 0 has the reader load the post.
                        intent.putExtra("news", new News());
                        intent.putExtra("sharingmessage", post.getContent().getLinkTitle() +" : "+post.getContent().getLinkUrl());

                    break;}
                case LIKED_NEWS_COMMENT:
                    if (attached != null) {
                        final Comment comment = attached.getComment();
                        if (comment != null) commentClick(comment);
                    }
                    break;
                case COMMENTED_YOUR_POST:
                case REPLIED_TO_YOUR_POST_COMMENT:
                case MENTIONED_IN_POST_COMMENT:
                    if (attached != null) {
                        final Comment comment = attached.getComment();
                        if (comment != null) postcommentClick(comment);
                    }
                    break;
                case REPLIED_TO_YOUR_NEWS_COMMENT:
                case MENTIONED_IN_NEWS_COMMENT:
                    if (attached != null) {
                        final Comment comment = attached.getComment();
                        if (comment != null) commentClick(comment);
                    }
                    break;

            }
            if (intent != null) context.startActivity(intent);

            // A click marks the item seen, and it stays seen when clicked again. The row is then
            // rebound at the holder's current adapter position.
            notification.setSeen(true);
            notifyItemChanged(this.getAdapterPosition());
        }

        /**
         * Like commentClick, but always targets ReadPostActivity and leaves the News id unset,
         * setting only the content id from the comment's news id.
         */
        private void postcommentClick(Comment comment) {
                    final News news = new News();

                    final UserContent userContent = new UserContent();
                    userContent.setId(comment.getNewsId());
                    news.setContent(userContent);

                    final Intent intent  = new Intent(context, ReadPostActivity.class);
                    intent.putExtra("pingComment", String.valueOf(comment.getId()));
                    intent.putExtra("post", news.getContent());
                    intent.putExtra("news", news);
                    intent.putExtra("sharingmessage", news.getContent().getLinkTitle() +" : "+news.getContent().getLinkUrl());
                    context.startActivity(intent);
        }
        /**
         * Only attached by bind when the notification has a user.
         */
        private void onProfileClick(User user) {
            final Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("user", user);
            context.startActivity(intent);
        }

        /**
         * When the user is null, the photo shows the placeholder and a tap on it opens nothing.
         */
        public void bind(BeLoudNotification notification) {
            // Rows are recycled, so every view whose visibility varies by type is reset here: the
            // friend-request view is hidden, and the type icon shown and the reply bar hidden
            // before the switch turns on what this type needs.
            ViewUtils.hideView(vFriendRequest);

            final User user = notification.getUser();
            String text = notification.getText();
            // An empty text hides the title; the setText in the catch repeats the same call once.
            if (text.isEmpty()) {
                ViewUtils.hideView(vTxtTitle);
            } else {
                ViewUtils.showView(vTxtTitle);
                try {
                    vTxtTitle.setText(text);
                }catch (Exception e)
                {
                    e.printStackTrace();
                    vTxtTitle.setText(text);
                }
            }

            // The age text is rebuilt on each bind from the notification time through
            // DateTimeUtils.ago.
            vTxtTime.setText(DateTimeUtils.ago(notification.getTime(), context, false));

            // Glide exceptions are ignored. A failed load, or no user, shows the placeholder
            // through error().
            try {
                Glide.with(context)
                        .load(user == null ? null : user.getPhoto())
                        .error(R.drawable.ic_pic_placeholder)
                        .circleCrop()
                        .into(vImgUserPhoto);
            } catch (Exception ignored) {
            }
            ViewUtils.showView(vImgType);
            ViewUtils.hideView(vCommentReplays);

            // Reaction types share one icon, reply and comment types also reveal the reply bar,
            // and any type not listed hides the icon.
            switch (notification.getType()) {
                case FOLLOWED_YOU:
                    vImgType.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.notification_type_follow, null));
                    break;

                case LIKED_NEWS_COMMENT:
                case LIKED_YOUR_POST:

                case LIKED_POST_COMMENT:
                    vImgType.setImageDrawable(getIconReaction(notification));
                    break;



                case REPLIED_TO_YOUR_NEWS_COMMENT:
                case REPLIED_TO_YOUR_POST_COMMENT:
                case COMMENTED_YOUR_POST:

                    ViewUtils.showView(vCommentReplays);
                    vImgType.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.notification_type_reply, null));

                    // The listener closes over this notification and reads its attachment at tap
                    // time; it opens the reply screen only when the attachment holds a comment,
                    // and a rebind replaces it for the new item.
                    vReply.setOnClickListener(v -> {
                        if(notification.getAttached()!=null) {
                            Comment comment = notification.getAttached().getComment();
                            if (comment != null) {
                               commentClickReply(comment);
                            }
                        }

                    });
                    vInviteReply.setOnClickListener(v -> {
                        if(notification.getAttached()!=null) {
                            notification.getAttached().getComment();
                        }

                    });
                    break;
                case SENT_FRIENDSHIP_REQUEST:
                    vImgType.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.notification_type_add, null));
                    break;

                case MENTIONED_IN_NEWS_COMMENT:
                case MENTIONED_IN_POST_COMMENT:
                    vImgType.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.notification_type_mention, null));
                    break;
                default:
                    ViewUtils.hideView(vImgType);
                    break;
            }
            // Passing null clears a listener left from an earlier binding, so a recycled row never
            // opens the previous sender's profile.
            vImgUserPhoto.setOnClickListener(user == null ? null : v -> onProfileClick(user));

            // A post takes precedence over a comment, and every branch sets vTxtDesc visibility so
            // a recycled row cannot keep an old preview; preview text is wrapped in quotes before
            // ViewUtils.textToHtml processes it.
            final NotificationAttach attached = notification.getAttached();
            if (attached != null) {
                final News    post    = attached.getPost();
                final Comment comment = attached.getComment();

                // if the attachment was Post,
                // init. the text view with a preview of the post's contents.
                if (post != null) {
                    if (post.getTitle().isEmpty()) ViewUtils.hideView(vTxtDesc);
                    else {
                        ViewUtils.showView(vTxtDesc);
                        vTxtDesc.setText("\"" + post.getTitle() + "\"");
                        ViewUtils.textToHtml(vTxtDesc);
                    }
                } else if (comment != null) {
                    // if the attachment was not a Post but a Comment,
                    // init. text view with a preview of the comment's contents.
                    if (comment.getComment().isEmpty()) ViewUtils.hideView(vTxtDesc);
                    else {
                        ViewUtils.showView(vTxtDesc);
                        vTxtDesc.setText("\"" + comment.getComment() + "\"");
                        ViewUtils.textToHtml(vTxtDesc);
                    }
                } else ViewUtils.hideView(vTxtDesc);
            } else ViewUtils.hideView(vTxtDesc);

            // Both the row and the description open onClick, which also marks the item seen.
            itemView.setOnClickListener(v -> onClick(notification));
            vTxtDesc.setOnClickListener(v -> onClick(notification));
        }
    }
    public class NotificationInviteViewHolder extends RecyclerView.ViewHolder {
        private final Context context;

        private final View vInvite;

        public NotificationInviteViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();
            vInvite = itemView.findViewById(R.id.vInvite);
        }

        /**
         * Both the whole row and vInvite show the DialogInviteFriends instance from getInstance on
         * the adapter's fragment manager.
         */
        public void bind() {
            itemView.setOnClickListener(v -> DialogInviteFriends.getInstance().show(fragmentManager));
            vInvite .setOnClickListener(v -> DialogInviteFriends.getInstance().show(fragmentManager));
        }
    }

}
