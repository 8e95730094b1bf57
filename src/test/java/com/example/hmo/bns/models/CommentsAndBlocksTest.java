/*
 * Checks the state the models keep in the local database: one comment's like and dislike,
 * engagement scores, and blocks in both directions. Engagement scores also reach the server, where
 * they order the users suggested to follow. Comment reactions and blocks are read back from the
 * same local database.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.remote.RemoteTest;
import com.example.hmo.bns.data.remote.beloud.SearchClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Comment reactions, engagement score and block lists kept by the models in the local DB.
 */
public class CommentsAndBlocksTest extends RemoteTest {

    @Test
    public void reactEngageAndBlock() {
        // The same application context RemoteTest uses, held in a local variable.
        Context ctx = RuntimeEnvironment.getApplication();
        Comment comment = new Comment();
        comment.setId(5);
        // likeComment returns the new like count: 0 + 1 = 1.
        assertEquals(1, comment.likeComment(ctx));
        // Switching to a dislike moves the one reaction across.
        assertEquals(1, comment.dislikeComment(ctx));
        assertEquals(0, comment.getLikecomment());
        assertTrue(comment.isCommentDisliked(ctx));
        assertFalse(comment.isCommentLiked(ctx));
        // cleanLikes clears the stored reaction, so the dislike count returns to 0 and
        // isCommentDisliked is false.
        comment.cleanLikes(ctx);
        assertEquals(0, comment.getDislikecomment());
        assertFalse(comment.isCommentDisliked(ctx));

        User troll = new User(), fan = new User();
        troll.setId("9");
        troll.setName("Troll");
        fan.setId("11");
        Comment.trackengagement(ctx, fan, 3);
        Comment.trackengagement(ctx, fan, 2);
        // Scores add up: 3 + 2 = 5.
        assertEquals(5, User.getUserScore(fan));
        // The server keeps the score sent: Sam (6) is suggested before Lina (3, then 5).
        Comment.trackengagement(ctx, user("4", "pk-sam", UserType.USER), 6);
        Comment.trackengagement(ctx, user("3", "pk-lina", UserType.USER), 3);
        Comment.trackengagement(ctx, user("3", "pk-lina", UserType.USER), 2);
        // The order follows the scores sent: 6, then 5. User 5 gets no score here and comes last.
        assertEquals(Arrays.asList("4", "3", "5"), SearchClient.getUsers(ctx, SearchSectionType.USERS_TO_FOLLOW, UserType.USER, "", -1)
                .stream().map(User::getId).collect(Collectors.toList()));

        troll.blockUser(ctx);
        // blockUser stores this account's block and blockMeUser stores one the other way, so
        // getBlockedUsers lists two entries.
        troll.blockMeUser(ctx);
        assertTrue(troll.isUserBlocked(ctx));
        ArrayList<User> blocked = User.getBlockedUsers(ctx);
        assertEquals(2, blocked.size());
        // The entry at index 1 carries the name that was set.
        assertEquals("Troll", blocked.get(1).getName());
        // unblockUser removes only this account's own block.
        troll.unblockUser(ctx);
        assertFalse(troll.isUserBlocked(ctx));
        // The block the troll placed on this account stays.
        assertTrue(User.getBlockedUsers(ctx).get(0).isHeBlockedMe());
    }
}
