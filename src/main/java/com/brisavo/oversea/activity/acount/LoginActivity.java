/*
 * Runs the account login screen, where a player signs in with a saved or typed username and
 * password, a one-tap guest login, or Facebook or Google buttons that appear only when the SDK's
 * third-party list names them. Saved accounts are read from the "z_account" preferences as Gson
 * JSON and fill the fields and a drop-down list, from which entries can be picked or deleted.
 * Every request goes through SDKGamesManager's user manager, and the activity registers itself as
 * the listener, so results come back through onFinished or onFault. Those hand a Message to the
 * handler, which ends the screen and reports success or failure to the game's login callback.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.brisavo.oversea.adapter.UserAccountAdapter;
import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.bean.UserInfoModel;
import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.manager.FacebookManager;
import com.brisavo.oversea.manager.GoogleManager;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.LayoutUtil;
import com.brisavo.oversea.utils.RandomUtil;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.http.NetWorkUtils;
import com.brisavo.oversea.utils.sharedprefer.SharedPreferUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.utils.string.StringUtil;
import com.brisavo.oversea.utils.userinfo.UserUtil;
import com.brisavo.oversea.widget.AlertDialog;
import com.brisavo.oversea.widget.CustomProgressDialog;
import com.brisavo.oversea.widget.FlippingLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements UserAccountAdapter.OnItemActionListener, IDispatcherCallback {

    public static final String TAG = "com.brisavo.oversea.activity.acount.LoginActivity";
    /**
     * Static flag shared by all instances; it is only ever set to true, by markLoginStarted or
     * setPhoneRegistered.
     */
    protected static boolean loginStarted = false;

    public static boolean markLoginStarted() {
        loginStarted = true;
        return loginStarted;
    }

    public void setPhoneRegistered(int registered) {
        loginStarted = true;
    }

    private EditText usernameEdit, passwordEdit;
    private FrameLayout backLayout;
    private Button facebookButton, googleButton;
    private Button loginButton, quickLoginButton;
    /**
     * Plain-text password of the request in flight. The click listeners set it, and the
     * normal-login branch of onFinished later RSA-encodes it for the saved account, so it must
     * hold the value that was just sent.
     */
    private String password;
    private TextView titleView;
    protected FlippingLoadingDialog loadingDialog;
    private Activity activity;
    private RelativeLayout popLayout;
    private ImageButton popButton;
    /**
     * In-memory copy of the saved accounts, kept in the same order as the stored list. Drop-down
     * positions index both lists, so a delete removes the same entry from each.
     */
    private List<UserInfoBean> userInfoList = new ArrayList<>();
    private UserAccountAdapter accountAdapter;
    private PopupWindow popupWindow;
    private LinearLayout weixinLayout;
    private CustomProgressDialog progressDialog;


    /**
     * Created in onCreate before any button can be tapped, so the Facebook login and
     * onActivityResult always share this one instance.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        LayoutUtil.setFullScreen(activity);
        LayoutUtil.setConcentView(activity, "bf_login_activity", "bf_login_activity");
        // Registering here is what routes the user manager's results into onFinished and onFault
        // below.
        SDKGamesManager.addSDKListener(this);
        callbackManager = CallbackManager.Factory.create();

        // Views must be bound before loadSavedAccounts runs, because that method writes into
        // usernameEdit, passwordEdit and popLayout.
        initViews();
        loadSavedAccounts();
        SDKGamesManager.getInstance().dismissFloat();
        SDKGamesManager.getInstance().getDataAnalysis().onOpenLogin(activity);

    }

    protected void initViews() {

        titleView = (TextView) findViewById(ResourceUtil.getId(activity, "bf_tv_title"));
        titleView.setText(activity.getString(ResourceUtil.getStringId(activity, "bf_iostorm_logo")));
        usernameEdit = (EditText) findViewById(ResourceUtil.getId(activity, "bf_login_username_et"));
        passwordEdit = (EditText) findViewById(ResourceUtil.getId(activity, "bf_login_password_et"));
        weixinLayout = (LinearLayout) findViewById(ResourceUtil.getId(activity,"login_weixin_ll"));
        // Any edit to the username wipes the password, so a password filled from one saved account
        // never stays paired with a different name. Whenever both fields are filled, the username
        // is set first and the password second, or this watcher would erase the password just
        // written.
        usernameEdit.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordEdit.setText("");
            }

            public void afterTextChanged(Editable s) {
            }
        });

        loginButton = (Button) findViewById(ResourceUtil.getId(activity, "bf_login_btn"));
        loginButton.setOnClickListener(loginClickListener);

        facebookButton = (Button) findViewById(ResourceUtil.getId(activity, "fb_login_btn"));
        facebookButton.setOnClickListener(facebookClickListener);

        googleButton = (Button) findViewById(ResourceUtil.getId(activity, "google_login_btn"));
        googleButton.setOnClickListener(googleClickListener);

        quickLoginButton = (Button) findViewById(ResourceUtil.getId(activity, "bf_quikly_login_btn"));

        // Guest login. With no saved list, or no saved entry of user type 0, it registers a new
        // account with a freshly generated password. Otherwise it logs in as the first type-0
        // entry, using its decrypted password.
        quickLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetWorkUtils.isNetworkConnect(activity)) {
                    Toast.makeText(activity, ResourceUtil.getStringId(activity, "error_net_not_connected"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The spinner is shown before the saved data is checked, so it stays up until
                // onFinished or onFault dismisses it through the handler.
                showLoading(getResources().getString(ResourceUtil.getStringId(activity, "bf_account_autologin_now_logining")));
                SharedPreferences sp = activity.getSharedPreferences("z_account", MODE_PRIVATE);
                String str = sp.getString("userInfo", "");
                Gson gson = new Gson();
                // Gson returns null for the empty default string, which is why userInfoModel is
                // checked before use.
                UserInfoModel userInfoModel = gson.fromJson(str, UserInfoModel.class);
                List<UserInfoBean> userList = new ArrayList<>();
                if (userInfoModel != null) {
                    userList = userInfoModel.getUserInfoBeans();
                }

                if (userList == null || userList.size() == 0) {
                    password = RandomUtil.genRandomNum(8);
                    // Only the MD5 of the password is sent. The plain value stays in the password
                    // field so onFinished can store it for the next quick login.
                    SDKGamesManager.getInstance().getUserManager().register(2, "", CryptogramUtil.encryptMD5(password), 0, "", "", null);
                    SDKGamesManager.getInstance().getDataAnalysis().onFastRegister(activity);
                    return;
                }
                boolean haveGuest = false;
                // Type 0 marks a guest account, matching the handler's guest toast and
                // setGuest(true). The loop stops at the first such entry, so with two guest
                // accounts the earlier one in the list is used.
                for (int i = 0; i < userList.size(); i++) {
                    if (userList.get(i).getUserType() == 0) {
                        haveGuest = true;
                        password = RSAUtils.rsaDecode(userList.get(i).getUserPassword());
                        SDKGamesManager.getInstance().getUserManager().login(userList.get(i).getUserName(), CryptogramUtil.encryptMD5(password), 0);
                        SDKGamesManager.getInstance().getDataAnalysis().onClickLogin(activity);
                        break;
                    }
                }
                if (!haveGuest) {
                    password = RandomUtil.genRandomNum(8);
                    SDKGamesManager.getInstance().getUserManager().register(2, "", CryptogramUtil.encryptMD5(password), 0, "", "", null);
                    SDKGamesManager.getInstance().getDataAnalysis().onFastRegister(activity);
                }
            }
        });
        Button registerButton = (Button) findViewById(ResourceUtil.getId(activity, "cg_register_user_btn"));
        registerButton.getPaint().setAntiAlias(true);
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RegisterActivity.class);
                activity.startActivity(intent);
                // The screen is finished as the register screen opens, so returning from there
                // does not land back on this instance.
                activity.finish();
            }
        });

        popLayout = (RelativeLayout) findViewById(ResourceUtil.getId(activity, "bf_pop_Rl"));
        popButton = (ImageButton) findViewById(ResourceUtil.getId(activity, "btn_pop_Rl"));
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountPopup();
            }
        });
        popButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountPopup();
            }
        });

        TextView forgetPwd = (TextView) findViewById(ResourceUtil.getId(activity, "bf_btn_forgot_pwd"));

        backLayout = (FrameLayout) findViewById(ResourceUtil.getId(activity,"back_login"));
        backLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        LayoutUtil.closeActivity(activity);
        passwordEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key code is read but ignored, and returning false lets the EditText process
                // every key normally.
                event.getKeyCode();
                return false;
            }
        });

        forgetPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, ForgetPwdActivity.class));
                activity.finish();
            }
        });

        // Both third-party buttons start hidden, so a null or empty list from the SDK leaves only
        // the SDK's own account login.
        facebookButton.setVisibility(View.GONE);
        googleButton.setVisibility(View.GONE);
        String[] thirdArr = SDKGamesManager.getInstance().getThirdArr();
        if(thirdArr == null){
            return;
        }
        // Show only the third-party login buttons the server enabled
        for (int i=0; i<thirdArr.length; i++){
            switch (thirdArr[i]){
                case "3003":
                    googleButton.setVisibility(View.VISIBLE);
                    break;
                case "3004":
                    facebookButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Facebook callback manager first, since the Facebook flow
        // started by facebookClickListener returns here too.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // 9003 is the request code googleClickListener passes to loginWithGoogle. Only that result
        // closes the spinner the Google click opened and hands the data to GoogleManager.
        if (requestCode == 9003) {
            dismissLoading();
            GoogleManager.getInstance().onActivityResult(data);
        }
    }

    View.OnClickListener facebookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The 3 passed here matches the what value onFinished treats as a Facebook login
            // result.
            FacebookManager.getInstance().loginWithFacebook(activity, callbackManager, 3);
        }
    };

    View.OnClickListener googleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoading(getResources().getString(ResourceUtil.getStringId(activity, "bf_account_autologin_now_logining")));
            String clientId = activity.getResources().getString(ResourceUtil.getStringId(activity,"google_client_id"));
            GoogleManager.getInstance().loginWithGoogle(activity, clientId, 9003);
        }
    };

    /**
     * A new adapter, list and popup are built on each open, so the drop-down always shows the
     * current userInfoList. The popup matches the username field's width and sits 10 pixels up
     * over its lower edge.
     */
    private void showAccountPopup() {
        accountAdapter = new UserAccountAdapter(this, userInfoList);
        // The activity is the item listener, so row taps and delete taps arrive in onAction with
        // the row position.
        accountAdapter.setListener(this);
        ListView items = new ListView(this);
        items.setCacheColorHint(Color.TRANSPARENT);
        items.setDivider(getResources().getDrawable(ResourceUtil.getDrawableId(this, "cg_divide_line")));
        items.setBackgroundResource(ResourceUtil.getDrawableId(activity, "cg_bottom_conner"));
        items.setAdapter(accountAdapter);
        popupWindow = new PopupWindow(items, usernameEdit.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getColorId(activity, "cg_gamesdk_white")));
        popupWindow.showAsDropDown(usernameEdit, 0, -10);
    }

    // Loads the saved accounts and fills in the first one
    private void loadSavedAccounts() {
        SharedPreferences sp = activity.getSharedPreferences("z_account", MODE_PRIVATE);
        String str = sp.getString("userInfo", "");
        Gson gson = new Gson();
        UserInfoModel userInfoModel = gson.fromJson(str, UserInfoModel.class);
        userInfoList.clear();
        if (userInfoModel != null && userInfoModel.getUserInfoBeans() != null) {
            userInfoList.addAll(userInfoModel.getUserInfoBeans());
        }else {
            userInfoList.addAll(new ArrayList<UserInfoBean>());
        }
        if (userInfoList != null && userInfoList.size() > 0) {
            // The first stored account fills the form. Its password is stored RSA-encoded and is
            // decoded for display, so the login button can send it without retyping.
            usernameEdit.setText(userInfoList.get(0).getUserName());
            usernameEdit.setSelection(0);
            passwordEdit.setText(RSAUtils.rsaDecode(userInfoList.get(0).getUserPassword()));
            popLayout.setVisibility(View.VISIBLE);
        } else {
            popLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Messages are posted by onFinished and onFault. what 0 is a successful login, with arg1 0 for
     * a guest and 1 for a normal account. what 1 is a server or JSON failure, with the server code
     * in arg1. Any other what is a transport fault whose arg1 is used as a string resource id.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every outcome closes the spinner first, whichever branch runs.
            dismissLoading();
            switch (msg.what) {
                case 0:
                    finish();
                    if (SDKGamesManager.getInstance().getLoginSuccessView() != null) {
                        SDKGamesManager.getInstance().getLoginSuccessView().show();
                    }
                    // Reads the token from the user bean that onFinished stored through
                    // setUserBean before posting this message, so success must not be posted
                    // before that call.
                    String token = SDKGamesManager.getInstance().getUserManager().getUserBean().getToken();
                    SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginSuccess(token);
                    SDKGamesManager.getInstance().showFloat();
                    if (msg.arg1 == 0) {
                        Toast.makeText(activity, ResourceUtil.getStringId(activity, "hint_guest_login"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, ResourceUtil.getStringId(activity, "hint_login_normal"), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 1:
                    // On failure the login screen is requested again before this instance
                    // finishes, so the player is shown the login screen again. The code is then
                    // turned into a hint by StringUtil. After a JSON parse error arg1 keeps its
                    // default of 0.
                    SDKGamesManager.getInstance().showLogin(SDKGamesManager.getInstance().getSdkManager().getLoginCallBack());
                    SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
                    finish();
                    StringUtil.ToastHint(msg.arg1, activity);
                    break;
                default:
                    // Toast.makeText with an int treats arg1 as a string resource id, so onFault's
                    // error value must be one.
                    Toast.makeText(activity, msg.arg1, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    View.OnClickListener loginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The click is recorded before validation, so rejected attempts are counted too.
            SDKGamesManager.getInstance().getDataAnalysis().onClickLogin(activity);

            String username = usernameEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            if (username.equals("")) {
                Toast.makeText(activity, ResourceUtil.getStringId(activity, "ui_bind_account_input_account"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Length is checked after trimming: "abc" (3) is rejected, while 4 to 50 characters
            // pass. A password must then be at least 6 characters.
            if (username.length() > 50 || username.length() < 4) {
                Toast.makeText(activity, ResourceUtil.getStringId(activity, "error_004_account_length"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (password.equals("")) {
                Toast.makeText(activity, ResourceUtil.getStringId(activity, "error_003_password_empty"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (password.length() < 6) {
                Toast.makeText(activity, ResourceUtil.getStringId(activity, "error_005_password_length"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!NetWorkUtils.isNetworkConnect(activity)) {
                Toast.makeText(activity, ResourceUtil.getStringId(activity, "error_net_not_connected"), Toast.LENGTH_SHORT).show();
                return;
            }
            showLoading(getResources().getString(ResourceUtil.getStringId(activity, "bf_account_autologin_now_logining")));
            // The user type 0 is passed here, the same value the quick-login path uses for its
            // saved guest entry.
            SDKGamesManager.getInstance().getUserManager().login(username, CryptogramUtil.encryptMD5(password), 0);
        }
    };

    /**
     * Handles the server's response to a login request.
     */
    @Override
    public void onFinished(int what, String json) {
        // what selects how a success is handled. 38 only records the phone-registration flag. 3
        // and 4 build Facebook and Google accounts from the SDK's stored third-party identity.
        // Anything else saves the account using the password field. A non-200 code is reported as
        // failure.
        dismissProgressDialog();

        Message msg = new Message();

        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            if (code == 200) {
                if (what == 38) {
                    // This branch posts no handler message, so the screen stays open and any
                    // spinner stays up.
                    setPhoneRegistered(obj.getJSONObject("data").getInt("isPhoneRegister"));
                } else if (what == 3) {
                    AccessToken accessToken = SDKGamesManager.getInstance().getAccessToken();
                    // The saved name is the Facebook user id prefixed with "fb_". The password
                    // saved with it is a fixed prefix plus that same id, so no typed password
                    // exists for this account.
                    String name = "fb_" + accessToken.getUserId();
                    String pwd = "ONEWORLDONEFLOWER" + accessToken.getUserId();
                    // UserUtil builds the bean from the response with the RSA-encoded password.
                    // The name is overwritten afterwards, and the bean is only saved once the name
                    // is set.
                    UserInfoBean userInfoBean = UserUtil.setUserInfo(activity, obj, RSAUtils.rsaEncode(pwd));
                    userInfoBean.setUserName(name);
                    Log.e(TAG, "" + userInfoBean.getAccountType());
                    SharedPreferUtil.setSharedPrefer(activity, userInfoBean);
                    // 个人中心数据
                    SDKGamesManager.getInstance().getGameBarManager().setLoggedIn(true);
                    if (userInfoBean.getUserType() == 0) {
                        SDKGamesManager.getInstance().getGameBarManager().setGuest(true);
                    } else {
                        SDKGamesManager.getInstance().getGameBarManager().setGuest(false);
                    }

                    // Null email and phone are turned into empty strings so the equals checks
                    // below cannot throw. The account is flagged as needing binding only when both
                    // are empty.
                    userInfoBean.setEmail(userInfoBean.getEmail() == null ? "" : userInfoBean.getEmail());
                    userInfoBean.setPhoneNumber(userInfoBean.getPhoneNumber() == null ? "" : userInfoBean.getPhoneNumber());
                    if (userInfoBean.getEmail().equals("") && userInfoBean.getPhoneNumber().equals("")) {
                        SDKGamesManager.getInstance().getGameBarManager().setNeedBindAccount(true);
                    } else {
                        SDKGamesManager.getInstance().getGameBarManager().setNeedBindAccount(false);
                    }
                    SDKGamesManager.getInstance().getUserManager().setUserBean(userInfoBean);
                    msg.what = 0;
                    if (userInfoBean.getUserType() == 0) {
                        msg.arg1 = 0;
                    } else {
                        msg.arg1 = 1;
                    }
                    // The success message is delayed 1500 ms, so the handler's finish, success
                    // view and loginSuccess callback all run after that pause.
                    handler.sendMessageDelayed(msg, 1500);
                    SDKGamesManager.getInstance().getDataAnalysis().onLoginSuccess(activity);

                } else if (what == 4) {
                    GoogleSignInAccount googleAccount = SDKGamesManager.getInstance().getGoogleAccount();
                    // Same flow as the Facebook branch, with the Google account id behind a
                    // "google_" name and a derived password.
                    String pwd = "ONEWORLDONEFLOWER" + googleAccount.getId();
                    UserInfoBean userInfoBean = UserUtil.setUserInfo(activity, obj, RSAUtils.rsaEncode(pwd));
                    userInfoBean.setUserName("google_" + googleAccount.getId());
                    // 个人中心数据
                    SharedPreferUtil.setSharedPrefer(activity, userInfoBean);
                    SDKGamesManager.getInstance().getGameBarManager().setLoggedIn(true);
                    if (userInfoBean.getUserType() == 0) {
                        SDKGamesManager.getInstance().getGameBarManager().setGuest(true);
                    } else {
                        SDKGamesManager.getInstance().getGameBarManager().setGuest(false);
                    }

                    userInfoBean.setEmail(userInfoBean.getEmail() == null ? "" : userInfoBean.getEmail());
                    userInfoBean.setPhoneNumber(userInfoBean.getPhoneNumber() == null ? "" : userInfoBean.getPhoneNumber());
                    if (userInfoBean.getEmail().equals("") && userInfoBean.getPhoneNumber().equals("")) {
                        SDKGamesManager.getInstance().getGameBarManager().setNeedBindAccount(true);
                    } else {
                        SDKGamesManager.getInstance().getGameBarManager().setNeedBindAccount(false);
                    }
                    SDKGamesManager.getInstance().getUserManager().setUserBean(userInfoBean);
                    /// 个人中心数据end
                    msg.what = 0;
                    if (userInfoBean.getUserType() == 0) {
                        msg.arg1 = 0;// 游客登陆
                    } else {
                        msg.arg1 = 1;// 普通登陆
                    }
                    handler.sendMessageDelayed(msg, 1500);
                    SDKGamesManager.getInstance().getDataAnalysis().onLoginSuccess(activity);

                } else {
                    // Encodes the password field set by the login or quick-login click, which is
                    // how a quick-login guest account keeps its generated password.
                    UserInfoBean userInfoBean = UserUtil.setUserInfo(activity, obj, RSAUtils.rsaEncode(password));
                    SharedPreferUtil.setSharedPrefer(activity, userInfoBean);
                    // 个人中心数据
                    SDKGamesManager.getInstance().getGameBarManager().setLoggedIn(true);
                    if (userInfoBean.getUserType() == 0) {
                        SDKGamesManager.getInstance().getGameBarManager().setGuest(true);
                    } else {
                        SDKGamesManager.getInstance().getGameBarManager().setGuest(false);
                    }
                    userInfoBean.setEmail(userInfoBean.getEmail() == null ? "" : userInfoBean.getEmail());
                    userInfoBean.setPhoneNumber(userInfoBean.getPhoneNumber() == null ? "" : userInfoBean.getPhoneNumber());
                    if (userInfoBean.getEmail().equals("") && userInfoBean.getPhoneNumber().equals("")) {
                        SDKGamesManager.getInstance().getGameBarManager().setNeedBindAccount(true);
                    } else {
                        SDKGamesManager.getInstance().getGameBarManager().setNeedBindAccount(false);
                    }
                    SDKGamesManager.getInstance().getUserManager().setUserBean(userInfoBean);
                    msg.what = 0;
                    if (userInfoBean.getUserType() == 0) {
                        msg.arg1 = 0;
                    } else {
                        msg.arg1 = 1;
                    }
                    handler.sendMessageDelayed(msg, 1500);
                    SDKGamesManager.getInstance().getDataAnalysis().onLoginSuccess(activity);

                }
            } else {
                // Failures are sent without delay, so the failure callback and the re-shown login
                // screen follow at once.
                msg.what = 1;
                msg.arg1 = code;
                handler.sendMessage(msg);
                SDKGamesManager.getInstance().getDataAnalysis().onLoginFail(activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed response, or one missing the code, is handled like a failure with arg1
            // left at 0.
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }


    @Override
    public void onFault(int what, int error) {
        Message msg = new Message();
        // what 2 falls to the handler's default branch, which dismisses the spinner and shows the
        // error as a string resource.
        msg.what = 2;
        msg.arg1 = error;
        handler.sendMessage(msg);
    }

    @Override
    public void onAction(final int position, int action) {
        // The popup is closed first, because the delete path opens a dialog and the select path
        // only refills the fields.
        popupWindow.dismiss();
        // action 0 selects the row. Any other value asks to delete it, and the removal happens
        // only if the positive button is pressed.
        if (action == 0) {
            UserInfoBean ui = userInfoList.get(position);
            usernameEdit.setText(ui.getUserName());
            passwordEdit.setText(RSAUtils.rsaDecode(ui.getUserPassword()));
        } else {
            AlertDialog dialog = new AlertDialog(activity).builder();
            dialog.setTitle(activity.getString(ResourceUtil.getStringId(activity, "hint_hint")))
                    .setMsg(activity.getString(ResourceUtil.getStringId(activity, "details_delete_user_1")) + "【" + userInfoList.get(position).getUserName() + "】" + activity.getString(ResourceUtil.getStringId(activity, "details_delete_user_2")))
                    .setPositiveButton(activity.getString(ResourceUtil.getStringId(activity, "alert_button_yes")), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences sp = activity.getSharedPreferences("z_account", MODE_PRIVATE);
                            String str = sp.getString("userInfo", "");
                            // The stored JSON is parsed again rather than re-saving userInfoList.
                            // The entry at position is removed from both lists, which relies on
                            // both keeping the same order. An empty stored string changes nothing.
                            if (!str.equals("")) {
                                Gson gson = new Gson();
                                UserInfoModel userInfoModel = gson.fromJson(str, UserInfoModel.class);
                                userInfoModel.getUserInfoBeans().remove(position);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("userInfo", gson.toJson(userInfoModel));
                                editor.apply();

                                userInfoList.remove(position);
                                accountAdapter.notifyDataSetChanged();
                                // After the delete, an empty list clears and hides the picker.
                                // Otherwise the new first entry fills the form, as at startup.
                                if (userInfoList.size() == 0) {
                                    usernameEdit.setText("");
                                    passwordEdit.setText("");
                                    popLayout.setVisibility(View.GONE);
                                } else {
                                    usernameEdit.setText(userInfoList.get(0).getUserName());
                                    passwordEdit.setText(RSAUtils.rsaDecode(userInfoList.get(0).getUserPassword()));
                                    popLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }).setNegativeButton(activity.getString(ResourceUtil.getStringId(activity, "alert_button_no")),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back reports a failed login to the game before the default handling runs, which then
            // lets the activity close.
            SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void showLoading(String msg) {
        // The dialog is built once and reused. Later calls only replace its text when msg is
        // non-null, so a null message keeps the last text shown.
        if (loadingDialog == null)
            this.loadingDialog = new FlippingLoadingDialog(this.activity, msg);
        if (msg != null) {
            loadingDialog.setText(msg);
        }
        loadingDialog.show();
    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
