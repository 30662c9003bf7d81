/*
 * Robolectric tests of the login screen. Each test opens the screen through JSBridge and uses its
 * fields and buttons as a player would. The tests cover the local input checks, password login
 * against the test account server, guest quick login, the drop-down of saved accounts, and the
 * Facebook and Google routes. Results are checked through the game bridge calls, recorded events,
 * toasts and the accounts saved in shared preferences.
 */
package com.brisavo.oversea.activity.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.toolbar.FloatController;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.http.NetWorkUtils;
import com.brisavo.oversea.utils.sharedprefer.SharedPreferUtil;
import com.elririo.game.AppTest;
import com.elririo.game.R;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import demo.JSBridge;
import demo.MainActivity;

public class LoginActivityTest extends AppTest {

    @After
    public void signOut() {
        // Both social login buttons read this static sign-in state, so clearing it keeps one
        // test's sign-in from reaching the next test.
        AccessToken.setCurrentAccessToken(null);
        GoogleSignInAccount.setLastSignedIn(null);
    }

    /** Waits for the game's next sdkLogin callback and returns what it got. */
    private static JSONObject gameLogin() throws JSONException {
        Supplier<List<String>> logins = () -> gameCalls().stream().filter(c -> c.startsWith("sdkLogin ")).collect(Collectors.toList());
        // Counting first means an sdkLogin sent by an earlier step is not mistaken for the new
        // one.
        int before = logins.get().size();
        await(() -> logins.get().size() > before);
        // substring(9) drops the nine characters of the "sdkLogin " prefix and leaves the JSON the
        // game received.
        return new JSONObject(logins.get().get(before).substring(9));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static UserInfoBean newest(Context context) {
        // Index 0 holds the account saved most recently: after alice1 and then bobby2 are saved,
        // the screen fills in bobby2.
        return SharedPreferUtil.getUserInfos(context).get(0);
    }

    @Test
    public void accountChecksShowTheirMessages() {
        JSBridge.getsdkLogin("");
        LoginActivity login = next(LoginActivity.class);
        // Each row pairs a name and a password with the expected message: a 3- or 51-character
        // name and a 5-character password are rejected, while the 4-character name abcd passes on
        // to the password checks.
        String[][] inputs = {{"", "secret1"}, {"abc", "secret1"}, {"a".repeat(51), "secret1"}, {"abcd", ""}, {"abcd", "12345"}};
        int[] messages = {R.string.ui_bind_account_input_account, R.string.error_004_account_length,
                R.string.error_004_account_length, R.string.error_003_password_empty, R.string.error_005_password_length};
        for (int i = 0; i < inputs.length; i++) {
            type(login, R.id.bf_login_username_et, inputs[i][0]);
            type(login, R.id.bf_login_password_et, inputs[i][1]);
            click(login, R.id.bf_login_btn);
            // The name is given as the assertion message, so a failure shows which row broke.
            assertEquals(inputs[i][0], str(messages[i]), toast());
        }
        // With no active network, the last row's valid name abcd and a valid password stop at the
        // connection check and never reach the server.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(login, R.id.bf_login_password_et, "secret1");
        click(login, R.id.bf_login_btn);
        assertEquals(str(R.string.error_net_not_connected), toast());
        assertTrue(events().containsAll(List.of("event initSuccess", "event openLogin", "event onClickLogin")));
    }

    @Test
    public void wrongPasswordFailsThenRightOneLogsIn() throws Exception {
        String name = uniqueName();
        // The account is registered straight through the HTTP API with the MD5 of the password, so
        // the screen's own sign-up path plays no part.
        NetWorkUtils.post(str(R.string.bf_server_url) + "user/register", Map.of("type", "1", "userName", name,
                "password", CryptogramUtil.encryptMD5("secret1"), "userType", "1"));
        JSBridge.getsdkLogin("");
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.bf_login_username_et, name);
        type(login, R.id.bf_login_password_et, "wrong12");
        click(login, R.id.bf_login_btn);
        // A failed login is expected to close the screen, tell the game to show its login button
        // and record loginFail, after which a fresh login screen opens.
        await(login::isFinishing);
        assertEquals(str(R.string.error_102_account_password_error), toast());
        assertTrue(gameCalls().contains("LoginBtn ") && events().contains("event loginFail"));

        login = next(LoginActivity.class);
        type(login, R.id.bf_login_username_et, name);
        type(login, R.id.bf_login_password_et, "secret1");
        click(login, R.id.bf_login_btn);
        JSONObject call = gameLogin();
        UserInfoBean bean = newest(login);
        assertEquals(name, call.getString("sdk_account"));
        assertEquals(bean.getUserId(), call.getInt("user_id"));
        // The plain password must not appear in the saved preferences; it is kept only as RSA text
        // that decodes back to secret1.
        assertFalse(login.getSharedPreferences("z_account", 0).getString("userInfo", "").contains("secret1"));
        assertEquals("secret1", RSAUtils.rsaDecode(bean.getUserPassword()));
        FloatController bar = SDKGamesManager.getInstance().getGameBarManager();
        // After an account login the test expects the floating bar to be enabled, needBindAccount
        // to be true and no hint to be shown.
        assertTrue(bar.isFloatEnabled() && bar.needBindAccount() && !bar.hasHint());
        assertEquals(str(R.string.hint_login_normal), toast());
        assertTrue(events().contains("event completed_registration registration_method=onLoginSuccess"));
    }

    @Test
    public void quickLoginRegistersAGuestOnceThenReusesIt() throws JSONException {
        JSBridge.getsdkLogin("");
        LoginActivity login = next(LoginActivity.class);
        // The first quick login registers a guest, passes its name to the game and saves it as the
        // newest account.
        click(login, R.id.bf_quikly_login_btn);
        String guest = gameLogin().getString("sdk_account");
        assertEquals(guest, newest(login).getUserName());
        assertTrue(events().contains("event onFastRegister"));
        assertEquals(str(R.string.hint_guest_login), toast());
        assertTrue(SDKGamesManager.getInstance().getGameBarManager().hasHint());

        // Switching account opens the login screen again, and a second quick login must reuse the
        // saved guest instead of registering another one.
        MainActivity.switchAccount();
        click(next(LoginActivity.class), R.id.bf_quikly_login_btn);
        assertEquals(guest, gameLogin().getString("sdk_account"));
        assertEquals(1, events().stream().filter("event onFastRegister"::equals).count());
        assertEquals(1, SharedPreferUtil.getUserInfos(login).size());
    }

    @Test
    public void savedAccountsDropDownFillsAndDeletes() {
        for (String name : new String[] {"alice1", "bobby2"}) {
            UserInfoBean bean = new UserInfoBean();
            bean.setUserName(name);
            bean.setUserPassword(RSAUtils.rsaEncode(name + "pw"));
            SharedPreferUtil.setSharedPrefer(main, bean);
        }
        MainActivity.switchAccount();
        LoginActivity login = next(LoginActivity.class);
        assertEquals("bobby2", text(login, R.id.bf_login_username_et));
        click(login, R.id.btn_pop_Rl);
        ListView list = (ListView) shadowOf(login.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is alice1, the older entry; tapping its text fills both fields, with the password
        // decoded from its RSA text.
        list.getAdapter().getView(1, null, list).findViewById(R.id.textview).performClick();
        assertEquals("alice1", text(login, R.id.bf_login_username_et));
        assertEquals("alice1pw", text(login, R.id.bf_login_password_et));

        click(login, R.id.btn_pop_Rl);
        list = (ListView) shadowOf(login.getApplication()).getLatestPopupWindow().getContentView();
        // Tapping delete only asks for confirmation, and nothing is removed until the dialog's
        // positive button is pressed.
        list.getAdapter().getView(1, null, list).findViewById(R.id.delete).performClick();
        assertEquals(2, SharedPreferUtil.getUserInfos(login).size());
        ShadowDialog.getLatestDialog().findViewById(R.id.bf_alert_positive).performClick();
        // idle(0) runs the work already posted to the main thread, so the list and the fields are
        // updated before they are read.
        idle(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("bobby2", newest(login).getUserName());
        assertEquals(1, SharedPreferUtil.getUserInfos(login).size());
        // With alice1 gone, the fields switch to the remaining account, bobby2.
        assertEquals("bobby2pw", text(login, R.id.bf_login_password_et));
    }

    @Test
    public void facebookLoginNeedsASignedInAccount() throws JSONException {
        JSBridge.getsdkLogin("");
        LoginActivity login = next(LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.fb_login_btn).getVisibility());
        click(login, R.id.fb_login_btn);
        // With no current token, the click is expected to end in the unknown-error toast once its
        // posted work has run.
        idle(0);
        assertEquals(str(R.string.error_000_unknown_error), toast());

        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken", "app", uniqueName()));
        click(login, R.id.fb_login_btn);
        // A Facebook login is saved and sent to the game under the name fb_ followed by the
        // token's user id.
        String name = "fb_" + AccessToken.getCurrentAccessToken().getUserId();
        assertEquals(name, gameLogin().getString("sdk_account"));
        assertEquals(name, newest(login).getUserName());
    }

    @Test
    public void googleLoginGoesThroughSignInResult() throws JSONException {
        GoogleSignInAccount.setLastSignedIn(new GoogleSignInAccount("g" + uniqueName(), "a@b.c", "idtoken"));
        JSBridge.getsdkLogin("");
        LoginActivity login = next(LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.google_login_btn).getVisibility());
        click(login, R.id.google_login_btn);
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // The sign-in screen is expected to start for a result with request code 9003, and sending
        // RESULT_OK back completes the login as google_ followed by the account id.
        assertEquals(9003, signIn.requestCode);
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        String name = "google_" + GoogleSignInAccount.getLastSignedIn().getId();
        assertEquals(name, gameLogin().getString("sdk_account"));
        assertEquals(name, newest(login).getUserName());
    }
}
