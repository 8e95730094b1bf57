/*
 * Drives the explore screen's RecyclerView. load() lays down nine fixed section rows, each loadX
 * method refills one section list and refreshes that row's fixed index, and loadPosts and
 * appendPosts add a header and post rows with ad rows mixed in. The inner holders read the
 * adapter's shared lists when they bind, remove their row when the list is empty and show at most
 * three entries. Row 4 shows the single native ad held in _ad, which loadAds fetches and
 * AdViewHolder may replace a few times. Follow buttons flip a User's state and run a background
 * task that saves it locally, calls the server and undoes the flip on an error status. load() must
 * run before the section loaders and loadPosts, because those rely on the fixed positions 0 to 8.
 */
package com.example.hmo.bns.presentation.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.hmo.bns.R;
import com.example.hmo.bns.ads.AdUtil;
import com.example.hmo.bns.ads.DialogAdsMenu;
import com.example.hmo.bns.auth.AuthChecker;
import com.example.hmo.bns.commons.view.CustomDividerDecoration;
import com.example.hmo.bns.commons.viewholder.AdsPostViewHolder;
import com.example.hmo.bns.commons.viewholder.PostViewHolder;
import com.example.hmo.bns.data.local.db.dao.FollowDao;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.models.BeLoudResponse;
import com.example.hmo.bns.models.BeLoudStatus;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.SearchSection;
import com.example.hmo.bns.models.SearchSectionType;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TrendingItem;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.util.ApplicationUtil;
import com.example.hmo.bns.util.CollectionsUtil;
import com.example.hmo.bns.util.Utils;
import com.example.hmo.bns.util.ViewUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class SearchExploreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cap on replacement ad requests in AdViewHolder.bind. The check there is adsRetry <=
     * ADS_RETRIES with the counter starting at 0, so requests start at counts 0, 1, 2 and 3: up to
     * four replacements over the adapter's life, since nothing resets the counter.
     */
    private static final int ADS_RETRIES = 3;
    /**
     * Static, and assigned in the constructor and again in every onCreateViewHolder, so all
     * adapters share whichever value was read last. Used for in-feed ad rows and for
     * AdViewHolder's replacement requests.
     */
    private static String AD_UNIT = "";
    /**
     * Static like AD_UNIT and set in the constructor. It is the unit that loadAds requests for the
     * row-4 ad.
     */
    private static String AD_SEARCH_UNIT = "";
    /**
     * Filled by AdUtil.preloadAds in the constructor and handed to every AdsPostViewHolder along
     * with AD_UNIT.
     */
    private final List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Rows in display order. After load(), positions 0 to 8 hold the fixed section rows and post
     * rows follow. The section loaders notify those fixed indexes, so nothing may be inserted
     * ahead of them.
     */
    private final List<SearchSection> currentList  = new ArrayList<>();
    /**
     * This and the other section lists are filled by clear plus addAll in their loaders. The
     * holders read them directly at bind time, so the shown content is whatever the list holds
     * when RecyclerView rebinds.
     */
    private final List<TrendingItem>  trendingItems = new ArrayList<>();
    private final List<City>          cities        = new ArrayList<>();
    private final List<Topic>         topics        = new ArrayList<>();
    /**
     * The four follow lists feed UserGridViewHolder, which picks one by the row's section type.
     */
    private final List<User> usersIFollow   = new ArrayList<>();
    private final List<User> sourcesIFollow = new ArrayList<>();
    private final List<User> usersToFollow  = new ArrayList<>();
    private final List<User> sourcesToFollow= new ArrayList<>();
    /**
     * Not final because UsersViewHolder.bind reassigns it to a subList view of its first three
     * entries.
     */
    private       List<User> users          = new ArrayList<>();
    private final Activity                       activity;
    private final FragmentManager                fragmentManager;
    private final SearchExploreAdapter.OnSeeMoreClickListener   onSeeMoreClickListener;
    private final OnSearchClickListener          onSearchClickListener;
    private final AdsPostViewHolder.AdsItemViewHolderListener adsItemListener;
    private final PostViewHolder.PostViewHolderListener listener;

    /**
     * Counts posts since the last inserted ad row. loadPosts resets it and each ad insert resets
     * it. appendPosts does not reset it, so ad spacing carries on across pages.
     */
    private int       adsIndicator = 0;
    /**
     * Shared by all AdViewHolder instances. It rises as each reload starts, so binds made while
     * one is on its way count toward the cap too.
     */
    private int       adsRetry     = 0;
    /**
     * The one native ad for the ADS1 row at index 4. It is set by loadAds and by AdViewHolder's
     * replacement loads, and stays null until the first load arrives, which keeps the row hidden.
     */
    private NativeAd  _ad;


    /**
     * Stores the callbacks, reads both ad units and starts the in-feed ad preload. It does not
     * fetch the row-4 ad; a caller has to call loadAds for that.
     */
    public SearchExploreAdapter(Activity activity, FragmentManager fragmentManager,
                                OnSeeMoreClickListener onSeeMoreClickListener,
                                OnSearchClickListener onSearchClickListener,
                                AdsPostViewHolder.AdsItemViewHolderListener adsItemListener,
                                PostViewHolder.PostViewHolderListener listener) {
        this.activity            = activity;
        this.fragmentManager     = fragmentManager;
        this.onSeeMoreClickListener = onSeeMoreClickListener;
        this.onSearchClickListener  = onSearchClickListener;
        this.adsItemListener        = adsItemListener;
        this.listener               = listener;
        AD_UNIT  = AdUtil.getAdUnit(activity);
        AD_SEARCH_UNIT = AdUtil.getAdSearchUnit(activity);

        AdUtil.preloadAds(activity, nativeAds, AD_UNIT);
    }

    /**
     * Shows the view and gives it new LinearLayout params, full width and wrap-content height,
     * which replaces any earlier params such as margins. A null view is ignored.
     */
    private void resetView(View view) {
        if(view != null) {
            ViewUtils.showView(view);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
    /**
     * Adds a page of posts after the current rows, with no header. An ad row goes in after every
     * percentage-th post, counting on from adsIndicator. For example, with percentage 3 and
     * adsIndicator 0, five posts give P1 P2 P3 AD P4 P5 and leave adsIndicator at 2, so the next
     * page gets an ad after its first post. The % step expects a positive percentage, since Java
     * integer modulo by zero throws ArithmeticException.
     */
    public void appendPosts(List<Post> posts){
        int percentage    = AdUtil.getPercentage(activity);
        int start         = currentList.size();
        for (int j = 0; j < posts.size(); j++) {
            Post post = posts.get(j);
            this.currentList.add(new SearchSection(SearchSectionType.POSTS, post));
            this.adsIndicator++;
            if(this.adsIndicator%percentage==0) {
                this.currentList.add(new SearchSection(SearchSectionType.ADS_POST, new Post()));
                this.adsIndicator = 0;
            }
        }
        // One range notice covers both the post rows and the ad rows, from the old size up to the
        // new size.
        notifyItemRangeInserted(start, this.currentList.size()-start);
    }

    /**
     * Empties only the rows. The section lists, adsIndicator and _ad are kept, so isEmpty can
     * still return false afterwards.
     */
    public void clear() {
        currentList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Changes made through it send no adapter notices.
     */
    public List<SearchSection> getCurrentList() {
        return currentList;
    }

    public int getItemCount() {
        return this.currentList.size();
    }
    /**
     * The view type is the section type's int value, which onCreateViewHolder maps back with
     * SearchSectionType.fromInt.
     */
    public int getItemViewType(int position) {
        return this.currentList.get(position).getType().getValue();
    }
    /**
     * Builds one entry per row, so its indexes match adapter positions. Rows without a post give
     * null, and ad rows give the blank Post they were created with, which is not null.
     */
    public List<Post> getPosts() {
        List<Post> posts = new ArrayList<>();
        for (SearchSection sec : currentList) {
            Post post = sec != null && sec.getPost()!=null ? sec.getPost() : null;
            posts.add(post);
        }
        return posts;
    }
    /**
     * True only when the row list holds no more than the nine fixed rows of load() and every
     * section list is empty.
     */
    public boolean isEmpty(){
        // For example, load() plus a loadPosts of one post gives 9 + header + post + ad row = 12
        // rows, so the result is false even if every section list is empty.
        return currentList.size() <=9 && trendingItems.isEmpty() && topics.isEmpty() && users.isEmpty()
               && cities.isEmpty() && usersIFollow.isEmpty() && sourcesIFollow.isEmpty()
               && usersToFollow.isEmpty() && sourcesToFollow.isEmpty();
    }
    /**
     * Resets everything the screen shows and rebuilds the nine fixed section rows with all lists
     * empty. Each section row then binds to its removed or hidden state until its loader fills it.
     * adsIndicator and _ad are not touched here.
     */
    public void load() {
        currentList.clear();
        trendingItems.clear();
        topics.clear();
        users.clear();
        cities.clear();
        usersIFollow.clear();
        sourcesIFollow.clear();
        usersToFollow.clear();
        sourcesToFollow.clear();
        // Reports the emptied list before the nine rows are added, so RecyclerView drops every old
        // row, posts included.
        notifyDataSetChanged();

        currentList.add(new SearchSection(SearchSectionType.TRENDING));             // index 0
        currentList.add(new SearchSection(SearchSectionType.CLOUD_TOPICS));         // index 1
        currentList.add(new SearchSection(SearchSectionType.USERS));                // index 2
        currentList.add(new SearchSection(SearchSectionType.USERS_I_FOLLOW));       // index 3
        currentList.add(new SearchSection(SearchSectionType.ADS1));                 // index 4
        currentList.add(new SearchSection(SearchSectionType.SOURCES_I_FOLLOW));     // index 5
        currentList.add(new SearchSection(SearchSectionType.SOURCES_TO_FOLLOW));    // index 6
        currentList.add(new SearchSection(SearchSectionType.CITIES));               // index 7
        currentList.add(new SearchSection(SearchSectionType.USERS_TO_FOLLOW));      // index 8
        notifyDataSetChanged();

    }
    /**
     * Requests one native ad with the search unit. On arrival the ad becomes _ad and position 4,
     * the ADS1 row after load(), is rebound. The destroyed-activity check runs after the store and
     * the notice. A failed load is only logged, and _ad keeps its earlier value, so a row with no
     * ad stays hidden. Any exception thrown while building or starting the request is printed and
     * swallowed.
     */
    public void loadAds() {
        try{
            AdLoader _adLoader = new AdLoader.Builder(activity,  AD_SEARCH_UNIT)
                .forNativeAd(ad -> {
                    _ad = ad;
                    notifyItemChanged(4);
                    if (activity.isDestroyed()) {
                        ad.destroy();
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        Log.e("###", "onAdFailedToLoad: " + adError.getMessage());
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
            AdUtil.testDevices();
            _adLoader.loadAd(new AdRequest.Builder().build());
        }catch (Exception e) {e.printStackTrace();}
    }
    /**
     * Index 7 is the CITIES row. Both notices only schedule a rebind, which happens on a later
     * layout pass after addAll, so the holder reads the filled list.
     */
    public void loadCities(List<City> items) {
        cities.clear();
        notifyItemChanged(7);
        cities.addAll(items);
        notifyItemChanged(7);
    }
    /**
     * Adds a header row and then the posts. The first post always gets an ad row right after it,
     * and later posts get one every percentage-th post. For example, percentage 3 and seven posts
     * give P1 AD P2 P3 P4 AD P5 P6 P7 AD, which leaves adsIndicator at 0 for appendPosts.
     */
    public void loadPosts(List<Post> posts) {
        adsIndicator =0;
        int percentage  = AdUtil.getPercentage(activity);
        if(!posts.isEmpty()) {
            currentList.add(new SearchSection(SearchSectionType.HEADER, activity.getString(R.string.label_latest)));
            // The header is announced by itself, and the post range starts right after it.
            notifyItemInserted(currentList.size() - 1);

            int start = currentList.size();
            for (int j = 0; j < posts.size(); j++) {
                Post post = posts.get(j);
                this.currentList.add(new SearchSection(SearchSectionType.POSTS, post));
                if (j == 0) {
                    this.currentList.add(new SearchSection(SearchSectionType.ADS_POST, new Post()));
                } else {
                    this.adsIndicator++;
                    if (this.adsIndicator % percentage == 0) {
                        this.currentList.add(new SearchSection(SearchSectionType.ADS_POST, new Post()));
                        this.adsIndicator = 0;
                    }
                }
            }
            notifyItemRangeInserted(start, this.currentList.size()-start);
        }else {
            // An empty page leads to List.remove(Object), which uses SearchSection.equals against
            // a header built with the same title and removes at most one matching row.
            currentList.remove(new SearchSection(SearchSectionType.HEADER, activity.getString(R.string.label_latest)));
        }
    }
    /**
     * Refills the SOURCES_I_FOLLOW row at index 5, with the same clear-notify-add-notify steps as
     * loadCities.
     */
    public void loadSourceIFollow(List<User> items) {
        sourcesIFollow.clear();
        notifyItemChanged(5);
        sourcesIFollow.addAll(items);
        notifyItemChanged(5);
    }
    /**
     * Refills the SOURCES_TO_FOLLOW row at index 6.
     */
    public void loadSourceToFollow(List<User> items) {
        sourcesToFollow.clear();
        notifyItemChanged(6);
        sourcesToFollow.addAll(items);
        notifyItemChanged(6);
    }
    /**
     * Refills the CLOUD_TOPICS row at index 1.
     */
    public void loadTopics(List<Topic> items) {
        topics.clear();
        notifyItemChanged(1);
        topics.addAll(items);
        notifyItemChanged(1);
    }
    /**
     * Refills the TRENDING row at index 0.
     */
    public void loadTrending(List<TrendingItem> items) {
        trendingItems.clear();
        notifyItemChanged(0);
        trendingItems.addAll(items);
        notifyItemChanged(0);
    }
    /**
     * Refills the USERS row at index 2. The users field may by now be the subList view that
     * UsersViewHolder.bind set, so clear and addAll act through that view.
     */
    public void loadUsers(List<User> items) {
        users.clear();
        notifyItemChanged(2);
        users.addAll(items);
        notifyItemChanged(2);
    }
    /**
     * Refills the USERS_I_FOLLOW row at index 3.
     */
    public void loadUsersIFollow(List<User> items) {
        usersIFollow.clear();
        notifyItemChanged(3);
        usersIFollow.addAll(items);
        notifyItemChanged(3);
    }
    /**
     * Refills the USERS_TO_FOLLOW row at index 8.
     */
    public void loadUsersToFollow(List<User> items) {
        usersToFollow.clear();
        notifyItemChanged(8);
        usersToFollow.addAll(items);
        notifyItemChanged(8);
    }

    /**
     * Dispatches on the holder's class, not on the view type. Section holders ignore the row and
     * read the shared lists, UserGridViewHolder gets the row type to pick its list, post and ad
     * rows get the row's Post, and the header gets its title. An EmptyViewHolder matches no branch
     * and keeps its inflated layout.
     */
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SearchSection sec = currentList.get(position);
        if(viewHolder instanceof TrendingViewHolder){
            ((TrendingViewHolder) viewHolder).bind();
        }else if (viewHolder instanceof TopicsViewHolder){
            ((TopicsViewHolder) viewHolder).bind();
        }else if (viewHolder instanceof UsersViewHolder){
            ((UsersViewHolder) viewHolder).bind();
        }else if (viewHolder instanceof CitiesViewHolder){
            ((CitiesViewHolder) viewHolder).bind();
        }else if (viewHolder instanceof UserGridViewHolder){
            ((UserGridViewHolder) viewHolder).bind(sec.getType());
        }else if (viewHolder instanceof PostViewHolder){
            ((PostViewHolder) viewHolder).bind(sec.getPost());
        }else if (viewHolder instanceof AdsPostViewHolder){
            ((AdsPostViewHolder) viewHolder).bind(sec.getPost());
        }else if (viewHolder instanceof AdViewHolder){
            ((AdViewHolder) viewHolder).bind();
        }else if (viewHolder instanceof HeaderViewHolder){
            ((HeaderViewHolder) viewHolder).bind(sec.getTitle());
        }
    }

    /**
     * Maps a view type back to its section type and inflates that holder's layout. NEWS and POSTS
     * share the post holder, and the four follow sections share UserGridViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Re-read on each creation, so new ad-post holders get the unit AdUtil currently reports.
        AD_UNIT  = AdUtil.getAdUnit(activity);
        // Fallback for any type the switch below does not handle.
        RecyclerView.ViewHolder viewHolder = new EmptyViewHolder(Utils.getView(parent, R.layout.beloud_item_empty));
        switch (SearchSectionType.fromInt(viewType)) {
            case TRENDING:
                viewHolder = new TrendingViewHolder(Utils.getView(parent, R.layout.beloud_item_explore_trending));
                break;
            case CLOUD_TOPICS:
                viewHolder = new TopicsViewHolder(Utils.getView(parent, R.layout.beloud_item_explore_rv));
                break;
            case CITIES:
                viewHolder = new CitiesViewHolder(Utils.getView(parent, R.layout.beloud_item_explore_rv));
                break;
            case ADS1:
                viewHolder = new AdViewHolder(Utils.getView(parent, R.layout.beloud_item_search_ad1));
                break;
            case USERS:
                viewHolder = new UsersViewHolder(Utils.getView(parent, R.layout.beloud_item_explore_users2));
                break;
            case USERS_I_FOLLOW:
            case SOURCES_I_FOLLOW:
            case USERS_TO_FOLLOW:
            case SOURCES_TO_FOLLOW:
                 viewHolder = new UserGridViewHolder(Utils.getView(parent, R.layout.beloud_item_explore_userifollow));
                break;
            case ADS_POST:
                 viewHolder = new AdsPostViewHolder(activity, nativeAds, AD_UNIT, fragmentManager, adsItemListener,
                                                    Utils.getView(parent, R.layout.item_post_ad));
                break;
            case NEWS:
            case POSTS:
                 viewHolder = new PostViewHolder(Utils.getView(parent, R.layout.item_post), activity, fragmentManager, listener);
                break;
            case HEADER:
                viewHolder = new HeaderViewHolder(Utils.getView(parent, R.layout.beloud_item_explore_header));
                break;
        }
        return viewHolder;
    }

    /**
     * Only POSTS rows are matched, and only the first one with the id is removed. The ad row that
     * may follow it stays in place. The loop runs inside ApplicationUtil.tryCatch.
     */
    public void removePostById(long id){
        ApplicationUtil.tryCatch(() -> {
            for (int j =0; j < currentList.size(); j++) {
                SearchSection section = currentList.get(j);
                if (section!=null && section.getType() ==SearchSectionType.POSTS
                                  && section.getPost().getId()==id){
                    currentList.remove(j);
                    notifyItemRemoved(j);
                    break;
                }
            }
        });
    }
    /**
     * Removes whatever row sits at pos, whether header, section, ad or post, with no check of its
     * type.
     */
    public void removePostByPosition(int pos) {
        ApplicationUtil.tryCatch(() -> {
            if(currentList.size() >= pos){
                 currentList.remove(pos);
                 notifyItemRemoved(pos);
            }
        });
    }
    /**
     * Returns without a notice for -1 or out-of-range positions, non-POSTS rows, a null Post or a
     * Post equal to newPost. Otherwise it merges newPost into the existing Post object, so
     * references to that object (getPosts entries included) see the change, and then rebinds the
     * row.
     */
    public void updatePost(Post newPost, int position) {
        if (position == -1 || currentList.size() <= position) return;
        SearchSection section = currentList.get(position);
        if (section == null || !(section.getType() == SearchSectionType.POSTS)) return;
        Post post = section.getPost();
        if (post == null || post.equals(newPost)) return;
        post.update(newPost);
        notifyItemChanged(position);
    }

    /**
     * Receives the query of a tapped trending item; TrendingViewHolder checks it for null before
     * calling.
     */
    public interface OnSearchClickListener{
        void onSearch(String query);
    }
    /**
     * Receives the section type of the row whose see-more view was tapped. Section holders call it
     * without a null check, so the adapter expects it to be non-null.
     */
    public interface OnSeeMoreClickListener{
        void onClick(SearchSectionType type);
    }
    /**
     * Placeholder holder for view types the creation switch does not map.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder{
        public EmptyViewHolder(View itemView){ super(itemView); }
    }
    /**
     * Title-only row placed above the posts by loadPosts. Its see-more view is hidden on every
     * bind.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder{
              private final TextView vTxtTitle;
              private final View vSeeMore;
              public HeaderViewHolder(View itemView){
                     super(itemView);
                     vTxtTitle = itemView.findViewById(R.id.vTxtTitle);
                     vSeeMore  = itemView.findViewById(R.id.vSeeMore);
              }
              public void bind(String title) {
                     ViewUtils.hideView(vSeeMore);
                     vTxtTitle.setText(title);
              }
    }
    /**
     * Trending section. The inner adapter is built once per holder, and taps on its items are
     * forwarded as search queries.
     */
    private class TrendingViewHolder extends RecyclerView.ViewHolder{
              private final Context context;
              private final RecyclerView rv;
              private final TextView vTxtTitle;
              private final View header, vSeeMore;
              private final ExploreTrendingAdapter adapter;
              public TrendingViewHolder(View itemView){
                     super(itemView);
                     context   = itemView.getContext();
                     vTxtTitle = itemView.findViewById(R.id.vTxtTitle);
                     rv        = itemView.findViewById(R.id.rv);
                     header    = itemView.findViewById(R.id.header);
                     vSeeMore  = itemView.findViewById(R.id.vSeeMore);

                     adapter = new ExploreTrendingAdapter(query -> {
                               if(onSearchClickListener!=null) onSearchClickListener.onSearch(query);
                     });
                     rv.setLayoutManager(new LinearLayoutManager(context));
                     rv.setAdapter(adapter);
              }
              /**
               * The filled path calls ViewUtils.addView before showing the header, list and title,
               * and the empty path hands the row to ViewUtils.removeView. Which one runs depends
               * only on trendingItems at bind time.
               */
              public void bind() {
                     if(!trendingItems.isEmpty()){
                         ViewUtils.addView(itemView, ViewGroup.GONE);
                         ViewUtils.showView(header, rv, vTxtTitle);
                         resetView(header); resetView(vTxtTitle);
                         vTxtTitle.setText(context.getString(R.string.trending));
                         // Shows at most three items. With ten trending items the inner list gets
                         // a view of the first three, and the rest are left to the see-more
                         // screen.
                         if(trendingItems.size() > 3) adapter.load(trendingItems.subList(0,3));
                         else adapter.load(trendingItems);
                     }else{
                         ViewUtils.removeView(itemView);
                     }
                     // Set on every bind, filled or empty.
                     vSeeMore.setOnClickListener(v -> onSeeMoreClickListener.onClick(SearchSectionType.TRENDING));
              }
    }
    /**
     * Renders _ad into the row at index 4. Every bind reads the shared _ad field, so a newer ad
     * from loadAds or a replacement shows on the next bind.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder{
              private final View root, vMenu;
              private final Button vBtnAdOpen;
              private final TextView vTxtAdvertName, vTxtAdBody, vTxtName, vTxtAdDesc;
              private final ImageView vImgLogo;
              private final MediaView vImgAdMedia;
              private final NativeAdView adView;
              public AdViewHolder(View _view){
                     super(_view);
                     // The row layout's root has to be a NativeAdView, or this cast throws when
                     // the holder is created.
                     adView           = (NativeAdView)_view;
                     root             = _view.findViewById(R.id.root);
                     vTxtAdBody       = _view.findViewById(R.id.vTxtAdBody);
                     vTxtName         = _view.findViewById(R.id.vTxtName);
                     vTxtAdvertName   = _view.findViewById(R.id.vTxtAdvertName);
                     vBtnAdOpen       = _view.findViewById(R.id.vBtnAdOpen);
                     vImgAdMedia      = _view.findViewById(R.id.vImgAdMedia);
                     vImgLogo         = _view.findViewById(R.id.vImgLogo);
                     vTxtAdDesc       = _view.findViewById(R.id.vTxtAdDesc);
                     vMenu            = _view.findViewById(R.id.vMenu);
              }
              public void bind() {
                     if(_ad != null) {
                        // When AdUtil rejects the ad, the row stays hidden and a replacement is
                        // requested with the in-feed unit AD_UNIT, not the search unit. The
                        // replacement calls bind() again, so it may trigger another request until
                        // adsRetry passes ADS_RETRIES. The previous ad is destroyed when replaced.
                        if(AdUtil.isAdsNotGood(activity, _ad)) {
                           ViewUtils.hideView(root);
                           // adsRetry is raised before loadAd is called, so a bind that runs while
                           // a request is still on its way already sees the higher count.
                           if(adsRetry <= ADS_RETRIES) {
                              AdLoader _adLoader = new AdLoader.Builder(activity, AD_UNIT)
                                      .forNativeAd(ad -> {
                                         // The replaced ad is destroyed before the swap. bind() is
                                         // then called on this holder directly, not through an
                                         // adapter notice, so the new ad is checked and shown at
                                         // once or rejected again.
                                         _ad.destroy();
                                         _ad = ad;
                                         bind();          // reload
                                         if (activity.isDestroyed()) ad.destroy();
                                      })
                                      .withAdListener(new AdListener() {
                                         @Override
                                         public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                             Log.e("###", "onAdFailedToLoad: " + adError.getMessage());
                                         }
                                      }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                                      .build();
                              AdUtil.testDevices();
                              adsRetry++;
                              _adLoader.loadAd(new AdRequest.Builder().build());
                           }
                           // A rejected ad is never attached to the view. The row stays hidden
                           // until a replacement passes the check.
                           return;
                        }

                        ViewUtils.showView(root);
                        String advertiser = _ad.getAdvertiser();
                        String headline   = _ad.getHeadline();
                        // Uses the headline as a fallback when the advertiser name is missing or
                        // empty, cut to 16 characters. For example, "Fresh deals on running shoes"
                        // becomes "Fresh deals on r".
                        if ((advertiser==null || advertiser.isEmpty()) && headline != null) advertiser = headline.length() > 16 ? headline.substring(0, 16) : headline;
                        vTxtAdvertName.setText(advertiser);
                        // setAdvertiserView is called twice, and the second call with vTxtName is
                        // the one the NativeAdView keeps. Both text views still show the name.
                        adView.setAdvertiserView(vTxtAdvertName);

                        vTxtName.setText(advertiser);
                        adView.setAdvertiserView(vTxtName);

                        // The headline view shows "headline: body". String concatenation turns a
                        // null headline or body into the text "null".
                        vTxtAdDesc.setText(_ad.getHeadline() + ": " + _ad.getBody());
                        adView.setHeadlineView(vTxtAdDesc);

                        vTxtAdBody.setText(_ad.getBody());
                        adView.setBodyView(vTxtAdBody);

                        vBtnAdOpen.setText(_ad.getCallToAction());
                        adView.setCallToActionView(vBtnAdOpen);

                        vImgAdMedia.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                        adView.setMediaView(vImgAdMedia);

                        // The logo view is registered only when the ad has an icon. This method
                        // does not set an image on it.
                        if (_ad.getIcon()!=null) adView.setIconView(vImgLogo);

                        // The report callback reads _ad and the adapter position when the dialog
                        // fires, which may be a replacement ad loaded after the menu opened.
                        vMenu.setOnClickListener(view -> DialogAdsMenu.newInstance().setListener(() -> {
                                              if(adsItemListener !=null) adsItemListener.onReportAds(_ad, getBindingAdapterPosition());
                        }).show(fragmentManager));
                        adView.setNativeAd(_ad);           // must call last
                    }else {
                         ViewUtils.hideView(root);      // if _ad is not yet loaded
                    }
             }
    }
    /**
     * Topics section. Topics are shown as chips in a Flexbox layout that flows in rows from the
     * start edge, with 8dp of start padding.
     */
    private class TopicsViewHolder extends RecyclerView.ViewHolder{
              private final View header, vSeeMore, root;
              private final Context context;
              private final TextView vTxtTitle;
              private final RecyclerView rv;
              private final ExploreTopicsAdapter adapter;

              public TopicsViewHolder(View itemView){
                     super(itemView);
                     context       = itemView.getContext();
                     root          = itemView.findViewById(R.id.root);
                     vTxtTitle     = itemView.findViewById(R.id.vTxtTitle);
                     rv            = itemView.findViewById(R.id.rv);
                     header        = itemView.findViewById(R.id.header);
                     vSeeMore      = itemView.findViewById(R.id.vSeeMore);

                     // The item callback is empty, so tapping a topic chip does nothing through
                     // this adapter.
                     adapter = new ExploreTopicsAdapter(activity,(topic) -> {
                     });
                     FlexboxLayoutManager layout = new FlexboxLayoutManager(activity);
                                          layout.setFlexDirection(FlexDirection.ROW);
                                          layout.setJustifyContent(JustifyContent.FLEX_START);
                     rv.setLayoutManager(layout);
                     rv.setAdapter(adapter);
                     rv.setPaddingRelative(ViewUtils.dp(context.getResources(), 8), 0, 0, 0);
              }
              /**
               * Filled and empty paths match TrendingViewHolder, but they act on root rather than
               * itemView.
               */
              public void bind() {
                     if(!topics.isEmpty()) {
                         ViewUtils.addView(root, View.GONE);
                         ViewUtils.showView(rv, header, itemView, root);
                         // At most three topics, taken as a subList view of the shared list.
                         if(topics.size() > 3)  adapter.load(topics.subList(0,3));
                         else adapter.load(topics);
                         resetView(header);
                         resetView(vTxtTitle);
                         vTxtTitle.setText(context.getString(R.string.topics));
                     }else {
                         ViewUtils.removeView(root);
                     }
                     vSeeMore.setOnClickListener(v -> onSeeMoreClickListener.onClick(SearchSectionType.CLOUD_TOPICS));
             }
    }
    /**
     * Users section. It inflates one view per user into a LinearLayout instead of using an inner
     * RecyclerView.
     */
    private class UsersViewHolder extends RecyclerView.ViewHolder{
              private final View header, vSeeMore, root;
              private final Context context;
              private final TextView vTxtTitle;
              private final LinearLayout linearLayout;
              public UsersViewHolder(View itemView){
                     super(itemView);
                     context            = itemView.getContext();
                     root               = itemView.findViewById(R.id.root);
                     vTxtTitle          = itemView.findViewById(R.id.vTxtTitle);
                     header             = itemView.findViewById(R.id.header);
                     linearLayout       = itemView.findViewById(R.id.linearLayout);
                     vSeeMore           = itemView.findViewById(R.id.vSeeMore);
              }
              /**
               * The flip and the background task both run inside the callback passed to
               * AuthChecker.authAction. The flip happens first, so the task reads and sends the
               * new state.
               */
              private void onClick(User user) {
                       AuthChecker.authAction(activity, fragmentManager, () -> {
                           user.setFollowed(!user.isFollowed());
                           new TaskFollowUser(user, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                       });
              }
              public void bind() {
                     if(!users.isEmpty()) {
                         vTxtTitle.setText(context.getString(R.string.users));
                         // Reassigns the shared field, not a local, so after one bind users holds
                         // at most three entries. isEmpty and later binds then see the shortened
                         // view.
                         if(users.size() > 3) users = users.subList(0,3);

                         // Clearing first keeps a rebind from stacking a second set of user rows
                         // under the first.
                         linearLayout.removeAllViews();
                         for(int i = 0; i < users.size(); i++) {
                             User user = users.get(i);

                             LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                             View _view      = layoutInflater.inflate(R.layout.beloud_item_search_user,linearLayout, false);
                             View view_line  = layoutInflater.inflate(R.layout.beloud_view_divider_search_user, linearLayout, false);

                             TextView textViewUserName = _view.findViewById(R.id.textViewUserName);
                             TextView txtViewTag       = _view.findViewById(R.id.txtViewTag);
                             ImageView imgViewUserPhoto= _view.findViewById(R.id.imgViewUserPhoto);
                             Button vBtnAction        = _view.findViewById(R.id.vBtnAction);
                             ImageView vVerify         = _view.findViewById(R.id.vVerify);

                             user.showVerification(context, vVerify);
                             textViewUserName.setText(user.getFullName());
                             txtViewTag      .setText("@" + user.getUserName());
                             // A followed user gets a gray Unfollow button, and any other user
                             // gets a Follow button in the theme's colorOnSurface.
                             if(user.isFollowed()){
                                vBtnAction.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.gray_300, null));
                                vBtnAction.setText(context.getString(R.string.unfollow));
                             }else{
                                vBtnAction.setBackgroundColor(ViewUtils.fetchColor(context, R.attr.colorOnSurface));
                                vBtnAction.setText(context.getString(R.string.follow));
                             }
                             // The restyle reads isFollowed right after onClick returns. So it
                             // shows the new state only if authAction ran the flip before
                             // returning; otherwise the button keeps its old look until the next
                             // bind.
                             vBtnAction.setOnClickListener(view -> {
                                            onClick(user);
                                            if(user.isFollowed()) {
                                               vBtnAction.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.gray_300, null));
                                               vBtnAction.setText(context.getString(R.string.unfollow));
                                            }else{
                                               vBtnAction.setBackgroundColor(ViewUtils.fetchColor(context, R.attr.colorOnSurface));
                                               vBtnAction.setText(context.getString(R.string.follow));
                                            }
                             });

                             // Circle-cropped avatar with a placeholder, loaded inside
                             // ApplicationUtil.tryCatch.
                             ApplicationUtil.tryCatch(() -> Glide.with(context)
                                              .load(user.getPhoto())
                                              .circleCrop()
                                              .placeholder(R.drawable.ic_pic_placeholder)
                                              .into(imgViewUserPhoto)
                             );

                             // Each user row is full width with a 6dp end margin, which goes on
                             // the left in RTL. A 1px-high divider follows every row, the last one
                             // included.
                             LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                             view_line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                             if(itemView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) layoutParams.setMargins(ViewUtils.dp(context.getResources(), 6), 0, 0, 0);
                             else layoutParams.setMargins(0, 0, ViewUtils.dp(context.getResources(), 6), 0);

                             _view.setLayoutParams(layoutParams);
                             linearLayout.addView(_view);
                             linearLayout.addView(view_line);

                             // Row taps have an empty handler, so only the follow button reacts.
                             _view.setOnClickListener(v -> {
                             });
                         }

                         ViewUtils.addView(root, View.GONE);
                         ViewUtils.showView(header);
                         ViewUtils.showView(linearLayout);
                         resetView(header);
                         resetView(vTxtTitle);
                     }else {
                         ViewUtils.removeView(root);
                     }
                     // Opens the full users list through the see-more callback.
                     vSeeMore.setOnClickListener(v -> onSeeMoreClickListener.onClick(SearchSectionType.USERS));
            }
            /**
             * Saves the follow state locally, then calls the server with the state that onClick
             * has already flipped. An error status takes that state back.
             */
            private class TaskFollowUser extends AsyncTask<Void, Void, BeLoudResponse<Void>> {
                    private final User    userSource;
                    private final Context context;
                    private boolean       followed;
                    private TaskFollowUser(User _userSource, Context _context) {
                            userSource = _userSource;
                            context    = _context;
                    }
                    protected void onPreExecute() { super.onPreExecute(); }
                    protected BeLoudResponse<Void> doInBackground(Void... voids) {
                            // Reads the state that onClick already flipped, and saves it locally
                            // before the server call, so the local record changes even when the
                            // call fails.
                            followed = userSource.isFollowed();
                            FollowDao.saveFollowUser(userSource);
                            return BeloudClient.followSource(context, userSource, followed);
                    }
                    protected void onPostExecute(BeLoudResponse<Void> voidBeLoudResponse) {
                              super.onPostExecute(voidBeLoudResponse);
                              // An error takes back the state sent, here and in the local record,
                              // unless a later tap has changed it since.
                              if(voidBeLoudResponse!=null && voidBeLoudResponse.getStatus()==BeLoudStatus.ERROR && userSource.isFollowed()==followed) {
                                 userSource.setFollowed(!followed);
                                 FollowDao.saveFollowUser(userSource);
                                 // Rebinds every row, because the task does not know which row
                                 // shows this user. A null response does nothing.
                                 notifyDataSetChanged();
                              }
                    }
            }
    }
    /**
     * One holder type serves all four follow sections. bind picks the list from the row type, and
     * any other type gets a new empty list, which removes the row.
     */
    private class UserGridViewHolder extends RecyclerView.ViewHolder{
             private final View header, vSeeMore, root;
             private final Context context;
             private final TextView vTxtTitle;
             private final LinearLayout linearLayout;
             public UserGridViewHolder(View itemView){
                  super(itemView);
                  context          = itemView.getContext();
                  root             = itemView.findViewById(R.id.root);
                  vTxtTitle        = itemView.findViewById(R.id.vTxtTitle);
                  header           = itemView.findViewById(R.id.header);
                  linearLayout     = itemView.findViewById(R.id.linearLayout);
                  vSeeMore         = itemView.findViewById(R.id.vSeeMore);
             }
             private void onClick(User user) {
                   AuthChecker.authAction(activity, fragmentManager, () -> {
                          user.setFollowed(!user.isFollowed());
                          new TaskFollowUser(user, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                   });
             }
             /**
              * The title comes from the section type, so each of the four rows labels itself.
              */
             public void bind(SearchSectionType type) {
                    List<User> list = new ArrayList<>();
                    switch (type) {
                          case USERS_I_FOLLOW   : list = usersIFollow; break;
                          case USERS_TO_FOLLOW  : list = usersToFollow; break;
                          case SOURCES_I_FOLLOW : list = sourcesIFollow; break;
                          case SOURCES_TO_FOLLOW: list = sourcesToFollow; break;
                    }
                    if(!list.isEmpty()) {
                        vTxtTitle.setText(type.title(context));
                        // Here list is a local variable, so trimming to three leaves the shared
                        // lists whole, unlike UsersViewHolder.
                        if(list.size() > 3) list = list.subList(0,3);

                        linearLayout.removeAllViews();
                        for(int i = 0; i < list.size(); i++) {
                            User user = list.get(i);
                            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Cards come from a different item layout than the users section, and
                            // they are laid out side by side instead of stacked with dividers.
                            View _view      = layoutInflater.inflate(R.layout.beloud_item_usertofollow2, linearLayout, false);

                            TextView textViewUserName = _view.findViewById(R.id.txtViewFullName);
                            TextView txtViewStatus    = _view.findViewById(R.id.txtViewStatus);
                            ImageView imgViewUserPhoto= _view.findViewById(R.id.imgViewUserPhoto);
                            Button vBtnAction        = _view.findViewById(R.id.vFollow);
                            ImageView vVerify         = _view.findViewById(R.id.vVerify);

                            user.showVerification(context, vVerify);
                            textViewUserName.setText(user.getFullName());
                            txtViewStatus   .setText("@" + user.getUserName());
                            if(user.isFollowed()){
                               vBtnAction.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.gray_300, null));
                               vBtnAction.setText(context.getString(R.string.unfollow));
                            }else{
                               vBtnAction.setBackgroundColor(ViewUtils.fetchColor(context, R.attr.colorOnSurface));
                               vBtnAction.setText(context.getString(R.string.follow));
                            }
                            // onClick calls AuthChecker.authAction again, so each tap goes through
                            // two nested authAction calls before the flip. The restyle after it
                            // depends on the flip having run, as in UsersViewHolder.
                            vBtnAction.setOnClickListener(view -> {
                                   AuthChecker.authAction(activity, fragmentManager, () -> {
                                           onClick(user);
                                           if(user.isFollowed()) {
                                              vBtnAction.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.gray_300, null));
                                              vBtnAction.setText(context.getString(R.string.unfollow));
                                           }else{
                                              vBtnAction.setBackgroundColor(ViewUtils.fetchColor(context, R.attr.colorOnSurface));
                                              vBtnAction.setText(context.getString(R.string.follow));
                                           }
                                   });
                            });

                            ApplicationUtil.tryCatch(() -> Glide.with(context)
                                                                .load(user.getPhoto())
                                                                .circleCrop()
                                                                .placeholder(R.drawable.ic_pic_placeholder)
                                                                .into(imgViewUserPhoto));

                            // With three users each card gets weight 1 and they share the width
                            // equally. With one or two, the cards use wrap-content width and no
                            // weight.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            if(list.size()==1) layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            if(list.size()==2) layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                            // The 6dp gap goes on the card's end side: the right in LTR, the left
                            // in RTL.
                            if(itemView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) layoutParams.setMargins(ViewUtils.dp(context.getResources(), 6), 0, 0, 0);
                            else layoutParams.setMargins(0, 0, ViewUtils.dp(context.getResources(), 6), 0);

                            _view.setLayoutParams(layoutParams);
                            linearLayout.addView(_view);

                            // Card taps have an empty handler; only the follow button reacts.
                            _view.setOnClickListener(v -> {
                            });
                        }

                        ViewUtils.addView(root, View.GONE);
                        ViewUtils.showView(header);
                        ViewUtils.showView(linearLayout);
                        resetView(header);
                        resetView(vTxtTitle);
                    }else {
                        ViewUtils.removeView(root);
                    }
                    // Passes the row's own type, so see-more opens the matching one of the four
                    // lists.
                    vSeeMore.setOnClickListener(v -> onSeeMoreClickListener.onClick(type));
             }
             /**
              * Same flow as the users task: local save, then a server call with the already
              * flipped follow state. An error status takes that state back.
              */
             private class TaskFollowUser extends AsyncTask<Void, Void, BeLoudResponse<Void>> {
                     private final User    userSource;
                     private final Context context;
                     private boolean       followed;
                     private TaskFollowUser(User _userSource, Context _context) {
                             userSource = _userSource;
                             context    = _context;
                     }
                     protected void onPreExecute() { super.onPreExecute(); }
                     protected BeLoudResponse<Void> doInBackground(Void... voids) {
                             // Same read-then-save order as the users task: the already flipped
                             // value is saved locally and then sent.
                             followed = userSource.isFollowed();
                             FollowDao.saveFollowUser(userSource);
                             return BeloudClient.followSource(context, userSource, followed);
                     }
                     protected void onPostExecute(BeLoudResponse<Void> voidBeLoudResponse) {
                               super.onPostExecute(voidBeLoudResponse);
                               // An error takes back the state sent, here and in the local record,
                               // unless a later tap has changed it since.
                               if(voidBeLoudResponse!=null && voidBeLoudResponse.getStatus()==BeLoudStatus.ERROR && userSource.isFollowed()==followed) {
                                  userSource.setFollowed(!followed);
                                  FollowDao.saveFollowUser(userSource);
                                  // Rebinds every row so the reverted button state shows wherever
                                  // this holder's list is drawn.
                                  notifyDataSetChanged();
                               }
                     }
             }
    }
    /**
     * Cities section. It is a vertical inner list with a custom divider, and at most three cities
     * are shown.
     */
    private class CitiesViewHolder extends RecyclerView.ViewHolder{
              private final View header, vSeeMore, root;
              private final Context context;
              private final TextView vTxtTitle;
              private final RecyclerView rv;
              private final ExploreCitiesAdapter adapter;

              public CitiesViewHolder(View itemView){
                     super(itemView);
                     // Hidden as soon as it is created. Only the filled bind path shows itemView
                     // again, so an empty cities list leaves the whole row hidden.
                     ViewUtils.hideView(itemView);
                     context       = itemView.getContext();
                     root          = itemView.findViewById(R.id.root);
                     vTxtTitle     = itemView.findViewById(R.id.vTxtTitle);
                     rv            = itemView.findViewById(R.id.rv);
                     header        = itemView.findViewById(R.id.header);
                     vSeeMore      = itemView.findViewById(R.id.vSeeMore);

                     Drawable dividerDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.divider_city, null);
                     CustomDividerDecoration decoration = new CustomDividerDecoration(context, DividerItemDecoration.VERTICAL);
                                             decoration.setDrawable(dividerDrawable);
                                             // The decoration is set up with view type 0 only,
                                             // which limits where the divider is drawn.
                                             decoration.setViewTypes(CollectionsUtil.of(new Integer[]{0}));

                     adapter = new ExploreCitiesAdapter(activity, fragmentManager);
                     rv.setLayoutManager(new LinearLayoutManager(context));
                     rv.setAdapter(adapter);
                     rv.addItemDecoration(decoration);
                     rv.setPaddingRelative(0, 0, 0, 0);
              }
              /**
               * Filled and empty paths match TopicsViewHolder: root is added and shown when there
               * are cities, and removed otherwise.
               */
              public void bind() {
                     if(!cities.isEmpty()) {
                        ViewUtils.addView(root, View.GONE);
                        ViewUtils.showView(rv, header, itemView, root);
                        // At most three cities, taken as a subList view of the shared list.
                        if(cities.size() > 3) adapter.load(cities.subList(0,3));
                        else adapter.load(cities);
                        resetView(header);
                        resetView(vTxtTitle);
                        vTxtTitle.setText(context.getString(R.string.cities));
                     }else {
                        ViewUtils.removeView(root);
                     }
                     // Opens the full cities list through the see-more callback.
                     vSeeMore.setOnClickListener(v -> onSeeMoreClickListener.onClick(SearchSectionType.CITIES));
              }
    }



}
