/*
 * Reserves space under chosen rows of a vertical RecyclerView and paints a drawable into it.
 * getItemOffsets and onDraw both ask hasDivider, so the gap and the line always match; setDrawable
 * and setViewTypes must both be called before layout for any divider to appear.
 */
package com.example.hmo.bns.commons.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list divider drawn only under rows whose adapter view type is in the chosen list, so
 * sections and headers of a mixed list stay undivided. With no drawable nothing is drawn.
 */
public class CustomDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    /**
     * Holds the caller's list itself, not a copy; while it is empty no row gets a divider.
     */
    private List<Integer> viewTypes = new ArrayList<>();

    /**
     * The orientation is taken for symmetry with DividerItemDecoration; dividers are horizontal
     * lines under vertical-list rows.
     */
    public CustomDividerDecoration(Context context, int orientation) {
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    public void setViewTypes(List<Integer> viewTypes) {
        this.viewTypes = viewTypes;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // All three must hold: a drawable set, a holder found and its view type listed.
        return divider != null && holder != null && viewTypes.contains(holder.getItemViewType());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? divider.getIntrinsicHeight() : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) continue;
            // translationY is added so the line follows a row while it animates; e.g. bottom 200
            // and translation 12.6 put the top at 213, and a 2-pixel drawable spans 213 to 215.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
