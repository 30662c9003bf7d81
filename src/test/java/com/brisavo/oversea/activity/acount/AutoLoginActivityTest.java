/*
 * Robolectric tests of the screen that logs a saved account in again. The tests drive it through
 * JSBridge as the game would and check the calls the game receives, the recorded events and the
 * toasts. Each case first creates a saved account, either by a guest login against the test
 * account server or by writing a bean straight into shared preferences.
 */
package com.brisavo.oversea.activity.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.sharedprefer.SharedPreferUtil;
import com.elririo.game.AppTest;
import com.elririo.game.R;

import org.junit.Test;

import java.net.ServerSocket;
import java.net.URI;

import accountserver.AccountServer;
import demo.JSBridge;

public class AutoLoginActivityTest extends AppTest {

    @Test
    public void savedGuestLogsInAgain() {
        Activity auto = savedGuest();
        UserInfoBean saved = SharedPreferUtil.getUserInfos(main).get(0);
        assertEquals(saved.getUserName(), text(auto, R.id.txt_account));
        // Saved passwords are RSA text, so the screen is expected to show the decoded plain
        // password.
        assertEquals(RSAUtils.rsaDecode(saved.getUserPassword()), text(auto, R.id.txt_pwd_value));
        await(() -> gameCalls().size() == 2);
        assertTrue(gameCalls().get(1).startsWith("sdkLogin "));
        assertTrue(gameCalls().get(1).contains(saved.getUserName()));
    }

    @Test
    public void wrongSavedPasswordReopensLogin() throws Exception {
        String name = uniqueName();
        PasswordResetTest.register(name);
        UserInfoBean bean = new UserInfoBean();
        bean.setUserName(name);
        // The server knows this name with the password secret1, so the saved wrong password must
        // make the automatic login fail with code 102.
        bean.setUserPassword(RSAUtils.rsaEncode("wrong12"));
        bean.setUserType(1);
        SharedPreferUtil.setSharedPrefer(main, bean);
        JSBridge.getsdkLogin("");
        Activity auto = next(AutoLoginActivity.class);
        assertEquals(name, text(auto, R.id.txt_account));
        // For this saved bean, which has userType 1, the password row is expected to be hidden.
        assertEquals(View.GONE, auto.findViewById(R.id.lin_password).getVisibility());
        await(() -> gameCalls().contains("LoginBtn "));
        next(LoginActivity.class);
        assertEquals(str(R.string.error_102_account_password_error), toast());
    }

    @Test
    public void switchAccountOpensLogin() {
        Activity auto = savedGuest();
        // the saved account's login has answered before the player switches
        await(() -> events().stream().filter(e -> e.contains("onLoginSuccess")).count() == 2);
        click(auto, R.id.btn_switch_account);
        next(LoginActivity.class);
        // After five idle seconds the game has still seen only the guest login and the logout, so
        // the automatic login's result never reaches the game once the player has switched.
        idle(5000);
        assertEquals(2, gameCalls().size());
        assertTrue(gameCalls().get(1).startsWith("sdkLoginOut "));
    }

    @Test
    public void serverFailingAfterTheScreensWaitReopensLogin() throws Exception {
        loggedInGuest();
        AccountServer.stop();
        try {
            // a server that takes the request and drops it only after the screen's 2 s
            try (ServerSocket silent = new ServerSocket(URI.create(str(R.string.bf_server_url)).getPort())) {
                JSBridge.getsdkLogin("");
                next(AutoLoginActivity.class);
                // 2100 ms is just past the screen's 2 s wait, and leaving the try closes the
                // socket, which cuts the connection after that point.
                idle(2100);
            }
            await(() -> gameCalls().contains("LoginBtn "));
            assertEquals(str(R.string.error_net_not_connected), toast());
            next(LoginActivity.class);
        } finally {
            // The server is restarted in finally so that later tests find it even when an
            // assertion here fails.
            AccountServer.start(str(R.string.bf_server_url));
        }
    }

    /** Logs in as a new guest once, then asks for login again. */
    private static Activity savedGuest() {
        loggedInGuest();
        JSBridge.getsdkLogin("");
        return next(AutoLoginActivity.class);
    }

    private static void loggedInGuest() {
        JSBridge.getsdkLogin("");
        click(next(LoginActivity.class), R.id.bf_quikly_login_btn);
        await(() -> gameCalls().size() == 1);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
