/*
 * Shows a bottom-sheet menu of actions for one post, built from the post and its author's flags,
 * and runs the action the user taps. A caller gets the sheet from newInstance, which puts the post
 * in the arguments, then sets a PostMenuActionListener and calls show. onCreate reads the post
 * back, and onViewCreated fills the list from getItems, sending taps to listeners. Share and
 * cancel act at once, while report, delete, block and unfollow each run a BeloudClient request in
 * an AsyncTask inner class and, on a SUCCESS or DATA status, call back into the listener. Unfollow
 * also changes the author's followed flag in place on the shared User.
 */
package com.example.hmo.bns.commons.viewholder;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.commons.adapter.SheetMenuAdapter;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.models.BeLoudResponse;
import com.example.hmo.bns.models.BlockAction;
import com.example.hmo.bns.models.MenuItem;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostType;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserType;
import com.example.hmo.bns.presentation.dialogs.DialogSimpleInput;
import com.example.hmo.bns.util.ShareUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener lives only in a field, not in the arguments, so only an instance on which
 * setListener was called has one.
 */
public class PostMenuFragment extends BottomSheetDialogFragment {
    /**
     * When this is null at onViewCreated, no menu items are shown; block checks it before firing
     * onDelete.
     */
    private PostMenuActionListener listener;
    /**
     * Filled in onCreate and read by getItems and every action, so it must be set before the view
     * is created.
     */
    private Post post;

    /**
     * Picks the request from the same flag the menu label used: a USER author is unblocked when
     * isiBlockedHim is true, and a SOURCE author when isBlocked is true. Example: a source with
     * isBlocked false was shown "block" and is sent BlockAction.BLOCK.
     */
    private void block(Post item) {
        User user = item.getUser();
        // With no author the tap does nothing.
        if (user != null) {
            boolean isBlocked = user.isiBlockedHim();

            // sources carry their own blocked flag
            if (user.getUserType() == UserType.SOURCE) {
                isBlocked = user.isBlocked();
            }

            // Both callbacks are identical, firing onDelete and closing the sheet; only the
            // BlockAction passed differs.
            if (isBlocked) {
                new TaskBlockUser(user, () -> {
                    if (listener != null) {
                        listener.onDelete();
                    }
                    dismiss();
                }, BlockAction.UNDO).execute();
            } else {
                new TaskBlockUser(user, () -> {
                    if (listener != null) {
                        listener.onDelete();
                    }
                    dismiss();
                }, BlockAction.BLOCK).execute();
            }

        }
    }

    /**
     * On success only the listener's onDelete runs; the sheet is not dismissed here.
     */
    private void delete(Post item) {
        new TaskDeletePost(item, () -> listener.onDelete()).execute();
    }

    /**
     * Builds the rows from the post's flags at the moment the view is created; the list does not
     * change later. Example: for someone else's post whose author is a followed SOURCE with
     * isBlocked false and isMe false, the rows are share, report, unfollow, block and cancel.
     */
    private List<MenuItem> getItems() {
        List<MenuItem> menuItems = new ArrayList<>();
        // Share is always the first row and cancel always the last.
        menuItems.add(new MenuItem(
                id.action_share,
                getString(R.string.share),
                getString(R.string.menu_subtitle_share),
                R.drawable.ic_share
        ));

        // With no author, only share and cancel appear.
        User user = post.getUser();
        if (user != null) {
            // Delete needs both the isMine flag and the plain POST type; other PostType values
            // never get it.
            if (post.isMine() && post.getType() == PostType.POST) {
                menuItems.add(new MenuItem(
                        id.action_delete,
                        getString(R.string.text_delete),
                        getString(R.string.social_text_delete_post),
                        R.drawable.ic_delete
                ));
            }

            if (!user.isMe()) {
                menuItems.add(new MenuItem(
                        id.action_report,
                        getString(R.string.menu_title_report_post),
                        getString(R.string.menu_subtitle_report_post),
                        R.drawable.ic_report
                ));
            }

            // Only a followed author gets unfollow; the subtitle differs for sources.
            if (user.isFollowed()) {
                if (user.getUserType() == UserType.SOURCE) {
                    menuItems.add(new MenuItem(
                            id.action_unfollow,
                            getString(R.string.menu_title_unfollow_post),
                            getString(R.string.menu_subtitle_unfollow_source_post),
                            R.drawable.ic_unfollow
                    ));
                } else {
                    menuItems.add(new MenuItem(
                            id.action_unfollow,
                            getString(R.string.menu_title_unfollow_post),
                            getString(R.string.menu_subtitle_unfollow_post),
                            R.drawable.ic_unfollow
                    ));
                }
            }

            // USER authors get their block row here and SOURCE authors get theirs in the next
            // branch, so at most one action_block row is added. The label matches the flag that
            // block later tests.
            if (!user.isMe()) {
                if (user.getUserType() == UserType.USER) {
                    if (user.isiBlockedHim()) {
                        menuItems.add(new MenuItem(
                                id.action_block,
                                getString(R.string.menu_title_unblock_profile),
                                getString(R.string.menu_subtitle_unblock_profile),
                                R.drawable.ic_unblock
                        ));
                    } else {
                        menuItems.add(new MenuItem(
                                id.action_block,
                                getString(R.string.menu_title_block_profile),
                                getString(R.string.menu_subtitle_block_profile),
                                R.drawable.ic_block
                        ));
                    }
                }
            }

            if (user.getUserType() == UserType.SOURCE) {
                if (user.isBlocked()) {
                    menuItems.add(new MenuItem(
                            id.action_block,
                            getString(R.string.menu_title_unblock_profile),
                            getString(R.string.menu_subtitle_unblock_source_profile),
                            R.drawable.ic_unblock
                    ));
                } else {
                    menuItems.add(new MenuItem(
                            id.action_block,
                            getString(R.string.menu_title_block_profile),
                            getString(R.string.menu_subtitle_block_source_profile),
                            R.drawable.ic_block
                    ));
                }
            }

        }


        menuItems.add(new MenuItem(
                id.action_cancel,
                getString(R.string.menu_title_cancel),
                getString(R.string.menu_subtitle_cancel),
                R.drawable.ic_cancel
        ));
        return menuItems;
    }

    /**
     * Dispatches on the MenuItem id from the id class; ids with no case here do nothing.
     */
    private void listeners(MenuItem item) {
        switch (item.getId()) {
            case id.action_report:
                report(post);
                break;

            case id.action_unfollow:
                unFollowUser(post);
                break;

            case id.action_delete:
                delete(post);
                break;

            case id.action_block:
                block(post);
                break;

            // Share runs at once and leaves the sheet open.
            case id.action_share:
                ShareUtils.sharePost(requireActivity(), post);
                break;

            case id.action_cancel:
                dismiss();
                break;
        }
    }

    /**
     * The post travels in the arguments Bundle, so it is restored when the fragment is recreated.
     * The key must match the one onCreate reads.
     */
    public static PostMenuFragment newInstance(Post post) {

        PostMenuFragment instance = new PostMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.example.hmo.bns.KEY_POST", post);
        instance.setArguments(bundle);

        return instance;
    }

    /**
     * Opens a text input as a child dialog, and the typed text becomes the report reason. On
     * success onReport runs and both the input dialog and the sheet close. On ERROR only the input
     * dialog closes.
     */
    private void report(Post item) {
        DialogSimpleInput dialog = DialogSimpleInput.newInstance();
        dialog.setListener(new DialogSimpleInput.Callback() {
            @Override
            public void onPositive(String text) {
                new TaskReportPost(item, text, () -> {
                    listener.onReport();
                    dialog.dismiss();
                    dismiss();
                }, dialog::dismiss).execute();
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        // Using the child fragment manager ties the input dialog's lifetime to this sheet.
        dialog.show(getChildFragmentManager(), DialogSimpleInput.class.getCanonicalName());

    }

    private void unFollowUser(Post item) {
        User user = item.getUser();
        if (user != null) {
            // Callback runs for SUCCESS and DATA only (see TaskUnFollowUser), and the sheet is not
            // dismissed here.
            new TaskUnFollowUser(user, () -> listener.onUnFollow()).execute();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, post stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            post = (Post) bundle.getSerializable("com.example.hmo.bns.KEY_POST");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.beloud_fragment_menu, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The BottomSheetBehavior sits on the container that wraps this fragment's view, so it is
        // looked up on the parent. Forcing STATE_EXPANDED shows every row at once.
        View parent = (View) requireView().getParent();
        BottomSheetBehavior.from(parent).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvMenu = view.findViewById(R.id.rvMenuChat);


        // The list is only attached when a listener exists, so setListener has to be called before
        // the view is created, for example before show.
        if (listener != null) {
            SheetMenuAdapter adapter = new SheetMenuAdapter(getItems(), item -> listeners(item));
            rvMenu.setLayoutManager(new LinearLayoutManager(requireActivity()));
            rvMenu.setAdapter(adapter);
        }
    }

    public void setListener(PostMenuActionListener listener) {
        this.listener = listener;
    }

    /**
     * isAdded stops the same instance from being added twice; the tag is the class's canonical
     * name.
     */
    public void show(FragmentManager manager) {
        if (!isAdded())
            show(manager, getClass().getCanonicalName());
    }

    /**
     * onUnFollow, onReport and onDelete are called from a task's onPostExecute, on the main
     * thread, after a SUCCESS or DATA response.
     */
    public interface PostMenuActionListener {
        void onUnFollow();

        void onReport();

        void onDelete();

        void onUnSave();
    }

    // menu action ids
    private static class id {
        private static final int action_report = 1;
        private static final int action_unfollow = 2;
        private static final int action_delete = 3;
        private static final int action_block = 4;
        private static final int action_share = 5;
        private static final int action_save = 6;
        private static final int action_unsave = 7;
        /**
         * Cancel uses -1, apart from the positive action ids.
         */
        private static final int action_cancel = -1;
    }


    /**
     * onPostExecute sends ERROR to onError and SUCCESS or DATA to onSuccess. A null response runs
     * neither, so both dialogs stay open.
     */
    private class TaskReportPost extends AsyncTask<Void, Void, BeLoudResponse<Void>> {
        private final String why;
        private final Post item;
        private final Runnable onSuccess, onError;

        private TaskReportPost(Post item, String why, Runnable onSuccess, Runnable onError) {
            this.why = why;
            this.item = item;
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        @Override
        protected BeLoudResponse<Void> doInBackground(Void... voids) {
            // Runs on the background thread with the reason typed in the input dialog.
            return BeloudClient.reportPost(getActivity(), item, why);
        }

        @Override
        protected void onPostExecute(BeLoudResponse<Void> response) {
            super.onPostExecute(response);
            if (response != null) {
                switch (response.getStatus()) {
                    case ERROR:
                        onError.run();
                        break;

                    case DATA:
                    case SUCCESS:
                        onSuccess.run();
                        break;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * A SOURCE author is identified by its numeric id and any other author by its public key.
     */
    private class TaskBlockUser extends AsyncTask<Void, Void, BeLoudResponse<Void>> {
        private final User user;
        private final Runnable onSuccess;
        private final BlockAction action;

        private TaskBlockUser(User user, Runnable onSuccess, BlockAction action) {
            this.user = user;
            this.onSuccess = onSuccess;
            this.action = action;
        }

        @Override
        protected BeLoudResponse<Void> doInBackground(Void... voids) {
            // For sources, getId must be a decimal int string; Integer.parseInt throws
            // NumberFormatException on anything else.
            if (user.getUserType() == UserType.SOURCE) {
                return BeloudClient.blockUser(getActivity(), "",
                        Integer.parseInt(user.getId()), action);
            } else {
                return BeloudClient.blockUser(getActivity(), user.getPublickey(),
                        0, action);
            }
        }

        @Override
        protected void onPostExecute(BeLoudResponse<Void> response) {
            super.onPostExecute(response);

            // Only SUCCESS and DATA run the callback, which closes the sheet and fires the
            // listener's onDelete. On ERROR the sheet stays open and the post stays in the feed.
            if (response != null) {
                // A response whose status is null is ignored, like a null response.
                if (response.getStatus() != null) {
                    switch (response.getStatus()) {
                        case SUCCESS:
                        case DATA:
                            onSuccess.run();
                            break;
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private class TaskDeletePost extends AsyncTask<Void, Void, BeLoudResponse<Void>> {
        private final Post item;
        private final Runnable onSuccess;

        private TaskDeletePost(Post item, Runnable onSuccess) {
            this.item = item;
            this.onSuccess = onSuccess;
        }

        @Override
        protected BeLoudResponse<Void> doInBackground(Void... voids) {
            return BeloudClient.deletePost(getActivity(), item);
        }

        @Override
        protected void onPostExecute(BeLoudResponse<Void> response) {
            super.onPostExecute(response);
            // A null response, or any status other than SUCCESS and DATA, leaves the post and the
            // sheet unchanged.
            if (response != null) {
                switch (response.getStatus()) {
                    case DATA:
                    case SUCCESS:
                        onSuccess.run();
                        break;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Works on the same User object the menu and the feed read, so the flag changes are seen
     * outside this task.
     */
    private class TaskUnFollowUser extends AsyncTask<Void, Void, BeLoudResponse<Void>> {
        private final User userSource;
        private final Runnable onSuccess;

        private TaskUnFollowUser(User userSource, Runnable onSuccess) {
            this.userSource = userSource;

            this.onSuccess = onSuccess;
        }

        @Override
        protected BeLoudResponse<Void> doInBackground(Void... voids) {
            // The shared User's flag is cleared before the request is built, and set again if the
            // request fails. Because this runs on the background thread, the write happens off the
            // main thread.
            userSource.setFollowed(false);
            return BeloudClient.followPostUser(getActivity(), userSource);
        }

        @Override
        protected void onPostExecute(BeLoudResponse<Void> response) {
            super.onPostExecute(response);

            // A null response or null status leaves the flag cleared, because it is only set again
            // on ERROR.
            if (response != null) {
                if (response.getStatus() != null) {
                    switch (response.getStatus()) {
                        case SUCCESS:
                        case DATA:
                            onSuccess.run();
                            break;
                        case ERROR:
                            // Still followed on the server.
                            userSource.setFollowed(true);
                            break;
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
