/*
 * Shares the reading behaviour of the news screens. onCreate reads the news, share message,
 * signed-in user and target comment; the subclass then inflates its layout, calls
 * setcontentviewlayout to bind views and later calls loadallcomments. The comment fetch runs on a
 * background task that refills news.getComments() and hands off to loadMoreOrAllComments, which
 * copies a window of those comments into shownComments, the list the subclass's CommentAdapter
 * draws. The click handlers reuse these same two steps, and shareTo and shareTwitter send the news
 * out through other apps.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.hmo.bns.adapters.CommentAdapter;
import com.example.hmo.bns.adapters.ShareIconsAdapter;
import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reading base of VideoActivity and ReadPostActivity: it takes the news from the launching
 * intent (extra "news"), binds the views both reading layouts share, loads the news comments and
 * shares the news. The subclass sets its layout, then calls setcontentviewlayout().
 */
public class NewsVideoActivity extends MyAppCompatActivity {

    /**
     * The news being read; a subclass may replace it with fetched details, and the comment task
     * writes into its comment list.
     */
    News news;
    /**
     * The flag the reading calls share: DAOG2.getNewsDetails reads it as "came from a
     * notification", Tools.autoOpenBrowser as "open the page in the browser", and engagement is
     * recorded only when it is false. No caller sets it.
     */
    boolean fromNotification = false;
    /**
     * Whether the details fetched for the news bring its comments too; loadallcomments fetches
     * them on its own.
     */
    boolean withComments = false;
    /**
     * The signed-in user, or null.
     */
    User signedInUser;
    ArrayList<Comment> commentsRepliedByMe = new ArrayList<>();
    /**
     * pingCommentId is the comment the caller points at (extra "pingComment"), 0 for none.
     */
    int pingCommentId, pingReplyId;
    Comment pingParent;
    /**
     * The comments shown; the adapter commentAdapter keeps this same list.
     */
    ArrayList<Comment> shownComments = new ArrayList<>();
    CommentAdapter commentAdapter;
    RecyclerView commentsList;
    StaggeredGridLayoutManager commentsLayoutManager;
    View commentsLoading, commentsContent, loadMoreBlock, newsImage, newsMoreDetails, commentsBlock, commentsAnchor;
    TextView loadMoreText, newsTitle, newsText, newsLikes, newsDislikes, newsTime, topicTitle, topicTitle2;
    ImageView topicPhoto, topicPhoto2, commentsToggle;
    /**
     * The share message; the caller may pass it as extra "sharingmessage".
     */
    String sharingMessage;
    /**
     * showAllComments makes the comment task show all comments (0) instead of 7;
     * loadCommentsWhenShown marks a fetch that was skipped while comments were hidden.
     */
    boolean showOnlyBottom, loadCommentsWhenShown, showAllComments;
    RecyclerView shareIconsList;
    ShareIconsAdapter shareIconsAdapter;
    int s;
    NestedScrollView newsScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the subclass sets its layout, so a subclass that calls super.onCreate first
        // has news, sharingMessage and signedInUser ready for its own setup.
        news = (News) getIntent().getSerializableExtra("news");
        sharingMessage = getIntent().getStringExtra("sharingmessage");
        signedInUser = User.getUser(this);
        // A missing or non-numeric "pingComment" throws inside parseInt and is swallowed, leaving
        // pingCommentId at 0, so no scroll to the comments happens.
        try {
            pingCommentId = Integer.parseInt(getIntent().getStringExtra("pingComment"));
        } catch (Exception e) {
        }
    }

    /**
     * Binds the views of the reading layouts; a layout without one of them leaves that field null.
     * newsMoreDetails, the "more details" link, opens the news page in the in-app browser.
     */
    void setcontentviewlayout() {
        newsScroll = findViewById(R.id.newsScroll);
        newsTitle = findViewById(R.id.newsTitle);
        newsImage = findViewById(R.id.newsImage);
        newsText = findViewById(R.id.newsText);
        newsMoreDetails = findViewById(R.id.newsMoreDetails);
        newsLikes = findViewById(R.id.newsLikes);
        newsDislikes = findViewById(R.id.newsDislikes);
        newsTime = findViewById(R.id.newsTime);
        topicTitle = findViewById(R.id.topicTitle);
        topicTitle2 = findViewById(R.id.topicTitle2);
        topicPhoto = findViewById(R.id.topicPhoto);
        topicPhoto2 = findViewById(R.id.topicPhoto2);
        commentsAnchor = findViewById(R.id.commentsAnchor);
        commentsToggle = findViewById(R.id.commentsToggle);
        commentsBlock = findViewById(R.id.commentsBlock);
        commentsLoading = findViewById(R.id.commentsLoading);
        commentsContent = findViewById(R.id.commentsContent);
        loadMoreBlock = findViewById(R.id.loadMoreBlock);
        loadMoreText = findViewById(R.id.loadMoreText);
        // Needs a layout that has newsMoreDetails, since the listener is set without a null check;
        // news is read at tap time, so the link opens the news as it stands after any later fetch.
        newsMoreDetails.setOnClickListener(view -> Tools.openLink(getActivity(), news.getUrl(), 0));
    }

    /**
     * Fetches the news comments, orders each reply under its parent and shows them: all of them
     * when showAllComments is set, otherwise the first seven. While the user keeps comments hidden
     * nothing is fetched, and loadCommentsWhenShown asks for the fetch when they are shown again.
     */
    void loadallcomments() {
        // The early return leaves news.getComments() as it was and shows nothing; hidecomment
        // later runs this method again with showAllComments set.
        if (Tools.isHideComment(getActivity())) {
            loadCommentsWhenShown = true;
            commentsBlock.setVisibility(View.GONE);
            commentsToggle.setImageResource(R.drawable.ic_show_comment);
            return;
        }
        // The thread pool lets this fetch run alongside the subclass's own loading task instead of
        // waiting behind it on AsyncTask's serial executor.
        new loadingCommentsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows n more comments of the news, or all of them when n is 0, and the "load more" block
     * while some remain.
     */
    public void loadMoreOrAllComments(int n) {
        // The new window size comes from the current one: with 7 shown and n = 7 the target is 14,
        // and the list is rebuilt from the start rather than appended to.
        int shown = shownComments.size() + n;
        shownComments.clear();
        for (Comment comment : news.getComments()) {
            // When n = 0 the loop never breaks, so every comment is copied; otherwise the check
            // before adding stops exactly at the target, and a list shorter than the target simply
            // ends the loop.
            if (n > 0 && shownComments.size() == shown) break;
            shownComments.add(comment);
        }
        commentAdapter.notifyDataSetChanged();
        // Example: 20 comments with 14 shown gives remain 6, shown in the label as "(6)", and the
        // block stays visible until remain reaches 0.
        int remain = news.getComments().size() - shownComments.size();
        loadMoreText.setText(getString(R.string.loadmoretest) + " (" + remain + ")");
        loadMoreBlock.setVisibility(remain > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * android:onClick of the comments icon: hides or shows the comments and keeps that choice;
     * comments not fetched while hidden are fetched, all of them, when shown.
     */
    public void hidecomment(View view) {
        boolean hide = !Tools.isHideComment(getActivity());
        if (hide) Tools.hidecomment(getActivity());
        else Tools.displayComment(getActivity());
        // This runs only when comments are shown again after a skipped fetch: the deferred load
        // shows everything at once instead of the first seven, and clearing the flag stops a later
        // show from fetching again.
        if (!hide && loadCommentsWhenShown) {
            showAllComments = true;
            loadallcomments();
            loadCommentsWhenShown = false;
        }
        commentsBlock.setVisibility(hide ? View.GONE : View.VISIBLE);
        commentsToggle.setImageResource(hide ? R.drawable.ic_show_comment : R.drawable.ic_hide_comment);
    }

    /**
     * android:onClick of "load all comments".
     */
    public void loadAllComments(View view) {
        loadMoreOrAllComments(0);
    }

    /**
     * android:onClick of "load more comments": seven more.
     */
    public void loadMoreComments(View view) {
        loadMoreOrAllComments(7);
    }

    /**
     * The like and dislike labels are selected to show the reaction stored on this device.
     */
    void newsLiked() {
        newsLikes.setSelected(true);
        newsDislikes.setSelected(false);
    }

    void newsDisLiked() {
        newsLikes.setSelected(false);
        newsDislikes.setSelected(true);
    }

    void newsNotLiked() {
        newsLikes.setSelected(false);
        newsDislikes.setSelected(false);
    }

    void scrollToView(NestedScrollView scroll, View view) {
        // Posted so the scroll runs after the pending layout pass, when the view's top is
        // measured; getTop is measured from the view's parent, which equals the scroll offset only
        // when the anchor sits directly in the scroll's content.
        scroll.post(() -> scroll.smoothScrollTo(0, view.getTop()));
    }

    /**
     * The share targets of the icons row; id 0 lets the user choose the app.
     */
    List<ShareIconsAdapter.ShareItem> shareItems() {
        return Arrays.asList(
                new ShareIconsAdapter.ShareItem(1, R.drawable.ic_share_facebook, "com.facebook.katana"),
                new ShareIconsAdapter.ShareItem(2, R.drawable.ic_share_whatsapp, "com.whatsapp"),
                new ShareIconsAdapter.ShareItem(3, R.drawable.ic_share_telegram, "org.telegram.messenger"),
                new ShareIconsAdapter.ShareItem(0, R.drawable.ic_share_more, null));
    }

    /**
     * Sends the URL as text to the app of the share target; when that app is missing (or for
     * id 0) the user picks one.
     */
    void shareTo(int shareTargetId, String url) {
        // Example: id 2 sets the package of the second share item, so only that app receives the
        // text; id 0, or an id with no match, leaves the intent open to any app that handles plain
        // text.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        for (ShareIconsAdapter.ShareItem item : shareItems())
            if (item.getId() == shareTargetId) send.setPackage(item.getPackageName());
        try {
            startActivity(send);
        } catch (ActivityNotFoundException e) {
            startActivity(Intent.createChooser(send.setPackage(null), null));
        }
    }

    /**
     * Opens Twitter's tweet page with the text, the link and, when not empty, the account to
     * credit (via) and the hashtags.
     */
    void shareTwitter(Activity activity, String text, String link, String via, String hashtags) {
        Uri.Builder tweet = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                .appendQueryParameter("text", text).appendQueryParameter("url", link);
        // via and hashtags must not be null, and an empty string omits the parameter.
        if (!via.isEmpty()) tweet.appendQueryParameter("via", via);
        if (!hashtags.isEmpty()) tweet.appendQueryParameter("hashtags", hashtags);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, tweet.build()));
    }

    /**
     * Fetches the comments off the UI thread; a failed fetch keeps the comments already there.
     */
    private class loadingCommentsTask extends AsyncTask<String, Integer, ArrayList<Comment>> {

        @Override
        protected ArrayList<Comment> doInBackground(String... params) {
            try {
                // Always asks for the details with comments (last argument true), whatever
                // withComments holds, and orders the replies through Comment.manageSubComments
                // before the result reaches the UI thread.
                return Comment.manageSubComments(DAOG2.getNewsDetails(news.getId(), getActivity(), fromNotification, true).getComments());
            } catch (Exception e) {
                // Any exception becomes null, which onPostExecute reads as "keep the current
                // comments".
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Comment> comments) {
            if (comments != null) {
                news.getComments().clear();
                news.getComments().addAll(comments);
            }
            // Runs even after a failed fetch, so the list and the load-more count reflect whatever
            // comments the news already carried.
            loadMoreOrAllComments(showAllComments ? 0 : 7);
            // Only a caller-given comment id triggers the scroll, and the target is the comments
            // anchor, not the comment itself.
            if (pingCommentId != 0) scrollToView(newsScroll, commentsAnchor);
        }
    }
}
