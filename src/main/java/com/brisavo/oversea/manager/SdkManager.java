/*
 * Holds the game's latest login and init callbacks for SDKGamesManager and the screens to read
 * later.
 */
package com.brisavo.oversea.manager;

import com.brisavo.oversea.callbacK.InitCallBack;
import com.brisavo.oversea.callbacK.LoginCallBack;

/**
 * Holds the game's callbacks.
 */
public class SdkManager {
    /**
     * Replaced by every showLogin and startLogin; RegisterActivity hands it back to startLogin
     * after a sign-up.
     */
    private LoginCallBack loginCallBack;
    private InitCallBack initCallBack;

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public InitCallBack getInitCallBack() {
        return initCallBack;
    }

    public void setInitCallBack(InitCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }
}
