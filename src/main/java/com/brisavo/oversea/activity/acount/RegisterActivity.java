/*
 * Signs up a new normal account. register() checks the fields, shows a loading dialog and asks
 * UserManager to register with the MD5 of the password. The answer reaches onFinished because
 * onCreate made this screen the SDK's answer listener. On code 200 the account is stored with the
 * RSA text of the plain password kept in the password field, and SDKGamesManager.startLogin logs
 * the newest saved account in before this screen finishes. Back, by key or by button, always
 * returns to LoginActivity.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.LayoutUtil;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.http.NetWorkUtils;
import com.brisavo.oversea.utils.sharedprefer.SharedPreferUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.utils.string.StringUtil;
import com.brisavo.oversea.utils.userinfo.UserUtil;
import com.brisavo.oversea.widget.FlippingLoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a normal account (name, password, optional email for password recovery). On success
 * the account is saved and logged in through the auto-login screen.
 */
public class RegisterActivity extends Activity implements IDispatcherCallback {

    private Activity activity;
    private EditText usernameEdit, passwordEdit, emailEdit;
    /**
     * Plain text kept from register() until the answer arrives, because only its MD5 is sent while
     * the saved account needs its RSA text.
     */
    private String password;
    /**
     * Created on the first valid submit and reused for later attempts.
     */
    private FlippingLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        LayoutUtil.setFullScreen(activity);
        LayoutUtil.setConcentView(activity, "bf_register_activity", "bf_register_activity");
        // The listener slot holds a single screen, so this replaces whichever screen set it
        // before.
        SDKGamesManager.addSDKListener(this);
        initViews();
        SDKGamesManager.getInstance().getDataAnalysis().onOpenRegister(activity);
    }

    protected void initViews() {
        LayoutUtil.setTitle(activity, getString(ResourceUtil.getStringId(activity, "bf_register_title")));
        usernameEdit = (EditText) findViewById(ResourceUtil.getId(activity, "bf_register_username_et"));
        passwordEdit = (EditText) findViewById(ResourceUtil.getId(activity, "bf_register_password_et"));
        emailEdit = (EditText) findViewById(ResourceUtil.getId(activity, "bf_register_email_et"));
        findViewById(ResourceUtil.getId(activity, "bf_register_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        findViewById(ResourceUtil.getId(activity, "bf_login_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLogin();
            }
        });
    }

    /**
     * Checks run in order after trimming, and only the first failure is toasted. For example " abc
     * " becomes "abc", 3 characters, so error_004; a 51-character name fails the same way; "12345"
     * as password gives error_005.
     */
    private void register() {
        SDKGamesManager.getInstance().getDataAnalysis().onClickRegister(activity);
        String username = usernameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        if (username.equals("")) {
            toast("ui_bind_account_input_account");
        } else if (username.length() > 50 || username.length() < 4) {
            toast("error_004_account_length");
        } else if (password.equals("")) {
            toast("error_003_password_empty");
        } else if (password.length() < 6) {
            toast("error_005_password_length");
        } else if (!NetWorkUtils.isNetworkConnect(activity)) {
            toast("error_net_not_connected");
        } else {
            if (loadingDialog == null) {
                loadingDialog = new FlippingLoadingDialog(activity, null);
            }
            loadingDialog.setText(getString(ResourceUtil.getStringId(activity, "bf_register_now_registering")));
            loadingDialog.show();
            // Type 1 and userType 1 make a normal account; the phone is empty, and the null code
            // leaves the code field out of the request.
            SDKGamesManager.getInstance().getUserManager().register(1, username, CryptogramUtil.encryptMD5(password), 1, email, "", null);
        }
    }

    @Override
    public void onFinished(int what, String json) {
        // The listener is shared, so answers to other requests sent with a null callback, such as
        // login or password reset, can land here and are ignored.
        if (what != 2) {
            return;
        }
        // Dismissed before parsing, so that an unreadable answer still closes the dialog.
        dismissLoading();
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            if (code == 200) {
                SDKGamesManager.getInstance().getDataAnalysis().onRegisterSuccess(activity);
                SharedPreferUtil.setSharedPrefer(activity, UserUtil.setUserInfo(activity, obj, RSAUtils.rsaEncode(password)));
                // the new account is now the newest saved one: auto-login logs it in
                SDKGamesManager.getInstance().startLogin(SDKGamesManager.getInstance().getSdkManager().getLoginCallBack());
                finish();
            } else {
                SDKGamesManager.getInstance().getDataAnalysis().onRegisterFail(activity);
                // Any other code is turned into a message by StringUtil from the code alone.
                StringUtil.ToastHint(code, activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFault(int what, int stringResId) {
        // Not filtered by what, so a failed request of any kind closes the dialog and toasts the
        // given string.
        dismissLoading();
        Toast.makeText(activity, stringResId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key, so the screen goes to login instead of just closing.
            backToLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backToLogin() {
        startActivity(new Intent(activity, LoginActivity.class));
        finish();
    }

    private void toast(String name) {
        Toast.makeText(activity, ResourceUtil.getStringId(activity, name), Toast.LENGTH_SHORT).show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
