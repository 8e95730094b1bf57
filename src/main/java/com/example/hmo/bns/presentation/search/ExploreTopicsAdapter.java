/*
 * Shows topics as tappable chips whose look reflects whether each topic is followed. A tap is
 * passed to the OnClickListener given at construction; the adapter never changes a topic's state
 * itself. It redraws from Topic.isFollowed only when a row is rebound, so a caller that changes a
 * topic must notify the adapter. getItemViewType returns INDEX_TOPIC for every position, so each
 * row gets a TopicViewHolder.
 */
package com.example.hmo.bns.presentation.search;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.util.ColorUtils;
import com.example.hmo.bns.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExploreTopicsAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{

    private final List<Topic> currentList = new ArrayList<>();
    private final OnClickListener onClickListener;
    private final Activity activity;

    private static final int INDEX_TOPIC = 0;

    public ExploreTopicsAdapter (@NonNull Activity activity, OnClickListener listener) {
        this.onClickListener = listener;
        this.activity = activity;
    }

    /**
     * Only the appended range is notified. Example: 6 topics plus 4 new ones inserts 4 at position
     * 6.
     */
    public void append (List<Topic> data) {
        final int countBefore = currentList.size();
        currentList.addAll(data);
        notifyItemRangeInserted(countBefore, data.size());
    }

    @Override
    public int getItemCount() {
        return currentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return INDEX_TOPIC;
    }

    /**
     * Both steps report a full change, so every visible row is rebound after the list is replaced.
     */
    public void load (List<Topic> data) {
        currentList.clear();
        notifyDataSetChanged();

        currentList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Topic data = currentList.get(position);

        // The binding is chosen by holder class, matching what onCreateViewHolder built for the
        // view type.
        if (holder instanceof TopicViewHolder) {
            ((TopicViewHolder) holder).bind(data);
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).bind();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // INDEX_TOPIC inflates a topic chip; any other view type gets the empty layout.
        if (viewType == INDEX_TOPIC)
            return new TopicViewHolder(Utils.getView(parent, R.layout.beloud_item_topic));
        else
            return new EmptyViewHolder(Utils.getView(parent, R.layout.beloud_item_empty));
    }

    protected class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Nothing to fill; the row shows its layout as inflated.
         */
        public void bind () {

        }

    }

    protected class TopicViewHolder extends RecyclerView.ViewHolder {

        private final View root;
        private final TextView vTxtTopic;
        private final Context context;

        public TopicViewHolder (@NonNull View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.vTxtTopic = itemView.findViewById(R.id.vTxtTopic);
            this.root = itemView.findViewById(R.id.root);
        }

        /**
         * Followed topics get the red background, colorPrimary text and a leading check icon.
         * Otherwise the icon is cleared explicitly, because a recycled holder would keep the check
         * from a followed row.
         */
        private void updateView (Topic data) {
            if (data.isFollowed()) {
                root.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_topic_red));
                vTxtTopic.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                vTxtTopic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_20, 0, 0, 0);
            } else {
                root.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_topic));
                vTxtTopic.setTextColor(ColorUtils.fetchAccentColor(activity, R.attr.colorOnSurface));
                vTxtTopic.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        /**
         * The click lambda captures this bind's Topic, so a recycled holder reports the topic it
         * currently shows.
         */
        public void bind (Topic data) {
            updateView(data);
            vTxtTopic.setText(data.getTitle());
            itemView.setOnClickListener(view -> {
                onClickListener.onClick(data);
            });
        }
    }

    /**
     * Implemented by the host to react to a topic tap.
     */
    public interface OnClickListener {
        void onClick (Topic data);
    }

}
