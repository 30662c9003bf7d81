/*
 * Process-wide singleton behind the game's SDK calls. init stores the game activity, creates the
 * managers every other method uses and sends the config request. Until it has run, showLogin,
 * startLogin, logout and pay dereference null fields, while getThirdArr, showFloat, dismissFloat
 * and uploadRole check for that. Answers to the SDK's own requests go to sdkCallback, which keeps
 * the config; answers to requests the screens start go to the static sdkListener, which the newest
 * screen sets. Login callbacks pass through SdkManager, so screens opened later can hand results
 * back to the game.
 */
package com.brisavo.oversea.manager;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.brisavo.oversea.activity.acount.AutoLoginActivity;
import com.brisavo.oversea.activity.acount.LoginActivity;
import com.brisavo.oversea.api.analysis.DataAnalysis;
import com.brisavo.oversea.api.analysis.DataAnalysisApi;
import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.callbacK.InitCallBack;
import com.brisavo.oversea.callbacK.LoginCallBack;
import com.brisavo.oversea.toolbar.AppCheckService;
import com.brisavo.oversea.toolbar.FloatController;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.sharedprefer.SharedPreferUtil;
import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import billing.Billing;

/**
 * The SDK's entry point for the game: init, login, the floating bar, pay and role upload.
 */
public class SDKGamesManager {
    private static final String TAG = "SDKGamesManager";
    // request codes of the SDK's own requests, whose answers never reach the screens
    private static final int WHAT_CONFIG = 90;
    private static final int WHAT_ROLE = 91;

    private static SDKGamesManager instance;
    // the screen that gets the account server's answers: the latest one added
    private static IDispatcherCallback sdkListener;

    /**
     * The game's activity from init; screens and the check service are started from it.
     */
    private Activity activity;
    private DataAnalysisApi dataAnalysis;
    private FloatController gameBarManager;
    private UserManager userManager;
    private SdkManager sdkManager;
    private ConfigManager configManager;
    private LoginSuccessView loginSuccessView;

    public static synchronized SDKGamesManager getInstance() {
        if (instance == null) {
            instance = new SDKGamesManager();
        }
        return instance;
    }

    private SDKGamesManager() {
    }

    /**
     * One slot, not a list: the last caller wins, and UserManager reads it only when an answer
     * arrives.
     */
    public static void addSDKListener(IDispatcherCallback listener) {
        sdkListener = listener;
    }

    public static IDispatcherCallback getSDKListener() {
        return sdkListener;
    }

    /**
     * Sets the SDK up on the game's activity and asks the server for the SDK config.
     */
    public void init(Activity activity, InitCallBack initCallBack) {
        this.activity = activity;
        // Everything sdkCallback touches (dataAnalysis, configManager) is built before the request
        // goes out.
        dataAnalysis = new DataAnalysis(activity);
        gameBarManager = new FloatController(activity);
        userManager = new UserManager(activity);
        sdkManager = new SdkManager();
        sdkManager.setInitCallBack(initCallBack);
        configManager = new ConfigManager();
        loginSuccessView = new LoginSuccessView(activity);
        // Sent with no parameters; the answer arrives on the main thread through sdkCallback with
        // what=90.
        userManager.request("sdk/config", new LinkedHashMap<String, String>(), WHAT_CONFIG, sdkCallback);
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public DataAnalysisApi getDataAnalysis() {
        return dataAnalysis;
    }

    public FloatController getGameBarManager() {
        return gameBarManager;
    }

    public SdkManager getSdkManager() {
        return sdkManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * The enabled third-party logins; null until the config came.
     */
    public String[] getThirdArr() {
        // Null both before init and before a code-200 config answer that carries a thirdLogin
        // array.
        return configManager == null ? null : configManager.getThirdArr();
    }

    public LoginSuccessView getLoginSuccessView() {
        return loginSuccessView;
    }

    /**
     * Opens the login screen.
     */
    public void showLogin(LoginCallBack loginCallBack) {
        // Stored before the screen opens, so the login screens can read it back from SdkManager.
        sdkManager.setLoginCallBack(loginCallBack);
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Logs the newest saved account in again (AutoLoginActivity), or opens the login screen
     * when none is saved.
     */
    public void startLogin(LoginCallBack loginCallBack) {
        sdkManager.setLoginCallBack(loginCallBack);
        List<UserInfoBean> saved = SharedPreferUtil.getUserInfos(activity);
        if (saved.isEmpty()) {
            showLogin(loginCallBack);
            return;
        }
        // Index 0 is taken as the newest saved account, which RegisterActivity relies on after a
        // sign-up.
        UserInfoBean last = saved.get(0);
        Intent intent = new Intent(activity, AutoLoginActivity.class);
        intent.putExtra("userName", last.getUserName());
        // The saved field holds RSA text, so it is decoded here; the auto-login intent carries the
        // plain password.
        intent.putExtra("password", RSAUtils.rsaDecode(last.getUserPassword()));
        intent.putExtra("accountType", last.getAccountType());
        intent.putExtra("userType", last.getUserType());
        activity.startActivity(intent);
    }

    /**
     * Forgets the logged-in user and hides the floating bar.
     */
    public void logout() {
        // Clearing the user makes uploadRole drop roles until someone logs in again; the bar flags
        // are reset before the bar is hidden.
        userManager.setUserBean(null);
        gameBarManager.setLoggedIn(false);
        gameBarManager.setGuest(false);
        gameBarManager.setNeedBindAccount(false);
        dismissFloat();
    }

    public void showFloat() {
        if (gameBarManager == null) {
            return;
        }
        gameBarManager.showFloat();
        // The check service learns through the "show" extra whether the bar is now shown (true) or
        // hidden (false).
        startCheckService(true);
    }

    public void dismissFloat() {
        if (gameBarManager == null) {
            return;
        }
        gameBarManager.dismissFloat();
        startCheckService(false);
    }

    public AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    public GoogleSignInAccount getGoogleAccount() {
        return GoogleSignInAccount.getLastSignedIn();
    }

    /**
     * Charges totalFee (USD; 0 when it is not a number) for the order and reports the outcome.
     */
    public void pay(Activity activity, String propsName, String level, String totalFee, String sdkid,
                    String qId, String openUserid, String order) {
        double amount;
        try {
            // "0.99" gives 0.99; "abc" or null gives 0, and that 0 is still passed to Billing.pay.
            amount = Double.parseDouble(totalFee);
        } catch (NumberFormatException | NullPointerException e) {
            amount = 0;
        }
        // initPay is reported first, then exactly one of onPaySuccess and onPayFail, chosen by the
        // boolean Billing.pay returns before this method goes on.
        dataAnalysis.initPay(activity, 1, propsName, order, "USD", amount);
        if (Billing.pay(order, amount)) {
            dataAnalysis.onPaySuccess(activity, 1, propsName, order, "USD", amount);
            Toast.makeText(activity, ResourceUtil.getStringId(activity, "bf_pay_success"), Toast.LENGTH_SHORT).show();
        } else {
            dataAnalysis.onPayFail(activity, 1, propsName, order, "USD", amount);
            Toast.makeText(activity, ResourceUtil.getStringId(activity, "bf_pay_fail"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the game role of the logged-in user to the server.
     */
    public void uploadRole(String id, String lv, String vip, String shenshi, String name, String qid,
                           String qname, String guildName, int type) {
        UserInfoBean user = userManager == null ? null : userManager.getUserBean();
        if (user == null) {
            // With no user there is only a debug log line, and the role never reaches the server.
            LogUtil.d(TAG, "uploadRole: nobody logged in, role " + id + " not sent");
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so the fields are sent in the order written.
        params.put("userId", String.valueOf(user.getUserId()));
        params.put("roleId", id);
        params.put("roleLevel", lv);
        params.put("vip", vip);
        params.put("shenshi", shenshi);
        params.put("roleName", name);
        params.put("serverId", qid);
        params.put("serverName", qname);
        params.put("guildName", guildName);
        params.put("roleType", String.valueOf(type));
        // The answer goes to sdkCallback, which only logs it.
        userManager.request("role/upload", params, WHAT_ROLE, sdkCallback);
    }

    /**
     * Package-private; GoogleManager falls back to it when it has no context of its own.
     */
    Activity getActivity() {
        return activity;
    }

    private void startCheckService(boolean show) {
        Intent intent = new Intent(activity, AppCheckService.class);
        intent.putExtra("show", show);
        activity.startService(intent);
    }

    // answers of the config and role requests
    private final IDispatcherCallback sdkCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(int what, String json) {
            // Every answer is logged, config or role; only the config answer is parsed further.
            LogUtil.d(TAG, (what == WHAT_CONFIG ? "config: " : "role upload: ") + json);
            if (what != WHAT_CONFIG) {
                return;
            }
            try {
                JSONObject answer = new JSONObject(json);
                // Any code other than 200 leaves the config as it was and skips onInitSuccess, so
                // on a first start getThirdArr stays null.
                if (answer.getInt("code") == 200) {
                    JSONObject data = answer.optJSONObject("data");
                    // Code 200 without data still reports init success, while the third-party list
                    // stays null.
                    if (data != null) {
                        configManager.setConfig(data);
                    }
                    dataAnalysis.onInitSuccess(activity);
                }
            } catch (JSONException e) {
                // Reached when the body is not JSON or lacks an integer code.
                LogUtil.d(TAG, "bad config answer: " + e);
            }
        }

        @Override
        public void onFault(int what, int stringResId) {
            // A failed request is only logged; with no config, getThirdArr stays null.
            LogUtil.d(TAG, (what == WHAT_CONFIG ? "config" : "role upload") + " request failed");
        }
    };
}
