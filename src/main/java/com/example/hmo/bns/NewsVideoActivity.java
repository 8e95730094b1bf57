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

    News news;
    /**
     * The flag the reading calls share: DAOG2.getNewsDetails reads it as "came from a
     * notification", Tools.autoOpenBrowser as "open the page in the browser", and engagement is
     * recorded only when it is false. No caller sets it.
     */
    boolean O = false;
    /**
     * Whether the details fetched for the news bring its comments too; loadallcomments fetches
     * them on its own.
     */
    boolean V = false;
    /**
     * The signed-in user, or null.
     */
    User T;
    ArrayList<Comment> V0 = new ArrayList<>();
    /**
     * d1 is the comment the caller points at (extra "pingComment"), 0 for none.
     */
    int d1, e1;
    Comment f1;
    /**
     * The comments shown; the adapter L keeps this same list.
     */
    ArrayList<Comment> a0 = new ArrayList<>();
    CommentAdapter L;
    RecyclerView K;
    StaggeredGridLayoutManager h0;
    View u0, e0, d0, u, C, h1, F0;
    TextView b0, t, A, D, n0, v, w, x;
    ImageView y, z, g1;
    /**
     * The share message; the caller may pass it as extra "sharingmessage".
     */
    String N;
    boolean S, i1, o;
    RecyclerView H1;
    ShareIconsAdapter I1;
    int s;
    NestedScrollView r;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        news = (News) getIntent().getSerializableExtra("news");
        N = getIntent().getStringExtra("sharingmessage");
        T = User.getUser(this);
        try {
            d1 = Integer.parseInt(getIntent().getStringExtra("pingComment"));
        } catch (Exception e) {
        }
    }

    /**
     * Binds the views of the reading layouts; a layout without one of them leaves that field null.
     * C, the "more details" link, opens the news page in the in-app browser.
     */
    void setcontentviewlayout() {
        r = findViewById(R.id.newsScroll);
        t = findViewById(R.id.newsTitle);
        u = findViewById(R.id.newsImage);
        A = findViewById(R.id.newsText);
        C = findViewById(R.id.newsMoreDetails);
        D = findViewById(R.id.newsLikes);
        n0 = findViewById(R.id.newsDislikes);
        v = findViewById(R.id.newsTime);
        w = findViewById(R.id.topicTitle);
        x = findViewById(R.id.topicTitle2);
        y = findViewById(R.id.topicPhoto);
        z = findViewById(R.id.topicPhoto2);
        F0 = findViewById(R.id.commentsAnchor);
        g1 = findViewById(R.id.commentsToggle);
        h1 = findViewById(R.id.commentsBlock);
        u0 = findViewById(R.id.commentsLoading);
        e0 = findViewById(R.id.commentsContent);
        d0 = findViewById(R.id.loadMoreBlock);
        b0 = findViewById(R.id.loadMoreText);
        C.setOnClickListener(view -> Tools.openLink(getActivity(), news.getUrl(), 0));
    }

    /**
     * Fetches the news comments, orders each reply under its parent and shows them: all of them
     * when o is set, otherwise the first seven. While the user keeps comments hidden nothing is
     * fetched, and i1 asks for the fetch when they are shown again.
     */
    void loadallcomments() {
        if (Tools.isHideComment(getActivity())) {
            i1 = true;
            h1.setVisibility(View.GONE);
            g1.setImageResource(R.drawable.ic_show_comment);
            return;
        }
        new loadingCommentsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows n more comments of the news, or all of them when n is 0, and the "load more" block
     * while some remain.
     */
    public void loadMoreOrAllComments(int n) {
        int shown = a0.size() + n;
        a0.clear();
        for (Comment comment : news.getComments()) {
            if (n > 0 && a0.size() == shown) break;
            a0.add(comment);
        }
        L.notifyDataSetChanged();
        int remain = news.getComments().size() - a0.size();
        b0.setText(getString(R.string.loadmoretest) + " (" + remain + ")");
        d0.setVisibility(remain > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * android:onClick of the comments icon: hides or shows the comments and keeps that choice;
     * comments not fetched while hidden are fetched, all of them, when shown.
     */
    public void hidecomment(View view) {
        boolean hide = !Tools.isHideComment(getActivity());
        if (hide) Tools.hidecomment(getActivity());
        else Tools.displayComment(getActivity());
        if (!hide && i1) {
            o = true;
            loadallcomments();
            i1 = false;
        }
        h1.setVisibility(hide ? View.GONE : View.VISIBLE);
        g1.setImageResource(hide ? R.drawable.ic_show_comment : R.drawable.ic_hide_comment);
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
        D.setSelected(true);
        n0.setSelected(false);
    }

    void newsDisLiked() {
        D.setSelected(false);
        n0.setSelected(true);
    }

    void newsNotLiked() {
        D.setSelected(false);
        n0.setSelected(false);
    }

    void scrollToView(NestedScrollView scroll, View view) {
        scroll.post(() -> scroll.smoothScrollTo(0, view.getTop()));
    }

    /**
     * The share targets of the icons row; id 0 lets the user choose the app.
     */
    List<ShareIconsAdapter.ShareItem> M() {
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
    void O(int shareTargetId, String url) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        for (ShareIconsAdapter.ShareItem item : M())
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
                return Comment.manageSubComments(DAOG2.getNewsDetails(news.getId(), getActivity(), O, true).getComments());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Comment> comments) {
            if (comments != null) {
                news.getComments().clear();
                news.getComments().addAll(comments);
            }
            loadMoreOrAllComments(o ? 0 : 7);
            if (d1 != 0) scrollToView(r, F0);
        }
    }
}
