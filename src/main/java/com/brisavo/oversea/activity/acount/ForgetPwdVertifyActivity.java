/*
 * Second step of the password reset: takes a verification code and a new password, checks them
 * locally, and asks the user manager to reset the password. The request carries the MD5 of the
 * password, the code, and the userId and key passed in the intent. onCreate registers the activity
 * as the SDK listener, and onDestroy removes it only if it is still the registered one. onFinished
 * and onFault only build a Message for resultHandler. resultHandler closes the progress dialog and
 * picks a toast or the success dialog from what, arg1 (request code) and arg2 (server code).
 * onCreate also starts a CountdownThread with countdownSeconds and countdownHandler.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brisavo.oversea.thread.CountdownThread;
import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.LayoutUtil;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.http.NetWorkUtils;
import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.widget.AlertDialog;
import com.brisavo.oversea.widget.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdVertifyActivity extends Activity implements IDispatcherCallback {
    private static final String TAG = ForgetPwdVertifyActivity.class.getName();
    private Activity activity;
    private EditText verificationInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button submitButton;
    /**
     * Copied from the intent extra "type", and 0 when the extra is absent.
     */
    private int type;
    /**
     * userId and key are read from the intent and sent unchanged with resetPass. When the extras
     * are missing, userId is 0 and key is null.
     */
    private int userId;
    private String key;
    private String userName;
    /**
     * Passed to CountdownThread when onCreate starts the countdown.
     */
    private int countdownSeconds = 60;
    private Handler countdownHandler;
    private CustomProgressDialog progressDialog;
    /**
     * Runs on the looper of the thread that constructs the activity. A what of 0 is a 200 reply, 1
     * is any other code or bad JSON, and anything else is a fault. arg1 holds the request code: 44
     * marks a forget-password reply, and any other request code is handled as the reset.
     */
    Handler resultHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            switch (msg.what) {
                case 0:
                    // A 200 for request 44 only confirms that a code was sent, and the user stays
                    // here. A 200 for anything else is a completed reset and shows the dialog that
                    // leads back to login.
                    if (msg.arg1 == 44) {
                        Toast.makeText(activity,
                                activity.getString(ResourceUtil.getStringId(activity, "hint_send_to_email_success"))
                                , Toast.LENGTH_LONG).show();
                    } else {
                        showResultDialog(getResources().getString(ResourceUtil.getStringId(activity,
                                "hint_reset_pwd_success_ok")),getResources().getString(ResourceUtil.getStringId(activity,
                                "hint_reset_pwd_success")), getResources().getString(ResourceUtil.getStringId(activity,
                                "hint_com_login")));
                    }
                    break;
                case 1:
                    if (msg.arg1 == 44) {
                        String errorStr = "";
                        // Same mapping as the first step: 105 and 106 get their texts, and any
                        // other code shows a toast with an empty string.
                        if (msg.arg2 == 105) {
                            errorStr = activity.getString(ResourceUtil.getStringId(activity, "error_105_account_inexistence"));
                        } else if (msg.arg2 == 106) {
                            errorStr = activity.getString(ResourceUtil.getStringId(activity, "error_106"));
                        }
                        Toast.makeText(activity, errorStr,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Any non-200 reset reply ends here with the generic reset-failed toast.
                        // So does the JSON failure path, where arg1 stays 0.
                        Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "hint_reset_pwd_fail")), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // A what of 2 comes from onFault and shows a network toast whatever stringResId
                // was.
                default:
                    Toast.makeText(activity,
                            activity.getString(ResourceUtil.getStringId(activity, "error_net_not_connected")),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(ResourceUtil.getLayoutId(activity, "bf_modify_vertify_activity"));
        // These extras come from the bundle built by ForgetPwdActivity's confirm dialog. Missing
        // int extras read as 0.
        type = getIntent().getIntExtra("type", 0);
        userName = getIntent().getStringExtra("userName");
        userId = getIntent().getIntExtra("userId", 0);
        key = getIntent().getStringExtra("key");
        initViews();
        // bindListeners must follow initViews, because it uses submitButton, which stays null
        // until initViews looks it up.
        bindListeners();
        // The handler given to the countdown thread handles no messages.
        countdownHandler = new Handler() {
            public void handleMessage(Message msg) {
            }
        };
        startCountdown();
        SDKGamesManager.addSDKListener(this);
    }

    protected void initViews() {
        LayoutUtil.closeActivity(activity);
        LayoutUtil.setTitle(activity, getResources().getString(ResourceUtil.getStringId(activity,
                "ui_login_button_forget_password_account")));
        verificationInput = (EditText) findViewById(ResourceUtil.getId(activity, "bf_verfication_et"));
        passwordInput = (EditText) findViewById(ResourceUtil.getId(activity, "bf_bind_pwd_et"));
        confirmPasswordInput = (EditText) findViewById(ResourceUtil.getId(activity, "bf_bind_pwd_again_et"));
        submitButton = (Button) findViewById(ResourceUtil.getId(activity, "bf_password_btn"));
    }

    private void bindListeners() {
        findViewById(ResourceUtil.getId(activity, "bf_login_back")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
        submitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String psw = passwordInput.getText().toString().trim();
                        String confirmPsw = confirmPasswordInput.getText().toString().trim();
                        // Checks run in order and stop at the first failure: empty password,
                        // length outside 6 to 20 (5 or 21 characters both fail), empty
                        // confirmation, confirmation under 6, mismatch, then no network.
                        // Toast.makeText takes the resource id directly here.
                        if (psw.equals("")) {
                            Toast.makeText(activity,
                                    ResourceUtil.getStringId(activity, "error_003_password_empty"),
                                    Toast.LENGTH_SHORT).show();
                        } else if (psw.length() < 6 || psw.length() > 20) {
                            Toast.makeText(activity,
                                    ResourceUtil.getStringId(activity, "error_005_password_length"),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (confirmPsw.equals("")) {
                                Toast.makeText(activity,
                                        ResourceUtil.getStringId(activity, "error_003_password_empty"),
                                        Toast.LENGTH_SHORT).show();
                            }else if(confirmPsw.length()<6){
                                Toast.makeText(activity,
                                        ResourceUtil.getStringId(activity, "error_005_password_length"),
                                        Toast.LENGTH_SHORT).show();
                            }else if (!psw.equals(confirmPsw)) {
                                Toast.makeText(activity,
                                        ResourceUtil.getStringId(activity, "error_006_two_password_unlike"),
                                        Toast.LENGTH_SHORT).show();
                            } else if (!NetWorkUtils.isNetworkConnect(activity)) {
                                Toast.makeText(activity,
                                        ResourceUtil.getStringId(activity, "error_net_not_connected"),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // The passwords matched, so hashing confirmPsw is the same as
                                // hashing psw, and only the MD5 is sent. The verification code is
                                // sent untrimmed.
                                showProgress();
                                SDKGamesManager.getInstance().getUserManager()
                                        .resetPass(CryptogramUtil.encryptMD5(confirmPsw),
                                                verificationInput.getText().toString(),userId,key);
                            }
                        }
                    }
                });

    }

    private void startCountdown() {
        CountdownThread countdownThread = new CountdownThread(countdownSeconds, countdownHandler);
        countdownThread.start();
    }

    @Override
    public void onFinished(int requestCode, String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            // arg2 always carries the server code and arg1 the request code, whichever branch is
            // taken, so the handler can tell a resend (44) from a reset.
            Message msg = new Message();
            int code = jsonObj.getInt("code");
            msg.arg2 = code;
            LogUtil.d(TAG, jsonObj.toString());
            if (code == 200) {
                msg.arg1 = requestCode;
                msg.what = 0;
            } else {
                msg.arg1 = requestCode;
                msg.what = 1;
            }
            resultHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            // Posted with arg1 at 0, so the handler treats it as a failed reset rather than a
            // failed resend.
            resultHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener only if this activity still owns it, so a screen that registered
        // later keeps receiving results.
        if (SDKGamesManager.getSDKListener() == this) {
            SDKGamesManager.addSDKListener(null);
        }
    }

    @Override
    public void onFault(int requestCode, int stringResId) {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = stringResId;
        resultHandler.sendMessage(msg);
    }

    /**
     * The positive button opens LoginActivity and finishes this screen, so back from login does
     * not return to the reset form.
     */
    private void showResultDialog(String title,String msg, String strPositive) {
        AlertDialog alertDialog = new AlertDialog(activity).builder();
        alertDialog.setTitle(title);
        alertDialog.setMsg(msg);
        alertDialog.setPositiveButton(strPositive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, LoginActivity.class));
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Same pattern as the first step: one reused, non-cancelable dialog that still closes on back,
     * because the key listener dismisses it and returns false.
     */
    public void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = CustomProgressDialog.createDialog(this);
            this.progressDialog.setCancelable(false);
        }
        this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is hidden, so every resultHandler message can call
     * it.
     */
    public void dismissProgress() {
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }
    }
}
