/*
 * Base class for Explore tests that reach a fresh local server over real background threads. Each
 * test gets a server whose URL is put in the bns.server system property. Teardown waits for
 * in-flight AsyncTask work before removing the property, stopping the server and clearing search
 * history. AsyncTask runs on its real pools here, so the await helpers poll the thread pool and
 * keep the main looper moving in small clock steps until a condition holds or a minute passes.
 */
package com.example.hmo.bns.presentation.search;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.data.local.db.DBS;
import com.example.hmo.bns.data.local.db.dao.SearchDao;
import com.example.hmo.bns.data.remote.RemoteTest;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Base of the Explore and search tests: the stand-in server runs for each test and the app talks
 * to it through the bns.server setting. The screen is tall enough to lay out every Explore section.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public abstract class ExploreServerTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Clearing local data first keeps sessions and follows left by earlier tests out of this
        // one.
        RemoteTest.clearLocalDb();
        server = new StandInServer();
        System.setProperty("bns.server", server.url());
    }

    /**
     * The local database stays open for the whole test run, so the search history that submitted
     * searches leave is dropped after each test.
     */
    @After
    public void stopServer() throws InterruptedException {
        // Requests still under way finish first, so none lands on the next test's server.
        awaitRequests();
        System.clearProperty("bns.server");
        server.stop();
        DBS.init(RuntimeEnvironment.getApplication());
        // The database is initialised before the delete, so history from this test never shows in
        // the next test's recent searches.
        SearchDao.deleteAll();
    }

    /**
     * Whether the app's background requests have all answered.
     */
    private static boolean requestsDone() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Idle means no pool thread is busy and nothing waits in the pool's queue. A task still
        // held by the serial executor counts as neither, which awaitRequests handles first.
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    protected static void awaitRequests() throws InterruptedException {
        // A task just handed to the pool is not active until its thread takes it, so the tasks
        // queued on the serial executor, as pages asked for by a scroll are, are let run first.
        CountDownLatch serial = new CountDownLatch(1);
        // SERIAL_EXECUTOR hands its tasks to the pool one after another, so when this countdown
        // runs, every task queued on it earlier has already run.
        AsyncTask.SERIAL_EXECUTOR.execute(serial::countDown);
        // Both waits are bounded, 30 seconds for the serial queue and 3000 polls of 10 ms for the
        // pool, and neither fails the test when it runs out.
        serial.await(30, TimeUnit.SECONDS);
        for (int i = 0; i < 3000 && !requestsDone(); i++) {
            Thread.sleep(10);
        }
    }

    /**
     * Signs in as Ana (seed user 1), who follows Omar, the Daily Courier and Rabat.
     */
    protected static void signInAsAna() {
        User ana = new User();
        ana.setId("1");
        ana.setName("Ana Reyes");
        ana.setEmail("ana@example.com");
        ana.setPrivatekey("key-ana");
        ana.setPublickey("pk-ana");
        User.updateUserAccount(ana, RuntimeEnvironment.getApplication());
    }

    /**
     * Lets the main looper and its frames run while the app's background tasks talk to the
     * server, until done holds.
     */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // The one-minute deadline fails the test with a timeout instead of letting it hang.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Advancing the paused looper by 20 ms runs callbacks and frame work that results
            // post, while the sleep gives pool threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /**
     * Scrolls the list on until done holds. It scrolls again only once the page asked for has
     * landed, as the app builds each page's request from the ids of the pages already shown.
     */
    protected static void scrollUntil(RecyclerView list, BooleanSupplier done) throws InterruptedException {
        await(() -> {
            // Scrolling only when no request is pending keeps one page in flight at a time, so
            // each request is built from the pages already shown.
            if (requestsDone()) list.scrollBy(0, 2000);
            return done.getAsBoolean();
        });
    }
}
