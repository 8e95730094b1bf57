/*
 * Stateless static helpers used across screens. Most read or write keys in the default
 * SharedPreferences, so hidecomment, displayComment and isHideComment share one flag, and
 * defaultEdition feeds read_news_show_only_bottom_name. Link opening funnels through openLink,
 * which autoOpenBrowser also calls. Writes use apply(), so they reach disk asynchronously but are
 * visible to later reads at once.
 */
package com.example.hmo.bns.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.hmo.bns.ReadPostActivity;
import com.example.hmo.bns.VideoActivity;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.presentation.browser.BrowserActivity;

/**
 * Static helpers shared by the screens: user choices kept in the default SharedPreferences,
 * animations, links and images.
 */
public class Tools {

    /**
     * Same file FirebaseValues reads, so key names must stay distinct across both.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * True when the user chose to hide the comments under a news.
     */
    public static boolean isHideComment(Context context) {
        return prefs(context).getBoolean("hidecomment", false);
    }

    public static void hidecomment(Context context) {
        // hidecomment and displayComment write the same flag that isHideComment reads.
        prefs(context).edit().putBoolean("hidecomment", true).apply();
    }

    public static void displayComment(Context context) {
        prefs(context).edit().putBoolean("hidecomment", false).apply();
    }

    /**
     * Fades the view in; callers set its visibility themselves.
     */
    public static void animation_fadein(Context context, View view) {
        // Without fillAfter the animation leaves the view's visibility and final look untouched.
        view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }

    /**
     * Fades the view out; callers set its visibility themselves.
     */
    public static void animation_fadout(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }

    /**
     * Records a usage event; no analytics service is linked, so it goes to the log.
     */
    public static void trackFirebase(Context context, String event, String value) {
        // Context is not used; events go to logcat under the tag bns-track.
        Log.i("bns-track", event + ": " + value);
    }

    /**
     * True in the data-saver mode, where images are not loaded.
     */
    public static boolean isModeLowUseActive(Context context) {
        return prefs(context).getBoolean("modelowuse", false);
    }

    /**
     * The base text size (sp) moved by the user's chosen step ("textsize", 0 by default).
     */
    public static float getTextsSize(int base, Context context) {
        // Example: base 14 with a stored step of 2 gives 16; a negative step shrinks the text, and
        // an unset key leaves it at base.
        return base + prefs(context).getInt("textsize", 0);
    }

    /**
     * Name of the config value that says whether news shows its actions only at the bottom; one
     * per edition.
     */
    public static String read_news_show_only_bottom_name(Context context) {
        // Example: edition 1 gives "read_news_show_only_bottom_1".
        return "read_news_show_only_bottom_" + defaultEdition(context);
    }

    /**
     * Opens the news page in the in-app browser when the screen was asked to (open). The caller
     * gives no Context, so the application's is used.
     */
    public static void autoOpenBrowser(News news, boolean open) throws ReflectiveOperationException {
        // A null or empty URL does nothing even when open is true.
        if (open && news.getUrl() != null && !news.getUrl().isEmpty()) {
            // Reflection failures reach the caller as ReflectiveOperationException, as the
            // signature declares.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            // Mode 0 uses the in-app browser; the Application context is not an Activity, so
            // openLink adds FLAG_ACTIVITY_NEW_TASK.
            openLink(app, news.getUrl(), 0);
        }
    }

    /**
     * Loads the image as a circle into the view.
     */
    public static void roundImage(Context context, String url, ImageView imageView) {
        // The load is tied to context's lifecycle and clipped to a circle.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * Current country id, sent as "country" to the server.
     */
    public static int defaultLocal(Context context) {
        // Falls back to 1 when the user has never chosen.
        return prefs(context).getInt("defaultlocal", 1);
    }

    /**
     * Current edition (language) id, sent as "langue" to the server.
     */
    public static int defaultEdition(Context context) {
        // Falls back to 1 when unset, as does defaultLocal.
        return prefs(context).getInt("defaultedition", 1);
    }

    /**
     * Keeps the city whose news the home screen shows first.
     */
    public static void setPrimaryCity(Context context, City city) {
        // Stores only the id, so city must not be null.
        prefs(context).edit().putInt("primarycity", city.getId()).apply();
    }

    public static void removePrimaryCity(Context context) {
        // Removing the key lets a later read fall back to its default.
        prefs(context).edit().remove("primarycity").apply();
    }

    /**
     * Clears the session; with restart the app starts again from its launcher screen.
     */
    public static void logoutUser(Context context, boolean restart) {
        // The session is cleared before the restart, so the restarted launcher sees a logged-out
        // state.
        User.removeUser(context);
        if (restart) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // CLEAR_TASK with NEW_TASK drops every activity in the task, so Back cannot return to
            // logged-in screens.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    /**
     * Push topic of one topic's news, as cities use "c_" + id.
     */
    public static String topicName(int topicId) {
        // Example: 7 gives "t_7".
        return "t_" + topicId;
    }

    /**
     * Keeps the "for you" choice made on the interests screen (e.g. "foryoupref_1_local").
     */
    public static void setUserType(Context context, String userType) {
        prefs(context).edit().putString("usertype", userType).apply();
    }

    /**
     * Mode 0 opens the URL in the in-app browser, mode 1 in another app (a VIEW intent).
     */
    public static void openLink(Context context, String url, int mode) {
        // Any mode other than 0 takes the VIEW branch, not only 1.
        Intent intent = mode == 0
                ? new Intent(context, BrowserActivity.class).putExtra("KEY URL", url)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The screen that reads this news: VideoActivity for a video, ReadPostActivity otherwise.
     */
    public static Class<?> classTogo(News news) {
        // Only isVideo decides which screen is used.
        return news.isVideo() ? VideoActivity.class : ReadPostActivity.class;
    }
}
