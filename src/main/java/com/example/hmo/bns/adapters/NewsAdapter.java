/*
 * Shows a feed from a list of News, where each entry's getViewType picks its row. Type 102 becomes
 * an ad row built by AdsPostViewHolder over a pool of native ads shared by every ad row. Any other
 * type becomes a news row with title, topic, relative time and an optional image, and a tap opens
 * the screen Tools.classTogo picks for that news, passing it as extra "news".
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.hmo.bns.R;
import com.example.hmo.bns.ads.AdUtil;
import com.example.hmo.bns.commons.viewholder.AdsPostViewHolder;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.util.DateTimeUtils;
import com.example.hmo.bns.util.Utils;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * A news feed: one row per news (a tap opens the screen that reads it) and a native ad in each
 * slot whose view type is 102.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_AD = 102;

    private final Activity activity;
    private final ArrayList<News> newsList;
    private final AdsPostViewHolder.AdsItemViewHolderListener adsListener;
    /**
     * Ads loaded ahead for the ad rows, shared by all of them.
     */
    private final List<NativeAd> nativeAds = new ArrayList<>();

    /**
     * Keeps the caller's list itself: the caller fills it and notifies. adsListener hears an ad
     * reported from its row (null: reports go nowhere). The feed passes false, 0 and 0 for the
     * options of other news lists, which this adapter does not have.
     */
    public NewsAdapter(Activity activity, ArrayList<News> newsList, boolean option1, int option2,
                       int option3, AdsPostViewHolder.AdsItemViewHolderListener adsListener) {
        this.activity = activity;
        this.newsList = newsList;
        this.adsListener = adsListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type lives on the data, so the caller places ads by inserting entries of type
        // 102 at the wanted positions.
        return newsList.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The activity must be a FragmentActivity, since the ad holder receives its fragment
        // manager; any other activity fails this cast when the first ad row is created.
        if (viewType == TYPE_AD)
            return new AdsPostViewHolder(activity, nativeAds, AdUtil.getAdUnit(activity),
                    ((FragmentActivity) activity).getSupportFragmentManager(), adsListener,
                    Utils.getView(parent, R.layout.item_post_ad));
        return new NewsHolder(Utils.getView(parent, R.layout.item_news));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by the holder's class, which matches the view type chosen in
        // onCreateViewHolder; ad rows take nothing from the list entry at their position.
        if (holder instanceof AdsPostViewHolder) ((AdsPostViewHolder) holder).bind();
        else ((NewsHolder) holder).bind(newsList.get(position));
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    private class NewsHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView title, topic, time;

        NewsHolder(View view) {
            super(view);
            image = view.findViewById(R.id.rowNewsImage);
            title = view.findViewById(R.id.rowNewsTitle);
            topic = view.findViewById(R.id.rowNewsTopic);
            time = view.findViewById(R.id.rowNewsTime);
        }

        /**
         * The image is left out in the data-saver mode or when the news has none.
         */
        void bind(News news) {
            title.setText(news.getTitle());
            // A news without a topic shows an empty topic label rather than failing.
            topic.setText(news.getTopic() == null ? "" : news.getTopic().getTitle());
            // A missing or non-numeric time clears the label, which also wipes text left by the
            // recycled row.
            try {
                time.setText(DateTimeUtils.ago(Long.parseLong(news.getTemps()), activity, false));
            } catch (Exception e) {
                time.setText("");
            }
            // Visibility is set on every bind, so a row recycled from a news whose image was
            // hidden shows the image of the next news.
            boolean noImage = Tools.isModeLowUseActive(activity) || news.getImage() == null || news.getImage().isEmpty();
            image.setVisibility(noImage ? View.GONE : View.VISIBLE);
            if (!noImage) Glide.with(activity).load(news.getImage()).into(image);
            itemView.setOnClickListener(v -> activity.startActivity(
                    new Intent(activity, Tools.classTogo(news)).putExtra("news", news)));
        }
    }
}
