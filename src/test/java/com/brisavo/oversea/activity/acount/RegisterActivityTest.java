/*
 * Drives registration through the game's login call: the register helper opens the login screen,
 * switches to the register screen, fills name, password and email, and submits. A fresh name
 * should finish the screen, open auto-login, report the account to the game without a bind prompt,
 * and log the three register events. A name already taken should leave the form open and show the
 * server's taken-name toast.
 */
package com.brisavo.oversea.activity.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.http.NetWorkUtils;
import com.elririo.game.AppTest;
import com.elririo.game.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import demo.JSBridge;

public class RegisterActivityTest extends AppTest {

    /**
     * Starts from the game's login call, and next asserts each screen in turn, login first, then
     * register.
     */
    private RegisterActivity register(String name) {
        JSBridge.getsdkLogin("");
        click(next(LoginActivity.class), R.id.cg_register_user_btn);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.bf_register_username_et, name);
        type(register, R.id.bf_register_password_et, "secret1");
        type(register, R.id.bf_register_email_et, "me@mail.com");
        click(register, R.id.bf_register_btn);
        return register;
    }

    @Test
    public void newAccountIsLoggedIn() {
        String name = uniqueName();
        await(register(name)::isFinishing);
        next(AutoLoginActivity.class);
        await(() -> gameCalls().stream().anyMatch(c -> c.startsWith("sdkLogin ") && c.contains("\"sdk_account\":\"" + name + "\"")));
        assertFalse(SDKGamesManager.getInstance().getGameBarManager().needBindAccount());
        assertTrue(events().containsAll(List.of("event openRegister", "event clickRegister",
                "event completed_registration registration_method=onRegisterSuccess")));
    }

    @Test
    public void takenNameShowsTheServerError() throws Exception {
        String name = uniqueName();
        // Creates the name directly on the server with type 1, so the form's later attempt is
        // answered with code 101.
        NetWorkUtils.post(str(R.string.bf_server_url) + "user/register", Map.of("type", "1", "userName", name, "password", "x"));
        RegisterActivity again = register(name);
        await(() -> events().contains("event onRegisterFail"));
        assertEquals(str(R.string.error_101_account_exist), toast());
        assertFalse(again.isFinishing());
    }
}
