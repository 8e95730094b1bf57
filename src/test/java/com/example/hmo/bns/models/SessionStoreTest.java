/*
 * Walks one session through User's static store, in order, each assertion relying on the state the
 * step before it left. With no account, the strict getUser(ctx, false) returns null while the
 * one-argument form still returns a user carrying the default key. updateUserAccount stores the
 * account so both reads and isLogged see it. removeUser clears it along with the block data kept
 * by blockUser, and an account flagged as spammer is not stored at all.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.remote.RemoteTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The session store in the default preferences, as sign-in and sign-out use it.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    /** Nothing stored before; the server updates the models send run in place, and fail. */
    @Before
    public void setUp() {
        RemoteTest.clearLocalDb();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void signInThenSignOut() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A guest: the strict read finds nobody, the lenient one gives the placeholder key.
        assertNull(User.getUser(ctx, false));
        assertEquals("YOUR_DEFAULT_USER_KEY", User.getUser(ctx).getPrivatekey());

        User me = new User();
        me.setId("42");
        me.setName("Ann Lee");
        me.setEmail("ann@example.com");
        me.setPrivatekey("priv-42");
        me.setPublickey("pub-42");
        User.updateUserAccount(me, ctx);
        assertEquals("Ann Lee", User.getUser(ctx, false).getName());
        assertEquals("priv-42", User.getUser(ctx).getPrivatekey());
        assertTrue(User.isLogged(ctx));

        // Signing out also drops the account's local data, such as its blocks.
        User other = new User();
        other.setId("7");
        // Blocking user 7 while signed in gives removeUser local data to drop, which the empty
        // getBlockedUsers check below depends on.
        other.blockUser(ctx);
        User.removeUser(ctx);
        assertNull(User.getUser(ctx, false));
        assertEquals("YOUR_DEFAULT_USER_KEY", User.getUser(ctx).getPrivatekey());
        assertTrue(User.getBlockedUsers(ctx).isEmpty());

        // A spammer's account is never stored.
        me.setSpammer(true);
        // The same object that was stored earlier is passed again after sign-out, so the null read
        // shows the spammer flag alone keeps it out of the store.
        User.updateUserAccount(me, ctx);
        assertNull(User.getUser(ctx, false));
    }
}
