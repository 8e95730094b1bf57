/*
 * Feeds a RecyclerView of search-result posts with native ad placeholders mixed in. load replaces
 * the list and append adds a page. Both insert an ADS-typed Post after the first post and then
 * after every Nth further post, where N comes from AdUtil.getPercentage, and adsIndicator carries
 * the count between append calls. getItemViewType maps each Post's type to a view type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder passes the Post to it. Ad
 * holders share the nativeAds list that the constructor hands to AdUtil for preloading.
 */
package com.example.hmo.bns.presentation.search.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.ads.AdUtil;
import com.example.hmo.bns.commons.viewholder.AdsPostViewHolder;
import com.example.hmo.bns.commons.viewholder.EmptyViewHolder;
import com.example.hmo.bns.commons.viewholder.PostViewHolder;
import com.example.hmo.bns.models.FollowData;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostType;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.util.ApplicationUtil;
import com.example.hmo.bns.util.Utils;
import com.example.hmo.bns.util.ViewUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so it is shared by every instance. The constructor and onCreateViewHolder both read
     * it from AdUtil, so the preload uses the same unit as the ad holders.
     */
    private static String AD_UNIT = "";
    private final Activity activity;
    private final FragmentManager fragmentManager;
    private final PostViewHolder.PostViewHolderListener listener;
    private final AdsPostViewHolder.AdsItemViewHolderListener adsItemListener;
    /**
     * Backing list for every row, ads included, so indexes here are adapter positions;
     * getCurrentList hands out this same list.
     */
    private final List<Post> currentList = new ArrayList<>();
    private final List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Counts posts since the last ad. load resets it and append does not, so ad spacing continues
     * across appended pages.
     */
    private int adsIndicator = 0;

    public SearchResultPostsAdapter(Activity activity, FragmentManager fragmentManager,
                                    PostViewHolder.PostViewHolderListener listener, AdsPostViewHolder.AdsItemViewHolderListener adsItemListener) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        this.adsItemListener = adsItemListener;
        AD_UNIT = AdUtil.getAdUnit(activity);
        // The same nativeAds list is passed here and to every AdsPostViewHolder, so the preload
        // and the holders work on one list.
        AdUtil.preloadAds(activity, nativeAds, AD_UNIT);
    }

    public void addPost(Post post) {
        // Inserts at the top, shifting every existing row down one, and places no ad.
        currentList.add(0, post);
        notifyItemInserted(0);
    }

    public void append(List<Post> posts) {
        // The start is taken before adding, so the single range notification covers the new posts
        // and ads together.
        int start = currentList.size();
        int adsPostPercentage = AdUtil.getPercentage(activity);
        for (Post post : posts) {
            currentList.add(post);
            // This branch fires only when the list was empty before this call. Example with N of 3
            // on an empty list and five posts: post 1 makes the size 1, so an ad follows it. Posts
            // 2, 3 and 4 raise the counter to 1, 2 and 3, and 3 % 3 is 0, so an ad follows post 4
            // and the counter resets. Post 5 leaves the counter at 1, giving 7 rows.
            if (currentList.size() == 1) {
                Post p = new Post();
                p.setType(PostType.ADS);
                currentList.add(p);
            } else if (++adsIndicator % adsPostPercentage == 0) {
                Post p = new Post();
                p.setType(PostType.ADS);
                currentList.add(p);
                adsIndicator = 0;
            }
        }
        notifyItemRangeInserted(start, this.currentList.size() - start);
    }

    public List<Post> getCurrentList() {
        return this.currentList;
    }

    @Override
    public int getItemCount() {
        return this.currentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The inserted ads are plain Posts with only their type set, so the type alone decides
        // their holder.
        PostType type = currentList.get(position).getType();
        return type.toViewType();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void load(List<Post> posts) {
        int adsPostPercentage = AdUtil.getPercentage(activity);
        adsIndicator = 0;
        currentList.clear();
        notifyDataSetChanged();
        for (Post post : posts) {
            currentList.add(post);
            if (currentList.size() == 1) {
                Post p = new Post();
                p.setType(PostType.ADS);
                currentList.add(p);
            } else if (++adsIndicator % adsPostPercentage == 0) {
                Post p = new Post();
                p.setType(PostType.ADS);
                currentList.add(p);
                adsIndicator = 0;
            }
        }
        notifyItemRangeInserted(0, currentList.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Post post = currentList.get(position);
        // An EmptyViewHolder matches no branch and is left unbound.
        if (holder instanceof PostViewHolder) {
            ((PostViewHolder) holder).bind(post);
        } else if (holder instanceof UserToFollowViewHolder) {
            ((UserToFollowViewHolder) holder).bind(post);
        } else if (holder instanceof TopicToFollowViewHolder) {
            ((TopicToFollowViewHolder) holder).bind(post);
        } else if (holder instanceof AdsPostViewHolder) {
            ((AdsPostViewHolder) holder).bind(post);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Read again from AdUtil each time a holder is created, so each new ad holder gets the
        // unit current at that moment.
        AD_UNIT = AdUtil.getAdUnit(activity);
        // News and post types share the post layout, both with the for-you flag set.
        if (viewType == PostType.ITEM_NEWS || viewType == PostType.ITEM_POST) {
            PostViewHolder holder = new PostViewHolder(Utils.getView(parent, R.layout.item_post), activity, fragmentManager, listener);
            holder.setForYou(true);
            return holder;
        } else if (viewType == PostType.ITEM_ADS) {
            return new AdsPostViewHolder(activity, nativeAds, AD_UNIT, fragmentManager, adsItemListener,
                    Utils.getView(parent, R.layout.item_post_ad));
        } else if (viewType == PostType.ITEM_USERTOFOLLOW) {
            return new UserToFollowViewHolder(Utils.getView(parent, R.layout.item_user_to_follow));
        } else if (viewType == PostType.ITEM_TOPICSTOFOLLOW) {
            return new TopicToFollowViewHolder(Utils.getView(parent, R.layout.item_topic_to_follow));
        } else {
            // Any view type not listed falls back to an empty row.
            return new EmptyViewHolder(Utils.getView(parent, R.layout.beloud_item_empty));
        }
    }

    public void removePostById(long id) {
        ApplicationUtil.tryCatch(() -> {
            // Removes only the first row with a matching id, then returns. A row whose lookup
            // throws is skipped, and the scan goes on.
            for (int i = 0; i < currentList.size(); i++) {
                try {
                    Post post = currentList.get(i);
                    if (post.getId() == id) {
                        currentList.remove(i);
                        notifyItemRemoved(i);
                        return;
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    public void removePostByPosition(int pos) {
        ApplicationUtil.tryCatch(() -> {
            // A position at or past the end is ignored.
            if (currentList.size() > pos) {
                currentList.remove(pos);
                notifyItemRemoved(pos);
            }
        });
    }

    public void updatePost(Post data, int position) {
        // -1 means no position. The stored Post is changed in place through update rather than
        // replaced, and no redraw is sent when equals finds the two posts equal.
        if (position != -1 && currentList.size() > position) {
            Post p = currentList.get(position);
            if (!p.equals(data)) {
                currentList.get(position).update(data);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Row showing a horizontal list of users to follow, with nested scrolling off; the list and
     * its adapter are built once per holder and reloaded on each bind.
     */
    protected static class UserToFollowViewHolder extends RecyclerView.ViewHolder {
        private final UserToFollowAdapter adapter;
        private final RecyclerView rv;
        private final Context context;
        private final View viewMore;

        public UserToFollowViewHolder(@NonNull View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.rv = itemView.findViewById(R.id.rv);
            this.viewMore = itemView.findViewById(R.id.viewMore);
            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            rv.setLayoutManager(manager);
            rv.setNestedScrollingEnabled(false);
            adapter = new UserToFollowAdapter();
            rv.setAdapter(adapter);
        }

        public void bind(Post post) {
            List<User> users = post.getUserToFollow();
            // Holders are recycled, so both branches matter on every bind: addView when the post
            // has users, removeView when its list is empty.
            if (!users.isEmpty()) {
                ViewUtils.addView(itemView, 0);
                viewMore.setOnClickListener(v -> {
                });
                adapter.load(users);
            } else {
                ViewUtils.removeView(itemView);
            }
        }
    }

    /**
     * Row showing topics to follow in a Flexbox layout that places items in a row starting from
     * the start edge.
     */
    protected static class TopicToFollowViewHolder extends RecyclerView.ViewHolder {
        private final TopicToFollowAdapter adapter;
        private final RecyclerView rv;
        private final Context context;
        private final View viewMore;

        public TopicToFollowViewHolder(@NonNull View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.rv = itemView.findViewById(R.id.rv);
            this.viewMore = itemView.findViewById(R.id.viewMore);
            adapter = new TopicToFollowAdapter(context, data -> {
            });
            rv.setNestedScrollingEnabled(false);
            FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
            manager.setFlexDirection(FlexDirection.ROW);
            manager.setJustifyContent(JustifyContent.FLEX_START);
            rv.setLayoutManager(manager);
            rv.setAdapter(adapter);
        }

        public void bind(Post post) {
            List<FollowData> datas = post.getTopicToFollow();
            // As in the user row, each bind calls addView or removeView again, because the holder
            // may last have shown a post with an empty list.
            if (!datas.isEmpty()) {
                ViewUtils.addView(itemView, 0);
                adapter.load(datas);
                viewMore.setOnClickListener(v -> {

                });
            } else {
                ViewUtils.removeView(itemView);
            }
        }
    }
}
