package com.brisavo.oversea.activity.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elririo.game.AppTest;
import com.elririo.game.R;

import org.junit.Test;

import demo.JSBridge;

public class LoginActivityTest extends AppTest {

    @Test
    public void guestLoginReachesTheGame() {
        JSBridge.getsdkLogin("");
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.bf_quikly_login_btn);
        await(() -> gameCalls().stream().anyMatch(c -> c.startsWith("sdkLogin ")));
        assertTrue(events().stream().anyMatch(e -> e.contains("onFastRegister")));
        assertEquals(str(R.string.hint_guest_login), toast());
    }
}
