/*
 * Lazy singleton that turns the current Facebook access token into a UserManager.facebookLogin
 * request, whose answer reaches the current screen listener.
 */
package com.brisavo.oversea.manager;

import android.app.Activity;

import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;

/**
 * Facebook login: the signed-in Facebook account logs in on the account server.
 */
public class FacebookManager {
    private static FacebookManager instance;

    public static synchronized FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    private FacebookManager() {
    }

    /**
     * Sends the current Facebook token to the server (answer: what). With nobody signed in on
     * Facebook the screen gets onFault(what, error_000_unknown_error). callbackManager is the
     * screen's, which forwards its activity results to Facebook.
     */
    public void loginWithFacebook(Activity activity, CallbackManager callbackManager, int what) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // When nobody is signed in on Facebook, the fault goes straight to the current screen
        // listener, and it is dropped when there is none.
        if (token == null) {
            IDispatcherCallback listener = SDKGamesManager.getSDKListener();
            if (listener != null) {
                listener.onFault(what, ResourceUtil.getStringId(activity, "error_000_unknown_error"));
            }
            return;
        }
        // The answer comes back with what=3 from facebookLogin, whatever what was passed; the what
        // argument only labels the fault above.
        SDKGamesManager.getInstance().getUserManager().facebookLogin(token.getUserId(), token.getToken());
    }
}
