/*
 * Robolectric tests of the forgotten-password flow: asking for a code by account name, the dialog
 * that tells where the code went, and the reset screen's password checks and final reset. Accounts
 * are registered through the SDK's UserManager. The static fields answer and shown carry state
 * between the helpers: code() waits on answer for one server reply, and dialogText() waits on
 * shown for a newly opened message dialog.
 */
package com.brisavo.oversea.activity.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.manager.UserManager;
import com.elririo.game.AppTest;
import com.elririo.game.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import accountserver.AccountServer;
import demo.JSBridge;

import static com.brisavo.oversea.utils.encrypt.CryptogramUtil.encryptMD5;

public class PasswordResetTest extends AppTest {
    /**
     * Raw JSON of the latest reply caught by code(); it stays null while code() waits.
     */
    private static String answer;
    /**
     * The last message dialog read by dialogText(), so the next call waits for a different dialog.
     */
    private static Dialog shown;

    @Test
    public void forgottenPasswordTellsWhereTheCodeWent() throws Exception {
        String name = uniqueName();
        register(name);
        JSBridge.getsdkLogin("");
        click(next(LoginActivity.class), R.id.bf_btn_forgot_pwd);
        ForgetPwdActivity forgot = next(ForgetPwdActivity.class);
        click(forgot, R.id.bf_next_btn);
        assertEquals(str(R.string.ui_bind_account_input_account), toast());
        type(forgot, R.id.bf_username_et, uniqueName());
        click(forgot, R.id.bf_next_btn);
        assertEquals(str(R.string.error_105_account_inexistence), dialogText());
        type(forgot, R.id.bf_username_et, name);
        click(forgot, R.id.bf_next_btn);
        assertTrue(dialogText().contains("ab****@example.com"));
        shown.findViewById(R.id.bf_alert_positive).performClick();
        idle(0);
        Intent opened = shadowOf(forgot.getApplication()).getNextStartedActivity();
        assertEquals(ForgetPwdVertifyActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is built into a running activity here so that its lifecycle can be
        // driven and later destroyed.
        ActivityController<ForgetPwdVertifyActivity> verify = Robolectric.buildActivity(ForgetPwdVertifyActivity.class, opened).setup();
        // the answer to a second tap on next reaches the screen the first one opened
        SDKGamesManager.getInstance().getUserManager().forgetPwd(uniqueName());
        await(() -> str(R.string.error_105_account_inexistence).equals(toast()));
        verify.destroy();
        // Once destroyed, the screen must no longer be the SDK's listener.
        assertNotSame(verify.get(), SDKGamesManager.getSDKListener());
    }

    @Test
    public void resetChecksThePasswords() throws Exception {
        Activity reset = resetScreen(uniqueName());
        // The rows follow the order of the checks: the password empty, then its length (21
        // characters is too long), then the repeat empty, then the repeat's length before the two
        // are compared, which is why newpa gets a length error although it also differs.
        check(reset, "", "", R.string.error_003_password_empty);
        check(reset, "12345", "", R.string.error_005_password_length);
        check(reset, "newpass1", "", R.string.error_003_password_empty);
        check(reset, "123456789012345678901", "", R.string.error_005_password_length);
        check(reset, "newpass1", "newpass2", R.string.error_006_two_password_unlike);
        check(reset, "newpass1", "newpa", R.string.error_005_password_length);
        // With no network, a valid matching pair stops at the connection check.
        shadowOf(reset.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        check(reset, "newpass1", "newpass1", R.string.error_net_not_connected);
    }

    @Test
    public void mailedCodeSetsTheNewPassword() throws Exception {
        String name = uniqueName();
        Activity reset = resetScreen(name);
        type(reset, R.id.bf_verfication_et, "000000");
        // msg 0 skips the toast check here because the answer to the wrong code arrives later and
        // is awaited below.
        check(reset, "newpass1", "newpass1", 0);
        await(() -> str(R.string.hint_reset_pwd_fail).equals(toast()));
        // codeFor gives the code that the test server issued for this account.
        type(reset, R.id.bf_verfication_et, AccountServer.codeFor(name));
        click(reset, R.id.bf_password_btn);
        assertEquals(str(R.string.hint_reset_pwd_success), dialogText());
        shown.findViewById(R.id.bf_alert_positive).performClick();
        next(LoginActivity.class);
        UserManager users = SDKGamesManager.getInstance().getUserManager();
        // Logging in straight through UserManager shows that the reset reached the server.
        assertEquals(102, code(() -> users.login(name, encryptMD5("secret1"), 0)));
        assertEquals(200, code(() -> users.login(name, encryptMD5("newpass1"), 0)));
    }

    /** Registers name (password secret1, email abcdef@example.com) on the server. */
    static void register(String name) throws Exception {
        // Registration type 1 and user type 1, with the e-mail that the forgotten-password test
        // expects to see masked.
        assertEquals(200, code(() -> SDKGamesManager.getInstance().getUserManager()
                .register(1, name, encryptMD5("secret1"), 1, "abcdef@example.com", "", null)));
    }

    /** The answer code of the request made by send. */
    private static int code(Runnable send) throws Exception {
        // answer is cleared before sending so that the wait sees only this request's reply.
        answer = null;
        // An onFault is recorded as code 0 so that the wait below still ends when the request
        // fails.
        SDKGamesManager.addSDKListener(new IDispatcherCallback() {
            @Override
            public void onFinished(int what, String json) {
                answer = json;
            }

            @Override
            public void onFault(int what, int stringResId) {
                answer = "{code:0}";
            }
        });
        send.run();
        await(() -> answer != null);
        return new JSONObject(answer).getInt("code");
    }

    /** Registers name and asks for its code, as the player does, up to the reset screen. */
    private static Activity resetScreen(String name) throws Exception {
        register(name);
        JSBridge.getsdkLogin("");
        click(next(LoginActivity.class), R.id.bf_btn_forgot_pwd);
        Activity forgot = next(ForgetPwdActivity.class);
        type(forgot, R.id.bf_username_et, name);
        click(forgot, R.id.bf_next_btn);
        // Waits for the masked-email dialog before its positive button is pressed.
        dialogText();
        shown.findViewById(R.id.bf_alert_positive).performClick();
        return next(ForgetPwdVertifyActivity.class);
    }

    /** Waits for a new message dialog and gives its message. */
    private static String dialogText() {
        Dialog before = shown;
        // The lambda stores each candidate in shown; a dialog without bf_alert_msg is passed over,
        // and the wait also lasts until a dialog other than the previous one appears.
        await(() -> (shown = ShadowDialog.getLatestDialog()) != before
                && shown.findViewById(R.id.bf_alert_msg) != null);
        return ((TextView) shown.findViewById(R.id.bf_alert_msg)).getText().toString();
    }

    private static void check(Activity reset, String pwd, String again, int msg) {
        type(reset, R.id.bf_bind_pwd_et, pwd);
        type(reset, R.id.bf_bind_pwd_again_et, again);
        click(reset, R.id.bf_password_btn);
        // A msg of 0 skips the toast check.
        if (msg != 0) {
            assertEquals(str(msg), toast());
        }
    }
}
