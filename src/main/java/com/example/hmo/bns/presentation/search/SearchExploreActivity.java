/*
 * Runs a search and explore screen. A list of mixed sections (trending items, topics, cities,
 * users, sources, posts, news and ads) is filled by background AsyncTasks. A recent-keyword and
 * suggestion panel replaces that list whenever the search field gains focus, is clicked or
 * changes. onCreate reads the query from the intent, binds views, builds both adapters and then
 * calls load. Once the explore adapter reports a change while it holds items, a data observer
 * starts every section task and the first posts task. Each task either fills its section or raises
 * that section's empty flag and calls showEmpty. Scrolling near the end fetches more pages,
 * alternating news and posts. The query, the loaded-id sets, the flags and the counters are shared
 * by the main thread and worker threads.
 */
package com.example.hmo.bns.presentation.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.example.hmo.bns.R;
import com.example.hmo.bns.commons.view.CustomDividerDecoration;
import com.example.hmo.bns.commons.viewholder.AdsPostViewHolder;
import com.example.hmo.bns.commons.viewholder.PostViewHolder;
import com.example.hmo.bns.data.local.db.DBS;
import com.example.hmo.bns.data.local.db.dao.SearchDao;
import com.example.hmo.bns.data.local.pref.PreferenceRepository;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.data.remote.beloud.SearchClient;
import com.example.hmo.bns.models.BeLoudResponse;
import com.example.hmo.bns.models.BeLoudStatus;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.ForYou;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostAction;
import com.example.hmo.bns.models.SearchKeyword;
import com.example.hmo.bns.models.SearchSection;
import com.example.hmo.bns.models.SearchSectionType;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TrendingItem;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserType;
import com.example.hmo.bns.presentation.BasePostsDashboardActivity;
import com.example.hmo.bns.presentation.NavigationHelper;
import com.example.hmo.bns.presentation.dialogs.DialogSimpleInput;
import com.example.hmo.bns.util.ApplicationUtil;
import com.example.hmo.bns.util.CollectionsUtil;
import com.example.hmo.bns.util.PostsUtils;
import com.example.hmo.bns.util.UtmTrackingUtil;
import com.example.hmo.bns.util.ViewUtils;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchExploreActivity extends BasePostsDashboardActivity<SearchSection> {

    /**
     * Bound to the main looper. reportAds uses it to start the report task 500 ms after the input
     * dialog is dismissed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Ids of news and posts already shown, passed to every SearchClient.getPosts call of the
     * current search. The sets only grow until load or performSearch clears them. Workers read
     * them while the main thread adds to them, so they copy on write.
     */
    private final Set<Long> loadedNewsId = new CopyOnWriteArraySet<>();
    private final Set<Long> loadedPostId = new CopyOnWriteArraySet<>();

    /**
     * Stops load-more pages from overlapping. It is raised before the first posts task, by the
     * scroll listener and by TaskLoadMorePosts. TaskLoadPosts clears it on a non-empty page, and
     * TaskLoadNews and TaskLoadMorePosts clear it when they finish. load resets it to false.
     */
    private final AtomicBoolean isLoadMore = new AtomicBoolean(false);
    /**
     * Raised by both suggestion tasks on their worker thread and cleared when they finish. The
     * recent list's scroll listener skips paging while it is raised.
     */
    private final AtomicBoolean isRecentLoadMore = new AtomicBoolean(false);

    /**
     * One flag per section, ten in all. A section's task raises its flag when the result is null
     * or empty. isAllResultsEmpty needs all ten raised before the empty view is shown. load and
     * performSearch lower them all again.
     */
    private final AtomicBoolean isPostsResultEmpty = new AtomicBoolean(false);
    private final AtomicBoolean isNewsResultEmpty = new AtomicBoolean(false);
    private final AtomicBoolean isTrendingResultEmpty = new AtomicBoolean(false);
    private final AtomicBoolean isCitiesResultEmpty = new AtomicBoolean(false);
    private final AtomicBoolean isTopicsResultEmpty = new AtomicBoolean(false);
    private final AtomicBoolean isUserIResultEmpty = new AtomicBoolean(false);
    private final AtomicBoolean isSourceIResultEmpty = new AtomicBoolean(false);
    private final AtomicBoolean isUserTResultEmpty = new AtomicBoolean(false);
    private final AtomicBoolean isSourceTResultEmpty = new AtomicBoolean(false);
    private final AtomicBoolean isUsersResultEmpty = new AtomicBoolean(false);

    /**
     * Holds the section tasks started by the adapter observer so that stopSearchTasks can cancel
     * them when the recent panel opens. Each observer run appends eight entries, and the trending
     * entry may be null. The posts task is never added.
     */
    private final List<AsyncTask> tasks = new ArrayList<>();

    private SwipeRefreshLayout swipe;
    private RecyclerView rvRecentKeywords;
    private ImageView vImgUserPhoto;
    private ProgressBar progressBar;
    private TextInputLayout layoutSearch;
    private EditText editTextSearch;
    private View vEmpty;
    private View vImgBack;
    private EditText editTextSearchDummy;
    private SearchExploreAdapter adapterExplore;
    private SearchRecentAdapter adapterRecent;

    private View vRecent;
    private View vRecentEmpty;

    /**
     * The section the last load-more page asked for. It starts as POSTS, so the first load-more
     * page asks for NEWS.
     */
    private SearchSectionType currentPosts = SearchSectionType.POSTS;
    /**
     * Page index passed to SearchClient.getPosts. load and performSearch set it to 0, so the first
     * posts or news request asks for page 0. Each load-more increments it before its request, so
     * the first load-more asks for page 1.
     */
    private int loopPosts = -1;
    private PreferenceRepository preferenceRepository;
    private User currentUser;

    private Dialog dialog;
    /**
     * Suggestion page index. TaskGetSearchSuggestions resets it to -1 and then increments it, so
     * the first request asks for page 0. Each later TaskGetMoreSearchSuggestions asks for the next
     * page.
     */
    private int loopRecent = -1;
    /**
     * Set true by performSearch. While it is true, loadRecent returns at once and finished recent
     * tasks leave the views alone. A focus gain or a click on the search field sets it back to
     * false.
     */
    private boolean isSearching;
    /**
     * Counts empty load-more pages since the last load or performSearch. The scroll listener stops
     * paging once it reaches 4.
     */
    private int nullLoadMore = 0;
    /**
     * Incremented on each empty extra suggestion page and reset to 0 when a fresh suggestion run
     * starts.
     */
    private int nullRecentLoadMore = 0;

    /**
     * The active query, read by every worker task. init sets it from the intent. getStringExtra
     * yields null when the extra is missing, which the observer and onBackPressed test for.
     * removeRecent and onBackPressed reset it to an empty string.
     */
    private String q = "";

    // Async tasks
    private AsyncTask taskRecent;
    private AsyncTask taskSuggestion;
    private AsyncTask taskGetTopics;
    private AsyncTask taskGetCities;
    private AsyncTask taskGetUserIFollow;
    private AsyncTask taskGetSourceIFollow;
    private AsyncTask taskGetUserToFollow;
    private AsyncTask taskGetSourcesToFollow;
    private AsyncTask taskGetUsers;
    private AsyncTask taskGetTrending;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity starts. Only a RESULT_OK result is passed on to handlePostDetailResult.
     */
    private final ActivityResultLauncher<Intent> launcherPostDetail =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                handlePostDetailResult(result.getData());
            }
        });

    /**
     * Hides the keyboard and moves focus to the dummy field. The real field then loses focus, and
     * the focus listener does not reopen the recent panel.
     */
    private void clearSearchFocus() {
        ViewUtils.hideKeyBoard(this);
        editTextSearch.clearFocus();
        editTextSearchDummy.requestFocus();
    }

    /**
     * Loads the current user's photo circle-cropped. The placeholder is shown while it loads and
     * again if the load fails. The call runs inside ApplicationUtil.tryCatch.
     */
    private void display() {
        ApplicationUtil.tryCatch(
            () -> {
                Glide.with(this)
                    .load(this.currentUser.getPhoto())
                    .circleCrop()
                    .placeholder(R.drawable.ic_pic_placeholder)
                    .error(R.drawable.ic_pic_placeholder)
                    .into(vImgUserPhoto);
            }
        );
    }

    /**
     * rvPosts is a field of the base class. The search EditText is taken from its TextInputLayout.
     * This must run before setup and listeners, which use these views.
     */
    private void findViews() {
        this.rvPosts = findViewById(R.id.rv);
        this.vImgUserPhoto = findViewById(R.id.vImgUserPhoto);
        this.progressBar = findViewById(R.id.progressBar);
        this.layoutSearch = findViewById(R.id.layoutSearch);
        this.editTextSearch = this.layoutSearch.getEditText();
        this.editTextSearchDummy = ((TextInputLayout)findViewById(R.id.layoutSearchDummy)).getEditText();
        this.vEmpty = findViewById(R.id.vEmpty);
        this.swipe = findViewById(R.id.swipe);
        this.rvRecentKeywords = findViewById(R.id.rvRecentKeywords);
        this.vRecent = findViewById(R.id.vRecent);
        this.vRecentEmpty = findViewById(R.id.vRecentEmpty);
        this.vImgBack = findViewById(R.id.vImgBack);
    }

    /**
     * A VIEW intent is read as a deep link. Any other intent supplies the query through an extra.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            parseDeepLink(intent);
        } else {
            this.q = intent.getStringExtra("com.example.hmo.bns.KEY_SEARCH_QUERY");
        }
    }

    /**
     * Reads the action, the post and its position; the position is -1 when absent. DELETE removes
     * the row at that position and UPDATE replaces it. Other actions change nothing.
     */
    private void handlePostDetailResult(Intent data) {
        if (data != null) {
            PostAction action = (PostAction) data.getSerializableExtra("com.example.hmo.bns.KEY_POST_DETAIL_ACTION");
            Post post = (Post) data.getSerializableExtra("com.example.hmo.bns.KEY_POST");
            int position = data.getIntExtra("com.example.hmo.bns.KEY_POST_POSITION", -1);

            switch (action) {
                case DELETE -> adapterExplore.removePostByPosition(position);
                case UPDATE -> adapterExplore.updatePost(post, position);
            }
        }
    }

    /**
     * DBS.init runs before any SearchDao call. currentUser is read here because display uses it
     * during setup.
     */
    private void init() {
        DBS.init(getActivity());
        this.preferenceRepository = PreferenceRepository.getInstance(this);
        this.currentUser = User.getUser(this);

        handleIntent();
    }

    /**
     * Returns true only when every section has raised its flag. A section with results never
     * raises its flag, so one section with results keeps the list visible.
     */
    private boolean isAllResultsEmpty() {
        return isPostsResultEmpty.get()
            && isNewsResultEmpty.get()
            && isUsersResultEmpty.get()
            && isTrendingResultEmpty.get()
            && isCitiesResultEmpty.get()
            && isTopicsResultEmpty.get()
            && isUserIResultEmpty.get()
            && isUserTResultEmpty.get()
            && isSourceIResultEmpty.get()
            && isSourceTResultEmpty.get();
    }

    /**
     * The keyboard search action and the end icon both open the result screen with the trimmed
     * text instead of searching here. onCreate registers these listeners after setup, so the
     * setText call in setupLists does not fire the TextWatcher.
     */
    private void listeners() {
        this.editTextSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String q = editTextSearch.getText().toString().trim();
                NavigationHelper.openSearchResult(this, q);
                return true;
            }
            return false;
        });

        // Gaining focus lowers isSearching first; otherwise loadRecent would return without doing
        // anything.
        this.editTextSearch.setOnFocusChangeListener(
            (v, hasFocus) -> {
                if (hasFocus) {
                    isSearching = false;
                    loadRecent();
                }
            }
        );
        this.editTextSearch.setOnClickListener(
            v -> {
                isSearching = false;
                loadRecent();
            }
        );
        // Every text change reruns loadRecent, which cancels the previous recent task before
        // starting a new one.
        this.editTextSearch.addTextChangedListener(
            new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    onSearchTextChanged(SearchExploreActivity.this, s, start, before, count);
                }

                @Override
                public void afterTextChanged(Editable s) {}
            }
        );

        this.layoutSearch.setEndIconOnClickListener(v -> {
            String q = editTextSearch.getText().toString().trim();
            NavigationHelper.openSearchResult(this, q);
        });

        // The refresh indicator is dropped at once, because load shows progressBar while the
        // sections reload.
        this.swipe.setOnRefreshListener(() -> {
            load();
            this.swipe.setRefreshing(false);
        });

        // The back image closes the recent panel and returns to the explore list.
        this.vImgBack.setOnClickListener(v -> removeRecent());
    }

    /**
     * Resets the id sets, the load-more flag, the empty flags and the counters, hides the content
     * views and shows the spinner. It then asks the adapter to load, which leads the data observer
     * to start the section tasks. Unlike performSearch, it leaves isSearching, the adapter items
     * and the stored keywords as they are.
     */
    private void load() {
        ViewUtils.showView(this.vImgUserPhoto);
        this.loadedNewsId.clear();
        this.loadedPostId.clear();
        this.isLoadMore.set(false);
        this.isPostsResultEmpty.set(false);
        this.isNewsResultEmpty.set(false);
        this.isTrendingResultEmpty.set(false);
        this.isUsersResultEmpty.set(false);
        this.isCitiesResultEmpty.set(false);
        this.isTopicsResultEmpty.set(false);
        this.isUserIResultEmpty.set(false);
        this.isSourceIResultEmpty.set(false);
        this.isUserTResultEmpty.set(false);
        this.isSourceTResultEmpty.set(false);

        // Restarts paging, so the first posts and news requests ask for page 0 and empty load-more
        // pages are counted from zero again.
        this.loopPosts = 0;
        this.nullLoadMore = 0;

        ViewUtils.hideView(this.rvPosts, this.vEmpty, this.vRecentEmpty, this.vRecent, this.vImgBack);
        ViewUtils.showView(this.progressBar);

        this.adapterExplore.load();
    }

    /**
     * Returns early while a search is showing. Otherwise it hides the list, cancels the section
     * tasks and any earlier recent task, and runs a new TaskLoadRecent on the thread pool.
     */
    private void loadRecent() {
        if (this.isSearching) return;
        ViewUtils.hideView(this.rvPosts, this.vEmpty, this.progressBar);
        stopSearchTasks();
        if (taskRecent != null) {
            taskRecent.cancel(true);
        }
        taskRecent = new TaskLoadRecent().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Ignores the text and range arguments and always delegates to loadRecent.
     */
    public static void onSearchTextChanged(SearchExploreActivity activity, CharSequence s, int start, int before, int count) {
        activity.loadRecent();
    }

    /**
     * Only a URI whose first path segment is "search" sets the query. For example, a path of
     * /search with q=cats sets q to "cats". getQueryParameter yields null when q is absent. UTM
     * data is saved for any URI, whatever its path. Any exception is printed and dropped, leaving
     * q unchanged.
     */
    private void parseDeepLink(Intent intent) {
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                List<String> params = uri.getPathSegments();
                if (!params.isEmpty()) {
                    String param = params.get(0);
                    if (param.equals("search")) {
                        this.q = uri.getQueryParameter("q");
                    }
                }

                UtmTrackingUtil.saveUtc(this, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same reset as load, but also sets isSearching, stores a non-empty query as a recent
     * keyword and clears the adapter before reloading.
     */
    private void performSearch() {
        ViewUtils.hideView(this.vRecent, this.vRecentEmpty);
        this.isSearching = true;

        // An empty query is neither stored nor followed by hiding the keyboard.
        if (!q.isEmpty()) {
            ViewUtils.hideKeyBoard(this);
            SearchDao.insert(new SearchKeyword(this.q));
        }

        ViewUtils.showView(this.vImgUserPhoto);
        this.loadedNewsId.clear();
        this.loadedPostId.clear();

        this.adapterExplore.clear();

        this.isPostsResultEmpty.set(false);
        this.isNewsResultEmpty.set(false);
        this.isTrendingResultEmpty.set(false);
        this.isTopicsResultEmpty.set(false);
        this.isUsersResultEmpty.set(false);
        this.isCitiesResultEmpty.set(false);
        this.isUserIResultEmpty.set(false);
        this.isSourceIResultEmpty.set(false);
        this.isUserTResultEmpty.set(false);
        this.isSourceTResultEmpty.set(false);

        this.loopPosts = 0;
        this.nullLoadMore = 0;

        ViewUtils.hideView(this.rvPosts, this.vEmpty, this.vRecentEmpty, this.vRecent, this.vImgBack);
        ViewUtils.showView(this.progressBar);

        this.adapterExplore.load();
    }

    /**
     * setText fires the TextWatcher, which starts a recent task. performSearch then sets
     * isSearching, so that task finds it true when it finishes and leaves the views alone. With q
     * empty, performSearch reloads the explore list without storing a keyword.
     */
    private void removeRecent() {
        this.editTextSearch.setText("");
        this.q = "";

        clearSearchFocus();
        performSearch();
    }

    /**
     * Asks the user for a reason. On positive, the dialog is dismissed and TaskReportAds starts
     * 500 ms later, ending in a success or error toast. If getDialog returns null, nothing is
     * dismissed or reported.
     */
    private void reportAds(NativeAd nativeAd, int position) {
        DialogSimpleInput dialogInput = DialogSimpleInput.newInstance();
        dialogInput.setListener(
            new DialogSimpleInput.Callback() {
                @Override
                public void onNegative() {
                    dialogInput.dismiss();
                }

                @Override
                public void onPositive(String text) {
                    Dialog dialog = dialogInput.getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                        handler.postDelayed(
                            () -> {
                                new TaskReportAds(
                                    nativeAd,
                                    text,
                                    position,
                                    () -> {
                                        ViewUtils.showToast(getActivity(), getString(R.string.success_report_ads));
                                    },
                                    () -> {
                                        ViewUtils.showToast(getActivity(), getString(R.string.error_report_ads));
                                    }
                                ).execute();
                            },
                            500
                        );
                    }
                }
            }
        );
        dialogInput.show(getSupportFragmentManager());
    }

    /**
     * The lists are built before the recent panel, and the user photo is shown last.
     */
    private void setup() {
        setupLists();
        setupRecent();

        display();
    }

    /**
     * Puts the query into the field, attaches the divider, builds the explore adapter with its
     * callbacks, and wires the data observer and the load-more scroll listener.
     */
    private void setupLists() {
        this.editTextSearch.setText(this.q);
        // The divider decoration is given three view types: NEWS, POSTS and ADS_POST.
        var drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_foryou, null);
        var spaceDecoration = new CustomDividerDecoration(this, DividerItemDecoration.VERTICAL);
        spaceDecoration.setDrawable(drawable);
        spaceDecoration.setViewTypes(CollectionsUtil.of(new Integer[]{SearchSectionType.NEWS.getValue(),
            SearchSectionType.POSTS.getValue(), SearchSectionType.ADS_POST.getValue()}));

        // The first callback ignores its type. The second opens the result screen for a tapped
        // name. An ad report is posted to rvPosts, so the dialog opens after the current callback
        // returns.
        this.adapterExplore = new SearchExploreAdapter(
            this,
            getSupportFragmentManager(),
            type -> {},
            name -> NavigationHelper.openSearchResult(SearchExploreActivity.this, name),
            new AdsPostViewHolder.AdsItemViewHolderListener() {
                @Override
                public void onReportAds(NativeAd nativeAd, int position) {
                    rvPosts.post(() -> reportAds(nativeAd, position));
                }
            },
            new PostViewHolderListenerImpl()
        );

        this.rvPosts.setLayoutManager(new LinearLayoutManager(this));
        this.rvPosts.setAdapter(adapterExplore);
        this.adapterExplore.loadAds();
        this.rvPosts.addItemDecoration(spaceDecoration);
        // Runs each time the adapter reports a full change while it holds items. It cancels the
        // previous section tasks, starts the sections again and starts the first posts page.
        // Section tasks never start while the adapter is empty.
        this.adapterExplore.registerAdapterDataObserver(
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (adapterExplore.getItemCount() > 0) {
                        // A non-empty query skips trending and marks it empty at once. For
                        // example, q "cats" raises the trending flag with no request, while an
                        // empty q cancels and refetches trending.
                        if (q != null && !q.isEmpty()) {
                            isTrendingResultEmpty.set(true);
                        } else {
                            if (taskGetTrending != null) {
                                taskGetTrending.cancel(true);
                            }
                            taskGetTrending = new TaskGetTrending().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                        if (taskGetTopics != null) {
                            taskGetTopics.cancel(true);
                        }

                        if (taskGetUsers != null) {
                            taskGetUsers.cancel(true);
                        }

                        if (taskGetCities != null) {
                            taskGetCities.cancel(true);
                        }

                        if (taskGetUserIFollow != null) {
                            taskGetUserIFollow.cancel(true);
                        }

                        if (taskGetSourceIFollow != null) {
                            taskGetSourceIFollow.cancel(true);
                        }

                        if (taskGetUserToFollow != null) {
                            taskGetUserToFollow.cancel(true);
                        }

                        if (taskGetSourcesToFollow != null) {
                            taskGetSourcesToFollow.cancel(true);
                        }

                        taskGetTopics = new TaskGetTopics().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        taskGetCities = new TaskGetCities().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        taskGetUserIFollow = new TaskGetUserIFollow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        taskGetSourceIFollow = new TaskGetSourceIFollow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        taskGetUserToFollow = new TaskGetUserToFollow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        taskGetSourcesToFollow = new TaskGetSourcesToFollow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        taskGetUsers = new TaskGetUsers().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        // TaskLoadPosts is not kept in tasks, so stopSearchTasks never cancels it.
                        // Load-more waits until it, or the news asked after no posts, answers.
                        isLoadMore.set(true);
                        new TaskLoadPosts().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        // Appended for stopSearchTasks. When q is non-empty, taskGetTrending may
                        // still be null, which stopSearchTasks skips.
                        tasks.add(taskGetTopics);
                        tasks.add(taskGetCities);
                        tasks.add(taskGetUserIFollow);
                        tasks.add(taskGetSourceIFollow);
                        tasks.add(taskGetUserToFollow);
                        tasks.add(taskGetSourcesToFollow);
                        tasks.add(taskGetTrending);
                        tasks.add(taskGetUsers);
                    }
                }
            }
        );

        // Fetches the next posts or news page when the user scrolls near the end of the explore
        // list.
        this.rvPosts.addOnScrollListener(
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int limit = layoutManager.getItemCount() - 3;
                        int visibleItemCount = layoutManager.getChildCount();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                        // Load-more stops after four empty pages since the last load or
                        // performSearch. nullLoadMore grows on each empty page and is only reset
                        // there, so at 4 this check fails. It also skips while a TaskLoadMorePosts
                        // has isLoadMore raised, which happens here, before it is queued.
                        if (!isLoadMore.get() && nullLoadMore <= 3) {
                            // Pages only when scrolling down or not moving and the adapter holds
                            // more than 8 items. Example: 20 items gives a limit of 17. With 6
                            // children visible and the first visible at 11, 17 - 6 = 11 <= 11, so
                            // a page is requested.
                            if (
                                dy >= 0 && adapterExplore.getItemCount() > 8 && ((limit - visibleItemCount <= firstVisibleItemPosition) || (limit - visibleItemCount == adapterExplore.getItemCount() - 1))
                            ) {
                                isLoadMore.set(true);
                                new TaskLoadMorePosts().execute();
                            }
                        }
                    }
                }
            }
        );

        // Hands the adapter's current list to rvPosts.
        this.rvPosts.setPosts(this.adapterExplore.getCurrentList());
    }

    /**
     * The recent panel starts hidden. Each callback updates both the adapter and SearchDao, so the
     * shown list and the stored keywords stay in step.
     */
    private void setupRecent() {
        ViewUtils.hideView(this.vRecentEmpty, this.vRecent, this.vImgBack);
        adapterRecent = new SearchRecentAdapter(
            this,
            new SearchRecentAdapter.Callback() {
                @Override
                public void onClearAll() {
                    adapterRecent.removeAllRecent();
                    SearchDao.deleteAll();
                }

                @Override
                public void onLongClick(SearchKeyword kw, int pos) {
                    // Removes the row by position and the stored keyword by its id in the
                    // "search_keywords" table, matched on "keyId".
                    adapterRecent.deleteByPosition(pos);
                    SearchDao.deleteById("search_keywords", kw.getId(), "keyId");
                }

                @Override
                public void onClick(SearchKeyword kw) {
                    // setText fires the TextWatcher and so loadRecent, and the cursor is moved to
                    // the end. The local q shadows the field, so the activity's q is unchanged
                    // when the result screen opens.
                    String q = kw.getKeyword();
                    editTextSearch.setText(q);
                    editTextSearch.setSelection(q.length());

                    q = editTextSearch.getText().toString().trim();
                    NavigationHelper.openSearchResult(SearchExploreActivity.this, q);
                }
            }
        );
        this.rvRecentKeywords.setLayoutManager(new LinearLayoutManager(this));
        this.rvRecentKeywords.setAdapter(adapterRecent);
        // Pages server suggestions for the current field text. It has no empty-page limit, unlike
        // the explore list.
        this.rvRecentKeywords.addOnScrollListener(
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int limit = layoutManager.getItemCount() - 3;
                        int visibleItemCount = layoutManager.getChildCount();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                        if (!isRecentLoadMore.get()) {
                            // Uses the same near-end test as the explore list, but needs only one
                            // item. The task started here replaces taskRecent, so the next
                            // loadRecent cancels it.
                            if (dy >= 0 && adapterRecent.getItemCount() > 0 && ((limit - visibleItemCount <= firstVisibleItemPosition) || (limit - visibleItemCount == adapterRecent.getItemCount() - 1))) {
                                String q = editTextSearch.getText().toString().trim();
                                taskRecent = new TaskGetMoreSearchSuggestions(q).execute();
                            }
                        }
                    }
                }
            }
        );
    }

    /**
     * Called from a section's empty branch and when the first posts arrive. Unless every section
     * is empty, the list is shown and the spinner hidden.
     */
    private void showEmpty() {
        if (isAllResultsEmpty()) {
            ViewUtils.hideView(this.progressBar, this.rvPosts);
            ViewUtils.showView(this.vEmpty);
        } else {
            ViewUtils.hideView(this.progressBar, this.vEmpty);
            ViewUtils.showView(this.rvPosts);
        }
    }

    /**
     * cancel(true) may interrupt a running worker. An AsyncTask cancelled this way does not get
     * onPostExecute, so its section flag is not raised. Any exception during the loop is dropped.
     */
    private void stopSearchTasks() {
        try {
            for (AsyncTask task : this.tasks) {
                if (task != null) {
                    task.cancel(true);
                }
            }
        } catch (Exception ignore) {}
    }

    /**
     * Back works in three steps: an open recent panel, shown by the visible back image, is closed
     * first. A non-empty query is then cleared and the explore list reloaded. Only after that is
     * the activity finished.
     */
    @Override
    public void onBackPressed() {
        if (this.vImgBack.getVisibility() == View.VISIBLE) {
            removeRecent();
        } else {
            if (this.q != null && !this.q.isEmpty()) {
                this.q = "";
                this.editTextSearch.setText("");
                performSearch();
            } else {
                super.onBackPressed();
                finish();
            }
        }
    }

    /**
     * findViews must run before setup, which uses the views. load runs before listeners, so the
     * setup steps do not fire the text and focus listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beloud_activity_search);

        init();
        findViews();
        setup();
        load();
        listeners();
    }

    /**
     * A post click opens the detail screen through launcherPostDetail, so the result comes back to
     * handlePostDetailResult. A delete removes the row by post id.
     */
    private class PostViewHolderListenerImpl implements PostViewHolder.PostViewHolderListener {

        @Override
        public void onPostClick(Post post) {
            launcherPostDetail.launch(PostsUtils.postDetailIntent(SearchExploreActivity.this, post.getId(), post.getType()));
        }

        @Override
        public void onPostDelete(long postId) {
            adapterExplore.removePostById(postId);
        }
    }

    /**
     * Sends an ad report with the ad, a screenshot from ApplicationUtil.takeScreenshot and the
     * typed reason. A status of SUCCESS or DATA runs onSuccess, any other status runs onError, and
     * a null response runs neither.
     */
    private class TaskReportAds extends AsyncTask<Void, Void, BeLoudResponse<Void>> {

        private final NativeAd nativeAd;
        private final String why;
        private final int currentPosition;
        private final Runnable onSuccess;
        private final Runnable onError;

        public TaskReportAds(NativeAd nativeAd, String why, int currentPosition, Runnable onSuccess, Runnable onError) {
            this.nativeAd = nativeAd;
            this.why = why;
            this.currentPosition = currentPosition;
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        @Override
        protected BeLoudResponse<Void> doInBackground(Void... voids) {
            return BeloudClient.reportAds(getActivity(), nativeAd, ApplicationUtil.takeScreenshot(getActivity()), why);
        }

        @Override
        protected void onPostExecute(BeLoudResponse<Void> response) {
            super.onPostExecute(response);
            if (response != null) {
                (response.getStatus() != BeLoudStatus.SUCCESS && response.getStatus() != BeLoudStatus.DATA ? onError : onSuccess).run();
            }

            // The reported ad row is removed at its saved position whatever the response.
            adapterExplore.removePostByPosition(currentPosition);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Section task pattern shared by the tasks below: a non-empty result goes to the adapter,
     * while null or empty raises the section flag and calls showEmpty.
     */
    private class TaskGetTopics extends AsyncTask<Void, Void, List<Topic>> {

        @Override
        protected List<Topic> doInBackground(Void... voids) {
            return SearchClient.getTopics(getActivity(), q, -1);
        }

        @Override
        protected void onPostExecute(List<Topic> topics) {
            super.onPostExecute(topics);
            if (topics != null && !topics.isEmpty()) {
                adapterExplore.loadTopics(topics);
            } else {
                isTopicsResultEmpty.set(true);
                showEmpty();
            }
        }
    }

    /**
     * Fetches cities for q and follows the same fill or raise-flag pattern as topics.
     */
    private class TaskGetCities extends AsyncTask<Void, Void, List<City>> {

        @Override
        protected List<City> doInBackground(Void... voids) {
            return SearchClient.getCities(getActivity(), q, -1);
        }

        @Override
        protected void onPostExecute(List<City> cities) {
            super.onPostExecute(cities);
            if (cities != null && !cities.isEmpty()) {
                adapterExplore.loadCities(cities);
            } else {
                isCitiesResultEmpty.set(true);
                showEmpty();
            }
        }
    }

    /**
     * Unlike the other user sections, this one calls BeloudClient.getUsers with a final argument
     * of 0.
     */
    private class TaskGetUsers extends AsyncTask<Void, Void, List<User>> {

        public TaskGetUsers() {}

        @Override
        protected List<User> doInBackground(Void... voids) {
            return BeloudClient.getUsers(getActivity(), q, 0);
        }

        @Override
        protected void onPostExecute(List<User> users) {
            super.onPostExecute(users);
            if (users != null && !users.isEmpty()) {
                adapterExplore.loadUsers(users);
            } else {
                isUsersResultEmpty.set(true);
                showEmpty();
            }
        }
    }

    /**
     * Pairs SOURCES_TO_FOLLOW with UserType.SOURCE.
     */
    private class TaskGetSourcesToFollow extends AsyncTask<Void, Void, List<User>> {

        @Override
        protected List<User> doInBackground(Void... voids) {
            return SearchClient.getUsers(getActivity(), SearchSectionType.SOURCES_TO_FOLLOW, UserType.SOURCE, q, -1);
        }

        @Override
        protected void onPostExecute(List<User> sources) {
            super.onPostExecute(sources);
            if (sources != null && !sources.isEmpty()) {
                adapterExplore.loadSourceToFollow(sources);
            } else {
                isSourceTResultEmpty.set(true);
                showEmpty();
            }
        }
    }

    /**
     * Pairs USERS_TO_FOLLOW with UserType.USER.
     */
    private class TaskGetUserToFollow extends AsyncTask<Void, Void, List<User>> {

        @Override
        protected List<User> doInBackground(Void... voids) {
            return SearchClient.getUsers(getActivity(), SearchSectionType.USERS_TO_FOLLOW, UserType.USER, q, -1);
        }

        @Override
        protected void onPostExecute(List<User> users) {
            super.onPostExecute(users);
            if (users != null && !users.isEmpty()) {
                adapterExplore.loadUsersToFollow(users);
            } else {
                isUserTResultEmpty.set(true);
                showEmpty();
            }
        }
    }

    /**
     * Pairs SOURCES_I_FOLLOW with UserType.SOURCE.
     */
    private class TaskGetSourceIFollow extends AsyncTask<Void, Void, List<User>> {

        @Override
        protected List<User> doInBackground(Void... voids) {
            return SearchClient.getUsers(getActivity(), SearchSectionType.SOURCES_I_FOLLOW, UserType.SOURCE, q, -1);
        }

        @Override
        protected void onPostExecute(List<User> sources) {
            super.onPostExecute(sources);
            if (sources != null && !sources.isEmpty()) {
                adapterExplore.loadSourceIFollow(sources);
            } else {
                isSourceIResultEmpty.set(true);
                showEmpty();
            }
        }
    }

    /**
     * Pairs USERS_I_FOLLOW with UserType.USER.
     */
    private class TaskGetUserIFollow extends AsyncTask<Void, Void, List<User>> {

        @Override
        protected List<User> doInBackground(Void... voids) {
            return SearchClient.getUsers(getActivity(), SearchSectionType.USERS_I_FOLLOW, UserType.USER, q, -1);
        }

        @Override
        protected void onPostExecute(List<User> users) {
            super.onPostExecute(users);
            if (users != null && !users.isEmpty()) {
                adapterExplore.loadUsersIFollow(users);
            } else {
                isUserIResultEmpty.set(true);
                showEmpty();
            }
        }
    }

    /**
     * Started by the observer only when q is empty. Otherwise its flag is raised without a
     * request.
     */
    private class TaskGetTrending extends AsyncTask<Void, Void, List<TrendingItem>> {

        @Override
        protected List<TrendingItem> doInBackground(Void... voids) {
            return SearchClient.getTrending(getActivity(), q, -1);
        }

        @Override
        protected void onPostExecute(List<TrendingItem> items) {
            super.onPostExecute(items);
            if (items != null && !items.isEmpty()) {
                adapterExplore.loadTrending(items);
            } else {
                isTrendingResultEmpty.set(true);
                showEmpty();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Started with execute(), so it runs on AsyncTask's serial executor. loopPosts and
     * currentPosts are written on that worker.
     */
    private class TaskLoadMorePosts extends AsyncTask<Void, Void, ForYou> {

        @Override
        protected ForYou doInBackground(Void... voids) {
            // isLoadMore is raised by the scroll listener and again on the worker thread, before
            // the request, and cleared in onPostExecute. The scroll listener reads it to avoid
            // starting another page meanwhile.
            isLoadMore.set(true);
            // Example after a load: loopPosts goes from 0 to 1 and NEWS page 1 is requested. The
            // next page requests POSTS page 2. currentPosts is not reset by load, so the
            // alternation carries over across reloads.
            loopPosts++;
            // Alternate between posts and news on each load-more page
            if (currentPosts == SearchSectionType.POSTS) {
                currentPosts = SearchSectionType.NEWS;
                return SearchClient.getPosts(getActivity(), SearchSectionType.NEWS, loadedNewsId, loadedPostId, q, loopPosts);
            }

            currentPosts = SearchSectionType.POSTS;
            return SearchClient.getPosts(getActivity(), SearchSectionType.POSTS, loadedNewsId, loadedPostId, q, loopPosts);
        }

        /**
         * A non-empty page is appended and its ids are recorded, so later requests carry them. A
         * null or empty page only counts toward the four-page stop.
         */
        @Override
        protected void onPostExecute(ForYou forYou) {
            super.onPostExecute(forYou);
            isLoadMore.set(false);
            if (forYou != null && !forYou.getList().isEmpty()) {
                adapterExplore.appendPosts(forYou.getList());
                loadedNewsId.addAll(forYou.getLoadedNewsIds());
                loadedPostId.addAll(forYou.getLoadedPostIds());
            } else {
                nullLoadMore++;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Runs only when the first posts page came back empty. Its page replaces the list through
     * loadPosts instead of appending, and it releases isLoadMore either way.
     */
    private class TaskLoadNews extends AsyncTask<Void, Void, ForYou> {

        @Override
        protected ForYou doInBackground(Void... voids) {
            return SearchClient.getPosts(getActivity(), SearchSectionType.NEWS, loadedNewsId, loadedPostId, q, loopPosts);
        }

        @Override
        protected void onPostExecute(ForYou forYou) {
            super.onPostExecute(forYou);
            isLoadMore.set(false);
            if (forYou != null && !forYou.getList().isEmpty()) {
                adapterExplore.loadPosts(forYou.getList());
                loadedNewsId.addAll(forYou.getLoadedNewsIds());
                loadedPostId.addAll(forYou.getLoadedPostIds());
            } else {
                isNewsResultEmpty.set(true);
                showEmpty();
            }
        }
    }

    /**
     * First posts page of a load or search. On success, showEmpty reveals the list because the
     * posts flag is still down, and load-more is released. On empty, the posts flag is raised and
     * news is fetched, while isLoadMore stays raised until the news task answers.
     */
    private class TaskLoadPosts extends AsyncTask<Void, Void, ForYou> {

        @Override
        protected ForYou doInBackground(Void... voids) {
            return SearchClient.getPosts(getActivity(), SearchSectionType.POSTS, loadedNewsId, loadedPostId, q, loopPosts);
        }

        @Override
        protected void onPostExecute(ForYou forYou) {
            super.onPostExecute(forYou);
            if (forYou != null && !forYou.getList().isEmpty()) {
                adapterExplore.loadPosts(forYou.getList());
                loadedNewsId.addAll(forYou.getLoadedNewsIds());
                loadedPostId.addAll(forYou.getLoadedPostIds());
                showEmpty();
                isLoadMore.set(false);
            } else {
                isPostsResultEmpty.set(true);
                new TaskLoadNews().executeOnExecutor(THREAD_POOL_EXECUTOR);
                showEmpty();
            }
        }
    }

    /**
     * Fetches the next suggestion page for the field text captured when the scroll listener fired.
     * It appends results and counts empty pages.
     */
    private class TaskGetMoreSearchSuggestions extends AsyncTask<Void, Void, List<SearchKeyword>> {

        private String query;

        public TaskGetMoreSearchSuggestions(String query) {
            this.query = query;
        }

        @Override
        protected List<SearchKeyword> doInBackground(Void... voids) {
            loopRecent++;
            isRecentLoadMore.set(true);
            return SearchClient.getSearchSuggestion(getActivity(), query, loopRecent);
        }

        @Override
        protected void onPostExecute(List<SearchKeyword> keywords) {
            super.onPostExecute(keywords);
            isRecentLoadMore.set(false);
            if (keywords != null && !keywords.isEmpty()) {
                adapterRecent.append(keywords);
            } else {
                nullRecentLoadMore++;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Shows stored keywords for the current field text. The query is read in onPreExecute on the
     * main thread, so the worker sees a fixed value. While not searching, the user photo gives way
     * to the back image. The empty note appears only for an empty query. A fresh suggestion run
     * follows, replacing any earlier one.
     */
    private class TaskLoadRecent extends AsyncTask<Void, Void, List<SearchKeyword>> {

        private String query = "";

        public TaskLoadRecent() {}

        @Override
        protected List<SearchKeyword> doInBackground(Void... voids) {
            return SearchDao.getKeywords(query);
        }

        @Override
        protected void onPostExecute(List<SearchKeyword> keywords) {
            super.onPostExecute(keywords);
            if (!isSearching) {
                ViewUtils.hideView(vImgUserPhoto);
                ViewUtils.showView(vImgBack);
                if (keywords == null || keywords.isEmpty()) {
                    adapterRecent.clear();
                    ViewUtils.hideView(rvPosts, progressBar, vEmpty, vRecent);
                    if (query.isEmpty()) {
                        ViewUtils.showView(vRecentEmpty);
                    } else {
                        ViewUtils.hideView(vRecentEmpty);
                    }
                } else {
                    ViewUtils.showView(vRecent);
                    ViewUtils.hideView(rvPosts, progressBar, vEmpty, vRecentEmpty);

                    adapterRecent.load(keywords);
                }

                if (taskSuggestion != null) {
                    taskSuggestion.cancel(true);
                }
                taskSuggestion = new TaskGetSearchSuggestions(query).execute();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            query = editTextSearch.getText().toString().trim();
        }
    }

    /**
     * Starts a fresh first page of server suggestions and appends them after the stored keywords.
     * When not searching, it shows the recent panel and hides the other views whether or not any
     * keywords came back.
     */
    private class TaskGetSearchSuggestions extends AsyncTask<Void, Void, List<SearchKeyword>> {

        private String query;

        public TaskGetSearchSuggestions(String query) {
            this.query = query;
        }

        @Override
        protected List<SearchKeyword> doInBackground(Void... voids) {
            loopRecent++;
            isRecentLoadMore.set(true);
            return SearchClient.getSearchSuggestion(getActivity(), query, loopRecent);
        }

        @Override
        protected void onPostExecute(List<SearchKeyword> keywords) {
            super.onPostExecute(keywords);
            isRecentLoadMore.set(false);
            if (!isSearching) {
                ViewUtils.showView(vRecent);
                ViewUtils.hideView(rvPosts, progressBar, vEmpty, vRecentEmpty);

                if (keywords != null && !keywords.isEmpty()) {
                    adapterRecent.append(keywords);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset on the main thread before the worker increments it, so the first request asks
            // for page 0 and empty pages are counted from zero.
            loopRecent = -1;
            isRecentLoadMore.set(false);
            nullRecentLoadMore = 0;
        }
    }
}
