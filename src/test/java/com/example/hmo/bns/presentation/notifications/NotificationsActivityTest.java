/*
 * Exercises NotificationsActivity against the server from RemoteTest, signed in as a seed user
 * with ten notifications. The helpers find the ViewPager2 tab that is currently resumed and scroll
 * its list so further pages load. After each step they run the main looper through all its
 * scheduled tasks so adapter changes and clicks settle. Tests cover paging per tab with the invite
 * row at position 1, the empty view, and where a tap on each notification type leads. They also
 * cover the reply extras, rebinding a recycled row, the reader opened from a notification, and the
 * invite dialog's share intent.
 */
package com.example.hmo.bns.presentation.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.ProfileActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadPostActivity;
import com.example.hmo.bns.data.remote.RemoteTest;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.models.AttachReply;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;
import com.example.hmo.bns.models.UserType;
import com.example.hmo.bns.presentation.ads.BeloudAdsActivity;
import com.example.hmo.bns.presentation.notifications.model.BeLoudNotification;
import com.example.hmo.bns.presentation.notifications.model.NotificationType;
import com.example.hmo.bns.server.SeedNotifications;
import com.example.hmo.bns.util.DateTimeUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The notifications screen against the stand-in server, signed in as Ana (10 notifications). */
public class NotificationsActivityTest extends RemoteTest {

    /**
     * Types whose comment sits on a news item. For these the opened news carries the comment's
     * news id; for other comment types the news id is 0 and the content travels in the post extra.
     */
    private static final Set<NotificationType> ON_NEWS = EnumSet.of(NotificationType.LIKED_NEWS_COMMENT,
            NotificationType.REPLIED_TO_YOUR_NEWS_COMMENT, NotificationType.MENTIONED_IN_NEWS_COMMENT);

    private NotificationsActivity activity;

    private void open() {
        open(new Intent(ctx, NotificationsActivity.class));
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        // runToEndOfTasks advances the looper clock through every scheduled task, so delayed posts
        // run too, not only the ones already due.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /** The tab on screen: ViewPager2 resumes only its current page. */
    private View page() {
        // ViewPager2 keeps neighbouring tab fragments created but only resumes the one shown, so
        // isResumed picks the list the user sees.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof NotificationsFragment && f.isResumed()) return f.requireView();
        throw new AssertionError("no tab on screen");
    }

    private RecyclerView list() {
        return page().findViewById(R.id.rv);
    }

    /** Scrolls the tab on screen to its end until no page comes in, and returns its row count. */
    private int scrollToEnd() {
        RecyclerView rv = list();
        // Each scroll to the last row asks for one more page, and idling lets it land before the
        // next scroll. The first tab shows 4 rows on open, then 8, then 10; with the invite row
        // that gives the 11 asserted below, and the fourth pass only confirms nothing more comes.
        for (int i = 0; i < 4; i++) {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            idle();
        }
        return rv.getAdapter().getItemCount();
    }

    private void tab(int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
    }

    private View row(int position) {
        RecyclerView rv = list();
        rv.scrollToPosition(position);
        idle();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // scroll and idle before it are required.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The bottom bar's Notifications tab opens the screen, where each tab lists its
     * notifications page by page (4 a page), the invite row second.
     */
    @Test
    public void tabsListTheirNotificationsPageByPage() {
        // The screen is reached as a user would reach it, from the notifications button on another
        // screen, and built from the very intent that button started.
        BeloudAdsActivity promo = Robolectric.buildActivity(BeloudAdsActivity.class).setup().get();
        promo.findViewById(R.id.btnnotif).performClick();
        Intent intent = shadowOf(promo).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);
        // Ten notifications plus the invite row.
        assertEquals(11, scrollToEnd());
        assertNotNull(row(1).findViewById(R.id.vInvite));
        tab(1);
        assertEquals(5, scrollToEnd());
        tab(2);
        assertEquals(3, scrollToEnd());
    }

    /** A user with no notifications gets the empty view, not a list. */
    @Test
    public void emptyTabShowsEmptyView() {
        // Storing this account replaces the signed-in user before the screen opens, so the list is
        // requested for a user who has no notifications.
        User lina = user("3", "pk-lina", UserType.USER);
        lina.setPrivatekey("key-lina");
        User.updateUserAccount(lina, ctx);
        open();
        assertEquals(View.VISIBLE, page().findViewById(R.id.vEmpty).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }

    /** A tap on each kind of notification opens what it points to, and only that. */
    @Test
    public void tapOpensWhatTheNotificationPointsTo() {
        open();
        List<BeLoudNotification> sent = new ArrayList<>();
        // Pages 0 to 2 fetched directly from the client give the notifications in the order the
        // list shows them, so each can be matched to its row.
        for (int loop = 0; loop < 3; loop++) sent.addAll(BeloudClient.getNotifications(ctx, 1, loop));
        scrollToEnd();
        for (int i = 0; i < sent.size(); i++) {
            BeLoudNotification n = sent.get(i);
            // Position 1 holds the invite row, so the first notification sits at position 0 and
            // every later one at i + 1.
            View row = row(i == 0 ? 0 : i + 1);
            // The photo opens the sender's profile for every type, separately from where the row
            // itself leads.
            row.findViewById(R.id.vImgUserPhoto).performClick();
            assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            row.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // A second poll returning null proves the row tap started at most one screen.
            assertNull(shadowOf(activity).getNextStartedActivity());
            switch (n.getType()) {
                case SENT_FRIENDSHIP_REQUEST:
                    // A friendship request opens nothing on tap; continue skips the reader check
                    // at the end of the loop.
                    assertNull(intent);
                    continue;
                case FOLLOWED_YOU:
                    assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
                    assertEquals(n.getUser().getId(), ((User) intent.getSerializableExtra("user")).getId());
                    continue;
                case LIKED_YOUR_POST:
                    // The post (news id 0) carried by the "post" extra.
                    assertEquals("", intent.getStringExtra("pingComment"));
                    assertEquals(0, ((News) intent.getSerializableExtra("news")).getId());
                    assertEquals(n.getAttached().getPost().getId(), ((UserContent) intent.getSerializableExtra("post")).getId());
                    break;
                default:
                    // The comment's news, or its post (news id 0) carried by the "post" extra.
                    Comment comment = n.getAttached().getComment();
                    assertEquals(String.valueOf(comment.getId()), intent.getStringExtra("pingComment"));
                    // News comments carry their news id, while comments on posts give news id 0
                    // and still need the post extra.
                    assertEquals(ON_NEWS.contains(n.getType()) ? comment.getNewsId() : 0, ((News) intent.getSerializableExtra("news")).getId());
                    assertNotNull(intent.getSerializableExtra("post"));
            }
            assertEquals(ReadPostActivity.class.getName(), intent.getComponent().getClassName());
        }
    }

    /**
     * "Reply" on a reply opens the post with what to answer: the thread's first comment, the
     * reply and its author.
     */
    @Test
    public void replyOpensThePostWithTheCommentToAnswer() {
        open();
        // Omar replied to Ana's comment: his comment 903 answers 901.
        row(7).findViewById(R.id.vReply).performClick();
        AttachReply reply = (AttachReply) shadowOf(activity).getNextStartedActivity().getSerializableExtra("attachReply");
        assertEquals(901, reply.getSubcom());
        assertEquals(903, reply.getIdComment());
        assertEquals("2", reply.getUser().getId());
    }

    /**
     * A row bound again to a notification from a user the server no longer knows shows that
     * notification, not the one it showed before, and its photo opens no profile.
     */
    @Test
    public void recycledRowShowsANotificationWithoutUser() throws Exception {
        // Sender 99 is a user the server has no record of, so this notification arrives without a
        // user.
        SeedNotifications.add(server, new JSONObject().put("to", "1").put("from", "99").put("type", 1)
                .put("text", "Your comment was liked").put("time", 1718107000).put("comment", "902"));
        open();
        // Row 3 is Omar's comment on Ana's post, with its reply bar.
        RecyclerView.ViewHolder holder = list().getChildViewHolder(row(3));
        // Binding position 0, the notification seeded above, into the holder that showed another
        // notification plays recycling. Every field must be reset rather than carried over.
        list().getAdapter().bindViewHolder(holder, 0);
        assertEquals("Your comment was liked", ((TextView) holder.itemView.findViewById(R.id.vTxtTitle)).getText().toString());
        assertEquals(DateTimeUtils.ago(1718107000, ctx, false), ((TextView) holder.itemView.findViewById(R.id.vTxtTime)).getText().toString());
        // The reply bar the holder showed for its previous notification must be hidden again.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.vCommentReplays).getVisibility());
        holder.itemView.findViewById(R.id.vImgUserPhoto).performClick();
        // With no user attached, the photo click starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String text(ReadPostActivity reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    /**
     * The liked post quoted in its row, and the reader that a liked post or a comment on a post
     * opens: the post loaded by its id, with its text, link and "more details", date and counters.
     */
    @Test
    public void postNotificationsOpenThePostInTheReader() {
        open();
        View liked = row(3);
        // The row quotes the post's text inside double quotes, while the reader below shows it
        // bare.
        assertEquals("\"My first post here: the budget vote was close.\"", ((TextView) liked.findViewById(R.id.vTxtDesc)).getText().toString());
        liked.performClick();
        ReadPostActivity reader = Robolectric.buildActivity(ReadPostActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("My first post here: the budget vote was close.", text(reader, R.id.newsText));
        // More details stays hidden for this post, unlike the news opened next, whose button opens
        // its link.
        assertEquals(View.GONE, reader.findViewById(R.id.newsMoreDetails).getVisibility());

        // Sam liked Ana's comment on the TechWire review.
        row(4).performClick();
        reader = Robolectric.buildActivity(ReadPostActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("A folding phone for everyone", text(reader, R.id.newsTitle));
        // trim allows for whitespace the reader puts around the news text.
        assertEquals("Our phone review is out", text(reader, R.id.newsText).trim());
        assertEquals(DateTimeUtils.ago(1718102500, ctx, false), text(reader, R.id.newsTime));
        assertEquals("4", text(reader, R.id.newsLikes));
        assertEquals("2", text(reader, R.id.newsDislikes));
        reader.findViewById(R.id.newsMoreDetails).performClick();
        assertEquals("https://techwire.example/fold", shadowOf(reader).getNextStartedActivity().getStringExtra("KEY URL"));
    }

    /** The invite row opens the invite dialog, whose button shares the invitation. */
    @Test
    public void inviteSharesTheInvitation() {
        open();
        // Row 1 is the invite row; its button opens a dialog that has its own vInvite button.
        row(1).findViewById(R.id.vInvite).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.vInvite).performClick();
        // The share goes through a chooser, so the ACTION_SEND intent is the chooser's
        // EXTRA_INTENT rather than the started intent itself.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.promo-app.example/bn"));
        dialog.findViewById(R.id.vClose).performClick();
        idle();
        // The close button dismisses the dialog once the looper has run.
        assertFalse(dialog.isShowing());
    }
}
