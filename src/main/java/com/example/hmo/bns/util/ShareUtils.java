/*
 * Builds text-only ACTION_SEND intents and wraps them in a chooser, so the user always picks the
 * target app.
 */
package com.example.hmo.bns.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostType;

public class ShareUtils {

    /**
     * Opens the system share sheet with a plain-text invitation that carries the app's download
     * link, so the user picks where to send it (a chat, mail, a social app).
     */
    public static void inviteBasic(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.notif_invite_message));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.notif_invite_chooser)));
    }

    /**
     * Opens the system share sheet with the post's public link (…/news/ID for a news, …/post/ID
     * for a post) and reports the share to the server off the main thread.
     */
    public static void sharePost(Activity activity, Post post) {
        String link = "https://read.newsfeed.example/" + (post.getType() == PostType.NEWS ? "news/" : "post/") + post.getId();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
        // AsyncTask.execute runs on the serial background executor. It is called once the chooser
        // starts, whether or not the user ends up sharing.
        AsyncTask.execute(() -> BeloudClient.sharePost(activity, post));
    }
}
