/*
 * Static calls to the social backend, each of which sends one JSON request and turns the reply
 * into a result. Every method builds an HTTPS URL from a fixed host and one of the endpoint paths
 * below, fills a JSONObject with request fields, and passes both to
 * BeloudOkHttpManager.loadServerData. The method returns only after that call returns. Replies are
 * read either through BeloudParser or by pulling "status" and "message" directly. Any exception is
 * caught and logged: status-returning methods then report BeLoudStatus.ERROR, list methods return
 * whatever was collected before the failure, and getPostById returns null.
 */
package com.example.hmo.bns.data.remote.beloud;

import android.content.Context;

import com.example.hmo.bns.models.BeLoudResponse;
import com.example.hmo.bns.models.BeLoudStatus;
import com.example.hmo.bns.models.BeloudComment;
import com.example.hmo.bns.models.BlockAction;
import com.example.hmo.bns.models.NewsStand;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostType;
import com.example.hmo.bns.models.SearchSectionType;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserType;
import com.example.hmo.bns.presentation.notifications.model.BeLoudNotification;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeloudClient {

        /**
         * Paths relative to the fixed host; addPathSegments splits each one on '/' into separate
         * segments. Some paths are shared by several methods, which set different request fields.
         */
        private static final String ENDPOINT_SHARE_POST =
            "data/social/v01/set_share_post.php";
    private static final String ENDPOINT_BLOCK_USER =
            "data/social/v01/set_block_ignore_user.php";
    private static final String ENDPOINT_DELETE_POST =
            "data/social/v01/delete_my_post.php";
    private static final String ENDPOINT_GET_NOTIFICATIONS =
            "data/social/v01/get_user_notifications.php";
    private static final String ENDPOINT_GET_POST =
            "data/social/v01/get_post_details.php";
    /**
     * Used by getUserFollowers and getUsers, which select the search through the "type" field from
     * SearchSectionType.
     */
    private static final String ENDPOINT_GET_SEARCH =
            "data/social/v01/search_default.php";
    private static final String ENDPOINT_UPDATE_USER_COMMENT_REACTION =
            "data/social/v01/set_user_like_comment.php";
    private static final String ENDPOINT_UPDATE_CITY =
            "data/social/v01/set_user_follow_city.php";
    /**
     * Shared by both followPostUser overloads and both followSource overloads, which differ only
     * in which of "user" and "source" they fill and with what value.
     */
    private static final String ENDPOINT_UPDATE_USER_FOLLOWERS =
            "data/social/v01/set_user_follow_user_source.php";
    private static final String ENDPOINT_UPDATE_TOPIC =
            "data/social/v01/set_user_follow_topic.php";
    private static final String ENDPOINT_UPDATE_SUB_TOPIC =
            "data/social/v01/set_user_follow_sub_topic.php";
    private static final String ENDPOINT_UPDATE_CLOUD_TOPIC =
            "data/social/v01/set_user_follow_cloud_topic.php";
    private static final String ENDPOINT_UPDATE_USER_FEED_REACTION =
            "data/social/v01/set_user_like_post.php";
    private static final String ENDPOINT_REPORT_POST =
            "data/social/v01/report_post.php";
    private static final String ENDPOINT_REPORT_ADS =
            "data/social/v01/report_ads.php";

    /**
     * Sends the target's public key as "user", the given source id as "source", and the action's
     * value as "type"; the reply is parsed by BeloudParser.parseBeLoudResponse.
     */
    public static BeLoudResponse<Void> blockUser(final Context context, final String publicKeyToBlock, int whichSourceId, BlockAction action) {
        BeLoudResponse<Void> beLoudResponse  = new BeLoudResponse<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_BLOCK_USER)
                .toString();

        try {
            JSONObject params = new JSONObject();
            params.put("source", whichSourceId);
            params.put("user", publicKeyToBlock);
            params.put("type", action.getValue());

            // The trailing false and 5 are passed the same way by most calls here; getUsers is the
            // only one that passes 8.
            String response = BeloudOkHttpManager.loadServerData(context, url, params,false,  5);
            JSONObject jsonObject = new JSONObject(response);

            //assign beloud response
            beLoudResponse = BeloudParser.parseBeLoudResponse(jsonObject);

        } catch (Exception e) {
            // The parser call is the last step in the try, so any failure leaves the response
            // created at the top of the method, and only its status is set here.
            beLoudResponse.setStatus(BeLoudStatus.ERROR);
            e.printStackTrace();
        }

        return beLoudResponse;
    }

    /**
     * Only the post id is sent, under "post", whatever the post's type, unlike likePost and
     * sharePost, which pick a key from the type.
     */
    public static BeLoudResponse<Void> deletePost(final Context context, Post post) {
        BeLoudResponse<Void> beLoudResponse = new BeLoudResponse<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_DELETE_POST)
                .toString();


        try {
            JSONObject params = new JSONObject();
            params.put("post", post.getId());

            String response = BeloudOkHttpManager.loadServerData(context, url, params, false, 5);
            JSONObject jsonObject = new JSONObject(response);

            //assign beloud response
            beLoudResponse = BeloudParser.parseBeLoudResponse(jsonObject);

        } catch (Exception e){
            beLoudResponse.setStatus(BeLoudStatus.ERROR);
            e.printStackTrace();
        }

        return beLoudResponse;
    }

    /**
     * Follow state is sent as 1 or 0; the reply is read by hand rather than through BeloudParser.
     */
    public static BeLoudResponse<Void> followCity(final Context context, int cityId, boolean isFollow) {
        BeLoudResponse<Void> beLoudResponse = new BeLoudResponse<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_UPDATE_CITY)
                .toString();

        try {
            JSONObject params = new JSONObject();
            params.put("city", cityId);
            params.put("follow", isFollow ? 1 : 0);

            String response = BeloudOkHttpManager.loadServerData(context, url, params,false,  5);
            JSONObject jsonObject = new JSONObject(response);

            //get response data
            String status = jsonObject.optString("status");
            // optString returns an empty string for a missing key, so a reply without "status" or
            // "message" still reaches parseStatus and setMessage without throwing.
            String message = jsonObject.optString("message");

            beLoudResponse.setStatus(BeLoudStatus.parseStatus(status));
            beLoudResponse.setMessage(message);

        } catch (Exception e){
            beLoudResponse.setStatus(BeLoudStatus.ERROR);
            e.printStackTrace();
        }

        return beLoudResponse;
    }

    /**
     * Same request shape and reply handling as followCity, with the id sent under "cloudtopic".
     */
    public static BeLoudResponse<Void> followCloudTopics(Context context, int cloudTopicId, boolean isFollowed) {
        BeLoudResponse<Void> beLoudResponse = new BeLoudResponse<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_UPDATE_CLOUD_TOPIC)
                .toString();

        try {
            JSONObject parameters = new JSONObject();
            parameters.put("cloudtopic", cloudTopicId);
            parameters.put("follow", isFollowed ? 1 : 0);

            String response = BeloudOkHttpManager.loadServerData(context, url, parameters, false, 5);
            JSONObject jsonObject = new JSONObject(response);

            //retrieve JSON DATA
            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");

            beLoudResponse.setStatus(BeLoudStatus.parseStatus(status));
            beLoudResponse.setMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
            beLoudResponse.setStatus(BeLoudStatus.ERROR);
        }

        return beLoudResponse;
    }

    /**
     * The follow flag comes from user.isFollowed(), so the caller must set the user's new state
     * before calling; the id goes under "user" for UserType.USER and under "source" for every
     * other type.
     */
    public static BeLoudResponse<Void> followPostUser(final Context context, final User user) {
        BeLoudResponse<Void> beLoudResponse = new BeLoudResponse<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_UPDATE_USER_FOLLOWERS)
                .toString();

        try {
            JSONObject params = new JSONObject();
            params.put(user.getUserType() == UserType.USER ?
                    "user" : "source", user.getId());
            params.put("follow", user.isFollowed() ? 1 : 0);

            String response = BeloudOkHttpManager.loadServerData(context, url, params, false, 5);
            JSONObject jsonObject = new JSONObject(response);

            //assign beloud response
            beLoudResponse = BeloudParser.parseBeLoudResponse(jsonObject);

        } catch (Exception e) {
            beLoudResponse.setStatus(BeLoudStatus.ERROR);
            e.printStackTrace();
        }

        return beLoudResponse;
    }

    /**
     * Sends the public key under "user" and never sends "source", unlike the overload that takes a
     * User.
     */
    public static BeLoudResponse<Void> followPostUser(Context context, String userPublicKey, boolean isFollowed) {
        BeLoudResponse<Void> beLoudResponse = new BeLoudResponse<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_UPDATE_USER_FOLLOWERS)
                .toString();

        try {
            JSONObject parameters = new JSONObject();
            parameters.put("user", userPublicKey);
            parameters.put("follow", isFollowed ? 1 : 0);

            String response = BeloudOkHttpManager.loadServerData(context, url, parameters, false, 5);
            JSONObject jsonObject = new JSONObject(response);

            //assign beloud response
            beLoudResponse = BeloudParser.parseBeLoudResponse(jsonObject);

        } catch (Exception e) {
            beLoudResponse.setStatus(BeLoudStatus.ERROR);
            e.printStackTrace();
        }

        return beLoudResponse;

    }

    /**
     * Sends "user" as 0 alongside the source id, so both keys are always present.
     */
    public static BeLoudResponse<Void> followSource(final Context context, final NewsStand newsStand, boolean isFollowed) {
        BeLoudResponse<Void> beLoudResponse = new BeLoudResponse<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_UPDATE_USER_FOLLOWERS)
                .toString();

        try {
            JSONObject params = new JSONObject();
            params.put("user", 0);
            params.put("source", newsStand.getId());
            params.put("follow", isFollowed ? 1 : 0);

            String response = BeloudOkHttpManager.loadServerData(context, url, params,false,  5);
            JSONObject jsonObject = new JSONObject(response);

            //assign beloud response
            beLoudResponse = BeloudParser.parseBeLoudResponse(jsonObject);

        } catch (Exception e) {
            beLoudResponse.setStatus(BeLoudStatus.ERROR);
            e.printStackTrace();
        }

        return beLoudResponse;
    }

    /**
     * Unlike followPostUser(User), a USER is identified by its public key, not its id, with
     * "source" set to 0; a SOURCE sends its id with "user" set to 0.
     */
    public static BeLoudResponse<Void> followSource(Context context, User user, boolean isFollowed) {
        BeLoudResponse<Void> beLoudResponse = new BeLoudResponse<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_UPDATE_USER_FOLLOWERS)
                .toString();

        try {
            JSONObject params = new JSONObject();

            if (user.getUserType() == UserType.USER) {
                params.put("source", 0);
                params.put("user", user.getPublickey());
            } else if (user.getUserType() == UserType.SOURCE) {
                params.put("user", 0);
                params.put("source", user.getId());
            }
            // A user type other than USER or SOURCE reaches this line with neither key set, so
            // only "follow" is sent.
            params.put("follow", isFollowed ? 1 : 0);

            String response = BeloudOkHttpManager.loadServerData(context, url, params, false, 5);
            JSONObject jsonObject = new JSONObject(response);

            //assign beloud response
            beLoudResponse = BeloudParser.parseBeLoudResponse(jsonObject);

        } catch (Exception e) {
            beLoudResponse.setStatus(BeLoudStatus.ERROR);
            e.printStackTrace();
        }

        return beLoudResponse;
    }

    /**
     * Same request shape and reply handling as followCity, with the id sent under "subtopic".
     */
    public static BeLoudResponse<Void> followSubTopics(Context context, int subtopicId, boolean isFollowed) {
        BeLoudResponse<Void> beLoudResponse = new BeLoudResponse<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_UPDATE_SUB_TOPIC)
                .toString();

        try {
            JSONObject parameters = new JSONObject();
            parameters.put("subtopic", subtopicId);
            parameters.put("follow", isFollowed ? 1 : 0);

            String response = BeloudOkHttpManager.loadServerData(context, url, parameters, false, 5);
            JSONObject jsonObject = new JSONObject(response);

            //get response data
            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");

            beLoudResponse.setStatus(BeLoudStatus.parseStatus(status));
            beLoudResponse.setMessage(message);

        } catch (Exception e) {
            beLoudResponse.setStatus(BeLoudStatus.ERROR);
            e.printStackTrace();
        }

        return beLoudResponse;

    }

    /**
     * Same request shape and reply handling as followCity, with the id sent under "topic".
     */
    public static BeLoudResponse<Void> followTopic(Context context, int topicId, boolean isFollowed) {
        BeLoudResponse<Void> beLoudResponse = new BeLoudResponse<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_UPDATE_TOPIC)
                .toString();

        try {
            JSONObject params = new JSONObject();
            params.put("topic", topicId);
            params.put("follow", isFollowed ? 1 : 0);

            String response = BeloudOkHttpManager.loadServerData(context, url, params,false,  5);
            JSONObject jsonObject = new JSONObject(response);

            //get response data
            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");

            beLoudResponse.setStatus(BeLoudStatus.parseStatus(status));
            beLoudResponse.setMessage(message);

        } catch (Exception e) {
            beLoudResponse.setStatus(BeLoudStatus.ERROR);
            e.printStackTrace();
        }

        return beLoudResponse;
    }

    /**
     * The two ints are sent as "get" and "loop"; the reply is expected to be a top-level JSON
     * array, not an object.
     */
    public static List<BeLoudNotification> getNotifications(Context context, int getLastNotification, int loop) {
        List<BeLoudNotification> notificationList = new ArrayList<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_GET_NOTIFICATIONS)
                .toString();

        try {
            JSONObject parameters = new JSONObject();
            parameters.put("loop", loop);
            parameters.put("get", getLastNotification);

            String response = BeloudOkHttpManager.loadServerData(context, url, parameters, false, 5);
            // A reply that is a JSON object or an error body fails here, and the method returns
            // the empty list.
            JSONArray jsonArray = new JSONArray(response);

            // If one element fails to parse, the loop stops and the list keeps only the
            // notifications parsed before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                notificationList.add(BeloudParser.parseNotification(jsonObject));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return notificationList;
    }

    /**
     * Returns null when the request or parse fails, so callers must check before use.
     */
    public static Post getPostById(Context context, long id, PostType postType) {
        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_GET_POST)
                .toString();

        Post post = null;

        try {
            JSONObject params = new JSONObject();

            // For a type other than NEWS or POST neither key is set and an empty object is sent.
            if (postType == PostType.NEWS) {
                params.put("news", id);
                params.put("post", 0);
            } else if (postType == PostType.POST) {
                params.put("post", id);
                params.put("news", 0);
            }

            String response = BeloudOkHttpManager.loadServerData(context, url, params, false, 5);
            JSONObject jsonObject = new JSONObject(response);

            // The true flag is passed through to BeloudParser.parsePost unchanged.
            post = BeloudParser.parsePost(jsonObject, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return post;
    }

    /**
     * Lists the followers of the account with the given public key, optionally filtered by the
     * keyword sent as "q".
     */
    public static List<User> getUserFollowers(Context context, String publicKey, String keyword, int loop) {
        List<User> userList = new ArrayList<>();

        try {

            String url = new HttpUrl.Builder()
                    .scheme("https")
                    .host("social-api.example")
                    .addPathSegments(ENDPOINT_GET_SEARCH)
                    .toString();


            JSONObject parameters = new JSONObject();
            parameters.put("type", SearchSectionType.USER_FOLLOWERS.getValue());
            parameters.put("q", keyword);

            // -1 omits "loop" from the request entirely; any other value, including 0, is sent.
            if (loop != -1) {
                parameters.put("loop", loop);
            }

            // The target account's public key is sent under the key "he".
            parameters.put("he", publicKey);

            String response = BeloudOkHttpManager.loadServerData(context, url, parameters, false, 5);


            JSONObject jsonObject = new JSONObject(response);
            // getJSONArray throws when "users" is missing, which ends in an empty list rather than
            // a partial one.
            JSONArray usersArray = jsonObject.getJSONArray("users");

            for (int i = 0; i < usersArray.length(); i++) {
                JSONObject userObject = usersArray.getJSONObject(i);

                User user = BeloudParser.parseUser(userObject);

                // Entries the parser returns as null are skipped; every kept entry is forced to
                // UserType.USER regardless of what the reply said.
                if (user != null) {
                    user.setUserType(UserType.USER);
                    userList.add(user);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return userList;
    }

    /**
     * Same request and parsing as getUserFollowers but with the USERS search type and no "he"
     * field; a loop of -1 again omits "loop".
     */
    public static List<User> getUsers(Context context, String keyword, int loop) {
        List<User> userList = new ArrayList<>();

        try {

            String url = new HttpUrl.Builder()
                    .scheme("https")
                    .host("social-api.example")
                    .addPathSegments(ENDPOINT_GET_SEARCH)
                    .toString();


            JSONObject parameters = new JSONObject();
            parameters.put("type", SearchSectionType.USERS.getValue());
            parameters.put("q", keyword);

            if (loop != -1) {
                parameters.put("loop", loop);
            }

            // Passes 8 where every other call in this class passes 5.
            String response = BeloudOkHttpManager.loadServerData(context, url, parameters, false, 8);


            JSONObject jsonObject = new JSONObject(response);
            JSONArray usersArray = jsonObject.getJSONArray("users");

            for (int i = 0; i < usersArray.length(); i++) {
                JSONObject userObject = usersArray.getJSONObject(i);

                User user = BeloudParser.parseUser(userObject);

                if (user != null) {
                    user.setUserType(UserType.USER);
                    userList.add(user);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return userList;
    }

    /**
     * postId is not sent; the comment is identified by its own id under the key chosen by
     * postType.
     */
    public static BeLoudResponse<Void> likeComment(Context context, long postId, PostType postType, BeloudComment beloudComment) {
        BeLoudResponse<Void> beLoudResponse = new BeLoudResponse<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_UPDATE_USER_COMMENT_REACTION)
                .toString();

        try {
            JSONObject params = new JSONObject();

            // Both keys are always sent, with 0 in the one that does not apply. A type other than
            // NEWS or POST sends 0 in both. The value sent is the comment's id.
            if (postType == PostType.NEWS) {
                params.put("news_comment", beloudComment.getId());
                params.put("post_comment", 0);
            } else if (postType == PostType.POST) {
                params.put("news_comment", 0);
                params.put("post_comment", beloudComment.getId());
            } else {
                params.put("news_comment", 0);
                params.put("post_comment", 0);
            }

            // The comment's current reaction flags decide the request: liked sends like=1,
            // disliked sends like=0, and neither sends undo=1 without a "like" key. If both flags
            // are true, liked wins.
            if (beloudComment.isCurrentUserLiked()) {
                params.put("like", 1);
            } else if (beloudComment.isCurrentUserDisliked()) {
                params.put("like", 0);
            } else {
                params.put("undo", 1);
            }

            String response = BeloudOkHttpManager.loadServerData(context, url, params, false, 5);
            JSONObject jsonObject = new JSONObject(response);

            //assign beloud response
            beLoudResponse = BeloudParser.parseBeLoudResponse(jsonObject);

        } catch (Exception e) {
            beLoudResponse.setStatus(BeLoudStatus.ERROR);
            e.printStackTrace();
        }

        return beLoudResponse;
    }

    /**
     * The post's reaction flags must already hold the new state: liked sends like=1, disliked
     * like=0, neither sends undo=1 with no "like" key.
     */
    public static BeLoudResponse<Void> likePost(Context context, Post post) {
        BeLoudResponse<Void> beLoudResponse = new BeLoudResponse<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_UPDATE_USER_FEED_REACTION)
                .toString();
        try {
            JSONObject params = new JSONObject();

            // Both ids start at 0, so "news" and "post" are always sent and only the one matching
            // the type is nonzero; for example a POST with id 42 sends news=0 and post=42.
            long newsId = 0;
            long postId = 0;

            if (post.getType() == PostType.NEWS) {
                newsId = post.getId();
            } else if (post.getType() == PostType.POST) {
                postId = post.getId();
            }

            params.put("news", newsId);
            params.put("post", postId);

            if (post.isCurrentUserLiked()) {
                params.put("like", 1);
            } else if (post.isCurrentUserDisliked()) {
                params.put("like", 0);
            } else {
                params.put("undo", 1);
            }

            String response = BeloudOkHttpManager.loadServerData(context, url, params, false, 5);
            JSONObject jsonObject = new JSONObject(response);

            beLoudResponse = BeloudParser.parseBeLoudResponse(jsonObject);

        } catch (Exception e) {
            beLoudResponse.setStatus(BeLoudStatus.ERROR);
            e.printStackTrace();
        }

        return beLoudResponse;
    }

    /**
     * Uploads the ad's thumbnail first and reports the ad using the returned URL.
     */
    public static BeLoudResponse<Void> reportAds(Context context, NativeAd nativeAd, String thumbnailUrlOrFilePath, String whyReported) {
        BeLoudResponse<Void> beLoudResponse = new BeLoudResponse<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_REPORT_ADS)
                .toString();
        try {
            // If the upload throws, no report request is sent and the result is ERROR.
            String postThumbnailUrl = UploadClient.uploadImage(thumbnailUrlOrFilePath, 3);

            JSONObject params = new JSONObject();
            params.put("ads_attachment", postThumbnailUrl);
            params.put("ads_advertiser", nativeAd.getAdvertiser());
            // Headline and body are joined directly, with no separator between them.
            params.put("ads_adcopy", nativeAd.getHeadline() + nativeAd.getBody());
            params.put("why", whyReported);

            String response = BeloudOkHttpManager.loadServerData(context, url, params, false, 5);
            JSONObject jsonObject = new JSONObject(response);

            //get response data
            String status = jsonObject.optString("status");

            // Only the status is read here; no message is set on the result.
            beLoudResponse.setStatus(BeLoudStatus.parseStatus(status));

        } catch (Exception e) {
            beLoudResponse.setStatus(BeLoudStatus.ERROR);
            e.printStackTrace();
        }

        return beLoudResponse;
    }

    /**
     * Only one id key is sent: NEWS uses "news" and every other type, including unknown ones, uses
     * "post".
     */
    public static BeLoudResponse<Void> reportPost(Context context, Post post, String whyReported) {
        BeLoudResponse<Void> beLoudResponse = new BeLoudResponse<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_REPORT_POST)
                .toString();


        try {
            JSONObject params = new JSONObject();
            params.put(post.getType() == PostType.NEWS ?
                    "news" : "post", post.getId());
            params.put("why", whyReported);

            String response = BeloudOkHttpManager.loadServerData(context, url, params, false, 5);
            JSONObject jsonObject = new JSONObject(response);

            beLoudResponse = BeloudParser.parseBeLoudResponse(jsonObject);

        } catch (Exception e) {
            beLoudResponse.setStatus(BeLoudStatus.ERROR);
            e.printStackTrace();
        }

        return beLoudResponse;
    }

    /**
     * Request ids follow the same rule as likePost: both keys sent, the non-matching one as 0, and
     * both 0 for a type other than NEWS or POST.
     */
    public static BeLoudResponse<Void> sharePost(Context context, Post post) {
        BeLoudResponse<Void> beLoudResponse = new BeLoudResponse<>();

        String url = new HttpUrl.Builder()
                .scheme("https")
                .host("social-api.example")
                .addPathSegments(ENDPOINT_SHARE_POST)
                .toString();

        try {
            JSONObject params = new JSONObject();

            long newsId = 0;
            long postId = 0;

            if (post.getType() == PostType.NEWS) {
                newsId = post.getId();
            } else if (post.getType() == PostType.POST) {
                postId = post.getId();
            }

            params.put("news", newsId);
            params.put("post", postId);

            String response = BeloudOkHttpManager.loadServerData(context, url, params, false, 5);
            JSONObject jsonObject = new JSONObject(response);

            beLoudResponse = BeloudParser.parseBeLoudResponse(jsonObject);

        } catch (Exception e) {
            beLoudResponse.setStatus(BeLoudStatus.ERROR);
            e.printStackTrace();
        }

        return beLoudResponse;
    }

}
