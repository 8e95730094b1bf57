/*
 * Connects links to in-app content: getEmbeddedPostId finds the first link that names a post or
 * news on POSTS_DOMAIN, and postDetailIntent turns such an id and type into the intent that opens
 * its reader.
 */
package com.example.hmo.bns.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.PostType;
import com.example.hmo.bns.models.UserContent;
import com.example.hmo.bns.tools.Tools;

import java.util.List;

public class PostsUtils {
    /**
     * Site whose links point at a post or news of the app: https://newsfeed.example/post/ID or
     * /news/ID (any subdomain).
     */
    public static final String POSTS_DOMAIN = "newsfeed.example";

    /**
     * The id and type of the first link that points at a post or news of the app, so the row can
     * show that post embedded; null when no link does.
     */
    public static Pair<Long, PostType> getEmbeddedPostId(List<String> links) {
        for (String link : links) {
            List<String> path = Uri.parse(link.trim()).getPathSegments();
            // getBaseDomain keeps only the last two labels, so any subdomain of POSTS_DOMAIN
            // passes; any path that is not exactly two segments is skipped.
            if (!Utils.getBaseDomain(link).equals(POSTS_DOMAIN) || path.size() != 2) continue;
            PostType type = PostType.fromString(path.get(0));
            // At most 18 digits keeps parseLong within range, since 999,999,999,999,999,999 is
            // below Long.MAX_VALUE. A first segment that maps to UNKNOWN is skipped, and the loop
            // goes on to the next link.
            if (type != PostType.UNKNOWN && path.get(1).matches("\\d{1,18}")) {
                return new Pair<>(Long.parseLong(path.get(1)), type);
            }
        }
        return null;
    }

    /**
     * The reader of a list row: a news opens by its id in Tools.classTogo's reader; a post opens
     * in ReadPostActivity as a news of id 0 with the post's content, which it loads by that id.
     */
    public static Intent postDetailIntent(Context context, long id, PostType type) {
        News news = new News();
        UserContent content = new UserContent();
        // The id is narrowed to int for both objects.
        content.setId((int) id);
        // For a post, the news id stays at its default; only a NEWS type copies the id into it.
        if (type == PostType.NEWS) news.setId((int) id);
        news.setContent(content);
        // The content is sent twice, inside news and as its own post extra.
        return new Intent(context, Tools.classTogo(news)).putExtra("news", news).putExtra("post", content);
    }
}
