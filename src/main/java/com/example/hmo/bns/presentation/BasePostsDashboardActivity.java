/*
 * Ties rvPosts' playback to the activity lifecycle and highlights the Explore tab when content is
 * set; subclasses must assign rvPosts for the forwarding to act.
 */
package com.example.hmo.bns.presentation;

import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.hmo.bns.R;
import com.example.hmo.bns.presentation.lists.VideoPlayerRecyclerView;
import com.example.hmo.bns.tools.BottomBarAppCompatActivity;

/**
 * Bottom-bar screen holding a list of posts (rvPosts, set by the subclass from its layout) whose
 * inline video follows the screen's lifecycle. The screens built on it sit under the Explore tab,
 * which it tints once the layout, with its bottom bar, is set.
 */
public class BasePostsDashboardActivity<T> extends BottomBarAppCompatActivity {
    protected VideoPlayerRecyclerView<T> rvPosts;

    @Override
    public void onContentChanged() {
        // This runs after setContentView, so the tab views exist by now.
        super.onContentChanged();
        ImageView btexplore = findViewById(R.id.btexplore);
        TextView textexplore = findViewById(R.id.textexplore);
        // SRC_IN recolors the icon's opaque pixels with the active tab color, matching the label.
        btexplore.setColorFilter(ContextCompat.getColor(this, R.color.coloractivetab), PorterDuff.Mode.SRC_IN);
        textexplore.setTextColor(ContextCompat.getColor(this, R.color.coloractivetab));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // rvPosts is null until the subclass sets it, so the check lets screens without a list
        // pass.
        if (rvPosts != null) rvPosts.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rvPosts != null) rvPosts.onResume();
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy, while the activity is still intact.
        if (rvPosts != null) rvPosts.releasePlayer();
        super.onDestroy();
    }
}
