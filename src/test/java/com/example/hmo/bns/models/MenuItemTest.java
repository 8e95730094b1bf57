/*
 * Checks that the drawer list from MenuItem.getList depends on whether an account is stored. A
 * guest gets only the settings entry. Once updateUserAccount has stored a user, the same call
 * returns twelve entries in a fixed order, with the passed counts shown as badges.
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

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The drawer list for a guest and for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuItemTest {

    /** Nothing stored before; the server updates the models send run in place, and fail. */
    @Before
    public void setUp() {
        RemoteTest.clearLocalDb();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void drawerListFollowsTheSession() {
        Context ctx = RuntimeEnvironment.getApplication();
        ArrayList<MenuItem> guest = MenuItem.getList(ctx, 2, 3, 0, 4, 5);
        assertEquals(1, guest.size());
        assertEquals("Settings", guest.get(0).getName());

        User me = new User();
        me.setId("42");
        me.setName("Ann Lee");
        me.setEmail("ann@example.com");
        me.setPrivatekey("priv-42");
        User.updateUserAccount(me, ctx);
        ArrayList<MenuItem> items = MenuItem.getList(ctx, 2, 3, 0, 4, 5);
        StringBuilder ids = new StringBuilder();
        for (MenuItem item : items) {
            // Each entry prints its id, and its badge in brackets only when the badge is above
            // zero. The counts 2, 3, 4 and 5 passed in show on ids 1, 2, 11 and 12, and the 0
            // leaves no mark in the string.
            ids.append(item.getId()).append(item.getBadge() > 0 ? "(" + item.getBadge() + ") " : " ");
        }
        assertEquals("10 7 8 6 1(2) 12(5) 2(3) 5 3 11(4) 4 9 ", ids.toString());
        // Index 11 is the twelfth and last entry, id 9, so the signed-in list ends with signing
        // out.
        assertEquals("Log out", items.get(11).getName());
    }
}
