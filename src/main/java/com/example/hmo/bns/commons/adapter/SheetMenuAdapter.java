/*
 * Renders a list of MenuItem as bottom-sheet rows with the item_sheet_menu layout and reports taps
 * through OnItemClickListener. It keeps the caller's list, so changes to it show only after the
 * caller notifies, and it never dismisses the sheet itself.
 */
package com.example.hmo.bns.commons.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.MenuItem;
import com.example.hmo.bns.util.Utils;

import java.util.List;

/**
 * Rows of a bottom-sheet menu: icon, title and subtitle of each MenuItem. A tap hands the item to
 * the listener, which acts on its id.
 */
public class SheetMenuAdapter extends RecyclerView.Adapter<SheetMenuAdapter.ViewHolder> {
    private final List<MenuItem> items;
    private final OnItemClickListener listener;

    public SheetMenuAdapter(List<MenuItem> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(Utils.getView(parent, R.layout.item_sheet_menu));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every field is set on each bind, so no value from a recycled row survives.
        MenuItem item = items.get(position);
        holder.vIcon.setImageResource(item.getIcon());
        holder.vTxtTitle.setText(item.getTitle());
        holder.vTxtSubtitle.setText(item.getSubtitle());
        // The item is captured per bind, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener(v -> listener.onClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onClick(MenuItem item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView vIcon;
        private final TextView vTxtTitle, vTxtSubtitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            vIcon = itemView.findViewById(R.id.vIcon);
            vTxtTitle = itemView.findViewById(R.id.vTxtTitle);
            vTxtSubtitle = itemView.findViewById(R.id.vTxtSubtitle);
        }
    }
}
