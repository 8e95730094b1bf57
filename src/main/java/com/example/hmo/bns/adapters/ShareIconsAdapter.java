/*
 * Builds a row of 40dp square icons in code, one per ShareItem given to load, and passes the whole
 * item to the OnShareClickListener on each tap, which decides where to share. The items live in
 * the adapter's own list, so later changes to the list given to load are not seen.
 */
package com.example.hmo.bns.adapters;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of share icons under a news; a tap hands the icon's target to the listener.
 */
public class ShareIconsAdapter extends RecyclerView.Adapter<ShareIconsAdapter.IconHolder> {

    /**
     * One share target: its id (the row of table TrackShareButtons that counts its clicks), its
     * icon and the app it shares to (null lets the user choose).
     */
    public static class ShareItem {
        private final int id;
        private final int icon;
        private final String packageName;

        public ShareItem(int id, int icon, String packageName) {
            this.id = id;
            this.icon = icon;
            this.packageName = packageName;
        }

        public int getId() {
            return id;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    public interface OnShareClickListener {
        void onShareClick(ShareItem item);
    }

    /**
     * The adapter's own copy of the targets, filled only through load.
     */
    private final List<ShareItem> items = new ArrayList<>();
    private final OnShareClickListener listener;

    public ShareIconsAdapter(OnShareClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all targets at once and redraws; an empty list shows no icons.
     */
    public void load(List<ShareItem> targets) {
        items.clear();
        items.addAll(targets);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The size is converted from dp, so icons keep the same physical size across screen
        // densities.
        int size = ViewUtils.dp(parent.getResources(), 40);
        ImageView icon = new ImageView(parent.getContext());
        icon.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new IconHolder(icon);
    }

    @Override
    public void onBindViewHolder(@NonNull IconHolder holder, int position) {
        ShareItem item = items.get(position);
        ((ImageView) holder.itemView).setImageResource(item.icon);
        // The listener is set on every bind, so a recycled icon reports the item it now shows.
        holder.itemView.setOnClickListener(v -> listener.onShareClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        IconHolder(ImageView icon) {
            super(icon);
        }
    }
}
