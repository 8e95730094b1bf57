package com.example.hmo.bns.presentation;

import androidx.fragment.app.Fragment;

import com.example.hmo.bns.presentation.lists.VideoPlayerRecyclerView;

/**
 * Fragment holding a list of posts (X, set by the subclass from its view) whose inline video
 * pauses, resumes and is released with the fragment's view.
 */
public class BasePostsFragment<T> extends Fragment {
    protected VideoPlayerRecyclerView<T> X;

    @Override
    public void onPause() {
        super.onPause();
        if (X != null) X.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (X != null) X.onResume();
    }

    @Override
    public void onDestroyView() {
        if (X != null) X.releasePlayer();
        super.onDestroyView();
    }
}
