/*
 * Lists users with a follow button each, all in one view type. A tap flips the user's followed
 * flag, repaints the button at once and queues a TaskFollowUser, which saves the local record and
 * sends the state to the server off the main thread. When the server answers with an error and no
 * tap has come since, the task reverses the flag, saves the record again and rebinds the list so
 * the button shows the restored state.
 */
package com.example.hmo.bns.presentation.search.result;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.hmo.bns.R;
import com.example.hmo.bns.data.local.db.dao.FollowDao;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.models.BeLoudResponse;
import com.example.hmo.bns.models.BeLoudStatus;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.util.ApplicationUtil;
import com.example.hmo.bns.util.Utils;
import com.example.hmo.bns.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class UserToFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order. Taps change these User objects in place, and the follow tasks hold
     * the same objects.
     */
    private final List<User> currentList = new ArrayList<>();

    /**
     * Adds at the end and announces only the new range. Example: 10 rows plus 5 new ones gives an
     * insert of positions 10 to 14.
     */
    public void append(List<User> list) {
        int size = currentList.size();
        currentList.addAll(size, list);
        notifyItemRangeInserted(size, list.size());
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
     * The clear is announced first, then the whole new range from position 0, so every new row
     * comes in as an insert.
     */
    public void load(List<User> list) {
        currentList.clear();
        notifyDataSetChanged();
        currentList.addAll(list);
        notifyItemRangeInserted(0, currentList.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        User target = currentList.get(position);
        ((ViewHolder) holder).bind(target);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(Utils.getView(parent, R.layout.item_usertofollow));
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private final Button vFollow;
        private final ImageView vVerify;
        private final TextView txtViewFullName;
        private final TextView txtViewStatus;
        private final ImageView imgViewUserPhoto;
        private final View vOnline;
        private final Context context;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            vFollow = itemView.findViewById(R.id.vFollow);
            vVerify = itemView.findViewById(R.id.vVerify);
            txtViewFullName = itemView.findViewById(R.id.txtViewFullName);
            txtViewStatus = itemView.findViewById(R.id.txtViewStatus);
            imgViewUserPhoto = itemView.findViewById(R.id.imgViewUserPhoto);
            vOnline = itemView.findViewById(R.id.vOnline);
        }

        /**
         * The flag flips before the task is built, so the request carries the new state rather
         * than the old one. The tasks run one after another, so those of quick repeated taps reach
         * the server in order and the last one sends the state shown.
         */
        private void onClick(User user) {
            user.setFollowed(!user.isFollowed());
            onUpdate(user);
            new TaskFollowUser(user, context).execute();
        }

        /**
         * Paints the button from the flag alone: followed shows the gray unfollow button, and
         * otherwise the surface-colored follow button. Bind and click both go through here, so
         * both paint it the same way.
         */
        private void onUpdate(User user) {
            if (user.isFollowed()) {
                vFollow.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_300));
                vFollow.setTextColor(ContextCompat.getColor(context, R.color.gray));
                vFollow.setText(context.getString(R.string.unfollow));
            } else {
                vFollow.setBackgroundColor(ContextCompat.getColor(context, R.color.colorOnSurface));
                vFollow.setTextColor(ContextCompat.getColor(context, R.color.colorSurface));
                vFollow.setText(context.getString(R.string.follow));
            }
        }

        public void bind(User user) {
            user.showVerification(context, vVerify);
            ViewUtils.showHideView(vOnline, user.isConnected());
            onUpdate(user);
            txtViewFullName.setText(user.getFullName());
            // The status line shows the user name with an @ prefix.
            txtViewStatus.setText("@" + user.getUserName());

            ApplicationUtil.tryCatch(() -> {
                // Loads the photo cropped to a circle, with a placeholder until it arrives.
                Glide.with(context)
                        .load(user.getPhoto())
                        .circleCrop()
                        .placeholder(R.drawable.ic_pic_placeholder)
                        .into(imgViewUserPhoto);
            });

            // The listener holds this row's User and is set again on every bind, so a recycled
            // holder toggles its current user.
            vFollow.setOnClickListener(v -> onClick(user));

            // The row itself takes clicks but does nothing with them
            itemView.setOnClickListener(v -> {

            });
        }
    }

    private class TaskFollowUser extends AsyncTask<Void, Void, BeLoudResponse<Void>> {

        private final User userSource;
        private final Context context;
        /**
         * State this request sends; onPostExecute compares it with the flag to tell whether a
         * later tap came in.
         */
        private boolean followed;

        private TaskFollowUser(User userSource, Context context) {
            this.userSource = userSource;
            this.context = context;
        }


        /**
         * Runs off the main thread. The local record is written before the server call, and both
         * use the flag as it is when the task runs.
         */
        @Override
        protected BeLoudResponse<Void> doInBackground(Void... voids) {
            followed = userSource.isFollowed();
            FollowDao.saveFollowUser(userSource);
            return BeloudClient.followSource(context, userSource, followed);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * An error takes back the state the request sent, on the button and in the local record,
         * unless a later tap has changed it since. Other statuses keep the state set at click time.
         */
        @Override
        protected void onPostExecute(BeLoudResponse<Void> beLoudResponse) {
            super.onPostExecute(beLoudResponse);
            // With no response or no status, the click-time state stays on the button and in the
            // local record.
            if (beLoudResponse == null || beLoudResponse.getStatus() == null) {
                return;
            }
            BeLoudStatus status = beLoudResponse.getStatus();
            switch (status) {
                case ERROR:
                    if (userSource.isFollowed() == followed) {
                        // Example: a tap set followed to true, the request failed and the flag is
                        // still true, so it becomes false and the button goes back to follow.
                        userSource.setFollowed(!followed);
                        FollowDao.saveFollowUser(userSource);
                        // Rebinding every row lets onUpdate repaint this user's button from the
                        // restored flag.
                        notifyDataSetChanged();
                    }
                    break;
                case SUCCESS:
                case DATA:
                default: break;
            }
        }
    }
}
