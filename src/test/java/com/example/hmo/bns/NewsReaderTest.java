/*
 * Drives two screens through Robolectric against the data that RemoteTest provides: a video news
 * opened from its topic feed, and the post reader opened the way a notification opens it. The
 * video test first adds comments through the data layer. It then goes from the click on the feed
 * row to the started VideoActivity and checks the player's media item, the play/stop toggle,
 * following the topic, the threaded comment list with its load-more counter, and that destroying
 * the activity ends the player's playback thread. The reader test passes only id 501 and expects
 * the screen to load the title, topic and threaded comments itself.
 */
package com.example.hmo.bns;

import static com.example.hmo.bns.NewsFeedTest.idle;
import static com.example.hmo.bns.NewsFeedTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.bnsingup.BnClient;
import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.data.remote.RemoteTest;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.UserContent;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
/** A video news in VideoActivity, and the news reader ReadPostActivity. */
public class NewsReaderTest extends RemoteTest {

    /**
     * Reads the text of the TextView with this id inside row; a missing id gives a
     * NullPointerException and a view of another kind a ClassCastException, so either one fails
     * the test.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void videoNewsPlayerTopicAndComments() throws Exception {
        // Eight more comments on the cup final video: seven new threads and a reply to the first.
        News cupFinal = DAOG2.getNewsDetails(503, ctx, false, false);
        // Seven top-level comments with no parent; with the reply below and the comment that
        // already exists, the news has nine, which the counts further down rely on.
        for (int i = 1; i <= 7; i++) Comment.addComment("Comment " + i, cupFinal, ctx, "", 0, 0, "");
        // The final argument 904 ties this reply to the existing comment that the list later shows
        // as its first row.
        DAOG2.addComment("Indeed!", cupFinal, ctx, "", 0, 0, "", null, 904);
        // Opened from the Sports feed, where it is the first row.
        NewsTopicActivity feed = open(NewsTopicActivity.class, new Intent(ctx, NewsTopicActivity.class).putExtra("topic", cupFinal.getTopic()));
        RecyclerView list = feed.findViewById(R.id.newsListRecyclerView);
        // The click only records the start Intent in the shadow, because Robolectric launches
        // nothing by itself; the next line builds VideoActivity from that Intent so the screen
        // gets exactly what the feed sent.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, shadowOf(feed).getNextStartedActivity()).setup();
        idle();
        VideoActivity screen = video.get();
        Player player = ((PlayerView) screen.findViewById(R.id.exoplayer)).getPlayer();
        // The player's current media item must be the news URL itself, which shows the activity
        // loads the news it was given and not some other source.
        assertEquals(cupFinal.getUrl(), player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("All the goals of the cup final.", text(screen.getWindow().getDecorView(), R.id.newsText));
        // STOP pauses the video, and PLAY starts it again.
        TextView play = screen.findViewById(R.id.play);
        play.performClick();
        assertEquals("PLAY", play.getText().toString());
        // One tap after setup turns playWhenReady off and the label to PLAY, so the player must
        // have started in the playing state.
        assertFalse(player.getPlayWhenReady());
        play.performClick();
        assertTrue(player.getPlayWhenReady());
        // The view is named unfollowtext, but tapping it follows the topic: the followed marker
        // shows and the client's followed topics then include Sports.
        screen.findViewById(R.id.unfollowtext).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.followed2).getVisibility());
        assertTrue(BnClient.getUserFollowedTopics(ctx).stream().anyMatch(topic -> topic.getTitle().equals("Sports")));
        // Seven of the nine comments first, the reply right under the comment it answers.
        RecyclerView comments = screen.findViewById(R.id.commentsList);
        // Only seven of the nine comments are bound at first; the other 9 − 7 = 2 appear as the
        // count on the load-more label.
        assertEquals(7, comments.getAdapter().getItemCount());
        View parent = comments.getChildAt(0), reply = comments.getChildAt(1);
        assertEquals("What a second half!", text(parent, R.id.commentText));
        assertEquals("Indeed!", text(reply, R.id.commentText));
        // A reply is marked only by its larger start padding, so this compares the two rows'
        // indents.
        assertTrue(reply.getPaddingStart() > parent.getPaddingStart());
        assertEquals(screen.getString(R.string.loadmoretest) + " (2)", text(screen.getWindow().getDecorView(), R.id.loadMoreText));
        screen.findViewById(R.id.loadMoreText).performClick();
        idle();
        assertEquals(9, comments.getAdapter().getItemCount());
        // Once everything is loaded, the whole load-more block is hidden, not only its text.
        assertEquals(View.GONE, screen.findViewById(R.id.loadMoreBlock).getVisibility());
        // Leaving the screen releases the player: its playback thread ends.
        Thread playback = ((ExoPlayer) player).getPlaybackLooper().getThread();
        video.pause().stop().destroy();
        // The wait is capped at five seconds, so a thread that never ends fails the assertion
        // below and does not hang the test.
        playback.join(5000);
        assertFalse(playback.isAlive());
    }

    @Test
    public void readPostShowsNewsAndComments() {
        // As a notification opens it: the news id and its content, nothing else.
        News budget = new News();
        // Only ids are set on the news and its content; the title and topic asserted below must
        // come from the activity's own loading.
        budget.setId(501);
        UserContent content = new UserContent();
        content.setId(501);
        budget.setContent(content);
        ReadPostActivity screen = open(ReadPostActivity.class, new Intent(ctx, ReadPostActivity.class)
                .putExtra("news", budget).putExtra("post", content).putExtra("pingComment", "902"));
        assertEquals("Parliament passes the budget", text(screen.getWindow().getDecorView(), R.id.newsTitle));
        assertEquals("Politics", text(screen.getWindow().getDecorView(), R.id.topicTitle));
        RecyclerView comments = screen.findViewById(R.id.commentsList);
        // Three comments in all, with the second one indented as a reply under the first.
        assertEquals(3, comments.getAdapter().getItemCount());
        assertEquals("Agreed, finally.", text(comments.getChildAt(1), R.id.commentText));
        assertTrue(comments.getChildAt(1).getPaddingStart() > comments.getChildAt(0).getPaddingStart());
    }
}
