/*
 * Searches for posts, users, cities, trending items, topics and keyword suggestions through two
 * server endpoints. Every method builds an https URL, posts a JSON body through
 * BeloudOkHttpManager.loadServerData and turns the reply into model objects with BeloudParser (or,
 * for suggestions, builds them directly from strings). Most calls send a section type and the
 * query q, plus loop unless it is -1. getPosts is the exception: it always sends loop, expects a
 * bare JSON array, and returns a ForYou with the posts and the IDs it just received, split by post
 * type, so the caller can send them back as exclusions on the next page. Any exception is printed
 * and swallowed, and items parsed before the failure are still returned.
 */
package com.example.hmo.bns.data.remote.beloud;

import android.content.Context;

import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.ForYou;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostType;
import com.example.hmo.bns.models.SearchKeyword;
import com.example.hmo.bns.models.SearchSectionType;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TopicLevel;
import com.example.hmo.bns.models.TrendingItem;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchClient {
    /**
     * Passed as the last argument to every loadServerData call in this class; TopicsClient passes
     * a literal 5 in the same position.
     */
    public static final int MAX_WAIT = 10;

    private static final String ENDPOINT_GET_SEARCH = "data/social/v01/search_default.php";
    private static final String ENDPOINT_GET_SEARCH_SUGGESTION = "data/social/v01/get_search_suggestions.php";

    /**
     * Only the posts request sends the exclusion sets, and its loop value is sent unconditionally,
     * so -1 has no special meaning here.
     */
    public static ForYou getPosts(Context context, SearchSectionType sectionType, Set<Long> loadedNewsIds, Set<Long> loadedPostIds, String q, int loop) {
        ForYou forYou = new ForYou();
        List<Post> posts = new ArrayList<>();
        // These sets hold only the IDs from this reply; they are not merged with the sets passed
        // in, so a caller that wants a running total must union them itself.
        Set<Long> newLoadedNewsIds = new HashSet<>();
        Set<Long> newLoadedPostsIds = new HashSet<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("api.content.example")
                .addPathSegments(ENDPOINT_GET_SEARCH)
                .toString();

        try {
            JSONObject requestData = new JSONObject();
            // The ID sets passed in tell the server what to exclude, as JSON arrays; they are not
            // changed here.
            requestData.put("loaded_news", new JSONArray(loadedNewsIds));
            requestData.put("loaded_posts", new JSONArray(loadedPostIds));
            requestData.put("type", sectionType.getValue());
            requestData.put("q", q);
            requestData.put("loop", loop);

            String jsonString = BeloudOkHttpManager.loadServerData(context, url, requestData, false, MAX_WAIT);
            // The reply must be a top-level JSON array; an object reply throws JSONException here
            // and the method returns an empty ForYou.
            JSONArray postsJsonArray = new JSONArray(jsonString);

            for (int i = 0; i < postsJsonArray.length(); i++) {
                JSONObject currentPostJsonObject = postsJsonArray.getJSONObject(i);
                Post post = BeloudParser.parsePost(currentPostJsonObject);
                // Posts whose type is neither NEWS nor POST are still added to the list, but their
                // IDs land in neither set.
                if (post.getType() == PostType.NEWS)
                    newLoadedNewsIds.add(post.getId());
                else if (post.getType() == PostType.POST)
                    newLoadedPostsIds.add(post.getId());
                posts.add(post);
            }
        } catch (Exception e) {
            // A failure partway through the loop keeps the posts and IDs gathered up to that
            // point.
            e.printStackTrace();
        }

        // The setters run on both the success and the failure path, so the returned ForYou always
        // has a list and both ID sets, possibly empty.
        forYou.setList(posts);
        forYou.setLoadedNewsIds(newLoadedNewsIds);
        forYou.setLoadedPostIds(newLoadedPostsIds);
        return forYou;
    }

    /**
     * userType is not sent to the server; it is stamped onto each parsed user after the reply
     * arrives.
     */
    public static List<User> getUsers(Context context, SearchSectionType sectionType, UserType userType,String q, int loop) {
        List<User> users = new ArrayList<>();
        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("api.content.example")
                .addPathSegments(ENDPOINT_GET_SEARCH)
                .toString();

        try {
            JSONObject requestData = new JSONObject();
            requestData.put("type", sectionType.getValue());
            requestData.put("q", q);
            // -1 means no loop key at all, for example loop 0 is sent as 0 but loop -1 leaves the
            // body with only type and q.
            if(loop!=-1)
                requestData.put("loop", loop);

            String jsonString = BeloudOkHttpManager.loadServerData(context, url, requestData, false, MAX_WAIT);

            JSONObject jsonObject = new JSONObject(jsonString);
            // Unlike getPosts, this reply is an object and the users are read from its "users"
            // array; a missing key throws and yields an empty list.
            JSONArray usersJsonArray = jsonObject.getJSONArray("users");

            for (int i = 0; i < usersJsonArray.length(); i++) {
                JSONObject userJsonObject = usersJsonArray.getJSONObject(i);
                User user = BeloudParser.parseUser(userJsonObject);
                // Users for which parseUser returns null are dropped, so the list can be shorter
                // than the server array.
                if(user!=null) {
                    user.setUserType(userType);
                    users.add(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return users;
    }

    /**
     * The section type is fixed to CITIES, and the results come from the "cities" array of the
     * reply object.
     */
    public static List<City> getCities(Context context, String q, int loop) {
        List<City> list = new ArrayList<>();
        try {
            String url = new HttpUrl.Builder()
                    .scheme("https")
                    .host("api.content.example")
                    .addPathSegments(ENDPOINT_GET_SEARCH)
                    .toString();

            JSONObject data = new JSONObject();
            data.put("type", SearchSectionType.CITIES.getValue());
            data.put("q", q);
            if (loop != -1)
                data.put("loop", loop);

            String jsonString = BeloudOkHttpManager.loadServerData(context, url, data, false, MAX_WAIT);
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("cities");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject cityObject = jsonArray.getJSONObject(i);
                City city = BeloudParser.parseSearchCity(cityObject);
                list.add(city);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same request shape as getCities with the TRENDING type, reading the "trending" array.
     */
    public static List<TrendingItem> getTrending(Context context, String q, int loop) {
        List<TrendingItem> list = new ArrayList<>();
        try {
            String url = new HttpUrl.Builder()
                    .scheme("https")
                    .host("api.content.example")
                    .addPathSegments(ENDPOINT_GET_SEARCH)
                    .toString();

            JSONObject data = new JSONObject();
            data.put("type", SearchSectionType.TRENDING.getValue());
            data.put("q", q);
            if (loop != -1)
                data.put("loop", loop);

            String jsonString = BeloudOkHttpManager.loadServerData(context, url, data, false, MAX_WAIT);
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("trending");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject trendingObject = jsonArray.getJSONObject(i);
                TrendingItem item = BeloudParser.parseTrendingItem(trendingObject);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Requests the CLOUD_TOPICS section and reads the "cloud_topics" array of the reply.
     */
    public static List<Topic> getTopics(Context context, String q, int loop) {
        List<Topic> list = new ArrayList<>();
        try {
            String url = new HttpUrl.Builder()
                    .scheme("https")
                    .host("api.content.example")
                    .addPathSegments(ENDPOINT_GET_SEARCH)
                    .toString();

            JSONObject data = new JSONObject();
            data.put("type", SearchSectionType.CLOUD_TOPICS.getValue());
            data.put("q", q);
            if (loop != -1)
                data.put("loop", loop);

            String jsonString = BeloudOkHttpManager.loadServerData(context, url, data, false, MAX_WAIT);
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray topicsJsonArray = jsonObject.getJSONArray("cloud_topics");

            for (int i = 0; i < topicsJsonArray.length(); i++) {
                JSONObject topicObject = topicsJsonArray.getJSONObject(i);
                Topic topic = BeloudParser.parseTopic(topicObject);
                // The level is forced to CLOUD after parsing, whatever the parser assigned.
                topic.setLevel(TopicLevel.CLOUD);
                list.add(topic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Uses the separate suggestion endpoint and sends no section type, only q and the optional
     * loop.
     */
    public static List<SearchKeyword> getSearchSuggestion(Context context, String q, int loop) {
        List<SearchKeyword> result = new ArrayList<>();

        try {
            String url = new HttpUrl.Builder()
                    .scheme("https")
                    .host("api.content.example")
                    .addPathSegments(ENDPOINT_GET_SEARCH_SUGGESTION)
                    .toString();

            JSONObject data = new JSONObject();
            data.put("q", q);
            if (loop != -1)
                data.put("loop", loop);

            String jsonString = BeloudOkHttpManager.loadServerData(context, url, data, false, MAX_WAIT);
            JSONObject jsonObject = new JSONObject(jsonString);
            // The "keywords" array holds plain values, not objects, so no parser is involved.
            JSONArray suggestionsJsonArray = jsonObject.getJSONArray("keywords");

            for (int i = 0; i < suggestionsJsonArray.length(); i++) {
                // optString returns text instead of throwing, so a numeric element becomes its
                // string form.
                String suggestionString = suggestionsJsonArray.optString(i);
                SearchKeyword keyword = new SearchKeyword(suggestionString);
                // Every keyword built here is flagged as a suggestion before it is returned.
                keyword.setSuggestion(true);
                result.add(keyword);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
