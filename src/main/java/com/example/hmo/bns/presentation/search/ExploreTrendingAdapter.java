/*
 * Lists trending items as rows of description, keyword and stats text, and tapping a row passes
 * its keyword to the OnSearchClickListener. append adds rows at the end with a range notice; load
 * replaces the whole list.
 */
package com.example.hmo.bns.presentation.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.TrendingItem;
import com.example.hmo.bns.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExploreTrendingAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    private final List<TrendingItem> currentList = new ArrayList<>();
    private final OnSearchClickListener onSearchClickListener;

    public ExploreTrendingAdapter (OnSearchClickListener listener) {
        this.onSearchClickListener = listener;
    }

    /**
     * Only the new range is notified. Example: 3 items plus 2 new ones inserts 2 at position 3.
     */
    public void append (List<TrendingItem> data) {
        final int countBefore = currentList.size();
        currentList.addAll(data);
        notifyItemRangeInserted(countBefore, data.size());
    }

    @Override
    public int getItemCount() {
        return currentList.size();
    }

    /**
     * The first notice drops the old rows; the second reports every new row as inserted from
     * position 0.
     */
    public void load (List<TrendingItem> data) {
        currentList.clear();
        notifyDataSetChanged();

        currentList.addAll(data);
        notifyItemRangeInserted(0, currentList.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only TrendingViewHolder.
        TrendingItem data = currentList.get(position);
        ((TrendingViewHolder) holder).bind(data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TrendingViewHolder(Utils.getView(parent, R.layout.beloud_item_trend));
    }

    public class TrendingViewHolder extends RecyclerView.ViewHolder {

        private final TextView vTxtDesc, vTxtKeyword, vTxtStats;
        private final Context context;

        public TrendingViewHolder (View view) {
            super(view);
            this.context = view.getContext();
            this.vTxtDesc = view.findViewById(R.id.vTxtDesc);
            this.vTxtKeyword = view.findViewById(R.id.vTxtKeyword);
            this.vTxtStats = view.findViewById(R.id.vTxtStats);
        }

        public void bind (@NonNull TrendingItem data) {
            vTxtDesc.setText(data.getDescription());
            vTxtKeyword.setText(data.getKeyword());
            vTxtStats.setText(data.getStats());

            // The listener is set on every bind, so a recycled row searches for the keyword it
            // shows now.
            itemView.setOnClickListener(v -> {
                // With a null listener, rows still display but taps do nothing.
                if (onSearchClickListener != null)
                    onSearchClickListener.onSearch(data.getKeyword());
            });
        }

    }

    /**
     * Implemented by the host to run a search for the tapped keyword.
     */
    public interface OnSearchClickListener {
        void onSearch (String keyword);
    }

}
