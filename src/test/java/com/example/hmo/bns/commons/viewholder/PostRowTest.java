/*
 * Exercises the rows of the Explore list in SearchExploreActivity as the signed-in user Ana,
 * against the server that ExploreServerTest provides. Each test opens the activity fresh in
 * openExplore and keeps the adapter's current list in rows. Helpers turn a post id or a predicate
 * into an adapter position, scroll that row into view and return its view, open a row's post menu,
 * and tap a menu entry by its title. An action is checked first on the row's views and then
 * through reads from SearchClient or BeloudClient, polled with await. Several tests rebind one
 * holder to another post to check that a recycled row keeps nothing from the post it showed
 * before.
 */
package com.example.hmo.bns.commons.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.ProfileActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadPostActivity;
import com.example.hmo.bns.ads.DialogAdsMenu;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.data.remote.beloud.SearchClient;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostType;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserActivity;
import com.example.hmo.bns.models.UserContent;
import com.example.hmo.bns.models.SearchSection;
import com.example.hmo.bns.models.SearchSectionType;
import com.example.hmo.bns.models.UserType;
import com.example.hmo.bns.presentation.browser.BrowserActivity;
import com.example.hmo.bns.presentation.dialogs.DialogSimpleInput;
import com.example.hmo.bns.presentation.search.ExploreServerTest;
import com.example.hmo.bns.presentation.search.SearchExploreActivity;
import com.example.hmo.bns.presentation.search.SearchExploreAdapter;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Post and ad rows of the Explore list, as Ana sees them: the why-line's follow, the inline video
 * and its sound, the post menu, reporting an ad; the reactions, author, link, reader, sharing and
 * embedded post of a row, what a recycled row drops, and an ad row's icon and the ad cache it
 * shares.
 */
public class PostRowTest extends ExploreServerTest {
    private SearchExploreActivity activity;
    private RecyclerView rv;
    /**
     * Taken once in openExplore. The helpers scan it by type and id, and the tests wait for a post
     * to disappear from it after a delete, report, unfollow or block.
     */
    private List<SearchSection> rows;

    @Before
    public void openExplore() throws Exception {
        signInAsAna();
        activity = Robolectric.buildActivity(SearchExploreActivity.class).setup().get();
        rv = activity.findViewById(R.id.rv);
        rows = ((SearchExploreAdapter) rv.getAdapter()).getCurrentList();
        // Requires a posts section past row 0, not merely one somewhere, so at least one other
        // section comes before the first post.
        await(() -> rv.getVisibility() == View.VISIBLE && position(s -> s.getType() == SearchSectionType.POSTS) > 0);
    }

    /**
     * Linear scan that returns the first match; -1 means no row matches, and the tests use it as
     * "the post has left the list".
     */
    private int position(Predicate<SearchSection> which) {
        for (int i = 0; i < rows.size(); i++) if (which.test(rows.get(i))) return i;
        return -1;
    }

    /**
     * For example, postRow(601) is the position of the POSTS section whose post has id 601, or -1
     * once that post is gone.
     */
    private int postRow(long id) {
        return position(s -> s.getType() == SearchSectionType.POSTS && s.getPost().getId() == id);
    }

    /**
     * Scrolls and then runs the main looper so the row is laid out and bound. If the holder were
     * still unattached, findViewHolderForAdapterPosition would return null and the call would fail
     * with a NullPointerException.
     */
    private View row(int position) {
        rv.scrollToPosition(position);
        shadowOf(activity.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fragments are found by their canonical class name used as the tag. The wait also requires a
     * view, because a fragment that has been added but not yet created returns null from getView
     * and has nothing to tap.
     */
    private <T extends Fragment> T shown(FragmentManager fm, Class<T> type) throws Exception {
        await(() -> fm.findFragmentByTag(type.getCanonicalName()) != null
                && fm.findFragmentByTag(type.getCanonicalName()).getView() != null);
        return type.cast(fm.findFragmentByTag(type.getCanonicalName()));
    }

    /**
     * Taps the entry titled title in a bottom-sheet menu.
     */
    private static void tap(Fragment menu, String title) {
        // Walks only the children the menu list has laid out, so an entry that is not on screen is
        // reported as missing.
        RecyclerView items = menu.requireView().findViewById(R.id.rvMenuChat);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (((TextView) item.findViewById(R.id.vTxtTitle)).getText().toString().equals(title)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * Opens the menu from the row's viewMenu button and waits for PostMenuFragment in the
     * activity's own fragment manager.
     */
    private PostMenuFragment menuOf(long postId) throws Exception {
        row(postRow(postId)).findViewById(R.id.viewMenu).performClick();
        return shown(activity.getSupportFragmentManager(), PostMenuFragment.class);
    }

    /**
     * Searches page 0 of posts for the text q with both filter sets empty; true when the server
     * still returns any post that matches.
     */
    private boolean found(String q) {
        return !SearchClient.getPosts(activity, SearchSectionType.POSTS, new HashSet<>(), new HashSet<>(), q, 0).getList().isEmpty();
    }

    @Test
    public void whyLineFollowsItsTopic() throws Exception {
        // row() is called again on the next line because each call scrolls again and returns the
        // view bound at that moment.
        View follow = row(postRow(601)).findViewById(R.id.viewFollowWhy);
        assertEquals("Because you may like Transfers", ((TextView) row(postRow(601)).findViewById(R.id.txtViewWhyStr)).getText().toString());
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        await(() -> follow.getVisibility() == View.GONE);
        // The follow is checked on the server, by the topic search for "transfers", and not only
        // by the button being hidden.
        assertTrue(SearchClient.getTopics(activity, "transfers", -1).get(0).isFollowed());
        // The post comes back without the follow.
        assertFalse(SearchClient.getPosts(activity, SearchSectionType.POSTS, new HashSet<>(), new HashSet<>(), "great final", 0)
                .getList().get(0).getWhy().isToFollow());
    }

    @Test
    public void photoRowShowsItsPhotoWhereAnotherRowShowedALink() throws Exception {
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(row(postRow(601)));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.vLink).getVisibility());

        // The row is recycled for the storm post, which has a photo.
        rv.getAdapter().onBindViewHolder(holder, postRow(604));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.vImgPostPhoto).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.vLink).getVisibility());
    }

    @Test
    public void videoRowPlaysMutedAndTogglesItsSound() throws Exception {
        View video = row(postRow(603));
        assertEquals(View.VISIBLE, video.findViewById(R.id.vVideoRoot).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.vLink).getVisibility());

        // Once the list comes to rest, the visible video row gets the player, muted.
        rv.smoothScrollBy(0, 1);
        ImageView sound = video.findViewById(R.id.vIconSound);
        // The sound icon only gets a click listener once the player is attached, so the test waits
        // for that before tapping.
        await(sound::hasOnClickListeners);
        sound.performClick();
        // The state is read from the resource the icon's drawable was created from: volume_up
        // after the first tap, volume_off after the second.
        assertEquals(R.drawable.ic_round_volume_up_24, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(R.drawable.ic_round_volume_off_24, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void postMenuDeletesReportsUnfollowsBlocksAndUnblocks() throws Exception {
        // Delete is offered on Ana's own post only.
        tap(menuOf(602), "Delete");
        await(() -> postRow(602) == -1);
        assertFalse(found("budget vote"));

        // A report needs a reason: an empty one is refused, then the reported post goes away.
        PostMenuFragment reportMenu = menuOf(604);
        tap(reportMenu, "Report");
        DialogSimpleInput input = shown(reportMenu.getChildFragmentManager(), DialogSimpleInput.class);
        TextInputLayout reason = input.requireView().findViewById(R.id.layoutInput);
        // The first confirm with an empty reason sets the error shown on the next line and sends
        // nothing; the dialog stays so the reason can be typed.
        input.requireView().findViewById(R.id.buttonYes).performClick();
        assertEquals("Required", reason.getError().toString());
        reason.getEditText().setText("spam");
        input.requireView().findViewById(R.id.buttonYes).performClick();
        await(() -> postRow(604) == -1);
        assertFalse(found("storm"));

        // Omar is followed, so his post offers unfollow.
        tap(menuOf(601), "Unfollow");
        await(() -> postRow(601) == -1);
        // The follow is gone on the server too: the followed-users search for "omar" now comes
        // back empty.
        assertTrue(SearchClient.getUsers(activity, SearchSectionType.USERS_I_FOLLOW, UserType.USER, "omar", -1).isEmpty());

        // Blocking Lina hides her posts; a post whose author is marked blocked offers unblock.
        Post clip = rows.get(postRow(603)).getPost();
        tap(menuOf(603), "Block");
        await(() -> postRow(603) == -1);
        assertFalse(found("clip"));
        // Marking the author as blocked by hand makes the new menu show Unblock. The listener does
        // nothing because only the request to the server is checked.
        clip.getUser().setiBlockedHim(true);
        PostMenuFragment menu = PostMenuFragment.newInstance(clip);
        menu.setListener(new PostMenuFragment.PostMenuActionListener() {
            public void onUnFollow() {}
            public void onReport() {}
            public void onDelete() {}
            public void onUnSave() {}
        });
        menu.show(activity.getSupportFragmentManager());
        tap(shown(activity.getSupportFragmentManager(), PostMenuFragment.class), "Unblock");
        // Unblocking brings the author's posts back into search, so the clip post is found again.
        await(() -> found("clip"));
    }

    /**
     * Reports the ad in row ad with the reason why. It waits until the server's latest recorded
     * report carries that reason, so one report cannot be mistaken for another.
     */
    private void report(int ad, String why) throws Exception {
        row(ad).findViewById(R.id.vMenu).performClick();
        tap(shown(activity.getSupportFragmentManager(), DialogAdsMenu.class), "Report this ad");
        DialogSimpleInput input = shown(activity.getSupportFragmentManager(), DialogSimpleInput.class);
        ((TextInputLayout) input.requireView().findViewById(R.id.layoutInput)).getEditText().setText(why);
        input.requireView().findViewById(R.id.buttonYes).performClick();
        await(() -> server.adReports.size() > 0 && why.equals(server.adReports.get(server.adReports.size() - 1).optString("why")));
    }

    @Test
    public void reportedAdIsSentWithAScreenshotAndLeavesTheList() throws Exception {
        int ad = position(s -> s.getType() == SearchSectionType.ADS_POST);
        report(ad, "misleading");
        await(() -> "Thanks, the ad was reported".equals(ShadowToast.getTextOfLatestToast()));
        // The report carries a screenshot uploaded to the server first; its attachment is a URL
        // under the server's /uploads/ path.
        assertTrue(server.adReports.get(0).getString("ads_attachment").startsWith(server.url() + "/uploads/"));
        // The same position now holds another kind of section, so the reported ad has left the
        // list.
        assertTrue(rows.get(ad).getType() != SearchSectionType.ADS_POST);

        // The Explore ad row shows the test ad, and its menu reports it too.
        assertEquals("Test advertiser", ((TextView) row(4).findViewById(R.id.vTxtName)).getText().toString());
        report(4, "offensive");
        // Two reports in total, one for each ad reported in this test.
        assertEquals(2, server.adReports.size());
    }

    private Post stored(long id) {
        // Reads the post again from the server, so the checks see what was stored and not the
        // row's own copy.
        return BeloudClient.getPostById(activity, id, PostType.POST);
    }

    /**
     * Scrolls on until a row of the pages that follow shows a post that matches, and gives its
     * position.
     */
    private int scrollTo(Predicate<Post> which) throws Exception {
        // Matches only POSTS sections whose post passes which.
        Predicate<SearchSection> row = s -> s.getType() == SearchSectionType.POSTS && which.test(s.getPost());
        // scrollUntil keeps the list moving, which loads further pages, until a matching row is in
        // rows.
        scrollUntil(rv, () -> position(row) != -1);
        return position(row);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void likeAndDislikeAPostAreKept() throws Exception {
        View row = row(postRow(601));
        TextView like = row.findViewById(R.id.txtViewLike);
        row.findViewById(R.id.vLike).performClick();
        // The like count goes from 5 to 6 straight away, and its text turns white to mark the
        // user's own like.
        assertEquals("6", like.getText().toString());
        assertEquals(activity.getColor(R.color.white), like.getCurrentTextColor());
        await(() -> stored(601).isCurrentUserLiked() && stored(601).getLikes() == 6);

        // A second tap takes the like back, and a dislike then moves the reaction.
        row.findViewById(R.id.vLike).performClick();
        // Taking the like back returns the count to 5. The dislike then raises dislikes from 1 to
        // 2 and leaves likes at 5, as the stored check confirms.
        assertEquals("5", like.getText().toString());
        row.findViewById(R.id.vDisLike).performClick();
        assertEquals("2", text(row, R.id.txtViewDislike));
        await(() -> stored(601).isCurrentUserDisliked() && stored(601).getLikes() == 5 && stored(601).getDislikes() == 2);
    }

    @Test
    public void likeAndDislikeTheFirstComment() throws Exception {
        View row = row(postRow(601));
        row.findViewById(R.id.txtViewCommentLike).performClick();
        // The first comment's likes go from 2 to 3. The dislike that follows removes that like, so
        // the stored count returns to 2.
        assertEquals("3", text(row, R.id.txtViewCommentLike));
        await(() -> stored(601).getFirstComment().isCurrentUserLiked() && stored(601).getFirstComment().getLikes() == 3);
        row.findViewById(R.id.txtViewCommentDislike).performClick();
        await(() -> stored(601).getFirstComment().isCurrentUserDisliked() && stored(601).getFirstComment().getLikes() == 2);
    }

    @Test
    public void authorsOpenTheirProfiles() {
        View row = row(postRow(601));
        row.findViewById(R.id.txtViewFullName).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // User ids are strings: the post's author is "2", and the first comment's author, checked
        // below, is "3".
        assertEquals("2", ((User) profile.getSerializableExtra("user")).getId());
        row.findViewById(R.id.txtViewCommentFullName).performClick();
        assertEquals("3", ((User) shadowOf(activity).getNextStartedActivity().getSerializableExtra("user")).getId());
    }

    @Test
    public void linkPreviewOpensInTheInAppBrowser() {
        row(postRow(601)).findViewById(R.id.txtViewLinkTitle).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The URL travels under the extra key "KEY URL", with a space in it.
        assertEquals("https://sportsdesk.example/match", browser.getStringExtra("KEY URL"));
    }

    @Test
    public void rowsOpenTheirReader() throws Exception {
        row(postRow(601)).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A user post sends news id 0 and the post itself as UserContent; the reader then loads
        // the post's text from that.
        assertEquals(0, ((News) intent.getSerializableExtra("news")).getId());
        assertEquals(601, ((UserContent) intent.getSerializableExtra("post")).getId());
        ReadPostActivity reader = Robolectric.buildActivity(ReadPostActivity.class, intent).setup().get();
        await(() -> text(reader.getWindow().getDecorView(), R.id.newsText).startsWith("Great final yesterday"));

        // A news row opens its news by id.
        int news = scrollTo(p -> p.getType() == PostType.NEWS);
        row(news).findViewById(R.id.vComments).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadPostActivity.class.getName(), intent.getComponent().getClassName());
        // For a news row the News extra carries the post's own id.
        assertEquals(rows.get(news).getPost().getId(), ((News) intent.getSerializableExtra("news")).getId());
    }

    @Test
    public void firstCommentRepliesOpenThePostAtItsComments() throws Exception {
        View row = row(postRow(601));
        assertEquals("Reply", text(row, R.id.txtViewCommentComments));
        row.findViewById(R.id.txtViewCommentComments).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadPostActivity.class.getName(), intent.getComponent().getClassName());
        // pingComment carries the first comment's id as a string, 951, so the reader opens at that
        // comment.
        assertEquals("951", intent.getStringExtra("pingComment"));
        assertEquals(0, ((News) intent.getSerializableExtra("news")).getId());
        ReadPostActivity reader = Robolectric.buildActivity(ReadPostActivity.class, intent).setup().get();
        await(() -> text(reader.getWindow().getDecorView(), R.id.newsText).startsWith("Great final yesterday"));

        // On Ana's own comment of 605, the invite stands in the counter's place.
        View own = row(scrollTo(p -> p.getId() == 605));
        assertFalse(own.findViewById(R.id.txtViewCommentComments).isShown());
        own.findViewById(R.id.vInvite).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("953", intent.getStringExtra("pingComment"));
        assertEquals(605, ((UserContent) intent.getSerializableExtra("post")).getId());
    }

    @Test
    public void shareFromTheRowAndTheMenu() throws Exception {
        row(postRow(601)).findViewById(R.id.vShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share link is built from the post id under /post/. Sharing also counts on the
        // server, where the shares of 601 become 1.
        assertEquals("https://read.newsfeed.example/post/601",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        await(() -> stored(601).getShares() == 1);

        int at = scrollTo(p -> p.getType() == PostType.NEWS);
        Post news = rows.get(at).getPost();
        row(at).findViewById(R.id.viewMenu).performClick();
        tap(shown(activity.getSupportFragmentManager(), PostMenuFragment.class), "Share");
        // A news item shares a /news/ link instead. The stored count must rise by exactly one from
        // the value the row was showing.
        assertEquals("https://read.newsfeed.example/news/" + news.getId(),
                ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        await(() -> BeloudClient.getPostById(activity, news.getId(), PostType.NEWS).getShares() == news.getShares() + 1);
    }

    @Test
    public void embeddedPostShowsTheLinkedPost() throws Exception {
        // Post 608 links Ana's post 602; it comes with a later page.
        View row = row(scrollTo(p -> p.getId() == 608));
        assertEquals("Worth reading again", text(row, R.id.textViewNewsDesc).trim());
        // The linked post loads after the row is bound, so the test waits for the embedded block
        // and its author name.
        await(() -> row.findViewById(R.id.vEmbeddedPost) != null && text(row, R.id.txtViewFullNameEm).equals("AnaReyes"));
        assertEquals("My first post here: the budget vote was close.", text(row, R.id.txtViewNewsDescEm));

        // Recycled for a post with none, the row hides the block.
        rv.getAdapter().onBindViewHolder(rv.getChildViewHolder(row), postRow(605));
        // Binding to 605, which links no post, must hide the embedded block that 608 had shown.
        assertFalse(row.findViewById(R.id.vEmbeddedPost).isShown());

        // Bound again to 608 while its linked post loads, the row shows no link of 605's.
        ((PostViewHolder) rv.getChildViewHolder(row)).bind(stored(608));
        assertFalse(row.findViewById(R.id.vLink).isShown());
        await(() -> row.findViewById(R.id.vEmbeddedPost).isShown());
    }

    @Test
    public void recycledRowShowsNothingOfThePostBefore() {
        // 601's first comment with a link, then 602's without one.
        Post match = rows.get(postRow(601)).getPost();
        // Changes the post object held in rows, so the bind below shows a link on its first
        // comment.
        match.getFirstComment().setLinkUrl("https://sportsdesk.example/goal");
        match.getFirstComment().setLinkTitle("The goal");
        View row = row(postRow(601));
        PostViewHolder holder = (PostViewHolder) rv.getChildViewHolder(row);
        holder.bind(match);
        assertTrue(row.findViewById(R.id.txtViewCommentLinkTitle).isShown());
        holder.bind(rows.get(postRow(602)).getPost());
        // 602 has no comment link, so binding it must hide the link title that 601 showed.
        assertFalse(row.findViewById(R.id.txtViewCommentLinkTitle).isShown());

        // An activity with no post shows no post text, link, counters or comment.
        holder.bind(new UserActivity());
        for (int id : new int[]{R.id.textViewNewsDesc, R.id.vLink, R.id.vLike, R.id.fcRoot}) {
            assertFalse(row.findViewById(id).isShown());
        }
    }

    @Test
    public void adRowsShowTheirIconAndLeaveTheCachedAdsToOtherRows() {
        // Stores "casino" under the key ads_banned_admobe_list in the default preferences; the ad
        // of the post bound below is the one the check rejects.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("ads_banned_admobe_list", "casino").apply();
        NativeAd cached = new NativeAd("Fresh bread daily", "Baked this morning.", "Corner bakery", "Order");
        Drawable logo = new ColorDrawable(Color.RED);
        // The same texts as the cached ad, but this subclass returns logo as its icon, so the last
        // check can compare drawables by identity.
        NativeAd withIcon = new NativeAd("Fresh bread daily", "Baked this morning.", "Corner bakery", "Order") {
            @Override
            public Image getIcon() {
                return new Image() {
                    @Override
                    public Drawable getDrawable() {
                        return logo;
                    }
                };
            }
        };
        // Runs the same checks once for each holder class, with both inflating item_post_ad.
        for (boolean comment : new boolean[]{false, true}) {
            // A new mutable list on each pass, so the holder of the second pass starts with the
            // same single cached ad.
            List<NativeAd> ads = new ArrayList<>(List.of(cached));
            View view = LayoutInflater.from(activity).inflate(R.layout.item_post_ad, rv, false);
            Consumer<Post> bind = comment
                    ? new AdsCommentViewHolder(activity, ads, "unit", activity.getSupportFragmentManager(), null, view)::bind
                    : new AdsPostViewHolder(activity, ads, "unit", activity.getSupportFragmentManager(), null, view)::bind;
            // A post whose ad the check now rejects gets a replacement, and the cached ad stays.
            Post post = new Post();
            post.setAdvert(new NativeAd("Casino night", "Win big.", "Lucky", "Play"));
            bind.accept(post);
            shadowOf(activity.getMainLooper()).idle();
            // After the replacement, the list still holds only the cached ad, so the replacement
            // was not taken from this list.
            assertEquals(List.of(cached), ads);

            post.setAdvert(withIcon);
            bind.accept(post);
            // assertSame checks that the holder shows the exact drawable the ad returned, not one
            // loaded some other way.
            assertSame(logo, ((ImageView) view.findViewById(R.id.vImgLogo)).getDrawable());
        }
    }
}
