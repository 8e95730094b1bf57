/*
 * Row holder for a RecyclerView that keeps its item view and binds nothing, since bind is empty.
 */
package com.example.hmo.bns.commons.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind() {
    }
}
