/*
 * Checks the calls the game makes into the app through JSBridge and what comes back. These cover
 * the splash dialog's progress, tips and colours, the login flow and the JSON the game receives,
 * and switching accounts. They also cover payment outcomes as toasts and events, and role data
 * reaching the account server. The payment test turns Billing's paid flag on only inside try and
 * turns it off in finally, so other tests still see failed payments.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brisavo.oversea.activity.acount.AutoLoginActivity;
import com.brisavo.oversea.activity.acount.LoginActivity;
import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.elririo.game.AppTest;
import com.elririo.game.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

import accountserver.AccountServer;
import billing.Billing;

public class MainActivityTest extends AppTest {
    /**
     * Captured once when the class loads; tests read the SDK's user and toolbar state through it.
     */
    private static final SDKGamesManager SDK = SDKGamesManager.getInstance();

    @Test
    public void startShowsSplashAndInitsSdk() {
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertTrue(events().contains("event initSuccess"));
    }

    @Test
    public void gameControlsSplash() throws Exception {
        // 42.9 is expected to show as 42%, so the percentage is truncated, not rounded.
        JSBridge.loading(42.9);
        JSBridge.setTips(new JSONArray("[\"Tip one\",\"Tip two\"]"));
        JSBridge.setFontColor("#FF0000");
        JSBridge.bgColor("#00FF00");
        idle(0);
        TextView tips = splash(R.id.splash_tips);
        assertEquals("42%", MainActivityTest.<TextView>splash(R.id.splash_percent).getText().toString());
        assertEquals("Tip one", tips.getText().toString());
        assertEquals(0xFFFF0000, tips.getCurrentTextColor());
        assertEquals(0xFF00FF00, ((ColorDrawable) splash(R.id.splash_root).getBackground()).getColor());
        // 3000 ms of looper time is expected to be enough for the tips to move to the second
        // entry.
        idle(3000);
        assertEquals("Tip two", tips.getText().toString());
        JSBridge.showTextInfo(false);
        JSBridge.hideSplash();
        idle(0);
        assertEquals(View.GONE, tips.getVisibility());
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void loginAnswersTheGame() throws Exception {
        JSBridge.getsdkLogin("");
        LoginActivity login = next(LoginActivity.class);
        // Backing out of the login screen is reported to the game as a LoginBtn call with an empty
        // value.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertTrue(gameCalls().contains("LoginBtn "));
        UserInfoBean user = loginGuest();
        // A game call is logged as the method name, a space, then its JSON; the substring strips
        // that prefix before parsing.
        String call = gameCalls().stream().filter(c -> c.startsWith("sdkLogin ")).findFirst().get();
        JSONObject json = new JSONObject(call.substring("sdkLogin ".length()));
        assertEquals(String.valueOf(user.getUserId()), json.getString("user_id"));
        assertEquals(user.getUserName(), json.getString("sdk_account"));
        assertEquals("100", json.getString("channel_id"));
        assertEquals(MainActivity.SDK_VERSION, json.getString("sdk_version"));
        assertEquals("1", json.getString("version"));
        // Once an account is saved, the game's next login call opens auto-login instead of the
        // login screen.
        JSBridge.getsdkLogin("");
        next(AutoLoginActivity.class);
    }

    @Test
    public void switchAccountLogsOut() {
        loginGuest();
        assertTrue(SDK.getGameBarManager().isFloatEnabled());
        JSBridge.swithAccount();
        idle(0);
        assertNull(SDK.getUserManager().getUserBean());
        assertFalse(SDK.getGameBarManager().isFloatEnabled());
        assertTrue(gameCalls().stream().anyMatch(c -> c.startsWith("sdkLoginOut ")));
        next(LoginActivity.class);
    }

    @Test
    public void payReportsOutcome() {
        int before = events().size();
        // An order without jsondata is expected to log no event and show no toast, so the event
        // count stays as it was.
        JSBridge.getsdkPay("{\"order\":\"ORD-0\"}");
        idle(0);
        assertEquals(before, events().size());
        assertNull(toast());
        String order = "{\"jsondata\":{\"propsName\":\"60 Jade\",\"totalFee\":\"0.99\",\"order\":\"ORD-1\"}}";
        JSBridge.getsdkPay(order);
        idle(0);
        // events().get(before) is the first event logged after the earlier count, the checkout for
        // ORD-1.
        assertTrue(events().get(before).startsWith("event initiated_checkout value=0.99 content_id=ORD-1"));
        // With the paid flag off, the purchase fails and the failure toast shows.
        assertEquals(str(R.string.bf_pay_fail), toast());
        Billing.setPaid(true);
        try {
            JSBridge.getsdkPay(order);
            idle(0);
            assertTrue(events().stream().anyMatch(e -> e.startsWith("event purchase value=0.99 USD")));
            assertEquals(str(R.string.bf_pay_success), toast());
        } finally {
            Billing.setPaid(false);
        }
    }

    @Test
    public void roleReachesServer() {
        UserInfoBean user = loginGuest();
        // A unique role id keeps this upload apart from others, since the server keeps roles for
        // the whole run.
        String id = uniqueName();
        JSBridge.User("{\"id\":\"" + id + "\",\"lv\":\"12\",\"vip\":\"1\",\"name\":\"Lin\","
                + "\"qid\":\"7\",\"qname\":\"Peak\",\"guildName\":\"Jade\",\"type\":2}");
        // The upload reaches the server asynchronously, so the test waits until role returns it;
        // role returns a copy of the upload's parameters.
        await(() -> AccountServer.role(id) != null);
        Map<String, String> role = AccountServer.role(id);
        assertEquals("12", role.get("roleLevel"));
        assertEquals("Lin", role.get("roleName"));
        assertEquals("7", role.get("serverId"));
        assertEquals("Peak", role.get("serverName"));
        assertEquals("Jade", role.get("guildName"));
        assertEquals("2", role.get("roleType"));
        // userId must match the logged-in guest, since the game's role JSON carries no user id.
        assertEquals(String.valueOf(user.getUserId()), role.get("userId"));
    }

    private static <V extends View> V splash(int id) {
        return MainActivity.mSplashDialog.findViewById(id);
    }

    private static UserInfoBean loginGuest() {
        JSBridge.getsdkLogin("");
        click(next(LoginActivity.class), R.id.bf_quikly_login_btn);
        await(() -> gameCalls().stream().anyMatch(c -> c.startsWith("sdkLogin ")));
        return SDK.getUserManager().getUserBean();
    }
}
