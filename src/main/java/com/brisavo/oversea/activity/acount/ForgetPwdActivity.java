/*
 * Collects an account name, asks the user manager to start a password reset for it, and turns the
 * reply into a dialog that leads on to ForgetPwdVertifyActivity. onCreate registers the activity
 * as the SDK listener, so replies arrive through onFinished or onFault. Both of those only post a
 * Message to the handler. The handler closes the progress dialog shown at submit, then picks a
 * dialog or toast by msg.what. onFinished writes userId, key, phone and formattedEmail before it
 * posts message 0, and the handler and the confirm button read them afterwards.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.LayoutUtil;
import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.utils.string.StringUtil;
import com.brisavo.oversea.widget.AlertDialog;
import com.brisavo.oversea.widget.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity implements IDispatcherCallback {
    public static final String TAG = ForgetPwdActivity.class.getName();
    /**
     * Holds the same object as this, so the anonymous listeners and the handler can use the
     * activity as a context.
     */
    private ForgetPwdActivity activity;
    private EditText usernameInput;
    private EditText codeInput;
    private Button nextButton;
    private String userName;
    private String formattedEmail;
    private String phone;
    /**
     * userId and key come from the data object of a successful reply and are only passed on to the
     * next screen in the confirm dialog's bundle.
     */
    private int userId;
    private String key;
    private CustomProgressDialog progressDialog;
    /**
     * The handler is created while the activity is constructed, so it is bound to that thread's
     * looper and every branch runs there, where dialogs and toasts can be shown. A what of 0 means
     * success, 1 means a reply with another code or unparsable JSON, and anything else means a
     * fault.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every outcome ends the wait started by showProgress, so the progress dialog is
            // closed before a branch is chosen.
            dismissProgress();
            switch (msg.what) {
                case 0:
                    // Skips the dialog when the activity is already finishing, because the reply
                    // can arrive after the user has left.
                    if (!isFinishing()) {
                        // phone is never null here because onFinished assigns it before posting 0.
                        // An empty number means the code went to the email address: the dialog
                        // shows the masked email and passes type 1. Otherwise it shows the masked
                        // phone and passes type 0.
                        if(phone.equals("")){
                            showConfirmDialog(activity.getString(ResourceUtil.getStringId(activity,"hint_send_to_email_success")),
                                    activity.getString(ResourceUtil.getStringId(activity, "details_already_send_email_1")) +
                                            "【" + formattedEmail + "】" +
                                            activity.getString(ResourceUtil.getStringId(activity,"details_already_send_email_2")),
                                    activity.getString(ResourceUtil.getStringId(activity,"alert_button_confirm")),1);
                        }else {
                            showConfirmDialog(activity.getString(ResourceUtil.getStringId(activity,"hint_send_to_email_success")),
                                    activity.getString(ResourceUtil.getStringId(activity, "details_already_send_phone_1")) +
                                            "【" + phone + "】" +
                                            activity.getString(ResourceUtil.getStringId(activity,"details_already_send_phone_2")),
                                    activity.getString(ResourceUtil.getStringId(activity,"alert_button_confirm")),0);
                        }
                    }
                    break;
                case 1:
                    // Only codes 105 and 106 get a text. Any other code, and the JSON failure path
                    // (whose sendEmptyMessage leaves arg1 at 0), show the failure dialog with an
                    // empty message.
                    String errorStr = "";
                    if (msg.arg1 == 105) {
                        errorStr = activity.getString(ResourceUtil.getStringId(activity,"error_105_account_inexistence"));
                    } else if (msg.arg1 == 106) {
                        errorStr = activity.getString(ResourceUtil.getStringId(activity,"error_106"));
                    }
                    if (!isFinishing()) {
                        new AlertDialog(activity).builder()
                                .setTitle(activity.getString(ResourceUtil.getStringId(activity,"hint_send_to_email_fail")))
                                .setMsg(errorStr)
                                .setNegativeButton(activity.getString(ResourceUtil.getStringId(activity,"alert_button_confirm")),
                                        new View.OnClickListener() {
                                            // The listener does nothing, so the user stays on this
                                            // screen and can try again.
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                    }
                    break;
                // Reached from onFault with what 2. A network-not-connected toast is shown
                // whatever the fault was.
                default:
                    Toast.makeText(activity,
                            activity.getString(ResourceUtil.getStringId(activity,"error_net_not_connected")),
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
        LayoutUtil.setFullScreen(activity);
        LayoutUtil.setConcentView(activity, "bf_forget_pwd_activity","bf_forget_pwd_activity");
        initViews();
        // Hides the floating window and registers this activity as the SDK listener before the
        // next button can send any request.
        SDKGamesManager.getInstance().dismissFloat();
        SDKGamesManager.addSDKListener(this);
    }


    protected void initViews() {
        LayoutUtil.setTitle(activity, getResources().getString(ResourceUtil.getStringId(activity,
                "ui_login_button_forget_password_account")));
        activity.findViewById(ResourceUtil.getId(activity, "bf_login_back")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                        // Back finishes this screen and opens LoginActivity as a new activity
                        // rather than relying on the back stack.
                        startActivity(new Intent(activity, LoginActivity.class));
                    }
                });
        nextButton=(Button) findViewById(ResourceUtil.getId(activity,"bf_next_btn"));
        usernameInput=(EditText) findViewById(ResourceUtil.getId(activity,"bf_username_et"));
        // Read once at setup. The click handler reads the field again, so the name sent is
        // whatever is typed at click time.
        userName=usernameInput.getText().toString().trim();
        codeInput=(EditText) findViewById(ResourceUtil.getId(activity,"bf_code_et"));
        nextButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userName = usernameInput.getText().toString().trim();
                        // A blank or whitespace-only name is rejected with a toast and no request
                        // is made. Trimming also strips surrounding spaces from the name that is
                        // sent.
                        if(userName.equals("")){
                            Toast.makeText(activity, ResourceUtil.getStringId(activity, "ui_bind_account_input_account"), Toast.LENGTH_SHORT).show();
                        }else {
                            // Progress is shown before the request, so the handler's
                            // dismissProgress has a dialog to close whichever way the reply comes
                            // back.
                            showProgress();
                            SDKGamesManager.getInstance().getUserManager().forgetPwd(userName);
                        }
                    }
                });
    }

    @Override
    public void onFinished(int requestCode, String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            int code = jsonObj.getInt("code");
            LogUtil.d(TAG, "jsonObj ::::::: " + jsonObj);
            // 44: forget-password request
            if(requestCode==44){
                if(code==200){
                    // getString and getInt throw JSONException when a key is missing. That lands
                    // in the catch and posts message 1 instead of 0.
                    String email=jsonObj.getJSONObject("data").getString("email");
                    String phoneNumber =jsonObj.getJSONObject("data").getString("phoneNumber");
                    userId = jsonObj.getJSONObject("data").getInt("userId");
                    key = jsonObj.getJSONObject("data").getString("key");
                    formattedEmail = StringUtil.formatEmail(email);
                    phone=phoneNumber;
                    // formatPhone is applied only to a non-empty number, which keeps phone exactly
                    // empty so the handler can choose the email branch.
                    if(!phone.equals("")){
                        phone = StringUtil.formatPhone(phoneNumber);
                    }
                    handler.sendEmptyMessage(0);
                }else {
                    // The server code travels in arg1 so the handler can pick the text for 105 or
                    // 106.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = code;
                    handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable JSON is treated as a failure. arg1 stays 0, so the failure dialog has no
            // message.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFault(int requestCode, int stringResId) {
        Message msg = new Message();
        // A what of 2 routes the message to the handler's default branch, which shows the network
        // toast.
        msg.what = 2;
        msg.arg1 = stringResId;
        handler.sendMessage(msg);
    }


    /**
     * type tells the next screen whether the code went by phone (0) or email (1). The button
     * passes it along with userId, key and the trimmed username, then finishes this activity so
     * back does not return here.
     */
    private void showConfirmDialog(String title,String msg,String strCancel,final int type) {
        AlertDialog confirmDialog = new AlertDialog(activity).builder();
        confirmDialog.setTitle(title);
        confirmDialog.setMsg(msg);
        confirmDialog.setPositiveButton(strCancel, new View.OnClickListener() {
            @RequiresApi(api = 16)
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putInt("type",type);
                bundle.putInt("userId",userId);
                bundle.putString("key",key);
                bundle.putString("userName",usernameInput.getText().toString().trim());
                Intent intent = new Intent(activity, ForgetPwdVertifyActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                activity.finish();
            }
        });
        confirmDialog.show();
    }
    /**
     * Builds the dialog once and reuses it. Cancelling is disabled, but the key listener closes it
     * on back and returns false, so the key event stays unconsumed. Each call sets the listener
     * again, replacing the previous one.
     */
    public void showProgress()
    {
        if (progressDialog == null)
        {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so the handler can call
     * it for every message.
     */
    public void dismissProgress()
    {
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
    }

}
