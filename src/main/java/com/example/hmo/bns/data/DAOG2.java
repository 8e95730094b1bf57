/*
 * Wraps the news server's endpoints behind static calls. Every request goes through
 * BeloudOkHttpManager.loadServerData with a URL built by url(); reads go through read() or parse a
 * JSONArray directly and turn replies into News with parseNews, while updates go through send(),
 * which posts on an AsyncTask and discards both reply and errors. Update methods also catch errors
 * while building their JSON, so none of them throws to the caller, and they return before the
 * request is made.
 */
package com.example.hmo.bns.data;

import android.content.Context;
import android.os.AsyncTask;

import com.example.hmo.bns.data.remote.beloud.BeloudOkHttpManager;
import com.example.hmo.bns.data.remote.beloud.BeloudParser;
import com.example.hmo.bns.models.BeLoudStatus;
import com.example.hmo.bns.models.BlockAction;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The news server's calls: news details and lists, comments, and the follow, block and activity
 * updates the models send. Each posts its JSON through BeloudOkHttpManager, which adds the stored
 * user's key as "me", to an endpoint on the news host. The updates are sent from a background
 * task and their failures dropped, since the models call them from the UI thread and have
 * already saved the change locally; the reads run in the callers' background tasks and throw on
 * failure.
 */
public class DAOG2 {

    /**
     * Host part of every endpoint URL; url() adds the https scheme and the path.
     */
    private static final String HOST = "read.newsfeed.example";
    /**
     * Endpoint paths are relative to HOST and are split on slashes by addPathSegments.
     */
    private static final String ENDPOINT_NEWS_DETAILS = "data/gen03/v14/news/getNewsDetails.php";
    private static final String ENDPOINT_NEWS_LIST = "data/gen03/v14/news/getNewsListSourceProfile.php";
    private static final String ENDPOINT_ADD_COMMENT = "data/gen03/v14/news/addComment.php";
    private static final String ENDPOINT_FOLLOW_CITY = "data/gen03/v14/user/followCity.php";
    private static final String ENDPOINT_FOLLOW_TOPIC = "data/gen03/v14/user/followTopic.php";
    private static final String ENDPOINT_PREFERENCES = "data/gen03/v14/user/updatePreferences.php";
    private static final String ENDPOINT_ENGAGEMENT = "data/gen03/v14/user/trackEngagement.php";
    private static final String ENDPOINT_LAST_CONNECT = "data/gen03/v14/user/updateLastConnect.php";
    private static final String ENDPOINT_BLOCK_USER = "data/gen03/v14/user/blockUser.php";

    /**
     * Full details of one news; withComments asks for its comments too. fromNotification tells
     * the server the reader came from a notification. Throws when the server cannot be reached
     * or does not know the news.
     */
    public static News getNewsDetails(int newsId, Context context, boolean fromNotification, boolean withComments) throws Exception {
        // Flags go as 1 or 0 rather than JSON booleans.
        JSONObject params = new JSONObject();
        params.put("news", newsId);
        params.put("notif", fromNotification ? 1 : 0);
        params.put("comments", withComments ? 1 : 0);
        // read() throws when the reply status is ERROR, so parseNews only sees non-error replies.
        return parseNews(read(context, ENDPOINT_NEWS_DETAILS, params));
    }

    /**
     * The next page of news from one source within one topic (0 means any), leaving out the news
     * already in the list. Throws when the server cannot be reached.
     */
    public static ArrayList<News> getnewslistsourceProfile(Context context, ArrayList<News> newsList, String keyword, int sourceId, int topicId) throws Exception {
        // Builds a comma-separated list of the news already shown; e.g. ids 12, 0 and 40 give
        // "12,40", since entries with id 0 are skipped and a comma is only added once the builder
        // holds an id.
        StringBuilder loaded = new StringBuilder();
        for (News news : newsList) {
            if (news.getId() != 0) loaded.append(loaded.length() == 0 ? "" : ",").append(news.getId());
        }
        JSONObject params = new JSONObject();
        params.put("source", sourceId);
        params.put("topic", topicId);
        params.put("keyword", keyword);
        params.put("loaded", loaded.toString());
        // The list reply is a bare array, so it bypasses read() and its status check; a reply that
        // is not an array throws a JSONException.
        JSONArray array = new JSONArray(BeloudOkHttpManager.loadServerData(context, url(ENDPOINT_NEWS_LIST), params, false, 10));
        ArrayList<News> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            result.add(parseNews(array.getJSONObject(i)));
        }
        return result;
    }

    /**
     * Posts a comment on a news. subcomment is the id of the comment answered (0 for a new
     * thread) and mention the user named in it, if any.
     */
    public static void addComment(String text, News news, Context context, String audioLink, int typeMedia, int type, String photo, User mention, int subcomment) {
        try {
            JSONObject params = new JSONObject();
            params.put("news", news.getId());
            params.put("text", text);
            params.put("audio", audioLink);
            params.put("typemedia", typeMedia);
            params.put("type", type);
            params.put("photo", photo);
            // A missing mention is sent as an empty string, not left out.
            params.put("mention", mention == null ? "" : mention.getPublickey());
            params.put("subcomment", subcomment);
            // Only queues the request; the method returns before the comment reaches the server,
            // so the caller gets no confirmation.
            send(context, ENDPOINT_ADD_COMMENT, params);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the engagement score the user earned with this device's user.
     */
    public static void trackEngagement(Context context, User user, int score) {
        try {
            // target fills user and source; score is added to the same object.
            JSONObject params = target(user);
            params.put("score", score);
            send(context, ENDPOINT_ENGAGEMENT, params);
        } catch (Exception ignored) {
        }
    }

    public static void followCity(City city, Context context) {
        followCity(city, context, true);
    }

    public static void unfollowCity(City city, Context context) {
        followCity(city, context, false);
    }

    private static void followCity(City city, Context context, boolean follow) {
        // The public followCity and unfollowCity differ only in the flag passed here.
        follow(context, ENDPOINT_FOLLOW_CITY, "city", city.getId(), follow);
    }

    public static void followorunfollowTopic(Topic topic, Context context, Boolean isFollow) {
        // isFollow must not be null: it is unboxed when follow is called, before any catch
        // applies.
        follow(context, ENDPOINT_FOLLOW_TOPIC, "topic", topic.getId(), isFollow);
    }

    /**
     * Sends {key: id, follow: 1|0} to the endpoint; the reply and any failure are dropped.
     */
    private static void follow(Context context, String endpoint, String key, int id, boolean follow) {
        try {
            JSONObject params = new JSONObject();
            params.put(key, id);
            params.put("follow", follow ? 1 : 0);
            send(context, endpoint, params);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the ids of the topics followed on this device, which replace the main topics the
     * server keeps for the user.
     */
    public static void updateUserServerPreferences(Context context) {
        try {
            JSONObject params = new JSONObject();
            // Topic.TopicListToString turns the followed topics into the single string the server
            // gets under "topics".
            params.put("topics", Topic.TopicListToString(Topic.followedTopics(context)));
            send(context, ENDPOINT_PREFERENCES, params);
        } catch (Exception ignored) {
        }
    }

    public static void updateLastConnect(Context context) {
        // Unlike the other updates this has no try: building an empty object cannot throw, and
        // send already drops request errors.
        send(context, ENDPOINT_LAST_CONNECT, new JSONObject());
    }

    /**
     * flag 0 blocks the user, 1 unblocks it.
     */
    public static void blockUser(User user, int flag, Context context) {
        try {
            JSONObject params = target(user);
            // Any flag other than 1 blocks, so 0 and 2 both send BLOCK.
            params.put("type", flag == 1 ? BlockAction.UNDO.getValue() : BlockAction.BLOCK.getValue());
            send(context, ENDPOINT_BLOCK_USER, params);
        } catch (Exception ignored) {
        }
    }

    /**
     * Names a user by public key, or a source (which has none) by id, as BeloudClient.blockUser
     * does.
     */
    private static JSONObject target(User user) throws Exception {
        JSONObject params = new JSONObject();
        params.put("user", user.getPublickey());
        // A user whose public key is empty is sent by id under source; any other user sends "0"
        // there.
        params.put("source", user.getPublickey().isEmpty() ? user.getId() : "0");
        return params;
    }

    private static String url(String endpoint) {
        // HttpUrl.Builder percent-encodes each segment and joins them with slashes after the host.
        return new HttpUrl.Builder().scheme("https").host(HOST).addPathSegments(endpoint).toString();
    }

    /**
     * Posts one object request and returns its reply, throwing when the reply is an error.
     */
    private static JSONObject read(Context context, String endpoint, JSONObject params) throws Exception {
        // A reply that is not a JSON object throws JSONException before the status is checked.
        JSONObject reply = new JSONObject(BeloudOkHttpManager.loadServerData(context, url(endpoint), params, false, 10));
        if (BeloudParser.parseBeLoudResponse(reply).getStatus() == BeLoudStatus.ERROR) {
            // The server's message, or an empty string when it has none, becomes the exception
            // message.
            throw new IOException(reply.optString("message"));
        }
        return reply;
    }

    /**
     * Posts from a background task; the reply and any failure are dropped.
     */
    private static void send(final Context context, final String endpoint, final JSONObject params) {
        // execute() uses AsyncTask's default serial executor, so updates run one after another in
        // the order they are queued.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Exceptions from the request are swallowed here, so a failed update leaves
                    // the local change unsent with no retry.
                    BeloudOkHttpManager.loadServerData(context, url(endpoint), params, false, 10);
                } catch (Exception ignored) {
                }
                return null;
            }
        }.execute();
    }

    /**
     * Reads one news object: its fields, topic (with photo) and comments.
     */
    private static News parseNews(JSONObject object) {
        News news = new News();
        // The opt getters do not throw on missing fields: they give 0, an empty string, false, or
        // for time "0".
        news.setId(object.optInt("id"));
        news.setTitle(object.optString("title"));
        news.setText(object.optString("text"));
        news.setImage(object.optString("image"));
        news.setUrl(object.optString("url"));
        news.setTemps(object.optString("time", "0"));
        news.setLikes(object.optInt("likes"));
        news.setDislikes(object.optInt("dislikes"));
        news.setVideo(object.optBoolean("video"));
        JSONObject topicObject = object.optJSONObject("topic");
        if (topicObject != null) {
            Topic topic = BeloudParser.parseTopic(topicObject);
            // The topic's photo is set from this object after parseTopic builds the topic.
            topic.setPhoto(topicObject.optString("photo"));
            news.setTopic(topic);
        }
        JSONArray comments = object.optJSONArray("comments");
        // The null check sits in the loop condition, so a news without comments keeps its empty
        // list.
        for (int i = 0; comments != null && i < comments.length(); i++) {
            news.getComments().add(BeloudParser.parseComment(comments.optJSONObject(i)));
        }
        return news;
    }
}
