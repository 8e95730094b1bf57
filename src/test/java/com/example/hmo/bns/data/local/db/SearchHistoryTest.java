/*
 * Checks the two local stores that DBS.init opens: keyword search history in SearchDao and
 * followed users in FollowDao. setUp clears the local database and makes AsyncTasks run on the
 * calling thread, so every call has finished before the next line runs. Keywords are inserted two
 * milliseconds apart. The test then checks filtering, duplicates, the result of a null insert and
 * deleteAll, and finally follows and unfollows one user.
 */
package com.example.hmo.bns.data.local.db;

import android.content.Context;

import com.example.hmo.bns.data.local.db.dao.FollowDao;
import com.example.hmo.bns.data.local.db.dao.SearchDao;
import com.example.hmo.bns.models.SearchKeyword;
import com.example.hmo.bns.models.User;

import com.example.hmo.bns.data.remote.RemoteTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The local stores the Explore screen opens with DBS.init: search history and followed users.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    /** Nothing stored before; the server updates the models send run in place, and fail. */
    @Before
    public void setUp() {
        RemoteTest.clearLocalDb();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void searchHistoryAndFollowedUsers() throws InterruptedException {
        Context ctx = RuntimeEnvironment.getApplication();
        DBS.init(ctx);
        SearchDao.insert(new SearchKeyword("berlin"));
        // Gives each insert its own time, so the order the checks below see does not depend on
        // ties.
        Thread.sleep(2);
        SearchDao.insert(new SearchKeyword("bern"));
        Thread.sleep(2);
        // An empty search is a harmless slip: it is kept as one more row, seen only unfiltered.
        SearchDao.insert(new SearchKeyword(""));
        Thread.sleep(2);
        SearchDao.insert(new SearchKeyword("berlin"));
        // A null keyword is refused with -1 and stores no row.
        assertEquals(-1, SearchDao.insert(null));

        List<SearchKeyword> found = SearchDao.getKeywords("ber");
        // "berlin" was inserted twice but appears once: the matches are berlin and bern, with
        // berlin first.
        assertEquals(2, found.size());
        assertEquals("berlin", found.get(0).getKeyword());
        // An empty filter returns all three distinct rows: berlin, bern and the empty keyword.
        assertEquals(3, SearchDao.getKeywords("").size());
        SearchDao.deleteAll();
        // After deleteAll, a null filter returns an empty list and not null.
        assertTrue(SearchDao.getKeywords(null).isEmpty());

        User writer = new User();
        writer.setId("31");
        writer.setName("Jo Writer");
        writer.setFollowed(true);
        FollowDao.saveFollowUser(writer);
        // The id was set as the string "31" and is looked up as the number 31.
        assertTrue(FollowDao.isUserFollowed(31));
        // The followed list returns the name as JoWriter, without its space.
        assertEquals("JoWriter", User.getFollowedUsers(ctx, 1).get(0).getName());
        writer.setFollowed(false);
        // Saving the same user with followed set to false removes the follow.
        FollowDao.saveFollowUser(writer);
        assertFalse(FollowDao.isUserFollowed(31));
    }
}
