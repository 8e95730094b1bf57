/*
 * Feeds small JSON posts straight to BeloudParser.parsePost, with no server, and checks the link
 * flags it derives from the text and the link object. It covers a video URL in the text, a video
 * link's id, and a news URL that becomes an embedded post.
 */
package com.example.hmo.bns.data.remote.beloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The link rules a post row depends on, as parsePost applies them to what the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class BeloudParserLinksTest {

    /**
     * Builds a post of type 1 with id 5. The link object is added only when a URL is given.
     */
    private static Post post(String text, String linkUrl) throws Exception {
        JSONObject json = new JSONObject().put("type", 1).put("id", 5).put("text", text);
        if (linkUrl != null) json.put("link", new JSONObject().put("url", linkUrl).put("title", "t"));
        return BeloudParser.parsePost(json);
    }

    @Test
    public void videoYoutubeAndEmbeddedPostLinks() throws Exception {
        // An .MP4 URL with a query string counts as video, so the extension check ignores case and
        // the query.
        Post video = post("Goal! https://cdn.content.example/clips/goal.MP4?s=1", null);
        assertTrue(video.isVideo());
        assertEquals("https://cdn.content.example/clips/goal.MP4?s=1", video.getVideoLink());
        // The URL is taken out of the text. Trimming drops the space left behind.
        assertEquals("Goal!", video.getTextDesc().trim());

        Post youtube = post("", "https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=42");
        assertTrue(youtube.isYoutubeVideo());
        // The id is the v parameter's value and stops before "&t=42".
        assertEquals("dQw4w9WgXcQ", youtube.getYoutubeVideoId());
        // A link on another host is not taken as a video.
        assertFalse(post("", "https://blog.example.org/v/interview").isYoutubeVideo());

        Post embedding = post("Read this https://www.newsfeed.example/news/42", null);
        assertTrue(embedding.isShowEmbeddedPost());
        // The number at the end of the /news/ path becomes the embedded id, and the path picks the
        // NEWS type.
        assertEquals(42L, embedding.getEmbeddedPostId());
        assertEquals(PostType.NEWS, embedding.getEmbeddedPostType());
        // The same kind of URL on another host does not embed.
        assertFalse(post("Elsewhere https://other.example.org/post/42", null).isShowEmbeddedPost());
    }
}
