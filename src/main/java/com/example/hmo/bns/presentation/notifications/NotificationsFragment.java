/*
 * Shows one tab's notifications as pages fetched in the background. It reloads from the first page
 * when the view is created and on pull-to-refresh, and appends further pages as the user scrolls
 * near the end. onViewCreated runs findViews, setup and load in that order, because load and the
 * scroll listener use the views and adapter set up before them. Full loads and page loads share
 * the task field, the page index loop, the isLoadMore flag and the empty-page count nullLoadMore.
 * A full load resets all three in onPreExecute before its first request. When no user is logged
 * in, a sign-in view takes the list's place and no request is made.
 */
package com.example.hmo.bns.presentation.notifications;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.presentation.notifications.model.BeLoudNotification;
import com.example.hmo.bns.util.ViewUtils;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class NotificationsFragment extends Fragment {

    private RecyclerView rv;
    private ProgressBar progressBar;
    private View vEmpty;
    private SwipeRefreshLayout swipe;
    private View vSignIn;
    private Button vBtnSignIn;

    private NotificationsAdapter adapter;
    /**
     * Read from the arguments in onCreate and sent with every request; NotificationsTabsAdapter
     * gives the tab at position p the type p + 1.
     */
    private int notificationType;
    /**
     * This is true while a page request is queued or running. The scroll listener starts no further
     * load while it is set.
     */
    private final AtomicBoolean isLoadMore = new AtomicBoolean(false);
    /**
     * Holds the running full load or page load, so load can cancel it before starting a new one.
     */
    private AsyncTask task;
    /**
     * Zero-based index of the last page requested; -1 means none yet, so the first increment in
     * doInBackground asks for page 0.
     */
    private int loop = -1;
    /**
     * Counts empty or null page results since the last full load; the scroll listener stops paging
     * once it exceeds 3.
     */
    private int nullLoadMore = 0;

    private void findViews (View view) {
        this.rv = view.findViewById(R.id.rv);
        this.progressBar = view.findViewById(R.id.progressBar);
        this.vEmpty = view.findViewById(R.id.vEmpty);
        this.swipe = view.findViewById(R.id.swipe);
        this.vSignIn = view.findViewById(R.id.vSignIn);
        this.vBtnSignIn = view.findViewById(R.id.vAction);

        // A pull starts a full reload, cancelling a page still loading, and clears the swipe
        // indicator at once. The task shows progressBar in its place.
        this.swipe.setOnRefreshListener(() -> {
            load();
            swipe.setRefreshing(false);
        });
    }

    private void load () {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the old task's
        // result is not shown over the new one.
        if (task != null) task.cancel(true);

        if (User.isLoggedIn(getContext())) {
            task = new TaskLoadNotifications().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ViewUtils.hideView(rv, progressBar, vEmpty);
            ViewUtils.showView(vSignIn);

            vBtnSignIn.setOnClickListener(view -> {
                // No action
            });
        }
    }

    /**
     * The type travels in the arguments Bundle, so it survives fragment recreation; onCreate reads
     * it back with the same key.
     */
    public static NotificationsFragment newInstance (int notificationType) {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        args.putInt("com.example.hmo.bns.KEY_NOTIFICATION_TYPE", notificationType);
        fragment.setArguments(args);
        return fragment;
    }

    private void setup () {
        this.adapter = new NotificationsAdapter(requireActivity(), getChildFragmentManager());
        this.rv.setLayoutManager(new LinearLayoutManager(requireContext()));

        DividerItemDecoration divider = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        // requireNonNull makes setup throw at once if the divider drawable cannot be loaded,
        // rather than adding a null decoration.
        divider.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.rv_divider_beloud, null)));
        rv.addItemDecoration(divider);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (lm != null) {
                    // Paging starts about three rows before the end. Example: with 20 items and 8
                    // visible, countItem is 17, and 17 - 8 = 9, so a page loads once the first
                    // visible position reaches 9, when rows 9 to 16 are on screen.
                    final int countItem = lm.getItemCount() - 3;
                    final int visibleItemCount = lm.getChildCount();
                    final int firstVisibleItemPosition = lm.findFirstVisibleItemPosition();

                    if (!isLoadMore.get() && nullLoadMore <= 3) {
                        // dy >= 0 ignores upward scrolls, and an empty adapter never triggers
                        // paging, so page loads wait until a full load has put rows in the list.
                        if ((dy >= 0 && adapter.getItemCount() > 0) && ((countItem - visibleItemCount) <= firstVisibleItemPosition || countItem - visibleItemCount == adapter.getItemCount() - 1)) {
                            // The flag is set on the main thread before execute, so a second
                            // scroll event arriving before the task runs starts no duplicate page.
                            isLoadMore.set(true);
                            task = new TaskLoadNotificationsLoadMore().execute();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, notificationType stays 0.
        if (getArguments() != null) {
            notificationType = getArguments().getInt("com.example.hmo.bns.KEY_NOTIFICATION_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_beloud, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup needs rv from findViews, and the task started by load uses the adapter that setup
        // creates.
        findViews(view);
        setup();
        load();
    }

    /**
     * Full reload: onPreExecute resets paging state and shows the spinner, doInBackground fetches
     * page 0, and onPostExecute either replaces the adapter's contents or shows the empty view.
     */
    private class TaskLoadNotifications extends AsyncTask <Void, Void, List<BeLoudNotification>> {

        @Override
        protected List<BeLoudNotification> doInBackground(Void... voids) {
            // onPreExecute has just set loop to -1, so this makes it 0, the first page.
            loop++;
            isLoadMore.set(true);
            return BeloudClient.getNotifications(getActivity(), notificationType, loop);
        }

        @Override
        protected void onPostExecute(List<BeLoudNotification> response) {
            super.onPostExecute(response);
            isLoadMore.set(false);
            // An empty first page hides the list and shows vEmpty instead.
            if (!response.isEmpty()) {
                ViewUtils.hideView(vEmpty, progressBar);
                ViewUtils.showView(rv);
                adapter.load(response);
            } else {
                ViewUtils.hideView(rv, progressBar);
                ViewUtils.showView(vEmpty);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loop = -1;
            nullLoadMore = 0;
            isLoadMore.set(false);
            ViewUtils.hideView(rv, vEmpty);
            ViewUtils.showView(progressBar);
        }
    }

    /**
     * Fetches the next page for the scroll listener and appends it, leaving rows already shown in
     * place.
     */
    private class TaskLoadNotificationsLoadMore extends AsyncTask <Void, Void, List<BeLoudNotification>> {

        @Override
        protected List<BeLoudNotification> doInBackground(Void... voids) {
            loop++;
            isLoadMore.set(true);
            return BeloudClient.getNotifications(getActivity(), notificationType, loop);
        }

        @Override
        protected void onPostExecute(List<BeLoudNotification> response) {
            super.onPostExecute(response);

            // A null or empty page is asked for again on the next scroll, up to four times in all.
            if (response == null || response.isEmpty()) {
                nullLoadMore++;
                // Example: after pages 0 and 1, loop is 1; when page 2 comes back empty, loop
                // returns to 1, so the next scroll asks for page 2 again.
                loop--;
            } else adapter.append(response);
            // Cleared only after the adapter has changed, so the scroll listener measures the new
            // item count before starting the next page.
            isLoadMore.set(false);
        }
    }

}
