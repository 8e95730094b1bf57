/*
 * Runs the Explore screen end to end against the server from ExploreServerTest, mostly signed in
 * as a seed user. Tests open SearchExploreActivity either from the dashboard's Explore button or
 * directly. They then wait with await and scrollUntil for background-loaded sections to show in
 * the adapter's current list, in nested row layouts or in the recent keywords panel. Searches
 * submitted in the search field are stored through SearchDao and come back as recent keywords.
 * Following a source is checked both on the server through SearchClient and locally through
 * FollowDao. The deep link test resets PreferenceRepository's singleton so the link's UTM values
 * are saved to the settings preferences.
 */
package com.example.hmo.bns.presentation.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.hmo.bns.DashboardActivity;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.local.db.dao.FollowDao;
import com.example.hmo.bns.data.local.db.dao.SearchDao;
import com.example.hmo.bns.data.local.pref.PreferenceRepository;
import com.example.hmo.bns.data.remote.beloud.SearchClient;
import com.example.hmo.bns.models.SearchKeyword;
import com.example.hmo.bns.models.SearchSection;
import com.example.hmo.bns.models.SearchSectionType;
import com.example.hmo.bns.models.UserType;
import com.example.hmo.bns.presentation.search.result.SearchResultActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The Explore page, recent and suggested keywords and their removal, following a source, and a
 * deep link into Explore.
 */
public class ExploreTest extends ExploreServerTest {

    private static View row(RecyclerView rv, int position) {
        // Only laid-out rows have a holder; the tall screen qualifier on the base class keeps
        // every section laid out, otherwise this would throw.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(List<SearchSection> rows, SearchSectionType type) {
        // Counts sections of one type in the adapter's current list, the list last submitted to
        // it.
        return (int) rows.stream().filter(s -> s.getType() == type).count();
    }

    @Test
    public void exploreShowsSectionsLatestPostsAndLoadsMore() throws Exception {
        signInAsAna();
        DashboardActivity home = Robolectric.setupActivity(DashboardActivity.class);
        home.findViewById(R.id.textexplore).performClick();
        Intent explore = shadowOf(home).getNextStartedActivity();
        SearchExploreActivity a = Robolectric.buildActivity(SearchExploreActivity.class, explore).setup().get();
        // On this screen the Explore label takes the active tab colour.
        assertEquals(ContextCompat.getColor(a, R.color.coloractivetab), ((TextView) a.findViewById(R.id.textexplore)).getCurrentTextColor());
        RecyclerView rv = a.findViewById(R.id.rv);
        SearchExploreAdapter adapter = (SearchExploreAdapter) rv.getAdapter();

        // Every section has data for Ana, and the list still shows once her posts arrive.
        await(() -> rv.getVisibility() == View.VISIBLE && count(adapter.getCurrentList(), SearchSectionType.POSTS) >= 4);
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        // Row 0 holds a nested list whose three items load separately, so its count is awaited on
        // its own.
        await(() -> ((RecyclerView) row(rv, 0).findViewById(R.id.rv)).getAdapter().getItemCount() == 3);
        // Row 3 adds one child to its linear layout per followed person, and one child means the
        // single followed user.
        await(() -> ((LinearLayout) row(rv, 3).findViewById(R.id.linearLayout)).getChildCount() == 1);
        LinearLayout iFollow = row(rv, 3).findViewById(R.id.linearLayout);
        assertEquals("OmarHaddad", ((TextView) iFollow.getChildAt(0).findViewById(R.id.txtViewFullName)).getText().toString());
        // The latest items start under a header at position 9, and position 11 is an ad row.
        assertEquals(SearchSectionType.HEADER, adapter.getCurrentList().get(9).getType());
        assertEquals(SearchSectionType.ADS_POST, adapter.getCurrentList().get(11).getType());

        // Scrolling on to the end appends pages of news and posts in turn, until the stand-in's 6
        // news and 8 posts are all there.
        scrollUntil(rv, () -> count(adapter.getCurrentList(), SearchSectionType.POSTS) == 14);
        // A specific post found by its text shows that pages beyond the first reached the list.
        assertTrue(adapter.getCurrentList().stream().anyMatch(s -> s.getPost() != null
                && "Parliament passes the budget".equals(s.getPost().getTextDesc())));

        // A pull to refresh starts again from the first page, and each item still comes once. The
        // page that the last scroll asked for lands first.
        awaitRequests();
        shadowOf(a.getMainLooper()).idle();
        // Calling the listener held in SwipeRefreshLayout's private mListener field runs the same
        // refresh a pull gesture would, without simulating the drag.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(a.findViewById(R.id.swipe))).onRefresh();
        scrollUntil(rv, () -> count(adapter.getCurrentList(), SearchSectionType.POSTS) == 14);
        // Type plus id form the key, since a news item and a post may share an id. Fourteen
        // distinct keys means the refresh left no duplicates.
        assertEquals(14, adapter.getCurrentList().stream().filter(s -> s.getType() == SearchSectionType.POSTS)
                .map(s -> s.getPost().getType() + "/" + s.getPost().getId()).distinct().count());
    }

    @Test
    public void followAndUnfollowASuggestedSource() throws Exception {
        signInAsAna();
        SearchExploreActivity a = Robolectric.buildActivity(SearchExploreActivity.class).setup().get();
        RecyclerView rv = rv(a);
        // Row 6 suggests the sources Ana does not follow yet.
        await(() -> ((LinearLayout) row(rv, 6).findViewById(R.id.linearLayout)).getChildCount() == 2);
        View techWire = ((LinearLayout) row(rv, 6).findViewById(R.id.linearLayout)).getChildAt(0);
        TextView follow = techWire.findViewById(R.id.vFollow);
        assertEquals("TechWire", ((TextView) techWire.findViewById(R.id.txtViewFullName)).getText().toString());

        follow.performClick();
        // The label flips at once, before the server answers, so the awaits below confirm the
        // follow reached both the server and the local table.
        assertEquals("Unfollow", follow.getText().toString());
        // The search for 'tech' among followed sources finds exactly this one only after the
        // follow has gone through.
        await(() -> SearchClient.getUsers(a, SearchSectionType.SOURCES_I_FOLLOW, UserType.SOURCE, "tech", -1).size() == 1);
        assertTrue(FollowDao.isUserFollowed(12));
        follow.performClick();
        assertEquals("Follow", follow.getText().toString());
        await(() -> SearchClient.getUsers(a, SearchSectionType.SOURCES_I_FOLLOW, UserType.SOURCE, "tech", -1).isEmpty());
        assertFalse(FollowDao.isUserFollowed(12));
    }

    @Test
    public void typingShowsRecentSearchesThenSuggestions() throws Exception {
        SearchExploreActivity a = Robolectric.buildActivity(SearchExploreActivity.class).setup().get();
        EditText field = ((TextInputLayout) a.findViewById(R.id.layoutSearch)).getEditText();
        RecyclerView recent = a.findViewById(R.id.rvRecentKeywords);

        // A submitted search is remembered.
        field.setText("budget");
        // IME_ACTION_SEARCH submits the text as the keyboard's search key would, storing it and
        // opening the results screen.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(SearchResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        field.setText("bud");
        // Five rows are the title, the one matching recent search, a divider and two server
        // suggestions. While this panel shows, the main list is hidden.
        await(() -> recent.getAdapter().getItemCount() == 5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.vRecent).getVisibility());
        assertEquals(View.GONE, rv(a).getVisibility());
        // Title, the recent "budget", the divider, then the server's "budget" and "budget vote".
        assertEquals("budget", ((TextView) row(recent, 1).findViewById(R.id.vTxtKeyword)).getText().toString());
        assertEquals("budget vote", ((TextView) row(recent, 4).findViewById(R.id.vTxtKeyword)).getText().toString());

        row(recent, 4).performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        // The tapped suggestion is passed to the results screen in the search query extra.
        assertEquals("budget vote", opened.getStringExtra("com.example.hmo.bns.KEY_SEARCH_QUERY"));

        // With no stored keyword matching, the panel holds the suggestions of the current text only.
        field.setText("phone");
        // Two rows means the title and divider are gone together with the recent rows.
        await(() -> recent.getAdapter().getItemCount() == 2);
    }

    private static String keyword(RecyclerView recent, int position) {
        TextView keyword = row(recent, position).findViewById(R.id.vTxtKeyword);
        // Rows without a keyword text view, such as the title or the divider, give null.
        return keyword == null ? null : keyword.getText().toString();
    }

    @Test
    public void longPressAndClearRemoveRecentSearches() throws Exception {
        SearchExploreActivity a = Robolectric.buildActivity(SearchExploreActivity.class).setup().get();
        EditText field = ((TextInputLayout) a.findViewById(R.id.layoutSearch)).getEditText();
        RecyclerView recent = a.findViewById(R.id.rvRecentKeywords);
        for (String q : new String[]{"regatta", "rowing"}) {
            field.setText(q);
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }

        // Title, the two recent searches, the divider, then the server's "storm rabat" and
        // "tennis ranking".
        field.setText("r");
        await(() -> recent.getAdapter().getItemCount() == 6);
        // The suggestion "storm rabat" alone takes a row that showed a recent search; a long press
        // on it removes nothing.
        field.setText("storm");
        await(() -> recent.getAdapter().getItemCount() == 1);
        shadowOf(a.getMainLooper()).idle();
        // The long press lands on a row reused from a recent search. Both the count and the stored
        // keywords stay, so removal follows the row's current item, not the old one.
        row(recent, 0).performLongClick();
        assertEquals(1, recent.getAdapter().getItemCount());
        assertEquals(2, SearchDao.getKeywords("").size());
        field.setText("r");
        await(() -> recent.getAdapter().getItemCount() == 6);
        // The order of the two recent searches is not fixed, so the one to delete is found by its
        // text.
        int regatta = "regatta".equals(keyword(recent, 1)) ? 1 : 2;
        row(recent, regatta).performLongClick();
        // Deleting one recent search drops its row, 6 becoming 5, and leaves only the other one
        // stored.
        assertEquals(5, recent.getAdapter().getItemCount());
        assertEquals("[rowing]", SearchDao.getKeywords("").stream().map(SearchKeyword::getKeyword).collect(Collectors.toList()).toString());

        // Clear takes the rest of the recent rows; the suggestions stay.
        row(recent, 0).findViewById(R.id.vClearRecent).performClick();
        shadowOf(a.getMainLooper()).idle();
        // Only the two server suggestions for 'r' remain, now without title or divider.
        assertEquals(2, recent.getAdapter().getItemCount());
        assertEquals("storm rabat", keyword(recent, 0));
        assertTrue(SearchDao.getKeywords("").isEmpty());
        field.setText("ro");
        // 'ro' matches no suggestion and no recent search is left, so the panel is empty.
        await(() -> recent.getAdapter().getItemCount() == 0);
    }

    private static RecyclerView rv(SearchExploreActivity a) {
        return a.findViewById(R.id.rv);
    }

    @Test
    public void deepLinkSearchesAndKeepsUtmValues() throws Exception {
        // PreferenceRepository keeps the first Context it is given, as a new process would.
        java.lang.reflect.Field settings = PreferenceRepository.class.getDeclaredField("INSTANCE");
        settings.setAccessible(true);
        // Clearing the static INSTANCE field lets the activity opened below be the first to create
        // the repository.
        settings.set(null, null);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://read.newsfeed.example/search?q=cup%20final&utm_source=mail&utm_medium=email&utm_campaign=spring"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest's intent filter sends
        // this link to SearchExploreActivity.
        ComponentName target = link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        assertEquals(SearchExploreActivity.class.getName(), target.getClassName());
        SearchExploreActivity a = Robolectric.buildActivity(SearchExploreActivity.class, link.setComponent(target)).setup().get();
        SearchExploreAdapter adapter = (SearchExploreAdapter) rv(a).getAdapter();

        // The q value arrives decoded, %20 becoming a space, in the search field.
        assertEquals("cup final", ((TextInputLayout) a.findViewById(R.id.layoutSearch)).getEditText().getText().toString());
        // No post matches, so the latest rows are the news that do, under their header.
        await(() -> count(adapter.getCurrentList(), SearchSectionType.POSTS) == 2);
        // The header still sits at position 9 with the deep-link query, so the sections above it
        // keep their places.
        assertEquals(SearchSectionType.HEADER, adapter.getCurrentList().get(9).getType());
        assertEquals(View.VISIBLE, rv(a).getVisibility());
        SharedPreferences saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.beloud.NAME_SHARED_PREFERENCE_SETTING", 0);
        // utm_source and utm_campaign are read from the settings preferences file that the screen
        // wrote on opening.
        assertEquals("mail", saved.getString(PreferenceRepository.KEY_UTM_SOURCE, null));
        assertEquals("spring", saved.getString(PreferenceRepository.KEY_UTM_CAMPAIGN, null));
    }
}
