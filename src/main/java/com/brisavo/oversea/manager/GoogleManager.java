/*
 * Lazy singleton for Google login in two steps. loginWithGoogle starts the sign-in activity for a
 * result, and the screen's onActivityResult calls onActivityResult(Intent), which sends the last
 * signed-in account's id and ID token through UserManager.googleLogin. Both a failed start and a
 * missing account become onFault(4, error_000_unknown_error) on the current screen listener.
 */
package com.brisavo.oversea.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Google login: opens Google sign-in, then the signed-in Google account logs in on the
 * account server (answer what=4).
 */
public class GoogleManager {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /**
     * The same code UserManager.googleLogin uses, so a fault and an answer carry the same what.
     */
    private static final int WHAT_GOOGLE = 4;
    private static GoogleManager instance;

    // kept to look up the fault text
    private Context context;

    public static synchronized GoogleManager getInstance() {
        if (instance == null) {
            instance = new GoogleManager();
        }
        return instance;
    }

    private GoogleManager() {
    }

    /**
     * Starts Google sign-in; its result comes back to activity's onActivityResult with
     * requestCode, which hands it to onActivityResult(Intent).
     */
    public void loginWithGoogle(Activity activity, String clientId, int requestCode) {
        // The application context is kept, so the fault text can still be looked up after the
        // screen is gone.
        this.context = activity.getApplicationContext();
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("clientId", clientId);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            fault(activity);
        }
    }

    /**
     * Logs the signed-in Google account in on the server; with none the screen gets
     * onFault(4, error_000_unknown_error).
     */
    public void onActivityResult(Intent data) {
        GoogleSignInAccount account = GoogleSignInAccount.getLastSignedIn();
        if (account == null) {
            // context is still null when loginWithGoogle never ran in this process, so the SDK's
            // game activity is used instead.
            fault(context != null ? context : SDKGamesManager.getInstance().getActivity());
            return;
        }
        SDKGamesManager.getInstance().getUserManager().googleLogin(account.getId(), account.getIdToken());
    }

    private void fault(Context context) {
        IDispatcherCallback listener = SDKGamesManager.getSDKListener();
        if (listener != null) {
            listener.onFault(WHAT_GOOGLE, ResourceUtil.getStringId(context, "error_000_unknown_error"));
        }
    }
}
