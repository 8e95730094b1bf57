/*
 * Shows users as rows with name, "@" handle, round photo, verification mark and a follow button,
 * all in one view type. The rows are filled by load, which replaces them, or by append, which adds
 * to the end. A follow tap passes through AuthChecker.authAction, whose action flips the followed
 * state of the User held in the list, redraws the button and starts a TaskFollowUser that sends
 * the state to the server in the background. Because the task holds that same User, reverting it
 * on an error and calling notifyDataSetChanged is enough to redraw the row.
 */
package com.example.hmo.bns.presentation.search;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.hmo.bns.R;
import com.example.hmo.bns.auth.AuthChecker;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.models.BeLoudResponse;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.util.ApplicationUtil;
import com.example.hmo.bns.util.Utils;
import com.example.hmo.bns.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ExploreUsersLinearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order. The User objects in it are the ones follow taps change in place and
     * TaskFollowUser reverts.
     */
    private final List<User> currentList = new ArrayList<>();
    /**
     * Both are handed to AuthChecker.authAction on every follow tap.
     */
    private final Activity activity;
    private final FragmentManager fragmentManager;

    public ExploreUsersLinearAdapter(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Adds after the last row and announces only the new range: with 10 rows and 5 users it
     * reports 5 inserts from position 10.
     */
    public void append(List<User> userList) {
        int mark = currentList.size();
        currentList.addAll(userList);
        notifyItemRangeInserted(mark, userList.size());
    }

    @Override
    public int getItemCount() {
        return currentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Replaces all rows. The clear is announced with notifyDataSetChanged before the new rows are
     * reported as inserted from position 0.
     */
    public void load(List<User> userList) {
        currentList.clear();
        notifyDataSetChanged();
        currentList.addAll(userList);
        notifyItemRangeInserted(0, currentList.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        User user = currentList.get(position);
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(user);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(Utils.getView(parent, R.layout.beloud_item_search_user));
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final Button vFollow;
        private final TextView txtViewFullName;
        private final TextView txtViewStatus;
        private final ImageView imgViewUserPhoto;
        private final ImageView vVerify;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.vFollow = itemView.findViewById(R.id.vBtnAction);
            this.txtViewFullName = itemView.findViewById(R.id.textViewUserName);
            this.txtViewStatus = itemView.findViewById(R.id.txtViewTag);
            this.imgViewUserPhoto = itemView.findViewById(R.id.imgViewUserPhoto);
            this.vVerify = itemView.findViewById(R.id.vVerify);
        }

        /**
         * Flips the state and redraws the button before the request, so the tap shows at once.
         * TaskFollowUser takes it back if the server answers with an error.
         */
        private void onClick(User user) {
            user.setFollowed(!user.isFollowed());
            onUpdate(user);
            // The tasks run one after another, so those of quick repeated taps reach the server in
            // order and the last one sends the state shown.
            new TaskFollowUser(user, context).execute();
        }

        /**
         * Followed users get a grey "unfollow" button. Others get a "follow" button in the theme's
         * colorOnSurface.
         */
        private void onUpdate(User user) {
            if (user.isFollowed()) {
                vFollow.setBackgroundColor(
                        ResourcesCompat.getColor(
                                context.getResources(),
                                R.color.gray_300, null)
                );
                vFollow.setText(context.getString(R.string.unfollow));
            } else {
                vFollow.setBackgroundColor(
                        ViewUtils.fetchColor(context, R.attr.colorOnSurface)
                );
                vFollow.setText(context.getString(R.string.follow));
            }
        }

        public void bind(User user) {
            //Show verification
            user.showVerification(context, vVerify);

            // Sets the button from the user's state, since a recycled row still shows the look of
            // the user bound before.
            onUpdate(user);

            txtViewFullName.setText(user.getFullName());
            // A user name of user1 is shown as @user1.
            txtViewStatus.setText("@" + user.getUserName());

            ApplicationUtil.tryCatch(() -> {
                Glide.with(context)
                        .load(user.getPhoto())
                        .circleCrop()
                        .placeholder(R.drawable.ic_pic_placeholder)
                        .into(imgViewUserPhoto);
            });

            // Visibility is set both ways because a recycled row may come from another user.
            if (user.isMe()) {
                ViewUtils.hideView(vFollow);
            } else {
                ViewUtils.showView(vFollow);
            }

            // A new listener on each bind captures this row's User. onClick runs only when
            // AuthChecker.authAction calls the given action.
            vFollow.setOnClickListener(view -> AuthChecker
                    .authAction(activity, fragmentManager, () -> onClick(user))
            );

            // Clicking the row itself does nothing
            itemView.setOnClickListener(view -> {
            });
        }

    }

    /**
     * Inner class so that onPostExecute can call the adapter's notifyDataSetChanged. It keeps the
     * same User object the row shows.
     */
    private class TaskFollowUser extends AsyncTask<Void, Void, BeLoudResponse<Void>> {
        private final User userSource;
        private final Context context;
        /**
         * State the request sent. onPostExecute compares it with the user's current state to tell
         * whether a later tap changed it.
         */
        private boolean followed;

        private TaskFollowUser(User userSource, Context context) {
            this.userSource = userSource;
            this.context = context;
        }

        @Override
        protected BeLoudResponse<Void> doInBackground(Void... voids) {
            // Read when the task runs, not when it is created, so a task queued behind others
            // sends the state of that moment.
            followed = userSource.isFollowed();
            return BeloudClient
                    .followSource(context, userSource, followed);
        }

        @Override
        protected void onPostExecute(BeLoudResponse<Void> voidBeLoudResponse) {
            super.onPostExecute(voidBeLoudResponse);
            // A null response or status is ignored. An error takes back the state the request sent,
            // unless a later tap has changed it since.
            if (voidBeLoudResponse != null && voidBeLoudResponse.getStatus() != null) {
                switch (voidBeLoudResponse.getStatus()) {
                    case ERROR:
                        // Example: a request sent with followed true fails while the user is still
                        // followed, so followed goes back to false. If a later tap already set it
                        // to false, nothing changes.
                        if (userSource.isFollowed() == followed) {
                            userSource.setFollowed(!followed);
                            // Redraws every row because the task keeps no position for this user.
                            notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
