/*
 * Shows a news item whose media plays on screen, together with its text, topic, like state, share
 * row and comments. onCreate starts loadingNewsTask, which fetches full details in the background
 * when the title or text is empty; its onPostExecute then fills the views, builds commentAdapter,
 * wires the buttons and calls setNewsInitialData, which calls setvideodata. setvideodata routes
 * news.getUrl() to one of three views: YouTube links go to youTubePlayerView, URLs with a known
 * video extension go to an ExoPlayer, and anything else goes into an iframe in the WebView. The
 * play button and the ExoPlayer state listener share is_playing, which drives the button label.
 * Comments are rebuilt into shownComments by getCommentsToN, seven more at a time or all at once,
 * and the ExoPlayer is paused in onPause and released in onDestroy.
 */
package com.example.hmo.bns;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.example.hmo.bns.adapters.CommentAdapter;
import com.example.hmo.bns.adapters.ShareIconsAdapter;
import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.data.local.db.DBS;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.Learner;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.pops.alertContent;
import com.example.hmo.bns.tools.FirebaseValues;
import com.example.hmo.bns.tools.MyWebViewClient;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.util.DateTimeUtils;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.video.VideoSize;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fields such as news, shownComments, commentAdapter and the comment views are not declared here
 * and come from NewsVideoActivity. The Player.Listener callbacks at the end all forward to the
 * interface defaults.
 */
public class VideoActivity extends NewsVideoActivity implements Player.Listener {

    /**
     * A new instance is built by each setvideodata call and bound to playerView. release() sets it
     * back to null, so code that can run after onDestroy must cope with null, as the try in
     * onPause does.
     */
    private ExoPlayer player;

    /**
     * Assigned only in the direct-video branch of setvideodata. The play button prepares the
     * player from it each time playback is switched back on.
     */
    private ProgressiveMediaSource mediaSource;

    private Button play;

    private ImageButton btnsmallcomment;

    /**
     * Added as a lifecycle observer in onCreate, so the view receives the activity's lifecycle
     * events. It is shown only when the news URL is a YouTube link.
     */
    private YouTubePlayerView youTubePlayerView;

    /**
     * setvideodata sets it from the news URL when that URL is a YouTube link, and the onReady
     * callback in loadYoutubeVideo reads it. It stays empty for other URLs and becomes null when
     * no ID can be extracted.
     */
    String videoId = "";

    /**
     * Starts true so a direct video begins as soon as it is prepared. The play button flips it,
     * the ExoPlayer listener sets it false at STATE_ENDED, and buttonTextHundler reads it for the
     * label.
     */
    private Boolean is_playing = true;

    private PlayerView playerView ;

    /**
     * Hosts the iframe for URLs that are neither YouTube links nor direct videos.
     */
    private WebView webViewContentDetailsTxt;


    /**
     * Attaches a reply to every top-level comment whose id equals the reply's getSubcomment(). If
     * several share that id, each gets it. The reply is added in every branch; the first try only
     * decides whether the parent also goes into commentsRepliedByMe.
     */
    private void addSubcommentCounter(Comment comment) {
        for (final Comment parent : news.getComments()) {
            if (parent.getId() == comment.getSubcomment()) {
                try {
                    // The parent is added to commentsRepliedByMe only when the reply's author email
                    // equals signedInUser's. A null signedInUser, author or email throws, and the
                    // catch still attaches the reply.
                    if (signedInUser.getEmail().equals(comment.getUser().getEmail())) {
                        parent.addSubcomment(comment);
                        commentsRepliedByMe.add(parent);
                    } else
                        parent.addSubcomment(comment);
                } catch (Exception e) {
                    parent.addSubcomment(comment);
                }
                // This step has its own try so that an exception here cannot end the loop over the
                // remaining parents.
                try {
                    // When pingCommentId points at this reply, pingReplyId keeps the reply's id, and
                    // pingCommentId and pingParent move up to the parent.
                    if (pingCommentId == comment.getId()) {
                        pingReplyId = pingCommentId;
                        pingCommentId = parent.getId();
                        pingParent = parent;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Sets the play button label from is_playing: STOP while playing, PLAY otherwise. It is called
     * after each tap and when the ExoPlayer reaches READY or ENDED, so the label follows both the
     * user and the player.
     */
    private void buttonTextHundler() {
        if (is_playing)
            play.setText("STOP");
        else
            play.setText("PLAY");
    }

    /**
     * Refills shownComments from the news comments and refreshes commentAdapter. The list work runs
     * inside runOnUiThread so the adapter data and its refresh happen together on the UI thread.
     */
    private void getCommentsToN(final int n) {
        // The loading indicator stays up and the list stays hidden until the Runnable's last two
        // lines swap them back. Those lines are reached whenever notifyDataSetChanged does not
        // throw, because every other step in the Runnable has its own try.
        commentsLoading.setVisibility(View.VISIBLE);
        commentsContent.setVisibility(View.GONE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The target count is the number already shown plus n, capped at the total: 5
                // shown, n = 7 and 20 comments give 12, but 10 comments give 10. If shownComments
                // is missing, target stays n.
                int target = n;
                try {
                    target += shownComments.size();
                } catch (Exception e) {
                }
                try {
                    if (target > news.getComments().size()) {
                        target = news.getComments().size();
                    }
                } catch (Exception e) {
                }
                try {
                    // shownComments is rebuilt from the first comment instead of appended to. That
                    // keeps entries from repeating and keeps the order of news.getComments().
                    shownComments.clear();
                } catch (Exception e) {
                }
                try {
                    // n == 0 shows every comment, otherwise n more than before
                    for (Comment comment : news.getComments()) {
                        shownComments.add(comment);
                        // When n > 0 the loop stops once target entries are in. With no comments the
                        // loop body never runs and shownComments stays empty.
                        if (shownComments.size() == target) {
                            if (n > 0) break;
                        }
                    }
                } catch (Exception e) {
                }
                // This call sits outside any try, so commentAdapter must already be built (in onPostExecute)
                // before any comment loading runs.
                commentAdapter.notifyDataSetChanged();
                try {
                    // The remainder is measured after the rebuild. loadMoreBlock is shown only while
                    // comments are not hidden by the user's setting, but it is hidden whenever
                    // nothing remains.
                    if (remainComments() > 0) {
                        // The label is the loadmoretest string followed by the remaining count in
                        // brackets, so with 8 left it ends in " (8)".
                        loadMoreText.setText(getResources().getString(R.string.loadmoretest) + " (" + remainComments() + ")");
                        if (!Tools.isHideComment(getActivity()))
                            loadMoreBlock.setVisibility(View.VISIBLE);
                    } else
                        loadMoreBlock.setVisibility(View.GONE);
                } catch (Exception e) {
                }
                commentsLoading.setVisibility(View.GONE);
                commentsContent.setVisibility(View.VISIBLE);
            }
        });
    }

    private String getFileTypeFromURL(String URL) {

        String[] parts = URL.split("\\.");
        String extension = parts[parts.length - 1];

        if (extension.equals("mp4") || extension.equals("flv") || extension.equals("m4a") || extension.equals("3gp") || extension.equals("mkv")) {
            return "video";
        }
        if (extension.equals("mp3") || extension.equals("ogg")) {
            return "audio";
        }
        if (extension.equals("jpg") || extension.equals("png") || extension.equals("gif")) {
            return "photo";
        }

        return "";
    }


    public static String getVideoIdFromYoutubeUrl(String youtubeUrl) {
        String videoId = null;
        String regex = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200c\u200b2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(regex);
        Matcher matcher = compiledPattern.matcher(youtubeUrl);

        if (matcher.find()) {
            videoId = matcher.group();
        }

        return videoId;
    }

    public static boolean isYoutubeUrl(String youTubeURl) {
        boolean success = false;
        if (!youTubeURl.isEmpty()) {
            String expression = "^(http(s)?:\\/\\/)?((w){3}.)?youtu(be|.be)?(\\.com)?\\/.+";
            if (youTubeURl.matches(expression)) {
                success = true;
            }
        }

        return success;
    }

    /**
     * Puts the text, HTML-escaped by TextUtils.htmlEncode, into the src of a full-width iframe 240
     * CSS pixels high. Page margins and padding are zeroed so the frame fills the WebView's width.
     * String.valueOf turns a null argument into the text "null" instead of throwing. Any failure
     * leaves the WebView as it was.
     */
    private void loadSizedText(String text) {
        try {

            String html = "<style type=\"text/css\">\n" +
                    "html, body {\n" +
                    "width:100%;\n" +
                    "height: 100%;\n" +
                    "margin: 0px;\n" +
                    "padding: 0px;\n" +
                    "}\n" +
                    "</style>" +
                    "<iframe frameborder=\"0\" width=\"100%\" height=\"240\" src=\"" + TextUtils.htmlEncode(String.valueOf(text)) + "\" allow=\"autoplay\" allowfullscreen></iframe>";

            webViewContentDetailsTxt.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        } catch (Exception e) {
        }
    }

    /**
     * Registers a listener on youTubePlayerView instead of loading the video directly. Once the
     * player reports ready, the video is loaded from its start and played. The ID used is the
     * videoId field, which setvideodata assigns just before this call. Each call adds one more
     * listener.
     */
    private void loadYoutubeVideo(String url) {
        try {
            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                    super.onReady(youTubePlayer);
                    youTubePlayer.loadVideo(videoId, 0);
                    youTubePlayer.play();
                }

                @Override
                public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                    super.onStateChange(youTubePlayer, state);
                    if (state.toString() == "ENDED") {
                        youTubePlayer.loadVideo(videoId, 0);
                        youTubePlayer.play();
                    }
                }

            });
        } catch (Exception e) {
        }

    }

    /**
     * Stops playback by clearing playWhenReady while keeping the player and its media. The next
     * tap on the play button prepares the player again from mediaSource.
     */
    private void pausePlayer() {
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    /**
     * Counts the comments not yet in shownComments: 20 in total with 12 shown gives 8. If either
     * list is missing, the exception path returns 0, which getCommentsToN treats as nothing left,
     * and it hides loadMoreBlock.
     */
    final int remainComments() {
        try {
            return news.getComments().size() - shownComments.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Picks and starts the player first, outside any try. An exception from setvideodata therefore
     * leaves this method at once and reaches the try in onPostExecute, skipping the text fields
     * below. Each remaining step has its own try, so one missing value does not stop the others.
     */
    private void setNewsInitialData() {
        setvideodata();
        try {
            news.getTopic();
            // Both follow areas, the views without and with the 2 suffix, are switched together so
            // they show the same state.
            if (Topic.isTopicFollowed(getActivity(), news.getTopic().getId(), true)) {
                findViewById(R.id.followed).setVisibility(View.VISIBLE);
                findViewById(R.id.followed2).setVisibility(View.VISIBLE);
                findViewById(R.id.unfollow).setVisibility(View.GONE);
                findViewById(R.id.unfollow2).setVisibility(View.GONE);
            } else {
                findViewById(R.id.followed).setVisibility(View.GONE);
                findViewById(R.id.followed2).setVisibility(View.GONE);
                findViewById(R.id.unfollow).setVisibility(View.VISIBLE);
                findViewById(R.id.unfollow2).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        try {
            Tools.trackFirebase(getActivity(), "Read news", String.valueOf(news.getId()));
        } catch (Exception e) {
        }

        try {
            newsTitle.setText(news.getTitle());
        } catch (Exception e) {
        }

        try {
            // An empty image string hides newsImage. A null one throws and leaves newsImage as it
            // is.
            if (news.getImage().isEmpty())
                newsImage.setVisibility(View.GONE);
            else {
                if (Setting.checkSetting(3, getActivity(), true)) {
                    Tools.isModeLowUseActive(getActivity());
                }
            }
        } catch (Exception e) {
        }

        try {
            newsText.setText(news.getText());
            // The base size 21 is passed through Tools.getTextsSize before it is applied in sp
            // units.
            newsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Tools.getTextsSize(21, getActivity()));
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new ExoPlayer, attaches it to playerView and wires the play button. It then shows
     * exactly one of three surfaces for news.getUrl(): the YouTube view, the ExoPlayer view or the
     * WebView iframe, and hides the other two.
     */
    private void setvideodata(){
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        player.addListener(new Player.Listener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {

            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // Only READY and ENDED change the label. ENDED also clears is_playing, so the
                // button reads PLAY and the next tap starts playback again. BUFFERING and IDLE are
                // ignored.
                if (playbackState==Player.STATE_READY || playbackState==Player.STATE_ENDED) {
                    if (playbackState == Player.STATE_ENDED)
                        is_playing = false;
                    buttonTextHundler();
                }
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips is_playing. A flip to true prepares the player and starts
                // playback; a flip to false pauses it.
                is_playing = !is_playing;
                if (is_playing) {
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(is_playing);
                } else pausePlayer();
                buttonTextHundler();
            }
        });
        btnsmallcomment.setImageResource(R.drawable.ic_comment_fixed);

        if (isYoutubeUrl(news.getUrl())){
            videoId = getVideoIdFromYoutubeUrl(news.getUrl());
            webViewContentDetailsTxt.setVisibility(View.GONE);
            youTubePlayerView.setVisibility(View.VISIBLE);
            loadYoutubeVideo(videoId);
            playerView.setVisibility(View.GONE);
        }else{
            String format = getFileTypeFromURL(news.getUrl());
            if (format.equals("video")){
                mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(this)).createMediaSource(MediaItem.fromUri(news.getUrl()));
                player.prepare(mediaSource);
                player.setPlayWhenReady(is_playing);
                playerView.setVisibility(View.VISIBLE);
                webViewContentDetailsTxt.setVisibility(View.GONE);
            }else{
                webViewContentDetailsTxt.setVisibility(View.VISIBLE);
                loadSizedText(news.getUrl());
                playerView.setVisibility(View.GONE);
            }
            youTubePlayerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        super.setcontentviewlayout();
        // The background task starts before the views below are looked up. Its onPostExecute is
        // posted to the main thread and cannot run until onCreate has returned, and by then
        // youTubePlayerView, playerView, play and btnsmallcomment are all set.
        new loadingNewsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        youTubePlayerView =findViewById(R.id.youtube_player_view);
        getLifecycle().addObserver(youTubePlayerView);
        playerView = findViewById(R.id.exoplayer);
        play = findViewById(R.id.play);
        webViewContentDetailsTxt = findViewById(R.id.webViewContentDetailsTxt);
        webViewContentDetailsTxt.setWebViewClient(new MyWebViewClient(getActivity()));
        webViewContentDetailsTxt.getSettings().setJavaScriptEnabled(true);
        // setDataDirectorySuffix exists only from API 28. The catch keeps a throw from this call
        // from ending onCreate before the WebView settings and the share list are set up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WebView.setDataDirectorySuffix("read_news_webview");
            } catch (Exception e) {}
        }
        webViewContentDetailsTxt.getSettings().setLoadWithOverviewMode(true);
        webViewContentDetailsTxt.getSettings().setDomStorageEnabled(true);

        // showOnlyBottom is true only when the remote value is exactly "yes".
        showOnlyBottom = FirebaseValues.getValue(Tools.read_news_show_only_bottom_name(getActivity()), getActivity()).equals("yes");
        btnsmallcomment = findViewById(R.id.btnsmallcomment);
        // This try covers only the share list. If any step in it fails, the list stays without
        // items and onCreate still finishes.
        try{
        shareIconsList =findViewById(R.id.rvSocialMedia);

        // A tap counts the click for that item first, then passes its id and the news URL to
        // shareTo.
        shareIconsAdapter = new ShareIconsAdapter(item -> {
            DBS.incrementShareClicks(item.getId());
            shareTo(item.getId(),news.getUrl());
        });
        shareIconsList.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        shareIconsList.setAdapter(shareIconsAdapter);
        shareIconsAdapter.load(shareItems());
    }catch (Exception e){}
    }
    @Override
    protected void onPause() {
        super.onPause();

        try{
            player.setPlayWhenReady(false);
        }catch (Exception e){}

    }

    /**
     * The player's decoders and threads go with the screen.
     */
    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public void hidecomment(View view) {
        if (!Tools.isHideComment(getActivity())) {
            commentsBlock.setVisibility(View.GONE);
            Tools.hidecomment(getActivity());
            commentsToggle.setImageResource(R.drawable.ic_show_comment);
            Tools.animation_fadout(getActivity(), commentsToggle);
            Tools.animation_fadout(getActivity(), commentsBlock);
        } else {
            Tools.displayComment(getActivity());
            // Comments are loaded on this reveal only while loadCommentsWhenShown is set; clearing
            // it makes later reveals skip the reload.
            if (loadCommentsWhenShown) {
                showAllComments = true;
                loadallcomments();
                loadCommentsWhenShown = false;
            }

            commentsBlock.setVisibility(View.VISIBLE);
            commentsToggle.setImageResource(R.drawable.ic_hide_comment);
            Tools.animation_fadein(getActivity(), commentsToggle);
            Tools.animation_fadein(getActivity(), commentsBlock);
        }
    }
    
    @Override
    public void loadAllComments(View view) {
        // Passing 0 removes the cap in getCommentsToN, so every comment is shown.
        loadMoreOrAllComments(0);
    }

    @Override
    public void loadMoreComments(View view) {
        // Asks for seven beyond the current count, capped at the total: with 3 shown, 8 comments
        // give 8 and 20 comments give 10.
        loadMoreOrAllComments(7);
    }

    /**
     * n = 0 loads every comment and n = 7 loads seven more. s, commentAdapter.anon and
     * commentAdapter.replies are reset before the rebuild. Any exception hides loadMoreBlock.
     */
    public void loadMoreOrAllComments(int n) {
        try {
            s = 0;
            commentAdapter.anon = 0;
            commentAdapter.replies = 0;
            getCommentsToN(n);
        } catch (Exception e) {
            loadMoreBlock.setVisibility(View.GONE);
        }
    }

    /**
     * The null check lets this run more than once. After the first call player is null, so later
     * calls do nothing.
     */
    public void release() {
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    /**
     * Fetches the full news item off the main thread when the one already held has an empty title
     * or text. onPostExecute then fills the screen on the main thread.
     */
    private class loadingNewsTask extends AsyncTask<String, Integer, String> {

        /**
         * Set in doInBackground only when no source could supply the news and its title is empty
         * or reading it throws. onPostExecute reads it, and AsyncTask runs onPostExecute only
         * after doInBackground has completed.
         */
        private boolean onbackpresse = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            newsMoreDetails.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                // Fallback chain: DAOG2.getNewsDetails first, then the first entry of
                // News.getSyncNews. Each one replaces news when it returns without throwing. If
                // both throw, the screen closes when the title is empty or reading it throws,
                // while a title with an empty text keeps the partial item.
                if (news.getTitle().isEmpty() || news.getText().isEmpty()) {
                    try {
                        news = DAOG2.getNewsDetails(news.getId(),getActivity(),fromNotification,withComments);
                    } catch (Exception e) {
                        try {
                            news = News.getSyncNews(getActivity(), 0, news.getId()).get(0);
                        } catch (Exception ee) {
                            try {
                                if (news.getTitle().isEmpty()) onbackpresse = true;
                            } catch (Exception eeee) {
                                onbackpresse = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Going back does not end this method, so the steps below still run against the
            // activity that is closing.
            if (onbackpresse) {
                VideoActivity.this.onBackPressed();
            } else {
                try {
                    // The browser auto-open step runs only when loading did not fail.
                    Tools.autoOpenBrowser(news,fromNotification);
                } catch (Exception e) {
                }
            }
            try {
                // Zero likes or dislikes show the like or dislike label in place of 0. Any other
                // count is shown as digits.
                if (news.getLikes() == 0) {
                    newsLikes.setText(getResources().getString(R.string.like));
                } else
                    newsLikes.setText("" + news.getLikes());
            } catch (Exception e) {
            }

            try {
                if (news.getDislikes() == 0) {
                    newsDislikes.setText(getResources().getString(R.string.dislike));
                } else
                    newsDislikes.setText("" + news.getDislikes());
            } catch (Exception e) {
            }
            try {
                // setNewsInitialData runs first in this try. A failure in it, or in parsing
                // getTemps as a long, skips the topic titles, photos, newsMoreDetails and
                // sharingMessage below.
                setNewsInitialData();
                newsTime.setText(DateTimeUtils.ago(Long.parseLong(news.getTemps()), getActivity(), false));
                topicTitle.setText(news.getTopic().getTitle());
                topicTitle2.setText(news.getTopic().getTitle());
                // In low-use mode both topic photos are hidden and no image is fetched.
                if (!Tools.isModeLowUseActive(getActivity())) {
                    Glide.with(getActivity()).load(news.getTopic().getPhoto()).into(topicPhoto);
                    try {
                        Tools.roundImage(getActivity(), news.getTopic().getPhoto(), topicPhoto);
                    } catch (Exception e) {
                    }
                    try {
                        Tools.roundImage(getActivity(), news.getTopic().getPhoto(), topicPhoto2);
                    } catch (Exception e) {
                    }
                } else {
                    topicPhoto.setVisibility(View.GONE);
                    topicPhoto2.setVisibility(View.GONE);
                }
                // newsMoreDetails, shown in onPreExecute, stays visible only for non-video news
                // that has a URL.
                if (news.isVideo() || news.getUrl().isEmpty()) newsMoreDetails.setVisibility(View.GONE);
                else newsMoreDetails.setVisibility(View.VISIBLE);
                // For a title "T" the message reads "T , ", then the more_details string, then " :
                // " and the sharing link.
                sharingMessage = news.getTitle() + " , " + getResources().getString(R.string.more_details) + " : " + news.sharingLink(getActivity());
            } catch (Exception e) {
            }

            try {
                // The liked check (1) comes before the disliked check (6), so an item stored as
                // both shows as liked. When neither is stored, the item shows the not-liked state.
                if (news.DbIsNewsLiked(getActivity(), 1)) newsLiked();
                else if (news.DbIsNewsLiked(getActivity(), 6))
                    newsDisLiked();
                else newsNotLiked();
            } catch (Exception e) {
            }

            try {
                commentsList = findViewById(R.id.commentsList);
                // One span, vertical.
                commentsLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                commentsList.setLayoutManager(commentsLayoutManager);
                // The adapter is given shownComments, the list that getCommentsToN refills before
                // it calls notifyDataSetChanged.
                commentAdapter = new CommentAdapter(shownComments,getActivity(), null, true, null, null, null,
                        false, false, news);
                commentsList.setAdapter(commentAdapter);
                // With nested scrolling off, the list does not scroll on its own inside the page
                // and moves with its scrolling parent.
                ViewCompat.setNestedScrollingEnabled(commentsList, false);
            } catch (Exception e) {
            }

            // Engagement is recorded only when fromNotification is false.
            try {
                if (!fromNotification)
                    Learner.engage(getActivity(), news, 1);
            } catch (Exception e) {
            }


            try {
                // Scrolls the page to commentsAnchor only when the item has at least one comment.
                // A missing comment list is ignored.
                findViewById(R.id.btnsmallcomment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (news.getComments().size() > 0)
                                scrollToView(newsScroll, commentsAnchor);
                        } catch (Exception e) {
                        }
                    }
                });

                findViewById(R.id.alert).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final alertContent alert = new alertContent();
                        alert.news = news;
                        alert.showfontsize = 0;
                        // The dialog is not shown while the activity is finishing.
                        if (!isFinishing()) alert.show(getFragmentManager(), "");
                    }
                });

                // Following stores the topic with true and switches both follow areas at once, so
                // either button leaves the two areas in the same state.
                findViewById(R.id.unfollowtext).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            news.getTopic();
                            Topic.insertTopic(getActivity(), news.getTopic(), true);
                            findViewById(R.id.unfollow).setVisibility(View.GONE);
                            findViewById(R.id.followed).setVisibility(View.VISIBLE);
                            findViewById(R.id.unfollow2).setVisibility(View.GONE);
                            findViewById(R.id.followed2).setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                });

                // Same steps as the unfollowtext handler, reached from the second follow area.
                findViewById(R.id.unfollowtext2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            news.getTopic();
                            Topic.insertTopic(getActivity(), news.getTopic(), true);
                            findViewById(R.id.unfollow2).setVisibility(View.GONE);
                            findViewById(R.id.followed2).setVisibility(View.VISIBLE);
                            findViewById(R.id.unfollow).setVisibility(View.GONE);
                            findViewById(R.id.followed).setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                });

                // Unfollowing stores the topic with false, switches both areas, fades the follow
                // buttons in and fades the followed labels out.
                findViewById(R.id.followedtext).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            news.getTopic();
                            Topic.insertTopic(getActivity(), news.getTopic(), false);
                            findViewById(R.id.followed).setVisibility(View.GONE);
                            findViewById(R.id.unfollow).setVisibility(View.VISIBLE);
                            findViewById(R.id.followed2).setVisibility(View.GONE);
                            findViewById(R.id.unfollow2).setVisibility(View.VISIBLE);
                            Tools.animation_fadein(getActivity(), findViewById(R.id.unfollow));
                            Tools.animation_fadein(getActivity(), findViewById(R.id.unfollow2));
                            Tools.animation_fadout(getActivity(), findViewById(R.id.followed));
                            Tools.animation_fadout(getActivity(), findViewById(R.id.followed2));
                        } catch (Exception e) {
                        }
                    }
                });

                // Same steps as the followedtext handler, reached from the second area.
                findViewById(R.id.followedtext2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            news.getTopic();
                            Topic.insertTopic(getActivity(), news.getTopic(), false);
                            findViewById(R.id.followed2).setVisibility(View.GONE);
                            findViewById(R.id.unfollow2).setVisibility(View.VISIBLE);
                            findViewById(R.id.followed).setVisibility(View.GONE);
                            findViewById(R.id.unfollow).setVisibility(View.VISIBLE);
                            Tools.animation_fadein(getActivity(), findViewById(R.id.unfollow));
                            Tools.animation_fadein(getActivity(), findViewById(R.id.unfollow2));
                            Tools.animation_fadout(getActivity(), findViewById(R.id.followed));
                            Tools.animation_fadout(getActivity(), findViewById(R.id.followed2));
                        } catch (Exception e) {
                        }

                    }
                });

                findViewById(R.id.twbtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            shareTwitter(getActivity(), news.getTitle(), news.sharingLink(getActivity()), "", "");
                        } catch (Exception e) {
                        }
                    }
                });

                findViewById(R.id.wsbtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } catch (Exception e) {
            }

            try {
                // One listener serves both topic photos and both topic titles. It opens
                // NewsTopicActivity with the topic as the "topic" extra and a slide transition.
                final View.OnClickListener openTopic = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), NewsTopicActivity.class);
                        i.putExtra("topic", news.getTopic());
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
                    }
                };
                topicPhoto.setOnClickListener(openTopic);
                topicPhoto2.setOnClickListener(openTopic);
                topicTitle.setOnClickListener(openTopic);
                topicTitle2.setOnClickListener(openTopic);
            } catch (Exception e) {
            }

            try {
                // Comments are loaded last, once commentAdapter has been built above.
                loadallcomments();
            } catch (Exception e) {
            }
        }

    }


    /**
     * Each Player.Listener override below passes its event to the interface's default method and
     * adds nothing. The playback handling this screen uses is in the anonymous listener built in
     * setvideodata.
     */
    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        Player.Listener.super.onAvailableCommandsChanged(availableCommands);
    }

    @Override
    public void onCues(CueGroup cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override
    public void onCues(List<Cue> cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }


    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }



    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    /**
     * This override leaves is_playing and the button label alone. Those follow the anonymous
     * listener in setvideodata.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
    }

    @Override
    public void onPlayerErrorChanged(@Nullable PlaybackException error) {
        Player.Listener.super.onPlayerErrorChanged(error);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
    }

    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(parameters);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

}
