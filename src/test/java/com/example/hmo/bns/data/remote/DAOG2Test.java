/*
 * Exercises DAOG2's news reads and the model methods that send updates (comments, city and topic
 * follows, blocks). Each effect is read back through DAOG2, SearchClient or BnClient. Updates sent
 * from background tasks are visible right away because RemoteTest runs those tasks in place. Every
 * test starts from an empty local database and a fresh server seed.
 */
package com.example.hmo.bns.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.hmo.bns.bnsingup.BnClient;
import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.data.remote.beloud.SearchClient;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.SearchSectionType;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** News details and lists, and the models' server updates, through DAOG2. */
public class DAOG2Test extends RemoteTest {

    /**
     * Reduces news rows to their ids so pages can be compared as lists.
     */
    private static List<Integer> ids(List<News> list) {
        return list.stream().map(News::getId).collect(Collectors.toList());
    }

    /**
     * Asks the server, not the local database, whether the account follows a topic with this
     * title.
     */
    private boolean followsTopic(String title) {
        return BnClient.getUserFollowedTopics(ctx).stream().anyMatch(topic -> topic.getTitle().equals(title));
    }

    /** A news with its topic and comments, replies keeping the comment they answer. */
    @Test
    public void newsDetails() throws Exception {
        News news = DAOG2.getNewsDetails(501, ctx, false, true);
        assertEquals("Parliament passes the budget", news.getTitle());
        assertEquals("Politics", news.getTopic().getTitle());
        // getSubcomment is 0 for a top-level comment and the parent's id for a reply. Here both
        // replies answer comment 901.
        assertEquals(Arrays.asList(0, 901, 901), news.getComments().stream().map(Comment::getSubcomment).collect(Collectors.toList()));
        assertTrue(DAOG2.getNewsDetails(503, ctx, false, true).isVideo());
    }

    /** A source's news, a topic's news, and the next page past the news and ad rows shown. */
    @Test
    public void newsListOfSourceOrTopic() throws Exception {
        // A source id (11) goes in the fourth argument and a topic id (21) in the fifth, with 0 in
        // the other.
        assertEquals(Arrays.asList(501, 504), ids(DAOG2.getnewslistsourceProfile(ctx, new ArrayList<>(), "", 11, 0)));
        assertEquals(Arrays.asList(503, 504, 506), ids(DAOG2.getnewslistsourceProfile(ctx, new ArrayList<>(), "", 0, 21)));
        // With both 0 the call returns the first page of all news, which becomes the list already
        // shown.
        ArrayList<News> shown = DAOG2.getnewslistsourceProfile(ctx, new ArrayList<>(), "", 0, 0);
        News ad = new News();
        // An extra row with view type 102 is inserted at index 1. The next page still starts at
        // 505, so that row does not shift where paging resumes.
        ad.setViewType(102);
        shown.add(1, ad);
        assertEquals(Arrays.asList(505, 506), ids(DAOG2.getnewslistsourceProfile(ctx, shown, "", 0, 0)));
    }

    /** A comment posted through the model shows in the news's details. */
    @Test
    public void addComment() throws Exception {
        // The comment is sent from a background task. Because the task ran in place, the reload
        // right after already sees it.
        Comment.addComment("Still too pricey.", DAOG2.getNewsDetails(502, ctx, false, true), ctx, "", 0, 0, "");
        // The new comment is the first in the reloaded list.
        Comment comment = DAOG2.getNewsDetails(502, ctx, false, true).getComments().get(0);
        assertEquals("Still too pricey.", comment.getComment());
        // The author is the account RemoteTest signs in.
        assertEquals("Ana Reyes", comment.getUser().getName());
    }

    /** Following and unfollowing a local city through the model. */
    @Test
    public void followAndUnfollowCity() {
        City fes = SearchClient.getCities(ctx, "fes", 0).get(0);
        // addlocalcity also updates the server, so the search below shows the city as followed.
        City.addlocalcity(ctx, fes);
        assertTrue(SearchClient.getCities(ctx, "fes", 0).get(0).isFollowed());
        City.deletelocalcity(ctx, fes);
        assertFalse(SearchClient.getCities(ctx, "fes", 0).get(0).isFollowed());
    }

    /** Following a news's topic through the model, then unfollowing it. */
    @Test
    public void followAndUnfollowTopic() throws Exception {
        Topic politics = DAOG2.getNewsDetails(501, ctx, false, true).getTopic();
        // true follows the topic and false unfollows it, and each change reaches the server.
        Topic.insertTopic(ctx, politics, true);
        assertTrue(followsTopic("Politics"));
        Topic.insertTopic(ctx, politics, false);
        assertFalse(followsTopic("Politics"));
    }

    /** Blocking a user through the model hides them from search; unblocking shows them again. */
    @Test
    public void blockAndUnblockUser() {
        User sam = SearchClient.getUsers(ctx, SearchSectionType.USERS, UserType.USER, "sam", 0).get(0);
        // blockUser on the model hides the user from the next server search, and unblockUser
        // brings them back.
        sam.blockUser(ctx);
        assertTrue(SearchClient.getUsers(ctx, SearchSectionType.USERS, UserType.USER, "sam", 0).isEmpty());
        sam.unblockUser(ctx);
        assertEquals(1, SearchClient.getUsers(ctx, SearchSectionType.USERS, UserType.USER, "sam", 0).size());
    }
}
