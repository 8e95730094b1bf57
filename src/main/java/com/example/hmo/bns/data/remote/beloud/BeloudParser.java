/*
 * Converts JSON objects from the server into the app's model objects, mostly through the org.json
 * opt getters, where a missing key gives 0, false or an empty string instead of throwing. The two
 * envelope parsers read status, message and error code. parsePost is the longest path: it reuses
 * parseUser, parseTopic and parseBeloudComment for nested objects, then checks the post's link and
 * text for YouTube, Facebook, video and embedded-post cases. parseNotification picks parseNews or
 * parseComment for its attachment according to the notification type. parseNews,
 * parseNotification, parsePost and parseTrendingItem read from their argument without a null
 * check, while the other parsers return null or an empty response when given null.
 */
package com.example.hmo.bns.data.remote.beloud;

import android.util.Pair;

import com.example.hmo.bns.commons.view.CustomLinkify;
import com.example.hmo.bns.models.BeLoudErrorResponse;
import com.example.hmo.bns.models.BeLoudResponse;
import com.example.hmo.bns.models.BeLoudStatus;
import com.example.hmo.bns.models.BeloudComment;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.FollowData;
import com.example.hmo.bns.models.FollowType;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostLink;
import com.example.hmo.bns.models.PostType;
import com.example.hmo.bns.models.PostWhy;
import com.example.hmo.bns.models.PostWhyType;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TopicLevel;
import com.example.hmo.bns.models.TrendingItem;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;
import com.example.hmo.bns.models.UserType;
import com.example.hmo.bns.presentation.notifications.model.BeLoudNotification;
import com.example.hmo.bns.presentation.notifications.model.NotificationAttach;
import com.example.hmo.bns.presentation.notifications.model.NotificationType;
import com.example.hmo.bns.util.PostsUtils;
import com.example.hmo.bns.util.UriUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeloudParser {

    /**
     * For a null object the response is returned with nothing set. optInt gives 0 when "code" is
     * absent or not numeric, and that 0 is still passed to BeLoudErrorResponse.fromCode.
     */
    public static BeLoudResponse<Void> parseBeLoudResponse(JSONObject jsonObject) {
        BeLoudResponse<Void> response = new BeLoudResponse<>();
        if (jsonObject != null) {
            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");
            int code = jsonObject.optInt("code");

            response.setStatus(BeLoudStatus.parseStatus(status));
            response.setMessage(message);
            response.setError(BeLoudErrorResponse.fromCode(code));
        }

        return response;
    }

    /**
     * apiKey names the key whose value becomes the data. optString turns a nested object or a
     * number into its string form, and an absent key gives the empty string.
     */
    public static BeLoudResponse<String> parseBeLoudResponseData(JSONObject jsonObject, String apiKey) {
        BeLoudResponse<String> response = new BeLoudResponse<>();
        if (jsonObject != null) {
            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");
            String data = jsonObject.optString(apiKey);
            int code = jsonObject.optInt("code");

            response.setStatus(BeLoudStatus.parseStatus(status));
            response.setMessage(message);
            response.setError(BeLoudErrorResponse.fromCode(code));
            response.setData(data);
        }

        return response;
    }


    /**
     * Counts are read as strings. The "0" fallback covers a missing key, but a non-numeric value
     * makes Integer.parseInt throw NumberFormatException. The link object is optional, and without
     * it the link fields stay unset; an absent user object gives a null user through parseUser.
     */
    public static BeloudComment parseBeloudComment(JSONObject jsonObject) {
        if (jsonObject != null) {
            BeloudComment comment = new BeloudComment();
            comment.setId(jsonObject.optInt("id"));
            comment.setPostType(PostType.fromInt(jsonObject.optInt("type")));
            comment.setPostId(jsonObject.optInt("origin"));
            comment.setPostId(jsonObject.optInt("origin"));
            comment.setSubCommentId(jsonObject.optInt("subcomment"));
            comment.setComment(jsonObject.optString("text"));
            comment.setPhotoComment(jsonObject.optString("photo"));
            comment.setTime(jsonObject.optLong("time"));
            comment.setLikes(Integer.parseInt(jsonObject.optString("likes", "0")));
            comment.setDislikes(Integer.parseInt(jsonObject.optString("dislikes", "0")));
            comment.setCurrentUserLiked(jsonObject.optBoolean("liked"));
            comment.setCurrentUserDisliked(jsonObject.optBoolean("disliked"));
            comment.setSubCommentsCount(jsonObject.optInt("subcomments"));
            comment.setUser(parseUser(jsonObject.optJSONObject("user")));
            comment.setMine(jsonObject.optBoolean("mine"));

            JSONObject link = jsonObject.optJSONObject("link");
            if (link != null) {
                comment.setLinkTitle(link.optString("title"));
                comment.setLinkUrl(link.optString("url"));
                comment.setLinkPhoto(link.optString("photo"));
            }
            return comment;
        }
        return null;
    }

    /**
     * Here likes and dislikes have no "0" fallback, so an absent key gives the empty string and
     * Integer.parseInt throws NumberFormatException.
     */
    public static Comment parseComment(JSONObject jsonObject) {
        if (jsonObject != null) {
            Comment comment = new Comment();
            comment.setId(jsonObject.optInt("id"));
            comment.setNewsId(jsonObject.optInt("origin"));
            comment.setComment(jsonObject.optString("text"));
            comment.setPhotoComment(jsonObject.optString("photo"));
            comment.setTime(jsonObject.optLong("time"));
            comment.setLikecomment(Integer.parseInt(jsonObject.optString("likes")));
            comment.setDislikecomment(Integer.parseInt(jsonObject.optString("dislikes")));
            comment.setSubcomment(jsonObject.optInt("subcomments"));
            comment.setUser(parseUser(jsonObject.optJSONObject("user")));

            JSONObject link = jsonObject.optJSONObject("link");
            if (link != null) {
                comment.setLinkTitle(link.optString("title"));
                comment.setLinkUrl(link.optString("url"));
                comment.setLinkPhoto(link.optString("photo"));
            }
            return comment;
        }
        return null;
    }

    /**
     * The news id and the content id both come from the same "id" key, parsed from its string
     * form, so a missing or non-numeric id throws NumberFormatException. The link's domain is
     * stored as the content's link description.
     */
    public static News parseNews(JSONObject jsonObject) {
        News news = new News();

        news.setId(Integer.parseInt(jsonObject.optString("id")));
        news.setTitle(jsonObject.optString("title"));

        UserContent userContent = new UserContent();
        userContent.setId(Integer.parseInt(jsonObject.optString("id")));

        JSONObject linkObject = jsonObject.optJSONObject("link");
        if (linkObject != null) {
            userContent.setLinkUrl(linkObject.optString("url"));
            userContent.setLinkTitle(linkObject.optString("title"));
            userContent.setLinkPhoto(linkObject.optString("image"));
            userContent.setLinkDescription(linkObject.optString("domain"));
        }
        news.setContent(userContent);
        return news;
    }

    public static BeLoudNotification parseNotification(JSONObject jsonObject) {
        BeLoudNotification notification = new BeLoudNotification();
        notification.setText(jsonObject.optString("text"));
        notification.setTime(jsonObject.optLong("time"));
        notification.setSeen(jsonObject.optBoolean("seen"));
        notification.setClicked(jsonObject.optBoolean("clicked"));
        notification.setType(NotificationType.fromInt(jsonObject.optInt("type")));

        JSONObject userObject = jsonObject.optJSONObject("user");
        if (userObject != null) {
            notification.setUser(parseUser(userObject));
        }

        // An attachment is built only for the listed types: LIKED_YOUR_POST gives a News through
        // parseNews, and the comment types in the second group give a Comment through
        // parseComment. Any other type leaves the attachment unset even when the object is
        // present.
        JSONObject attachedObject = jsonObject.optJSONObject("attached");
        NotificationAttach attach = null;
        if (attachedObject != null) {
            switch (notification.getType()) {
                case LIKED_YOUR_POST:
                    attach = new NotificationAttach(parseNews(attachedObject));
                    break;
                case LIKED_NEWS_COMMENT:
                case REPLIED_TO_YOUR_NEWS_COMMENT:
                case REPLIED_TO_YOUR_POST_COMMENT:
                case LIKED_POST_COMMENT:
                case COMMENTED_YOUR_POST:
                case MENTIONED_IN_NEWS_COMMENT:
                case MENTIONED_IN_POST_COMMENT:
                    attach = new NotificationAttach(parseComment(attachedObject));
                    break;
            }

            if (attach != null) {
                notification.setAttached(attach);
            }
        }
        return notification;
    }

    /**
     * Calls the two-argument form with removeLinks set to true.
     */
    public static Post parsePost(JSONObject jsonObject) {
        return parsePost(jsonObject, true);
    }

    public static Post parsePost(JSONObject jsonObject, boolean removeLinks) {
        Post post = new Post();
        PostWhy why;
        post.setType(PostType.fromInt(jsonObject.optInt("type")));
        post.setId(jsonObject.optInt("id"));
        post.setPing(jsonObject.optInt("ping"));
        post.setPhoto(jsonObject.optString("photo"));
        post.setTime(jsonObject.optLong("time"));
        post.setIsBreaking(jsonObject.optInt("isbreaking"));
        post.setIsLive(jsonObject.optInt("islive"));
        post.setLikes(jsonObject.optInt("likes"));
        post.setDislikes(jsonObject.optInt("dislikes"));
        post.setComments(jsonObject.optInt("comments"));
        post.setShares(jsonObject.optInt("shares"));
        post.setCurrentUserLiked(jsonObject.optBoolean("liked"));
        post.setCurrentUserDisliked(jsonObject.optBoolean("disliked"));
        post.setMine(jsonObject.optBoolean("mine"));

        JSONObject whyObject = jsonObject.optJSONObject("why");
        if (whyObject != null) {
            // A missing why id defaults to 0.
            why = new PostWhy(PostWhyType.fromInt(whyObject.optInt("type")), whyObject.optString("reason"), whyObject.optInt("id", 0), whyObject.optBoolean("tofollow"));
            post.setWhy(why);
        }

        JSONObject linkObject = jsonObject.optJSONObject("link");
        if (linkObject != null) {
            // The JSON image key is passed as the second constructor argument, in the order title,
            // image, url, domain.
            PostLink link = new PostLink(linkObject.optString("title"), linkObject.optString("image"), linkObject.optString("url"), linkObject.optString("domain"));
            post.setLink(link);
        }

        // Each element is added to the list that getUserToFollow() returns, so the Post
        // constructor has to create that list.
        JSONArray users = jsonObject.optJSONArray("users");
        if (users != null) {
            for (int i = 0; i < users.length(); i++) {
                JSONObject userJson = users.optJSONObject(i);
                User user = parseUser(userJson);
                post.getUserToFollow().add(user);
            }
        }

        JSONArray topics = jsonObject.optJSONArray("cloudtopics");
        if (topics != null) {
            for (int i = 0; i < topics.length(); i++) {
                // Each cloud topic is marked CLOUD and wrapped in a FollowData of type TOPIC
                // before it joins the topic suggestions.
                Topic topic = parseTopic(topics.optJSONObject(i));
                topic.setLevel(TopicLevel.CLOUD);
                FollowData data = new FollowData();
                data.setTopic(topic);
                data.setFollowType(FollowType.TOPIC);
                post.getTopicToFollow().add(data);
            }
        }

        JSONObject userObject = jsonObject.optJSONObject("user");
        if (userObject != null) {
            User user = parseUser(userObject);
            post.setUser(user);
        }

        JSONObject commentObject = jsonObject.optJSONObject("comment");
        if (commentObject != null) {
            BeloudComment comment = parseBeloudComment(commentObject);
            post.setFirstComment(comment);
        }

        // The trimmed text is kept whole as the full text, and links are found in this same
        // trimmed text, so the strings later removed for the description match it exactly.
        String postText = jsonObject.optString("text").trim();
        post.setTextFull(postText);
        final List<String> links = CustomLinkify.getLinks(postText);

        // The YouTube lookup needs a link with a non-empty url; a null video id marks the post as
        // not a YouTube video.
        if (post.getLink() != null && !post.getLink().getUrl().isEmpty()) {
            final String youtubeVideoId = UriUtils.getVideoIdFromYoutubeUrl(post.getLink().getUrl());
            post.setYoutubeVideo(youtubeVideoId != null);
            post.setYoutubeVideoId(youtubeVideoId);
        }

        // Runs only when the link is not a YouTube video. fbVideo comes from isUrlFbWatch, and the
        // Facebook id is stored whether or not that check passes.
        if (post.getLink() != null && !post.getLink().getUrl().isEmpty() && !post.isYoutubeVideo()) {
            final String videoIdFb = UriUtils.getVideoIdFromFbUrl(post.getLink().getUrl());
            post.setFbVideo(UriUtils.isUrlFbWatch(post.getLink().getUrl()));
            post.setFbVideoId(videoIdFb);
        }

        // Check for video post
        PostLink link = post.getLink();
        // When the link has a url, only that url is tested with isMp4Video and the text links are
        // ignored. The first link found in the text is tested only when there is no link url.
        if (link != null && link.getUrl() != null && !link.getUrl().isEmpty()) {
            if (UriUtils.isMp4Video(link.getUrl())) {
                post.setVideo(true);
                post.setVideoLink(link.getUrl());
            }
        } else if (links.size() > 0) {
            final String linkToTest = links.get(0);
            if (UriUtils.isMp4Video(linkToTest)) {
                post.setVideo(true);
                post.setVideoLink(linkToTest);
            }
        }

        // Check for post contain embedded post
        if (!post.isVideo() && post.getPhoto().isEmpty() && !post.isYoutubeVideo() && !post.isFbVideo()) {
            final Pair<Long, PostType> embeddedPostPair = PostsUtils.getEmbeddedPostId(links);
            if (embeddedPostPair == null) {
                post.setShowEmbeddedPost(false);
            } else {
                post.setShowEmbeddedPost(true);
                post.setEmbeddedPostId(embeddedPostPair.first);
                post.setEmbeddedPostType(embeddedPostPair.second);
            }
        }

        boolean stripLinksFromText = removeLinks && (post.isVideo() || post.isShowEmbeddedPost() || link != null || post.isYoutubeVideo() || post.isFbVideo()) && !links.isEmpty();
        if (stripLinksFromText) {
            for (final String textLink : links) {
                postText = postText.replace(textLink, "");
            }
        }
        post.setTextDesc(postText);
        // The links list keeps every extracted link, even when they were removed from the
        // description.
        post.setLinks(links);
        return post;
    }

    /**
     * Null input gives null. Country is read with optInt, so a value that is not numeric becomes
     * 0.
     */
    public static City parseSearchCity(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        City city = new City();
        city.setId(jsonObject.optInt("id"));
        city.setName(jsonObject.optString("name"));
        city.setRegion(jsonObject.optString("region"));
        city.setState(jsonObject.optString("state"));
        city.setCountry(jsonObject.optInt("country"));
        city.setFollowers(jsonObject.optInt("followers"));
        city.setFollowed(jsonObject.optBoolean("followed"));
        return city;
    }

    /**
     * Null input gives null. The JSON name key fills the topic title.
     */
    public static Topic parseTopic(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Topic topic = new Topic();
        topic.setId(jsonObject.optInt("id"));
        topic.setTitle(jsonObject.optString("name"));
        topic.setFollowed(jsonObject.optBoolean("followed"));
        topic.setType(jsonObject.optInt("type"));
        return topic;
    }


    /**
     * Needs a non-null object; all three fields are kept as strings, stats included.
     */
    public static TrendingItem parseTrendingItem(JSONObject jsonObject) {
        TrendingItem trendingItem = new TrendingItem();
        trendingItem.setKeyword(jsonObject.optString("keyword"));
        trendingItem.setDescription(jsonObject.optString("description"));
        trendingItem.setStats(jsonObject.optString("stats"));
        return trendingItem;
    }

    /**
     * A User is created before the null check, but it is returned only for non-null input, so null
     * input gives null. isverified is stored as 1 or 0, reputation fills karma, and the full name
     * is trimmed.
     */
    public static User parseUser(JSONObject jsonObject) {
        User user = new User();
        if (jsonObject != null) {
            user.setId(jsonObject.optString("id"));
            user.setUserType(UserType.fromInt(jsonObject.optInt("type")));
            user.setName(jsonObject.optString("fullname").trim());
            user.setPhoto(jsonObject.optString("photo"));
            user.setUsername(jsonObject.optString("username"));
            user.setVerified(jsonObject.optBoolean("isverified") ? 1 : 0);
            user.setLastconnect(jsonObject.optInt("lastconnect"));
            user.setKarma(jsonObject.optInt("reputation"));
            user.setToFollow(jsonObject.optBoolean("tofollow"));
            user.setFollowed(jsonObject.optBoolean("isfollowed"));
            user.setWhy(jsonObject.optString("why"));
            user.setPublickey(jsonObject.optString("public_key"));
            return user;
        }
        return null;
    }
}
