/*
 * Shows a one-line welcome toast built from the user UserManager currently holds.
 */
package com.brisavo.oversea.manager;

import android.app.Activity;
import android.widget.Toast;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * Greets the player after a login.
 */
public class LoginSuccessView {
    private final Activity activity;

    public LoginSuccessView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Toasts "Welcome, <user name>" for the logged-in user.
     */
    public void show() {
        UserInfoBean user = SDKGamesManager.getInstance().getUserManager().getUserBean();
        // No user or no name gives an empty name, so the toast still shows.
        String name = user == null || user.getUserName() == null ? "" : user.getUserName();
        String text = activity.getString(ResourceUtil.getStringId(activity, "bf_login_success_welcome"), name);
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
