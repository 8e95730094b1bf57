/*
 * Reads a news or a social post on screen. onCreate sets the layout, binds the shared views, seeds
 * a post's title and link, and wires a single-column comment list to shownComments. loadingTask
 * then fills in missing data off the UI thread, fills the views, and only after that starts the
 * comment load.
 */
package com.example.hmo.bns;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.example.hmo.bns.adapters.CommentAdapter;
import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostType;
import com.example.hmo.bns.models.UserContent;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.util.DateTimeUtils;

/**
 * Reads a news and its comments through the reading base. A news whose id is 0 stands for the
 * social post of extra "post": it is loaded by that id and shown with its link's title and "more
 * details", its text, photo, date and counters.
 */
public class ReadPostActivity extends NewsVideoActivity {

    private UserContent post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_post);
        setcontentviewlayout();
        post = (UserContent) getIntent().getSerializableExtra("post");
        // Seeding the title and URL now lets the more-details link work before the post fetch
        // finishes.
        if (news.getId() == 0 && post != null) {
            news.setTitle(post.getLinkTitle());
            news.setUrl(post.getLinkUrl());
        }
        commentsList = findViewById(R.id.commentsList);
        commentsLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        commentsList.setLayoutManager(commentsLayoutManager);
        commentAdapter = new CommentAdapter(shownComments, getActivity(), null, true, null, null, null, false, false, news);
        commentsList.setAdapter(commentAdapter);
        new loadingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the news details when the caller gave only part of them, then fills the screen and
     * loads the comments. Each view is filled in turn; a missing value (no topic) stops the rest.
     */
    private class loadingTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // A regular news is refetched only when its title or text is empty, so a caller
                // that passed a full news skips the fetch; the fetched object replaces news for
                // every later step.
                if (news.getId() != 0 && (news.getTitle().isEmpty() || news.getText().isEmpty()))
                    news = DAOG2.getNewsDetails(news.getId(), getActivity(), fromNotification, withComments);
                else if (news.getId() == 0 && post != null) {
                    Post p = BeloudClient.getPostById(getActivity(), post.getId(), PostType.POST);
                    // A post without a link keeps the title and URL seeded in onCreate.
                    if (p.getLink() != null) {
                        news.setTitle(p.getLink().getTitle());
                        news.setUrl(p.getLink().getUrl());
                    }
                    news.setText(p.getTextDesc());
                    news.setImage(p.getPhoto());
                    // Stored as a string of the post time, so the same Long.parseLong in
                    // onPostExecute reads posts and news alike.
                    news.setTemps(String.valueOf(p.getTime()));
                    news.setLikes(p.getLikes());
                    news.setDislikes(p.getDislikes());
                }
            } catch (Exception e) {
            }
            // Any failure leaves news as it was, and onPostExecute still fills what it can.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                newsTitle.setText(news.getTitle());
                newsText.setText(news.getText());
                newsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Tools.getTextsSize(18, getActivity()));
                newsLikes.setText(String.valueOf(news.getLikes()));
                newsDislikes.setText(String.valueOf(news.getDislikes()));
                newsMoreDetails.setVisibility(news.getUrl().isEmpty() ? View.GONE : View.VISIBLE);
                if (news.getImage().isEmpty() || Tools.isModeLowUseActive(getActivity())) newsImage.setVisibility(View.GONE);
                else Glide.with(getActivity()).load(news.getImage()).into((ImageView) newsImage);
                // Reactions are read from the local database: 1 selects the like label and 6 the
                // dislike label, and a like wins when both are stored.
                if (news.DbIsNewsLiked(getActivity(), 1)) newsLiked();
                else if (news.DbIsNewsLiked(getActivity(), 6)) newsDisLiked();
                else newsNotLiked();
                // A non-numeric time throws here, and the topic title after it is then left unset.
                newsTime.setText(DateTimeUtils.ago(Long.parseLong(news.getTemps()), getActivity(), false));
                topicTitle.setText(news.getTopic().getTitle());
            } catch (Exception e) {
            }
            // Outside the try, so comments load even when filling the views failed; starting the
            // load here keeps the comment fetch after any details fetch above.
            loadallcomments();
        }
    }
}
