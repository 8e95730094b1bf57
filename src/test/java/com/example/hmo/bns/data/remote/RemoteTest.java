/*
 * Base class for the remote tests. Before each test it empties the local database, starts a
 * StandInServer, points the "bns.server" property at it and stores a signed-in account. After each
 * test it clears the property and stops the server. Subclasses use ctx and server, and build users
 * and compare names with the two helpers.
 */
package com.example.hmo.bns.data.remote;

import android.content.Context;
import android.database.Cursor;

import com.example.hmo.bns.data.local.db.DBS;

import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserType;
import com.example.hmo.bns.server.StandInServer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the stand-in server on a free port, points the "bns.server" setting at it and signs in
 * Ana (key "key-ana" in its seed). Background tasks run in place, so the updates DAOG2 sends
 * from a task have reached the server when the call returns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RemoteTest {

    /**
     * A new server is made before each test and stopped after it, so no server state carries over.
     */
    protected StandInServer server;
    protected Context ctx;

    @Before
    public void startServer() throws Exception {
        // The database is emptied before the account is stored, so the account is the first thing
        // stored.
        clearLocalDb();
        server = new StandInServer();
        // The property is set before any client call, so every request goes to this server.
        System.setProperty("bns.server", server.url());
        ctx = RuntimeEnvironment.getApplication();
        User ana = user("1", "pk-ana", UserType.USER);
        ana.setName("Ana Reyes");
        ana.setEmail("ana@mail.example");
        ana.setPrivatekey("key-ana");
        User.updateUserAccount(ana, ctx);
        // AsyncTask work now runs on the calling thread, so a call returns only after its task is
        // done.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        // Clearing the property lets later code keep the host it names.
        System.clearProperty("bns.server");
        server.stop();
    }

    /**
     * The local database stays open for the whole test run: every table is emptied, so a test
     * starts with nothing stored whatever ran before it.
     */
    public static void clearLocalDb() {
        // init is called every time. The query skips SQLite's internal tables and
        // android_metadata, so only the app's own tables are emptied.
        DBS.init(RuntimeEnvironment.getApplication());
        try (Cursor tables = DBS.db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
            while (tables.moveToNext()) DBS.db.delete(tables.getString(0), null, null);
        }
    }

    /**
     * Builds a user with only an id, a public key and a type, which is enough for the follow,
     * block and score calls.
     */
    protected static User user(String id, String publicKey, UserType type) {
        User user = new User();
        user.setId(id);
        user.setPublickey(publicKey);
        user.setUserType(type);
        return user;
    }

    /**
     * Reduces users to their names, in order.
     */
    protected static List<String> names(List<User> users) {
        return users.stream().map(User::getName).collect(Collectors.toList());
    }
}
