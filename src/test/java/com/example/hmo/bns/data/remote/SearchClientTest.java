/*
 * Checks Explore and search through SearchClient and TopicsClient against the server RemoteTest
 * starts. The list kinds covered are posts and news with paging that skips ids already loaded,
 * user lists per section, cities, trending, cloud topics, suggestions, and sub and cloud topics.
 * Each test is independent, since RemoteTest resets the server and the local database first.
 */
package com.example.hmo.bns.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.hmo.bns.data.remote.beloud.SearchClient;
import com.example.hmo.bns.data.remote.beloud.TopicsClient;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.FollowData;
import com.example.hmo.bns.models.ForYou;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostType;
import com.example.hmo.bns.models.SearchKeyword;
import com.example.hmo.bns.models.SearchSectionType;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TopicLevel;
import com.example.hmo.bns.models.TrendingItem;
import com.example.hmo.bns.models.UserType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** Explore and the search results through SearchClient and TopicsClient. */
public class SearchClientTest extends RemoteTest {

    /**
     * Reduces FollowData rows to their topic titles.
     */
    private static List<String> topics(List<FollowData> list) {
        return list.stream().map(data -> data.getTopic().getTitle()).collect(Collectors.toList());
    }

    /** Posts page by loop and leave out loaded ids; suggestion rows carry whom and what to follow; news match q. */
    @Test
    public void searchPosts() {
        // Page 0 with no ids left out returns four posts.
        ForYou first = SearchClient.getPosts(ctx, SearchSectionType.POSTS, new HashSet<>(), new HashSet<>(), "", 0);
        assertEquals(Arrays.asList(601L, 602L, 603L, 604L), first.getList().stream().map(Post::getId).collect(Collectors.toList()));
        // The ids the first page loaded are passed as the post ids to leave out. Page 1 then mixes
        // suggestion rows between posts.
        List<Post> next = SearchClient.getPosts(ctx, SearchSectionType.POSTS, new HashSet<>(), first.getLoadedPostIds(), "", 1).getList();
        assertEquals(Arrays.asList(PostType.POST, PostType.USER_TO_FOLLOW, PostType.TOPICS_TO_FOLLOW, PostType.POST), next.stream().map(Post::getType).collect(Collectors.toList()));
        // The user suggestion row carries 3 users and the topic row carries 5 topics.
        assertEquals(3, next.get(1).getUserToFollow().size());
        assertEquals(5, next.get(2).getTopicToFollow().size());
        // In the NEWS section, 503 is left out and the keyword is "cup", so only 504 remains.
        ForYou news = SearchClient.getPosts(ctx, SearchSectionType.NEWS, new HashSet<>(Collections.singletonList(503L)), new HashSet<>(), "cup", 0);
        assertEquals(Collections.singletonList(504L), news.getList().stream().map(Post::getId).collect(Collectors.toList()));
        // getLoadedNewsIds holds only what this call returned, not the 503 passed in.
        assertEquals(Collections.singleton(504L), news.getLoadedNewsIds());
    }

    /** The Explore sections and the Users tab of the results: each kind of user list. */
    @Test
    public void searchUsersOfEachSection() {
        assertEquals(Arrays.asList("Omar Haddad"), names(SearchClient.getUsers(ctx, SearchSectionType.USERS_I_FOLLOW, UserType.USER, "", -1)));
        assertEquals(Arrays.asList("Daily Courier"), names(SearchClient.getUsers(ctx, SearchSectionType.SOURCES_I_FOLLOW, UserType.SOURCE, "", -1)));
        assertEquals(Arrays.asList("Lina Park", "Sam Ortiz", "Nora Bell"), names(SearchClient.getUsers(ctx, SearchSectionType.USERS_TO_FOLLOW, UserType.USER, "", -1)));
        assertEquals(Arrays.asList("Tech Wire", "Sports Desk"), names(SearchClient.getUsers(ctx, SearchSectionType.SOURCES_TO_FOLLOW, UserType.SOURCE, "", -1)));
        // With an empty keyword, page 1 of USERS holds one user.
        assertEquals(Arrays.asList("Nora Bell"), names(SearchClient.getUsers(ctx, SearchSectionType.USERS, UserType.USER, "", 1)));
        assertEquals(Arrays.asList("Sam Ortiz"), names(SearchClient.getUsers(ctx, SearchSectionType.USERS, UserType.USER, "sam", 0)));
    }

    @Test
    public void searchCities() {
        List<City> cities = SearchClient.getCities(ctx, "rabat", 0);
        assertEquals(Arrays.asList("Rabat", "Sale", "Kenitra"), cities.stream().map(City::getName).collect(Collectors.toList()));
        // The first city is shown as followed because the account already follows it.
        assertTrue(cities.get(0).isFollowed());
    }

    @Test
    public void trending() {
        // An empty keyword with -1 returns all four trending items.
        assertEquals(4, SearchClient.getTrending(ctx, "", -1).size());
        // A keyword narrows the items, and the first match carries its description.
        List<TrendingItem> storm = SearchClient.getTrending(ctx, "storm", -1);
        assertEquals("Storm warning in Rabat", storm.get(0).getDescription());
    }

    @Test
    public void searchCloudTopics() {
        // Page 1 of all cloud topics holds a single topic.
        assertEquals(Arrays.asList("Grand Slam"), SearchClient.getTopics(ctx, "", 1).stream().map(Topic::getTitle).collect(Collectors.toList()));
        List<Topic> found = SearchClient.getTopics(ctx, "trans", -1);
        assertEquals("Transfers", found.get(0).getTitle());
        // A topic found by search keeps its level, here CLOUD.
        assertEquals(TopicLevel.CLOUD, found.get(0).getLevel());
    }

    /** Suggestions match the typed text and page on. */
    @Test
    public void suggestions() {
        assertEquals(Arrays.asList("cup final", "cup final tickets"),
                SearchClient.getSearchSuggestion(ctx, "cup", 0).stream().map(SearchKeyword::getKeyword).collect(Collectors.toList()));
        // With an empty text and 2 as the last argument, two suggestions come back.
        assertEquals(2, SearchClient.getSearchSuggestion(ctx, "", 2).size());
    }

    /** A topic's sub topics, a sub topic's cloud topics, and more of them past those loaded. */
    @Test
    public void subAndCloudTopics() {
        assertEquals(Arrays.asList("Football", "Tennis"), topics(TopicsClient.getSubTopics(ctx, 21)));
        assertEquals(Arrays.asList("Champions League", "Transfers"), topics(TopicsClient.getCloudTopics(ctx, 31)));
        // The set overloads take ids already loaded and return others past them. With cloud topics
        // 41 and 42 loaded, three more come back.
        assertEquals(Arrays.asList("Smartphones", "Elections", "Grand Slam"), topics(TopicsClient.getCloudTopics(ctx, new HashSet<>(Arrays.asList(41, 42)))));
        // With sub topics 31 to 33 loaded, one remains.
        assertEquals(Arrays.asList("Parliament"), topics(TopicsClient.getSubTopics(ctx, new HashSet<>(Arrays.asList(31, 32, 33)))));
    }
}
