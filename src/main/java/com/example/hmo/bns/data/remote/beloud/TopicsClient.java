/*
 * Loads topic lists for following from two endpoints, cloud topics and sub-topics, each in two
 * overloads: one asks for the children of a given topic ID, the other sends a set of already
 * loaded IDs with the topic ID fixed at 0. Every reply is read as a top-level JSON array. Each
 * element is parsed by BeloudParser.parseTopic, given the level that matches its endpoint (CLOUD
 * or SUB) and wrapped in a FollowData of type TOPIC. Only the ID-based overloads record the parent
 * ID on each topic. Any exception is printed and the list built so far is returned, which may be
 * empty.
 */
package com.example.hmo.bns.data.remote.beloud;

import android.content.Context;

import com.example.hmo.bns.models.FollowData;
import com.example.hmo.bns.models.FollowType;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TopicLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicsClient {

    private static final String ENDPOINT_GET_TOPICS = "data/social/v01/get_topics.php";
    private static final String ENDPOINT_GET_CLOUD_TOPICS = "data/social/v01/get_topic_cloud_topics.php";
    private static final String ENDPOINT_GET_SUB_TOPICS = "data/social/v01/get_topic_sub_topics.php";

    /**
     * The request key for this endpoint is "subtopic", while the sub-topic endpoint uses "topic";
     * swapping them would send the ID under a key the other endpoint does not read.
     */
    public static List<FollowData> getCloudTopics(Context context, int topicId) {
        List<FollowData> result = new ArrayList<>();
        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("api.content.example")
                .addPathSegments(ENDPOINT_GET_CLOUD_TOPICS)
                .toString();

        try {
            JSONObject requestData = new JSONObject();
            requestData.put("subtopic", topicId);

            // A literal 5 is passed in the position where SearchClient passes MAX_WAIT.
            String jsonString = BeloudOkHttpManager.loadServerData(context, url, requestData, false, 5);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Topic topic = BeloudParser.parseTopic(object);
                // The requested ID is stored as the parent of every returned topic, so callers can
                // group the results under the topic they asked about.
                topic.setIdParent(topicId);
                topic.setLevel(TopicLevel.CLOUD);
                FollowData followData = new FollowData();
                followData.setTopic(topic);
                followData.setFollowType(FollowType.TOPIC);
                result.add(followData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same endpoint as the ID overload, but it sends the IDs the caller already holds with
     * subtopic set to 0, and leaves each topic's parent ID as the parser set it.
     */
    public static List<FollowData> getCloudTopics(Context context, Set<Integer> loaded) {
        List<FollowData> result = new ArrayList<>();
        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("api.content.example")
                .addPathSegments(ENDPOINT_GET_CLOUD_TOPICS)
                .toString();

        try {
            JSONObject requestData = new JSONObject();
            // The Integer set is serialized as a JSON array; an empty set sends an empty array.
            requestData.put("loaded", new JSONArray(loaded));
            requestData.put("subtopic", 0);

            String jsonString = BeloudOkHttpManager.loadServerData(context, url, requestData, false, 5);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Topic topic = BeloudParser.parseTopic(object);
                topic.setLevel(TopicLevel.CLOUD);
                FollowData followData = new FollowData();
                followData.setTopic(topic);
                followData.setFollowType(FollowType.TOPIC);
                result.add(followData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Asks for the children of topicId and labels each result SUB with topicId as its parent.
     */
    public static List<FollowData> getSubTopics(Context context, int topicId) {
        List<FollowData> result = new ArrayList<>();
        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("api.content.example")
                .addPathSegments(ENDPOINT_GET_SUB_TOPICS)
                .toString();

        try {
            JSONObject requestData = new JSONObject();
            requestData.put("topic", topicId);

            String jsonString = BeloudOkHttpManager.loadServerData(context, url, requestData, false, 5);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Topic topic = BeloudParser.parseTopic(object);
                topic.setIdParent(topicId);
                topic.setLevel(TopicLevel.SUB);
                FollowData followData = new FollowData();
                followData.setTopic(topic);
                followData.setFollowType(FollowType.TOPIC);
                result.add(followData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Set-based overload of getSubTopics: sends loaded with topic 0 and does not assign a parent
     * to the results.
     */
    public static List<FollowData> getSubTopics(Context context, Set<Integer> loaded) {
        List<FollowData> result = new ArrayList<>();
        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("api.content.example")
                .addPathSegments(ENDPOINT_GET_SUB_TOPICS)
                .toString();

        try {
            JSONObject requestData = new JSONObject();
            requestData.put("loaded", new JSONArray(loaded));
            requestData.put("topic", 0);

            String jsonString = BeloudOkHttpManager.loadServerData(context, url, requestData, false, 5);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Topic topic = BeloudParser.parseTopic(object);
                topic.setLevel(TopicLevel.SUB);
                FollowData followData = new FollowData();
                followData.setTopic(topic);
                followData.setFollowType(FollowType.TOPIC);
                result.add(followData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
