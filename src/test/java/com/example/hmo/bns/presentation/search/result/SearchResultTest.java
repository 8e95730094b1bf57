package com.example.hmo.bns.presentation.search.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * J03 and J04 a search submitted in Explore opens the result tabs, J06 a city followed there, J07
 * the topics suggested among the posts.
 */
public class SearchResultTest extends ExploreServerTest {

    /**
     * The list of the tab now shown.
     */
    static RecyclerView page(SearchResultActivity a) {
        ViewPager2 pager = a.findViewById(R.id.pager);
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        return holder == null ? null : holder.itemView.findViewById(R.id.rv);
    }

    /**
     * The texts of view id in the rows of the tab now shown.
     */
    static List<String> texts(SearchResultActivity a, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView rv = page(a);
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
        layoutSearch.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        Intent intent = shadowOf(explore).getNextStartedActivity();
        assertEquals("o", intent.getStringExtra("com.example.hmo.bns.KEY_SEARCH_QUERY"));

        SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals("Posts", tabs.getTabAt(0).getText().toString());
        await(() -> texts(a, R.id.textViewNewsDesc).size() >= 4);
        List<Post> posts = ((SearchResultPostsAdapter) page(a).getAdapter()).getCurrentList();
        assertTrue(posts.stream().filter(p -> p.getType() == PostType.POST).allMatch(p -> p.getTextFull().contains("o")));

        tabs.getTabAt(1).select();
        await(() -> texts(a, R.id.textViewUserName).size() == 3);
        assertEquals("[OmarHaddad, SamOrtiz, NoraBell]", texts(a, R.id.textViewUserName).toString());
        tabs.getTabAt(2).select();
        await(() -> texts(a, R.id.vTxtCityName).toString().equals("[Lyon]"));
        tabs.getTabAt(3).select();
        await(() -> texts(a, R.id.vTxtTopic).toString().equals("[Champions League, Smartphones, Elections]"));

        // Once the posts tab has paged on, a new query from this screen starts again at its first
        // page.
        tabs.getTabAt(0).select();
        await(() -> page(a) != null && ((SearchResultPostsAdapter) page(a).getAdapter()).getCurrentList().size() > 6);
        EditText field = ((TextInputLayout) a.findViewById(R.id.layoutSearch)).getEditText();
        field.setText("storm");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> texts(a, R.id.textViewNewsDesc).size() == 1);
        assertTrue(texts(a, R.id.textViewNewsDesc).get(0).startsWith("Storm warning in Rabat"));
    }

    /**
     * The chip showing text among the views under root, or null.
     */
    static TextView chip(View root, String text) {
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
            if (page(a) != null) page(a).scrollBy(0, 2000);
            return page(a) != null && ((SearchResultPostsAdapter) page(a).getAdapter()).getCurrentList().stream()
                    .anyMatch(p -> p.getType() == PostType.TOPICS_TO_FOLLOW);
        });
        List<Post> posts = ((SearchResultPostsAdapter) page(a).getAdapter()).getCurrentList();
        page(a).scrollToPosition(posts.indexOf(posts.stream().filter(p -> p.getType() == PostType.TOPICS_TO_FOLLOW).findFirst().get()));
        await(() -> chip(page(a), "Champions League") != null);
        TextView chip = chip(page(a), "Champions League");

        ((View) chip.getParent().getParent()).performClick();
        assertEquals(a.getColor(R.color.red), chip.getCurrentTextColor());
        await(() -> SearchClient.getTopics(a, "champions", -1).get(0).isFollowed());
        ((View) chip.getParent().getParent()).performClick();
        await(() -> !SearchClient.getTopics(a, "champions", -1).get(0).isFollowed());
    }

    @Test
    public void followAndUnfollowACity() throws Exception {
        signInAsAna();
        SearchResultActivity a = openTab("lyon", 2);
        await(() -> texts(a, R.id.vTxtCityName).size() == 1);
        TextView follow = page(a).getChildAt(0).findViewById(R.id.vFollow);
        assertEquals("Follow", follow.getText().toString());

        follow.performClick();
        assertEquals("Unfollow", follow.getText().toString());
        await(() -> SearchClient.getCities(a, "lyon", -1).get(0).isFollowed());
        follow.performClick();
        assertEquals("Follow", follow.getText().toString());
        await(() -> !SearchClient.getCities(a, "lyon", -1).get(0).isFollowed());
    }
}
