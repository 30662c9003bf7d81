/*
 * Tells the game how an SDK login ended; SdkManager holds the current one.
 */
package com.brisavo.oversea.callbacK;

/**
 * The game's login callback.
 */
public interface LoginCallBack {
    void loginSuccess(String token);

    void loginFail();
}
