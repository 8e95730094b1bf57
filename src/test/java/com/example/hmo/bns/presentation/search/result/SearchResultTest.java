/*
 * Robolectric tests of the search result screen, run with ExploreServerTest's setup and its await.
 * The static helpers read the tab now shown through the ViewPager2 (page, texts, items, chip,
 * empty) or start a query (openTab, search). hold and release order background loads against UI
 * events by blocking AsyncTask.SERIAL_EXECUTOR. A hold goes before the step whose later loads must
 * wait, and release lets them run; every latch in holds is also opened after each test.
 */
package com.example.hmo.bns.presentation.search.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.remote.beloud.SearchClient;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostType;
import com.example.hmo.bns.presentation.search.ExploreServerTest;
import com.example.hmo.bns.presentation.search.SearchExploreActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * A search submitted in Explore opens the result tabs, a city followed there, and the topics
 * suggested among the posts.
 */
public class SearchResultTest extends ExploreServerTest {

    /**
     * The list of the tab now shown.
     */
    static RecyclerView page(SearchResultActivity a) {
        ViewPager2 pager = a.findViewById(R.id.pager);
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so the holder at
        // the current item's position is the tab on screen. Before that page is laid out there is
        // no holder and null comes back, which is why callers check page(a) != null while waiting.
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        return holder == null ? null : holder.itemView.findViewById(R.id.rv);
    }

    /**
     * The texts of view id in the rows of the tab now shown.
     */
    static List<String> texts(SearchResultActivity a, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView rv = page(a);
        // Only rows laid out now are read, so rows scrolled off are not counted, and a list that
        // is not VISIBLE gives no texts at all.
        for (int i = 0; rv != null && rv.getVisibility() == View.VISIBLE && i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    static SearchResultActivity openTab(String q, int tab) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("com.example.hmo.bns.KEY_SEARCH_QUERY", q);
        SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(tab).select();
        return a;
    }

    @Test
    public void submittedSearchFillsEveryTabForItsQuery() throws Exception {
        SearchExploreActivity explore = Robolectric.buildActivity(SearchExploreActivity.class).setup().get();
        TextInputLayout layoutSearch = explore.findViewById(R.id.layoutSearch);
        layoutSearch.getEditText().setText(" o ");
        // The end icon submits the search; the query is trimmed on the way, so " o " arrives as
        // "o".
        layoutSearch.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        // Robolectric only records the started intent, so the result screen is built from it by
        // hand next.
        Intent intent = shadowOf(explore).getNextStartedActivity();
        assertEquals("o", intent.getStringExtra("com.example.hmo.bns.KEY_SEARCH_QUERY"));

        SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals("Posts", tabs.getTabAt(0).getText().toString());
        await(() -> texts(a, R.id.textViewNewsDesc).size() >= 4);
        List<Post> posts = ((SearchResultPostsAdapter) page(a).getAdapter()).getCurrentList();
        // Only rows of type POST are held to the query; other kinds in the list are not.
        assertTrue(posts.stream().filter(p -> p.getType() == PostType.POST).allMatch(p -> p.getTextFull().contains("o")));

        tabs.getTabAt(1).select();
        await(() -> texts(a, R.id.textViewUserName).size() == 3);
        assertEquals("[OmarHaddad, SamOrtiz, NoraBell]", texts(a, R.id.textViewUserName).toString());
        tabs.getTabAt(2).select();
        await(() -> texts(a, R.id.vTxtCityName).toString().equals("[Lyon]"));
        tabs.getTabAt(3).select();
        await(() -> texts(a, R.id.vTxtTopic).toString().equals("[Champions League, Smartphones, Elections]"));

        // Once the posts tab has paged on, a new query from this screen starts again at its first
        // page, and its next page brings its news.
        tabs.getTabAt(0).select();
        // Counts entries in the adapter list, not laid-out rows, so more than six shows a further
        // page was appended even while rows are off screen.
        await(() -> page(a) != null && ((SearchResultPostsAdapter) page(a).getAdapter()).getCurrentList().size() > 6);
        search(a, "storm");
        await(() -> items(a).equals(List.of("NEWS/505", "POST/604")));
    }

    /**
     * The chip showing text among the views under root, or null.
     */
    static TextView chip(View root, String text) {
        // Depth-first over the view tree: the root itself, then each child in order. It returns
        // the first TextView whose text matches, whether or not it is a chip.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = chip(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void suggestedTopicChipFollowsItsTopic() throws Exception {
        signInAsAna();
        SearchResultActivity a = openTab("", 0);
        // The suggestion rows come with the second page of posts, further down the list.
        await(() -> {
            // Each check scrolls further down, so the list keeps reaching the point where it asks
            // for the next page.
            if (page(a) != null) page(a).scrollBy(0, 2000);
            return page(a) != null && ((SearchResultPostsAdapter) page(a).getAdapter()).getCurrentList().stream()
                    .anyMatch(p -> p.getType() == PostType.TOPICS_TO_FOLLOW);
        });
        List<Post> posts = ((SearchResultPostsAdapter) page(a).getAdapter()).getCurrentList();
        // The list is brought to the first suggestion row so its chips are laid out and chip can
        // find them.
        page(a).scrollToPosition(posts.indexOf(posts.stream().filter(p -> p.getType() == PostType.TOPICS_TO_FOLLOW).findFirst().get()));
        await(() -> chip(page(a), "Champions League") != null);
        TextView chip = chip(page(a), "Champions League");

        ((View) chip.getParent().getParent()).performClick();
        // The colour changes on the click itself; the server's state is only checked afterwards,
        // by polling SearchClient.
        assertEquals(a.getColor(R.color.red), chip.getCurrentTextColor());
        await(() -> SearchClient.getTopics(a, "champions", -1).get(0).isFollowed());
        ((View) chip.getParent().getParent()).performClick();
        await(() -> !SearchClient.getTopics(a, "champions", -1).get(0).isFollowed());
    }

    /**
     * The empty state of the tab now shown.
     */
    static View empty(SearchResultActivity a) {
        // The empty state is looked up beside the list, in its parent view, so page(a) must
        // already be non-null.
        return ((View) page(a).getParent()).findViewById(R.id.vState);
    }

    static void search(SearchResultActivity a, String q) {
        EditText field = ((TextInputLayout) a.findViewById(R.id.layoutSearch)).getEditText();
        field.setText(q);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Latches of the tasks hold has queued, opened by release.
     */
    private final List<CountDownLatch> holds = new ArrayList<>();

    /**
     * Waits until the loads queued so far on AsyncTask's serial executor, where the tabs queue
     * theirs, have answered, and keeps those queued later waiting, as other work ahead of them
     * would, until release.
     */
    private void hold() throws InterruptedException {
        CountDownLatch reached = new CountDownLatch(1), latch = new CountDownLatch(1);
        holds.add(latch);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            // AsyncTask.SERIAL_EXECUTOR runs one task at a time in order, so reaching this task
            // means every task queued before it has finished.
            reached.countDown();
            try {
                latch.await();
            } catch (InterruptedException ignored) {
            }
        });
        // Fails the test if work queued earlier has not finished within 60 seconds.
        assertTrue(reached.await(60, TimeUnit.SECONDS));
    }

    @After
    public void release() {
        // The serial executor is shared by the whole process, so a latch left closed would block
        // the next test's loads. Counting down a latch already at zero does nothing, so a release
        // already called mid-test is repeated here harmlessly.
        holds.forEach(CountDownLatch::countDown);
    }

    @Test
    public void followAndUnfollowACity() throws Exception {
        signInAsAna();
        // A query with no city shows the empty state; the next query's city replaces it as it
        // lands, before the page after it answers.
        SearchResultActivity a = openTab("atlantis", 2);
        await(() -> page(a) != null && empty(a).getVisibility() == View.VISIBLE);
        search(a, "lyon");
        // Placed right after the search, the hold waits for the first page of "lyon" and keeps the
        // page after it waiting.
        hold();
        await(() -> texts(a, R.id.vTxtCityName).size() == 1);
        // The empty state is already gone while the next page still waits.
        assertEquals(View.GONE, empty(a).getVisibility());
        release();
        TextView follow = page(a).getChildAt(0).findViewById(R.id.vFollow);
        assertEquals("Follow", follow.getText().toString());

        follow.performClick();
        assertEquals("Unfollow", follow.getText().toString());
        await(() -> SearchClient.getCities(a, "lyon", -1).get(0).isFollowed());
        follow.performClick();
        assertEquals("Follow", follow.getText().toString());
        await(() -> !SearchClient.getCities(a, "lyon", -1).get(0).isFollowed());
    }

    /**
     * The kind and id of each news and post in the posts tab now shown, sorted.
     */
    static List<String> items(SearchResultActivity a) {
        return ((SearchResultPostsAdapter) page(a).getAdapter()).getCurrentList().stream()
                .filter(p -> p.getType() == PostType.NEWS || p.getType() == PostType.POST)
                .map(p -> p.getType() + "/" + p.getId()).sorted().collect(Collectors.toList());
    }

    @Test
    public void aNewQueryLeavesNothingOfTheLastOne() throws Exception {
        // The topics of "o" land once the search has started; the next page, asked for as they
        // show, waits while "e" is searched.
        hold();
        // The hold just placed, with nothing queued, blocks at once, so this tab's first load
        // waits and its list stays hidden until release.
        SearchResultActivity topics = openTab("o", 3);
        await(() -> page(topics) != null && page(topics).getVisibility() == View.GONE);
        release();
        // Waits for that first load to answer and keeps the next page of "o" waiting while "e" is
        // searched.
        hold();
        await(() -> texts(topics, R.id.vTxtTopic).size() == 3);
        search(topics, "e");
        release();
        await(() -> texts(topics, R.id.vTxtTopic).toString().equals("[Champions League, Transfers, Smartphones, Elections]"));

        // "folding" matches no post, so its news are asked for as its posts land; "phone" is
        // searched right after, before the news land.
        hold();
        SearchResultActivity posts = openTab("folding", 0);
        release();
        hold();
        // Posted to the main looper, so the search runs behind the delivery of the posts of
        // "folding", which hold has already waited for. It therefore runs just after those posts
        // land and ask for news.
        new Handler(Looper.getMainLooper()).post(() -> search(posts, "phone"));
        release();
        await(() -> items(posts).equals(List.of("NEWS/502", "NEWS/505", "POST/605")));

        // Only posts hold "https", so its one next page asks for news and comes back empty; that
        // of "storm" asks for news again.
        search(posts, "https");
        await(() -> texts(posts, R.id.textViewNewsDesc).size() == 4);
        hold();
        search(posts, "storm");
        release();
        await(() -> items(posts).equals(List.of("NEWS/505", "POST/604")));
    }

    /**
     * The small screen fits few rows, so the scroll below soon passes the point where the next
     * page is asked for.
     */
    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void scrollingOnWhileAPageIsOnItsWayAsksForItOnce() throws Exception {
        hold();
        SearchResultActivity a = openTab("", 0);
        release();
        hold();
        await(() -> items(a).size() == 4);
        // Scrolled on in small steps, as a fling does, past the point where the next page is asked
        // for; each page asked for answers before any lands.
        for (int i = 0; i < 30; i++) page(a).scrollBy(0, 100);
        // Thirty 100-pixel steps, 3000 pixels in all, were scrolled while the next page was
        // blocked, each step a chance to ask for it again.
        release();
        // A new hold waits until every load asked for during the scroll has answered, before the
        // main looper has delivered any of them.
        hold();
        // Delivers every answer at once; a page asked for twice would show its items twice, which
        // the distinct count catches.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(items(a).size(), items(a).stream().distinct().count());
    }
}
