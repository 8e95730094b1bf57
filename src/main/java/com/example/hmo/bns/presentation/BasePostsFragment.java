/*
 * Subclasses assign rvPosts once their view exists, and the three lifecycle callbacks forward to
 * it. Each forward is guarded, so a fragment that never set the list still pauses, resumes and
 * tears down normally.
 */
package com.example.hmo.bns.presentation;

import androidx.fragment.app.Fragment;

import com.example.hmo.bns.presentation.lists.VideoPlayerRecyclerView;

/**
 * Fragment holding a list of posts (rvPosts, set by the subclass from its view) whose inline video
 * pauses, resumes and is released with the fragment's view.
 */
public class BasePostsFragment<T> extends Fragment {
    protected VideoPlayerRecyclerView<T> rvPosts;

    @Override
    public void onPause() {
        super.onPause();
        if (rvPosts != null) rvPosts.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rvPosts != null) rvPosts.onResume();
    }

    @Override
    public void onDestroyView() {
        // The player is released before super tears the view down, while the list is still
        // attached.
        if (rvPosts != null) rvPosts.releasePlayer();
        super.onDestroyView();
    }
}
