/*
 * Displays the interests as rows of icon and title and forwards row taps to the listener given at
 * construction. The list is stored as passed, without a copy, and every row uses the same view
 * holder.
 */
package com.example.hmo.bns.presentation.interest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;

import java.util.List;

public class InterestsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final List<Interest> currentList;
	private final OnItemClickListener onItemClickListener;

	public InterestsAdapter(List<Interest> interestList, OnItemClickListener onItemClickListener) {
		this.currentList = interestList;
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getItemCount() {
		return this.currentList.size();
	}

	@Override
	public int getItemViewType(int position) {
		return this.currentList.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ItemViewHolder)
			((ItemViewHolder) holder).bind(this.currentList.get(position));
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// The same layout is used whatever the viewType; attachToRoot is false because
		// RecyclerView attaches the row itself.
		return new ItemViewHolder(inflater.inflate(R.layout.item_setup_intrest, parent, false));
	}

	public interface OnItemClickListener {
		void onClick(Interest interest);
	}

	private class ItemViewHolder extends RecyclerView.ViewHolder {
		private final Context context;

		private final ImageView vItemIcon;
		private final TextView vItemText;

		public ItemViewHolder(@NonNull View itemView) {
			super(itemView);
			this.context = itemView.getContext();

			this.vItemIcon = itemView.findViewById(R.id.vItemIcon);
			this.vItemText = itemView.findViewById(R.id.vItemText);
		}

		public void bind(Interest item) {
			this.vItemText.setText(item.getTitle());
			this.vItemIcon.setImageResource(item.getIcon());
			// The click handler is set again on every bind so that a recycled row reports the item
			// it now shows.
			itemView.setOnClickListener(view -> {
				// With a null listener a tap does nothing instead of throwing.
				if (onItemClickListener != null) onItemClickListener.onClick(item);
			});
		}
	}
}
