/*
 * Base class for the app-level tests. Before each test it starts the local account server (only
 * the first call starts it), launches MainActivity, and waits until the SDK holds its config. The
 * static helpers let subclasses run the paused main looper, follow started activities, read toasts
 * and tagged logs, and fill and click views, all from the test thread.
 */
package com.elririo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brisavo.oversea.manager.SDKGamesManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import accountserver.AccountServer;
import demo.MainActivity;

/** Starts the app as a player does (server stand-in, MainActivity, SDK config) for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity main;

    @Before
    public void startApp() {
        // Every call after the first returns at once, so all tests share one server and its
        // accounts.
        AccountServer.start(str(R.string.bf_server_url));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No test body starts before getThirdArr is set.
        await(() -> SDKGamesManager.getInstance().getThirdArr() != null);
    }

    /** Runs the main looper (letting its delays pass) until done holds; the server answers in real time. */
    protected static void await(BooleanSupplier done) {
        // 200 rounds of 100 ms looper time and 20 ms real sleep give up after 20 s of looper time
        // and at least 4 s of real time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // idleFor moves only looper time, so this real pause gives the server's threads
                // time to reply between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Lets the main looper run for ms of its time. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The screen the app started last, built from its intent. */
    protected static <T extends Activity> T next(Class<T> screen) {
        idle(0);
        // getNextStartedActivity consumes the intent, so each call of next moves to the following
        // start; if no start is pending, intent is null and the next line throws
        // NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds a fresh activity from the intent and runs it through setup, so the returned
        // screen is not one the app itself holds.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The game's callbacks so far, as "method value" (the LayaAir stand-in's log). */
    protected static List<String> gameCalls() {
        return logs("ExportJavaFunction");
    }

    /** The analytics events so far (the Facebook stand-in's log). */
    protected static List<String> events() {
        return logs("AppEventsLogger");
    }

    private static List<String> logs(String tag) {
        // Keeps only each entry's message, so the order is the order of logging.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
    }

    /** A user name no other test uses (the server keeps its accounts for the whole run). */
    protected static String uniqueName() {
        // u plus the first 8 hex characters of a random UUID, nine characters in all.
        return "u" + UUID.randomUUID().toString().substring(0, 8);
    }
}
