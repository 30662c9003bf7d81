/*
 * Runs one scripted session under Robolectric. It starts AccountServer at the app's own
 * bf_server_url, builds MainActivity and waits for the SDK config, then calls JSBridge in the
 * order a game script would and prints splash state, toasts, analytics lines and the log lines
 * under tag ExportJavaFunction. Network answers come from a background thread in real time, while
 * UI work waits on the paused main looper. So every step is followed by pump or waitUntil, which
 * sleep and then advance the looper.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brisavo.oversea.manager.SDKGamesManager;
import com.elririo.game.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

/**
 * The README example: plays the game script's part against the app. It starts the account server
 * stand-in, launches MainActivity, makes the calls the script makes through JSBridge and prints
 * what comes back. Run with `mvn -q test -Dtest=GameScript`.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScript {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Index into the ExportJavaFunction log list. Only printCallbacks moves it forward, so has()
     * keeps matching a line until it has been printed.
     */
    private int seen; // callbacks to the game already printed

    @Test
    public void play() throws Exception {
        // The server listens at the same bf_server_url string that UserManager puts in front of
        // every request path, so the app's requests reach it.
        AccountServer.start(app.getString(R.string.bf_server_url));
        Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("splash showing: " + MainActivity.mSplashDialog.isShowing());
        // getThirdArr stays null until an sdk/config answer with code 200 and a thirdLogin array
        // has been parsed, so this waits for the first round trip.
        waitUntil(() -> SDKGamesManager.getInstance().getThirdArr() != null);
        System.out.println("config came, third-party logins: "
                + Arrays.toString(SDKGamesManager.getInstance().getThirdArr()));

        step("loading(42.9), setTips");
        JSBridge.loading(42.9);
        JSBridge.setTips(new JSONArray("[\"Breathe with the mountain\",\"Idle hours still count\"]"));
        pump(1);
        System.out.println("splash text: " + splashText(R.id.splash_tips) + " | " + splashText(R.id.splash_percent));
        JSBridge.hideSplash();
        pump(1);
        System.out.println("splash showing after hideSplash: " + MainActivity.mSplashDialog.isShowing());

        step("getsdkLogin, then tap the quick (guest) login button");
        JSBridge.getsdkLogin("");
        Activity login = openNextScreen();
        login.findViewById(R.id.bf_quikly_login_btn).performClick();
        // Matches a log line beginning "sdkLogin " that is newer than seen; after 100 rounds
        // waitUntil returns anyway and the test goes on.
        waitUntil(() -> has("sdkLogin"));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        printCallbacks();

        step("User(role)");
        JSBridge.User("{\"id\":\"9001\",\"lv\":\"12\",\"vip\":\"1\",\"shenshi\":\"3\",\"name\":\"Lin Qing\","
                + "\"qid\":\"7\",\"qname\":\"Cloud Peak\",\"guildName\":\"Jade Gate\",\"type\":1}");
        // uploadRole sends nothing while UserManager holds no user, so the role shows up on the
        // server only if the login left a user set.
        waitUntil(() -> AccountServer.role("9001") != null);
        System.out.println("server keeps role 9001: " + AccountServer.role("9001"));

        step("getsdkPay(order)");
        // Counts the analytics lines already logged, so that only the ones written during this
        // payment are printed below.
        int events = ShadowLog.getLogsForTag("AppEventsLogger").size();
        JSBridge.getsdkPay("{\"jsondata\":{\"propsName\":\"60 Jade\",\"level\":\"12\",\"totalFee\":\"0.99\","
                + "\"sdkid\":\"1\",\"qId\":\"7\",\"openUserid\":\"9001\",\"order\":\"ORD-0001\"}}");
        pump(2);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        ShadowLog.getLogsForTag("AppEventsLogger").stream().skip(events)
                .forEach(l -> System.out.println("  analytics: " + l.msg));

        step("swithAccount");
        JSBridge.swithAccount();
        waitUntil(() -> has("sdkLoginOut"));
        printCallbacks();
        openNextScreen();
    }

    private static void step(String what) {
        System.out.println("== " + what);
    }

    private String splashText(int id) {
        return ((TextView) MainActivity.mSplashDialog.findViewById(id)).getText().toString();
    }

    // Prints the screen the app opened last and builds it from the intent
    private Activity openNextScreen() throws Exception {
        pump(1);
        // getNextStartedActivity removes the intent it returns. When no screen was started it is
        // null, and the next line throws NullPointerException, failing the test.
        Intent intent = shadowOf(app).getNextStartedActivity();
        System.out.println("screen opened: " + intent.getComponent().getClassName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Building with the same intent keeps its extras, such as the account fields startLogin
        // puts on the auto-login intent.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private boolean has(String method) {
        return ShadowLog.getLogsForTag("ExportJavaFunction").stream().skip(seen).anyMatch(l -> l.msg.startsWith(method + " "));
    }

    private void printCallbacks() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ExportJavaFunction");
        for (; seen < logs.size(); seen++) {
            System.out.println("  game <- " + logs.get(seen).msg);
        }
    }

    // Lets the server answer (real time) and runs the main looper (Robolectric time), at most 5 s
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, which is about 5 s of real time and 50 s of looper time. It never
        // throws on timeout; the caller just finds the condition still false.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            pump(1);
        }
    }

    private static void pump(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // The sleep gives the request thread real time to finish; idleFor then runs
            // main-looper tasks due within 500 ms, such as answers UserManager posts through its
            // Handler.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
