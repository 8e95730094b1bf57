/*
 * Robolectric tests of the topic and source news screens against a seeded local server. They check
 * row titles, ad slots, paging and the empty and error states. Each screen is opened through
 * open(), which runs the activity through its start-up and then idles the main looper so loads and
 * layout finish before any assertion. ctx and server come from RemoteTest, and the second test
 * swaps server for a new one partway through.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.commons.viewholder.AdsPostViewHolder;
import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.data.remote.RemoteTest;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.server.SeedNews;
import com.example.hmo.bns.server.StandInServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The news feed of a source (profile) and of a topic, its ad slots, load-more and states. */
public class NewsFeedTest extends RemoteTest {

    /**
     * The row must already be laid out, because findViewHolderForAdapterPosition returns null
     * otherwise.
     */
    private static String titleAt(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rowNewsTitle)).getText().toString();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, resume and makes the activity visible.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private <T extends Activity> T open(Class<T> screen, String key, java.io.Serializable value) {
        // The value goes in as a Serializable extra under key.
        return open(screen, new Intent(ctx, screen).putExtra(key, value));
    }

    @Test
    public void topicFeedWithAdSlotsAndLoadMore() throws Exception {
        // Four more news are seeded before the screen opens, so the second page has rows to
        // return.
        for (int id = 601; id <= 604; id++) SeedNews.add(server, id, 13, 21, "Sports round-up " + id);
        // The screen opens on the topic of news 503 as read from the server.
        News cupFinal = DAOG2.getNewsDetails(503, ctx, false, false);
        NewsTopicActivity screen = open(NewsTopicActivity.class, "topic", cupFinal.getTopic());
        assertEquals("Sports", screenText(screen, R.id.topicName));
        RecyclerView list = screen.findViewById(R.id.newsListRecyclerView);
        // The first page (four news, an ad slot at 1) leaves fewer than seven rows below the
        // last one shown, so the next page (three news, an ad slot at 5) follows at once.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("Cup final highlights", titleAt(list, 0));
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof AdsPostViewHolder);
        // The adapter's view type is read here, which needs no bound holder for position 5.
        assertEquals(102, list.getAdapter().getItemViewType(5));
        // At the end the feed asks again and the server has nothing more.
        list.scrollToPosition(8);
        idle();
        assertEquals("Sports round-up 604", titleAt(list, 8));
        // The empty answer leaves the count at 9 and the last row unchanged.
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void sourceFeedAndItsStates() throws Exception {
        User courier = new User();
        courier.setId("11");
        courier.setName("Daily Courier");
        ProfileActivity profile = open(ProfileActivity.class, "user", courier);
        assertEquals("Daily Courier", screenText(profile, R.id.profileName));
        // Its two news and the ad slot between them.
        assertEquals(3, ((RecyclerView) profile.findViewById(R.id.newsListRecyclerView)).getAdapter().getItemCount());
        // A mistaken source id: no news.
        courier.setId("99");
        ProfileActivity unknown = open(ProfileActivity.class, "user", courier);
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.error_block).getVisibility());
        assertEquals(unknown.getString(R.string.no_news), screenText(unknown, R.id.error_first_text));
        // The server out of reach: the error, then "try again" once it is back.
        server.stop();
        courier.setId("11");
        ProfileActivity offline = open(ProfileActivity.class, "user", courier);
        assertEquals(offline.getString(R.string.coudnotloadnews), screenText(offline, R.id.error_first_text));
        server = new StandInServer();
        // The new server's address is set before the retry, so the retried load can reach it.
        System.setProperty("bns.server", server.url());
        offline.findViewById(R.id.tryagain_btn).performClick();
        idle();
        assertEquals(View.GONE, offline.findViewById(R.id.error_block).getVisibility());
        assertEquals(3, ((RecyclerView) offline.findViewById(R.id.newsListRecyclerView)).getAdapter().getItemCount());
    }

    /** Runs what the screens posted, layout passes included. */
    static void idle() {
        // idleFor advances the main looper's clock by one second and runs every task due by then,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String screenText(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
