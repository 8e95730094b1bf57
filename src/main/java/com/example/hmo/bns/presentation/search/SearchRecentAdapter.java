/*
 * Shows a block of search keywords under a title row that ends in a divider, and reports taps,
 * long taps and the title's clear control through Callback. getItemViewType picks the row kind
 * from the entry itself: null is the divider, a keyword whose isRecent() is true is the title, and
 * any other keyword is a plain row. load builds that block and counts its rows, append can add
 * more rows after it, and removeAllRecent takes the counted rows off the front.
 */
package com.example.hmo.bns.presentation.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.SearchKeyword;
import com.example.hmo.bns.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchRecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids shared by getItemViewType and onCreateViewHolder. An id outside these three
     * gets an empty row.
     */
    private static final int INDEX_DIVIDER = 2;
    private static final int INDEX_MAIN_ITEM = 1;
    private static final int INDEX_TITLE = 3;
    private final List<SearchKeyword> currentList = new ArrayList<>();
    private final Context context;
    private final Callback callback;
    /**
     * Count of leading rows that removeAllRecent removes. load sets it, deleteByPosition lowers it
     * and clear zeroes it.
     */
    int recentCount = 0;

    public SearchRecentAdapter(Context context, Callback callback) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Rows added here are not counted in recentCount, so removeAllRecent leaves them in place.
     */
    public void append(List<SearchKeyword> keywordList) {
        int mark = currentList.size();
        currentList.addAll(keywordList);
        notifyItemRangeInserted(mark, keywordList.size());
    }


    /**
     * recentCount goes back to 0, so a later removeAllRecent removes nothing.
     */
    public void clear() {
        currentList.clear();
        recentCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Takes a list position, such as the one passed to onLongClick. An out-of-range position
     * throws. The row leaves the recent rows that removeAllRecent clears.
     */
    public void deleteByPosition(int index) {
        currentList.remove(index);
        // Only the removed row is animated, and the rows below it move up one place.
        notifyItemRemoved(index);
        recentCount--;
    }

    @Override
    public int getItemCount() {
        return currentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        SearchKeyword searchKeyword = currentList.get(position);
        // The null check comes first because the divider entry has no isRecent to call.
        if (null == searchKeyword) return INDEX_DIVIDER;
        else if (searchKeyword.isRecent()) return INDEX_TITLE;
        else return INDEX_MAIN_ITEM;
    }

    /**
     * Example: 4 keywords give the list a title, the 4 keywords and a divider, and recentCount
     * becomes 6.
     */
    public void load(List<SearchKeyword> keywordList) {
        currentList.clear();
        notifyDataSetChanged();

        if (!currentList.contains(new SearchKeyword(true)))
            currentList.add(new SearchKeyword(true));

        currentList.addAll(keywordList);
        // A null entry stands for the divider row closing the recent block.
        currentList.add(null);
        notifyDataSetChanged();
        // Number of rows (title, keywords and divider) that removeAllRecent clears
        recentCount = currentList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchKeyword item = currentList.get(position);
        // Dispatches on the holder class that onCreateViewHolder built. Title and divider rows do
        // not use the item.
        if (holder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) holder;
            vh.bind(item);
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder vh = (TitleViewHolder) holder;
            vh.bind();
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder vh = (EmptyViewHolder) holder;
            vh.bind();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == INDEX_MAIN_ITEM)
            return new ViewHolder(Utils.getView(parent, R.layout.item_keyword));
        else if (viewType == INDEX_DIVIDER)
            return new EmptyViewHolder(Utils.getView(parent, R.layout.view_divider));
        else if (viewType == INDEX_TITLE)
            return new TitleViewHolder(Utils.getView(parent, R.layout.beloud_item_recent_title));

        return new EmptyViewHolder(Utils.getView(parent, R.layout.beloud_item_empty));
    }

    /**
     * Removes the first recentCount rows. recentCount is not raised by append. If fewer rows
     * remain, remove(0) on the emptied list throws and the catch ends the loop. Appended rows
     * beyond the count stay.
     */
    public void removeAllRecent() {
        try {
            // Example: with recentCount 6 and 8 rows, six remove(0) calls leave the 2 appended
            // rows at positions 0 and 1.
            for (int j = 0; j < recentCount; j++) {
                // Each removal shifts the remaining rows to the front
                currentList.remove(0);
                notifyItemRemoved(0);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Row events for the host: onClearAll from the title's clear control, onClick from any keyword
     * row, and onLongClick only from non-suggestion keywords.
     */
    public interface Callback {
        void onClearAll();

        void onLongClick(SearchKeyword keyword, int index);

        void onClick(SearchKeyword keyword);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final TextView vTxtKeyword;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            vTxtKeyword = itemView.findViewById(R.id.vTxtKeyword);
        }

        public void bind(SearchKeyword keyword) {
            vTxtKeyword.setText(keyword.getKeyword());
            itemView.setOnClickListener(v -> callback.onClick(keyword));
            // Only non-suggestion keywords get a long-click listener. A suggestion drops the one
            // that a recycled row may hold from a keyword bound before.
            if (!keyword.isSuggestion())
                itemView.setOnLongClickListener(view -> {
                    // The position is read at tap time, not at bind time, so rows removed above
                    // this one since binding are taken into account.
                    callback.onLongClick(keyword, getBindingAdapterPosition());
                    return true;
                });
            else
                itemView.setOnLongClickListener(null);
        }
    }

    protected class TitleViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final View vClearRecent;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            vClearRecent = itemView.findViewById(R.id.vClearRecent);
        }

        public void bind() {
            // Clearing itself is left to the callback. The title row only forwards the tap.
            vClearRecent.setOnClickListener(v -> callback.onClearAll());
        }
    }

    /**
     * Holder with nothing to bind, used for the divider and for any unknown view type.
     */
    protected class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind() {
        }
    }
}
