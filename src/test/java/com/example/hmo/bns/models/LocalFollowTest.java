/*
 * Follows and unfollows cities and topics through the model methods, which keep them in the local
 * database. It checks the primary city, the id strings built from followed items, and topic scores
 * raised by reading news. A topic that is unfollowed stays stored and its score is dropped. The
 * follow and unfollow instance methods change the same local state.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.remote.RemoteTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Following and unfollowing cities and topics through the models, kept in the local DB.
 */
public class LocalFollowTest extends RemoteTest {

    @Test
    public void followAndUnfollowCitiesAndTopics() {
        Context ctx = RuntimeEnvironment.getApplication();
        City paris = new City(), lyon = new City();
        paris.setId(75);
        paris.setName("Paris");
        lyon.setId(69);
        lyon.setName("Lyon");
        City.addlocalcity(ctx, paris);
        City.addlocalcity(ctx, lyon);
        // Both cities are stored as followed.
        assertEquals(2, City.getfollowedLocalCities(ctx, 0).size());
        // The first city followed is the only one at that moment, so it becomes primary.
        assertEquals("Paris", City.getPrimaryCity(0, ctx).getName());
        City.deletelocalcity(ctx, paris);
        assertFalse(City.isLocalCityFollowed(ctx, 75));
        // LocalCitiesListToString joins the followed ids. With only 69 left, it gives "69".
        assertEquals("69", City.LocalCitiesListToString(City.getfollowedLocalCities(ctx, 0)));

        Topic sport = new Topic(), tech = new Topic();
        sport.setId(3);
        sport.setTitle("Sport");
        tech.setId(8);
        tech.setTitle("Tech");
        Topic.insertTopic(ctx, sport, true);
        Topic.insertTopic(ctx, tech, true);
        // Reading a Tech news raises Tech's score; unfollowing Tech drops that score.
        News read = new News();
        read.setTopic(tech);
        // engage takes the topic from the news item it is given.
        Learner.engage(ctx, read, 2);
        // Tech, id 8, is the first scored topic.
        assertEquals(8, Topic.getAllTopicsWithScore(ctx, 1, 100, 0, -1, 1).get(0).getId());
        Topic.insertTopic(ctx, tech, false);
        // After Tech is unfollowed the list is empty, because Sport was never given a score.
        assertTrue(Topic.getAllTopicsWithScore(ctx, 1, 100, 0, -1, 1).isEmpty());
        // followedTopicsString wraps each followed id in asterisks, so Sport alone gives "*3*".
        assertEquals("*3*", Topic.followedTopicsString(ctx));
        // With false as the second argument, the list still holds Tech after the unfollow.
        assertEquals("Tech", Topic.getFollowedTopics(ctx, false, -1).get(0).getTitle());
        // Both topics stay stored, followed or not.
        assertEquals(2, Topic.getAllTopics(ctx).size());

        // unfollow also unsubscribes from FCM, which has no app here: the local change stands.
        sport.unfollow(ctx);
        tech.follow(ctx);
        assertFalse(Topic.isFollowing(ctx, 3));
        assertTrue(tech.isFollowed(ctx));
        // Sport is unfollowed and Tech followed, which leaves "*8*".
        assertEquals("*8*", Topic.followedTopicsString(ctx));
    }
}
