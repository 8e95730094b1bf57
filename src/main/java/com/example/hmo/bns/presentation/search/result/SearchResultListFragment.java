/*
 * Shows one tab of search results (posts, topics, cities or users) in a single RecyclerView, and
 * pages in more results as the user scrolls. The tab type comes from the fragment arguments, while
 * the query comes from a view model shared with the activity. Each new query resets all paging
 * state and starts a first-page AsyncTask. Scroll listeners then start load-more tasks, held back
 * by an atomic flag and by a count of empty pages. The posts tab alternates between post pages and
 * news pages and sends back the ids already loaded; post detail results and ad reports update the
 * list or show a toast.
 */
package com.example.hmo.bns.presentation.search.result;

import static com.example.hmo.bns.util.ViewUtils.hideKeyBoard;
import static com.example.hmo.bns.util.ViewUtils.hideView;
import static com.example.hmo.bns.util.ViewUtils.showToast;
import static com.example.hmo.bns.util.ViewUtils.showView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.commons.view.CustomDividerDecoration;
import com.example.hmo.bns.commons.viewholder.AdsPostViewHolder;
import com.example.hmo.bns.commons.viewholder.PostViewHolder;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.data.remote.beloud.SearchClient;
import com.example.hmo.bns.models.BeLoudResponse;
import com.example.hmo.bns.models.BeLoudStatus;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.ForYou;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostAction;
import com.example.hmo.bns.models.SearchSectionType;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserType;
import com.example.hmo.bns.presentation.BasePostsFragment;
import com.example.hmo.bns.presentation.dialogs.DialogSimpleInput;
import com.example.hmo.bns.presentation.search.ExploreCitiesAdapter;
import com.example.hmo.bns.presentation.search.ExploreTopicsAdapter;
import com.example.hmo.bns.presentation.search.ExploreUsersLinearAdapter;
import com.example.hmo.bns.util.ApplicationUtil;
import com.example.hmo.bns.util.CollectionsUtil;
import com.example.hmo.bns.util.PostsUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchResultListFragment extends BasePostsFragment<Post> {

    /**
     * Obtained from the activity's ViewModelProvider, so every tab fragment in that activity
     * observes the same query LiveData.
     */
    private SearchViewModel searchViewModel;

    /**
     * Ids of news items already shown for the current query, passed to SearchClient.getPosts with
     * every posts-tab request. It is a concurrent set because worker threads read it while
     * onPostExecute adds to it on the main thread.
     */
    private final Set<Long> loadedNewsId = new CopyOnWriteArraySet<>();

    /**
     * Same role as loadedNewsId, for post ids; both sets are cleared only in performSearch.
     */
    private final Set<Long> loadedPostId = new CopyOnWriteArraySet<>();

    /**
     * Bound to the main looper and used only to delay the ad report until after its dialog closes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * setup creates only the adapter that matches sectionType, and the other three stay null, so
     * each adapter is touched only from its own tab's listeners and tasks.
     */
    private SearchResultPostsAdapter adapterForYou;

    private ExploreTopicsAdapter topicsAdapter;

    private ExploreCitiesAdapter citiesAdapter;

    private ExploreUsersLinearAdapter adapterUsersList;

    private ProgressBar progressBar;

    /**
     * State view shown in place of the list when a first page comes back empty, or, on the posts
     * tab, when the news fallback does.
     */
    private View vEmpty;

    /**
     * Read from the arguments in onCreate; it picks the layout manager, the adapter and which
     * tasks every search and scroll starts.
     */
    private SearchResultTab sectionType;

    /**
     * Raised on the main thread as a load-more starts, so later scroll events start no other one
     * before it runs, and set again from doInBackground on worker threads, so it is atomic.
     */
    private final AtomicBoolean isLoadMore = new AtomicBoolean(false);

    /**
     * Registered in a field initializer because activity result launchers must be registered
     * before the fragment is started. Only RESULT_OK results reach handlePostDetailResult, along
     * with their possibly null data.
     */
    private final ActivityResultLauncher<Intent> launcherPostDetail = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    handlePostDetailResult(result.getData());
                }
            });

    /**
     * Holds the most recent task, whether first page or load-more. performSearch cancels it, and a
     * cancelled AsyncTask delivers onCancelled instead of onPostExecute, so a result for an
     * earlier query is not written into the adapter after the reset.
     */
    private AsyncTask task;

    /**
     * The trimmed current query, written by observe before each search and read by every task on
     * its worker thread.
     */
    private String q = "";

    /**
     * The kind of page requested by the last posts load-more; TaskLoadMorePosts flips it before
     * each request.
     */
    private SearchSectionType currentPosts = SearchSectionType.POSTS;

    /**
     * Zero-based page index for the topics, cities and users tabs. It starts at −1 so that the
     * first loop++ asks for page 0; the first load-more then asks for page 1.
     */
    private int loop = -1;

    /**
     * Page index for the posts tab. TaskLoadPosts and each TaskLoadMorePosts increment it, while
     * TaskLoadNews does not and reuses the page it follows.
     */
    private int loopPosts = -1;

    /**
     * Counts load-more results that came back empty or null during this search. Once it passes 3,
     * meaning after the fourth such result, both scroll listeners stop starting tasks until
     * performSearch resets it.
     */
    private int nullLoadMore = 0;

    /**
     * Stores the tab's integer value and the query under their argument keys; onCreate turns the
     * integer back into a SearchResultTab.
     */
    public static SearchResultListFragment newInstance(@Nullable String query, SearchResultTab sectionType) {
        SearchResultListFragment f = new SearchResultListFragment();

        Bundle b = new Bundle();
        b.putInt("com.example.hmo.bns.KEY_POST_TAB_TYPE", sectionType.getValue());
        b.putString("com.example.hmo.bns.KEY_SEARCH_QUERY", query);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The integer written by newInstance is mapped back to the tab through
            // SearchResultTab.fromInt.
            int type = bundle.getInt("com.example.hmo.bns.KEY_POST_TAB_TYPE");
            sectionType = SearchResultTab.fromInt(type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. init gives observe its view model, findViews gives setup the list
        // view, and setup creates the adapters that the tasks started from observe fill.
        init();
        findViews(view);
        setup();
        observe();
    }

    private void init() {
        searchViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
    }

    private void findViews(@NonNull View view) {
        rvPosts = view.findViewById(R.id.rv);
        progressBar = view.findViewById(R.id.progressBar);
        vEmpty = view.findViewById(R.id.vState);
    }

    /**
     * Row callbacks for the posts tab. A delete removes the post by id, and a click opens post
     * detail through launcherPostDetail, so the detail screen's result comes back to
     * handlePostDetailResult.
     */
    private class PostViewHolderListenerImpl implements PostViewHolder.PostViewHolderListener {

        @Override
        public void onPostDelete(long postId) {
            adapterForYou.removePostById(postId);
        }

        @Override
        public void onPostClick(Post post) {
            launcherPostDetail.launch(PostsUtils.postDetailIntent(requireContext(), post.getId(), post.getType()));
        }

    }

    /**
     * A report request from an ad row is posted to the list's message queue, so the dialog opens
     * after the current row callback has returned rather than inside it.
     */
    private class AdsItemViewHolderListenerImpl implements AdsPostViewHolder.AdsItemViewHolderListener {

        @Override
        public void onReportAds(NativeAd nativeAd, int position) {
            rvPosts.post(() -> reportAds(nativeAd, position));
        }

    }

    /**
     * Builds the list for the tab. POSTS, CITIES and USERS use a LinearLayoutManager with
     * addScrollListener. TOPICS uses a wrapping-row FlexboxLayoutManager with
     * addFlexibleScrollListener instead, since addScrollListener casts the layout manager to
     * LinearLayoutManager.
     */
    private void setup() {
        CustomDividerDecoration dividerDecoration;

        switch (sectionType) {
            case POSTS: {
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireActivity(),
                        DividerItemDecoration.VERTICAL);
                Drawable mDivider = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_foryou, null);
                // If the drawable resolves to null, the decoration keeps the divider it started
                // with.
                if (mDivider != null) {
                    dividerItemDecoration.setDrawable(mDivider);
                }

                adapterForYou = new SearchResultPostsAdapter(getActivity(), getChildFragmentManager(),
                        new PostViewHolderListenerImpl(), new AdsItemViewHolderListenerImpl());
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

                rvPosts.setLayoutManager(linearLayoutManager);
                rvPosts.setAdapter(adapterForYou);
                rvPosts.addItemDecoration(dividerItemDecoration);
                addScrollListener(adapterForYou);
                rvPosts.setPosts(adapterForYou.getCurrentList());
                break;
            }
            case TOPICS: {
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(requireActivity());
                flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);

                topicsAdapter = new ExploreTopicsAdapter(requireActivity(), (topic) -> {

                });
                rvPosts.setLayoutManager(flexboxLayoutManager);
                rvPosts.setAdapter(topicsAdapter);
                addFlexibleScrollListener(topicsAdapter);
                break;
            }
            case CITIES: {
                Drawable mDivider = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_city, null);
                dividerDecoration = new CustomDividerDecoration(requireContext(), RecyclerView.VERTICAL);
                dividerDecoration.setDrawable(mDivider);
                // setViewTypes limits this divider to items of view type 0; the users tab below is
                // configured the same way.
                dividerDecoration.setViewTypes(CollectionsUtil.of(0));

                citiesAdapter = new ExploreCitiesAdapter(requireActivity(), getChildFragmentManager());
                rvPosts.setLayoutManager(new LinearLayoutManager(requireContext()));
                rvPosts.setAdapter(citiesAdapter);
                addScrollListener(citiesAdapter);
                rvPosts.addItemDecoration(dividerDecoration);
                break;
            }
            case USERS: {
                Drawable mDivider = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_city, null);
                dividerDecoration = new CustomDividerDecoration(requireContext(), RecyclerView.VERTICAL);
                dividerDecoration.setDrawable(mDivider);
                dividerDecoration.setViewTypes(CollectionsUtil.of(0));

                adapterUsersList = new ExploreUsersLinearAdapter(requireActivity(), getChildFragmentManager());
                rvPosts.setLayoutManager(new LinearLayoutManager(requireContext()));
                rvPosts.setAdapter(adapterUsersList);
                addScrollListener(adapterUsersList);
                rvPosts.addItemDecoration(dividerDecoration);
                break;
            }
        }
    }

    private void reportAds(NativeAd nativeAd, int position) {
        // Asks for a reason in an input dialog. The positive button sends the report, and the
        // negative button only dismisses the dialog.
        DialogSimpleInput dialog = DialogSimpleInput.newInstance();
        dialog.setListener(new DialogSimpleInput.Callback() {

            @Override
            public void onPositive(String why) {
                @Nullable Dialog d = dialog.getDialog();
                if (d != null) {
                    d.dismiss();
                    // The report starts 500 ms after the dialog is dismissed, and its
                    // doInBackground takes the screenshot sent with the report, so that capture
                    // comes after the delay. When getDialog returns null, nothing is dismissed or
                    // reported.
                    handler.postDelayed(() ->
                            new SearchResultListFragment.TaskReportAds(nativeAd, why, position,
                                    () -> showToast(getActivity(), getString(R.string.success_report_ads))
                                    , () -> showToast(getActivity(), getString(R.string.error_report_ads)))
                                    .execute(), 500);
                }
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }

        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Load-more trigger for the Flexbox layout. With 30 topics and 10 attached children,
     * lastItemPosition is 29 and 29 − 10 = 19, so a load-more starts once the first visible
     * position reaches 19.
     */
    private void addFlexibleScrollListener(RecyclerView.Adapter adapter) {
        rvPosts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                FlexboxLayoutManager layoutManager = (FlexboxLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int lastItemPosition = layoutManager.getItemCount() - 1;
                    int visibleItemCount = layoutManager.getChildCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    // Returns while a load-more is running or after more than three empty
                    // load-mores in this search.
                    if (isLoadMore.get() || nullLoadMore > 3) {
                        return;
                    }

                    // A dy of 0 also passes, because RecyclerView calls onScrolled with 0, 0 when
                    // the visible range changes after a layout pass; a short first page can
                    // therefore trigger a load-more without any scrolling. An empty adapter never
                    // triggers one.
                    if ((dy >= 0) && (adapter.getItemCount() > 0) && (((lastItemPosition - visibleItemCount) <= pastVisibleItems)
                            || ((lastItemPosition - visibleItemCount) == (adapter.getItemCount() - 1)))) {
                        // Raised on the main thread before execute, so the scroll events that
                        // follow return at the check above until onPostExecute lowers the flag
                        // again.
                        isLoadMore.set(true);
                        switch (sectionType) {
                            case TOPICS:
                                task = new SearchResultListFragment.TaskGetTopicsLoadMore().execute();
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Same test as the flexible listener, but it counts from the second-to-last item. With 20
     * items and 6 attached children, 18 − 6 = 12, so a load-more starts once the first visible
     * position is 12 or more.
     */
    private void addScrollListener(RecyclerView.Adapter adapter) {
        rvPosts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int lastItemPosition = layoutManager.getItemCount() - 2;
                    int visibleItemCount = layoutManager.getChildCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    if (isLoadMore.get() || nullLoadMore > 3) {
                        return;
                    }

                    if ((dy >= 0) && (adapter.getItemCount() > 0) && (((lastItemPosition - visibleItemCount) <= pastVisibleItems)
                            || ((lastItemPosition - visibleItemCount) == (adapter.getItemCount() - 1)))) {
                        isLoadMore.set(true);
                        // The topics, cities and users tasks all advance the shared loop counter,
                        // while the posts task advances loopPosts.
                        switch (sectionType) {
                            case POSTS:
                                task = new SearchResultListFragment.TaskLoadMorePosts().execute();
                                break;
                            case TOPICS:
                                task = new SearchResultListFragment.TaskGetTopicsLoadMore().execute();
                                break;
                            case CITIES:
                                task = new SearchResultListFragment.TaskGetCitiesLoadMore().execute();
                                break;
                            case USERS:
                                task = new SearchResultListFragment.TaskGetUsersLoadMore().execute();
                                break;
                        }
                    }
                }
            }
        });
    }

    private void observe() {
        // Observed with the view's lifecycle. LiveData delivers its latest value on subscribe, so
        // a query set before this tab's view existed is searched at once, and each later query
        // restarts the search.
        searchViewModel.getQueryLivedata().observe(getViewLifecycleOwner(), query -> {
            q = query.trim();
            performSearch();
        });
    }

    private void performSearch() {
        // Cancels whatever ran last so its result cannot land after the reset below.
        if (task != null) {
            task.cancel(true);
        }
        // −1 makes the first request of the new search ask for page 0, and the posts of an earlier
        // query no longer count as loaded. Its first load-more asks for news.
        loop = -1;
        loopPosts = -1;
        loadedNewsId.clear();
        loadedPostId.clear();
        currentPosts = SearchSectionType.POSTS;
        nullLoadMore = 0;
        isLoadMore.set(false);

        // The list stays hidden and the progress bar stays visible until the first-page task's
        // onPostExecute swaps them.
        hideKeyBoard(requireActivity());
        hideView(rvPosts);
        showView(progressBar);
        switch (sectionType) {
            case POSTS:
                task = new SearchResultListFragment.TaskLoadPosts().execute();
                break;
            case TOPICS:
                task = new SearchResultListFragment.TaskGetTopics().execute();
                break;
            case CITIES:
                task = new SearchResultListFragment.TaskGetCities().execute();
                break;
            case USERS:
                task = new SearchResultListFragment.TaskGetUsers().execute();
                break;
        }
    }

    /**
     * Loads the next page for the posts tab, switching kind on each call. After a search,
     * TaskLoadPosts asks for POSTS page 0, the first load-more for NEWS page 1 and the second for
     * POSTS page 2.
     */
    private class TaskLoadMorePosts extends AsyncTask<Void, Void, ForYou> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ForYou doInBackground(Void... voids) {
            loopPosts++;
            isLoadMore.set(true);
            // Each page alternates between posts and news.
            currentPosts = currentPosts == SearchSectionType.POSTS
                    ? SearchSectionType.NEWS : SearchSectionType.POSTS;

            // The ids of every non-empty page so far are sent with each request. The sets only
            // grow during one search.
            return SearchClient.getPosts(getActivity(), currentPosts, loadedNewsId, loadedPostId, q, loopPosts);
        }

        @Override
        protected void onPostExecute(ForYou forYou) {
            super.onPostExecute(forYou);
            isLoadMore.set(false);
            // The flag is lowered whatever the outcome, so a null or empty result only bumps
            // nullLoadMore and the next scroll may try again.
            if (forYou != null && !forYou.getList().isEmpty()) {
                adapterForYou.append(forYou.getList());
                // The returned ids join the sets after the append, so the next request excludes
                // them.
                loadedNewsId.addAll(forYou.getLoadedNewsIds());
                loadedPostId.addAll(forYou.getLoadedPostIds());
            } else {
                nullLoadMore++;
            }
        }

    }

    /**
     * First page for the posts tab. A non-empty result replaces the adapter contents through load,
     * records its ids and scrolls to the top.
     */
    private class TaskLoadPosts extends AsyncTask<Void, Void, ForYou> {

        @Override
        protected ForYou doInBackground(Void... voids) {
            loopPosts++;
            isLoadMore.set(true);

            return SearchClient.getPosts(getActivity(), SearchSectionType.POSTS, loadedNewsId, loadedPostId, q, loopPosts);
        }

        @Override
        protected void onPostExecute(ForYou forYou) {
            super.onPostExecute(forYou);
            isLoadMore.set(false);

            // If there are no posts, the progress bar and hidden list stay as they are while the
            // news fallback runs.
            if (forYou != null && !forYou.getList().isEmpty()) {
                hideView(vEmpty, progressBar);
                showView(rvPosts);

                adapterForYou.load(forYou.getList());
                loadedNewsId.addAll(forYou.getLoadedNewsIds());
                loadedPostId.addAll(forYou.getLoadedPostIds());

                rvPosts.post(() -> rvPosts.scrollToPosition(0));
            } else {
                // Asks for news with the same loopPosts page. It runs on THREAD_POOL_EXECUTOR
                // rather than the default serial execute(), and is stored in task so that a new
                // search can cancel it.
                task = new SearchResultListFragment.TaskLoadNews().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

    }

    /**
     * News fallback for an empty first posts page. It hides the progress bar in both outcomes and
     * is the only place on the posts tab that shows the empty state.
     */
    private class TaskLoadNews extends AsyncTask<Void, Void, ForYou> {

        @Override
        protected ForYou doInBackground(Void... voids) {
            return SearchClient.getPosts(getActivity(), SearchSectionType.NEWS, loadedNewsId, loadedPostId, q, loopPosts);
        }

        @Override
        protected void onPostExecute(ForYou forYou) {
            super.onPostExecute(forYou);
            hideView(progressBar);
            if (forYou != null && !forYou.getList().isEmpty()) {
                hideView(vEmpty);
                showView(rvPosts);

                adapterForYou.load(forYou.getList());
                loadedNewsId.addAll(forYou.getLoadedNewsIds());
                loadedPostId.addAll(forYou.getLoadedPostIds());

                rvPosts.post(() -> rvPosts.scrollToPosition(0));
            } else {
                hideView(rvPosts);
                showView(vEmpty);
            }
        }

    }

    /**
     * Topics load-more. The list is shown and the progress and empty views are hidden whatever
     * comes back.
     */
    private class TaskGetTopicsLoadMore extends AsyncTask<Void, Void, List<Topic>> {

        @Override
        protected List<Topic> doInBackground(Void... voids) {
            loop++;
            isLoadMore.set(true);
            return SearchClient.getTopics(getActivity(), q, loop);
        }

        @Override
        protected void onPostExecute(List<Topic> topics) {
            super.onPostExecute(topics);
            isLoadMore.set(false);
            hideView(progressBar, vEmpty);
            showView(rvPosts);

            // An empty page keeps the topics already shown and only counts toward nullLoadMore.
            if (!topics.isEmpty()) {
                topicsAdapter.append(topics);
            } else {
                nullLoadMore++;
            }
        }

    }

    /**
     * First topics page: an empty result shows the empty state, and otherwise load replaces the
     * adapter contents.
     */
    private class TaskGetTopics extends AsyncTask<Void, Void, List<Topic>> {

        @Override
        protected List<Topic> doInBackground(Void... voids) {
            loop++;
            isLoadMore.set(true);
            return SearchClient.getTopics(getActivity(), q, loop);
        }

        @Override
        protected void onPostExecute(List<Topic> topics) {
            super.onPostExecute(topics);
            isLoadMore.set(false);
            hideView(progressBar, vEmpty);
            if (topics.isEmpty()) {
                hideView(rvPosts);
                showView(vEmpty);
            } else {
                hideView(vEmpty);
                showView(rvPosts);

                // The scroll to the top is posted, so it runs after this callback returns and the
                // new items are set.
                topicsAdapter.load(topics);
                rvPosts.post(() -> rvPosts.scrollToPosition(0));
            }
        }

    }

    /**
     * Cities load-more, which shares loop and the empty-page count with the other non-post tabs.
     */
    private class TaskGetCitiesLoadMore extends AsyncTask<Void, Void, List<City>> {

        @Override
        protected List<City> doInBackground(Void... voids) {
            loop++;
            isLoadMore.set(true);
            return SearchClient.getCities(getActivity(), q, loop);
        }

        @Override
        protected void onPostExecute(List<City> cities) {
            super.onPostExecute(cities);
            isLoadMore.set(false);
            hideView(progressBar, vEmpty);
            showView(rvPosts);

            // An empty page leaves the loaded cities in place and counts toward nullLoadMore.
            if (!cities.isEmpty()) {
                citiesAdapter.append(cities);
            } else {
                nullLoadMore++;
            }
        }

    }

    /**
     * First cities page, handled like the first topics page.
     */
    private class TaskGetCities extends AsyncTask<Void, Void, List<City>> {

        @Override
        protected List<City> doInBackground(Void... voids) {
            loop++;
            isLoadMore.set(true);
            return SearchClient.getCities(getActivity(), q, loop);
        }

        @Override
        protected void onPostExecute(List<City> cities) {
            super.onPostExecute(cities);
            isLoadMore.set(false);
            hideView(progressBar);
            if (cities.isEmpty()) {
                hideView(rvPosts);
                showView(vEmpty);
            } else {
                hideView(vEmpty);
                showView(rvPosts);

                citiesAdapter.load(cities);
                rvPosts.post(() -> rvPosts.scrollToPosition(0));
            }
        }

    }

    /**
     * Users load-more, which appends non-empty pages and counts empty ones.
     */
    private class TaskGetUsersLoadMore extends AsyncTask<Void, Void, List<User>> {

        @Override
        protected List<User> doInBackground(Void... voids) {
            loop++;
            isLoadMore.set(true);
            // Requests accounts of UserType.USER within the USERS section for page loop.
            return SearchClient.getUsers(getActivity(), SearchSectionType.USERS, UserType.USER, q, loop);
        }

        @Override
        protected void onPostExecute(List<User> users) {
            super.onPostExecute(users);
            isLoadMore.set(false);
            hideView(progressBar, vEmpty);
            showView(rvPosts);

            if (!users.isEmpty()) {
                adapterUsersList.append(users);
            } else {
                nullLoadMore++;
            }
        }

    }

    /**
     * First users page, handled like the first topics and cities pages.
     */
    private class TaskGetUsers extends AsyncTask<Void, Void, List<User>> {

        @Override
        protected List<User> doInBackground(Void... voids) {
            loop++;
            isLoadMore.set(true);
            return SearchClient.getUsers(getActivity(), SearchSectionType.USERS, UserType.USER, q, loop);
        }

        @Override
        protected void onPostExecute(List<User> users) {
            super.onPostExecute(users);
            isLoadMore.set(false);
            hideView(progressBar);
            if (users.isEmpty()) {
                hideView(rvPosts);
                showView(vEmpty);
            } else {
                hideView(vEmpty);
                showView(rvPosts);

                adapterUsersList.load(users);
                rvPosts.post(() -> rvPosts.scrollToPosition(0));
            }
        }

    }

    /**
     * Applies a change made on the post detail screen. It reads the action, the post and the
     * position, and the position defaults to −1 when the extra is absent. UPDATE replaces the post
     * at that position with the returned one, DELETE removes the row at that position, and any
     * other action leaves the list as it is.
     */
    private void handlePostDetailResult(@Nullable Intent intent) {
        if (intent != null) {
            PostAction action = (PostAction) intent.getSerializableExtra("com.example.hmo.bns.KEY_POST_DETAIL_ACTION");
            Post post = (Post) intent.getSerializableExtra("com.example.hmo.bns.KEY_POST");
            int position = intent.getIntExtra("com.example.hmo.bns.KEY_POST_POSITION", -1);

            switch (action) {
                case UPDATE:
                    adapterForYou.updatePost(post, position);
                    break;
                case DELETE:
                    adapterForYou.removePostByPosition(position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends an ad report off the main thread, then runs one of two callbacks on it: onSuccess for
     * a SUCCESS or DATA status and onError for any other status. A null response runs neither
     * callback.
     */
    private class TaskReportAds extends AsyncTask<Void, Void, BeLoudResponse<Void>> {

        private final NativeAd nativeAd;

        private final String why;

        private final int currentPosition;

        private final Runnable onSuccess;

        private final Runnable onError;

        public TaskReportAds(NativeAd nativeAd, String why, int currentPosition,
                             Runnable onSuccess, Runnable onError) {
            this.nativeAd = nativeAd;
            this.why = why;
            this.currentPosition = currentPosition;
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BeLoudResponse<Void> doInBackground(Void... voids) {
            // The screenshot is taken as a String and sent to reportAds together with the ad and
            // the reason typed in the dialog.
            String bitmap = ApplicationUtil.takeScreenshot(getActivity());
            return BeloudClient.reportAds(getActivity(), nativeAd, bitmap, why);
        }

        @Override
        protected void onPostExecute(BeLoudResponse<Void> response) {
            super.onPostExecute(response);
            if (response != null) {
                if ((response.getStatus() == BeLoudStatus.SUCCESS
                        || response.getStatus() == BeLoudStatus.DATA)) {
                    onSuccess.run();

                } else {
                    onError.run();
                }
            }
        }

    }

}
