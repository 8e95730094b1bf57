/*
 * Drives BeloudClient, SearchClient and BnClient against the server RemoteTest starts. Each social
 * action is checked by reading its effect back through a separate query, not only by the status it
 * returns. Every test gets a fresh server and an emptied local database, so expected counts and
 * lists rest on the server's seed data and not on earlier tests. Inside a test a write is followed
 * by a read (follow then list, block then search, delete then search), so the order of calls
 * matters.
 */
package com.example.hmo.bns.data.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.hmo.bns.bnsingup.BnClient;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.data.remote.beloud.BeloudOkHttpManager;
import com.example.hmo.bns.data.remote.beloud.SearchClient;
import com.example.hmo.bns.models.BeLoudStatus;
import com.example.hmo.bns.models.BeloudComment;
import com.example.hmo.bns.models.BlockAction;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostType;
import com.example.hmo.bns.models.PostWhyType;
import com.example.hmo.bns.models.SearchSectionType;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserType;
import com.example.hmo.bns.presentation.notifications.model.BeLoudNotification;
import com.example.hmo.bns.presentation.notifications.model.NotificationType;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.Test;

/** The social API calls, through BeloudClient as the screens make them. */
public class BeloudClientTest extends RemoteTest {

    /**
     * Searches the POSTS section on page 0 with both id sets empty, so nothing is left out, and
     * keeps only the ids. As SearchClientTest shows, the first set holds news ids and the second
     * holds post ids already loaded.
     */
    private List<Long> postIds(String q) {
        return SearchClient.getPosts(ctx, SearchSectionType.POSTS, new HashSet<>(), new HashSet<>(), q, 0)
                .getList().stream().map(Post::getId).collect(Collectors.toList());
    }

    /** Follow a user and a source, then unfollow the user from a post's menu. */
    @Test
    public void followUserAndSource() {
        // The user has only an id, a public key and a type. The same object is reused below, so
        // the unfollow acts on this user.
        User lina = user("3", "pk-lina", UserType.USER);
        assertEquals(BeLoudStatus.SUCCESS, BeloudClient.followSource(ctx, lina, true).getStatus());
        // A SOURCE is followed with an empty public key and still succeeds.
        assertEquals(BeLoudStatus.SUCCESS, BeloudClient.followSource(ctx, user("12", "", UserType.SOURCE), true).getStatus());
        // The newly followed user comes after the one the account already follows.
        assertEquals(Arrays.asList("Omar Haddad", "Lina Park"), names(SearchClient.getUsers(ctx, SearchSectionType.USERS_I_FOLLOW, UserType.USER, "", -1)));
        assertEquals(Arrays.asList("Daily Courier", "Tech Wire"), names(SearchClient.getUsers(ctx, SearchSectionType.SOURCES_I_FOLLOW, UserType.SOURCE, "", -1)));

        // The flag is cleared before followPostUser, and the user then drops out of the followed
        // list, so the call acts on the flag as set here.
        lina.setFollowed(false);
        BeloudClient.followPostUser(ctx, lina);
        assertEquals(Arrays.asList("Omar Haddad"), names(SearchClient.getUsers(ctx, SearchSectionType.USERS_I_FOLLOW, UserType.USER, "", -1)));
    }

    /** A followed city shows followed, one more follower counted. */
    @Test
    public void followCity() {
        // The city followed here is the first result for "casa" below.
        assertEquals(BeLoudStatus.SUCCESS, BeloudClient.followCity(ctx, 102, true).getStatus());
        assertTrue(SearchClient.getCities(ctx, "casa", -1).get(0).isFollowed());
        // A fresh getCities call reads the server's count after the follow. 91 is the seed count
        // plus this one follow.
        assertEquals(91, SearchClient.getCities(ctx, "casa", -1).get(0).getFollowers());
    }

    /** Main, sub and cloud topics followed from chips and why-lines. */
    @Test
    public void followTopicSubTopicAndCloudTopic() {
        assertEquals(BeLoudStatus.SUCCESS, BeloudClient.followTopic(ctx, 22, true).getStatus());
        assertEquals(BeLoudStatus.SUCCESS, BeloudClient.followSubTopics(ctx, 33, true).getStatus());
        assertEquals(BeLoudStatus.SUCCESS, BeloudClient.followCloudTopics(ctx, 43, true).getStatus());
        // All three levels come back in one list: a topic already followed first, then ids 22, 33
        // and 43 in the order they were followed.
        List<String> followed = BnClient.getUserFollowedTopics(ctx).stream().map(Topic::getTitle).collect(Collectors.toList());
        assertEquals(Arrays.asList("Sports", "Technology", "Mobile", "Smartphones"), followed);
    }

    /** Blocking a user hides their posts and profile; undo brings them back. */
    @Test
    public void blockUser() {
        // The user is blocked by public key. The same key with BlockAction.UNDO reverses the
        // block.
        assertEquals(BeLoudStatus.SUCCESS, BeloudClient.blockUser(ctx, "pk-lina", 0, BlockAction.BLOCK).getStatus());
        // Post 603 matches "clip" by this author, so its absence shows that the block reaches
        // search results.
        assertFalse(postIds("clip").contains(603L));
        assertTrue(BeloudClient.getUsers(ctx, "lina", 0).isEmpty());
        // The UNDO status is not checked. The post reappearing is the check.
        BeloudClient.blockUser(ctx, "pk-lina", 0, BlockAction.UNDO);
        assertTrue(postIds("clip").contains(603L));
    }

    /** The author deletes their own post; another's post cannot be deleted. */
    @Test
    public void deletePost() {
        // Post 602 belongs to the signed-in account, so isMine must hold before the delete is
        // tried.
        Post mine = BeloudClient.getPostById(ctx, 602, PostType.POST);
        assertTrue(mine.isMine());
        assertEquals(BeLoudStatus.SUCCESS, BeloudClient.deletePost(ctx, mine).getStatus());
        // The empty query lists all visible posts.
        assertFalse(postIds("").contains(602L));
        // Post 601 belongs to someone else. The refusal comes back as an ERROR status from the
        // call.
        assertEquals(BeLoudStatus.ERROR, BeloudClient.deletePost(ctx, BeloudClient.getPostById(ctx, 601, PostType.POST)).getStatus());
    }

    /** A reported post leaves the reporter's results. */
    @Test
    public void reportPost() {
        Post post = BeloudClient.getPostById(ctx, 601, PostType.POST);
        assertEquals(BeLoudStatus.SUCCESS, BeloudClient.reportPost(ctx, post, "spam").getStatus());
        // After the report, the post is gone from the reporter's empty-query search.
        assertFalse(postIds("").contains(601L));
    }

    /** Reporting an ad uploads its screenshot (UploadClient) and files the report with the URL it is served at. */
    @Test
    public void reportAd() throws Exception {
        // Four raw bytes that are compared exactly after the upload round trip.
        byte[] shot = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        // The report's ads_adcopy is the first two parts joined as given: "Cheap flights" + " to
        // Rabat", with the leading space kept.
        NativeAd ad = new NativeAd("Cheap flights", " to Rabat", "Fly Co", "Book");
        assertEquals(BeLoudStatus.SUCCESS, BeloudClient.reportAds(ctx, ad, Base64.getEncoder().encodeToString(shot), "misleading").getStatus());
        // server.adReports records each report body as JSON. Index 0 is the only report sent here.
        JSONObject report = server.adReports.get(0);
        assertEquals("Cheap flights to Rabat", report.getString("ads_adcopy"));
        // ads_attachment holds the URL where the upload is served. Fetching it must give back the
        // same four bytes, so the upload stored the decoded bytes and not the Base64 text.
        assertArrayEquals(shot, BeloudOkHttpManager.get(report.getString("ads_attachment"), 5).body().bytes());
    }

    /** Liking a post's first comment counts on that comment, whose id is what is sent. */
    @Test
    public void likeComment() {
        Post post = BeloudClient.getPostById(ctx, 601, PostType.POST);
        BeloudComment comment = post.getFirstComment();
        // The liked flag is set on the comment before sending, as a screen would after a tap.
        comment.setCurrentUserLiked(true);
        assertEquals(BeLoudStatus.SUCCESS, BeloudClient.likeComment(ctx, post.getId(), PostType.POST, comment).getStatus());
        BeloudComment after = BeloudClient.getPostById(ctx, 601, PostType.POST).getFirstComment();
        // A reloaded post shows 3 likes on its first comment and the current user among the
        // likers.
        assertEquals(3, after.getLikes());
        assertTrue(after.isCurrentUserLiked());
    }

    /** Each tab gets its kinds of notification, page by page, with what they point to. */
    @Test
    public void notificationsPerTab() {
        // Tab 1 mixes all kinds. With 0 as the last argument it returns all four.
        List<BeLoudNotification> all = BeloudClient.getNotifications(ctx, 1, 0);
        assertEquals(4, all.size());
        // With 2 as the last argument, the same tab returns 2 of its 4 rows.
        assertEquals(2, BeloudClient.getNotifications(ctx, 1, 2).size());
        List<BeLoudNotification> mentions = BeloudClient.getNotifications(ctx, 3, 0);
        assertEquals(Arrays.asList(NotificationType.MENTIONED_IN_POST_COMMENT, NotificationType.MENTIONED_IN_NEWS_COMMENT),
                mentions.stream().map(BeLoudNotification::getType).collect(Collectors.toList()));
        // The second mention is on a news comment, so what it points to is a comment carrying news
        // id 501, not a post.
        assertEquals(501, mentions.get(1).getAttached().getComment().getNewsId());
        // In tab 2, the row at index 1 is a post like and points to post 602.
        BeLoudNotification liked = BeloudClient.getNotifications(ctx, 2, 0).get(1);
        assertEquals(NotificationType.LIKED_YOUR_POST, liked.getType());
        assertEquals(602, liked.getAttached().getPost().getId());
    }

    /** Embedded post: a post with its author, why-line, link and first comment; a video news. */
    @Test
    public void getPost() {
        Post post = BeloudClient.getPostById(ctx, 601, PostType.POST);
        assertEquals("Omar Haddad", post.getUser().getName());
        assertEquals(PostWhyType.CLOUD_TOPIC, post.getWhy().getType());
        assertEquals("Match report", post.getLink().getTitle());
        assertEquals("What a goal!", post.getFirstComment().getComment());
        // The same lookup with PostType.NEWS reads id 503 as a news item and marks it as video.
        Post news = BeloudClient.getPostById(ctx, 503, PostType.NEWS);
        assertEquals(PostType.NEWS, news.getType());
        assertTrue(news.isVideo());
    }

    /** The Explore Users section and a user's followers. */
    @Test
    public void searchUsers() {
        // The Explore search "lin" on page 0 matches a single user.
        assertEquals(Arrays.asList("Lina Park"), names(BeloudClient.getUsers(ctx, "lin", 0)));
        // Lists the followers of the signed-in account's key, with an empty filter and -1.
        assertEquals(Arrays.asList("Omar Haddad", "Lina Park"), names(BeloudClient.getUserFollowers(ctx, "pk-ana", "", -1)));
    }

    /** An unknown city id is answered with ERROR. */
    @Test
    public void unknownIdIsAnError() {
        // An id the server has no city for makes the follow call return an ERROR status.
        assertEquals(BeLoudStatus.ERROR, BeloudClient.followCity(ctx, 999, true).getStatus());
    }

    /** Unset, the setting leaves requests on the host the code names; set, only scheme, host and port change. */
    @Test
    public void settingRedirectsOnlyWhenSet() throws Exception {
        // A one-slot array lets the lambda record the URL, because a captured local must be
        // effectively final.
        HttpUrl[] seen = new HttpUrl[1];
        // This interceptor is added after the ones okClient already has, so it sees the request as
        // they leave it. It answers 200 with an empty body itself, so nothing goes over the
        // network.
        OkHttpClient client = BeloudOkHttpManager.okClient.newBuilder().addInterceptor(chain -> {
            seen[0] = chain.request().url();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create("", null)).build();
        }).build();
        Request request = new Request.Builder().url("https://social-api.example/data/social/v01/get_topics.php?x=1").build();
        // With the property cleared, the URL keeps its own host, path and query.
        System.clearProperty("bns.server");
        client.newCall(request).execute();
        assertEquals("https://social-api.example/data/social/v01/get_topics.php?x=1", seen[0].toString());
        System.setProperty("bns.server", server.url());
        client.newCall(request).execute();
        // server.url() has no trailing slash, so appending the path gives exactly the rewritten
        // URL, with ?x=1 kept.
        assertEquals(server.url() + "/data/social/v01/get_topics.php?x=1", seen[0].toString());
    }
}
