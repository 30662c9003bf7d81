/*
 * Builds the form fields for each account request and passes them, with a fixed what code, to
 * request(), which does the POST and hands the answer back. The logged-in user is held here too;
 * SDKGamesManager clears it on logout, and uploadRole sends nothing while it is null.
 */
package com.brisavo.oversea.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.utils.http.NetWorkUtils;
import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Account requests to the server (base URL: string bf_server_url) and the logged-in user.
 * Requests run one after another on a background thread; each answer is handed on the main
 * thread to the screen listener current at that time (SDKGamesManager.getSDKListener()).
 */
public class UserManager {
    private static final String TAG = "UserManager";
    /**
     * One static thread serves all instances. Requests run in submission order and never two at
     * once, so a slow request delays every later one. The daemon flag keeps the thread from
     * holding the JVM open.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "bf-account-request");
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    /**
     * Bound to the main looper, so answers are delivered on the UI thread whichever thread called
     * request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UserInfoBean userBean;

    public UserManager(Context context) {
        // Kept as the application context, so string lookups keep working after a screen finishes.
        this.context = context.getApplicationContext();
    }

    /**
     * what=1. accountType 0 own account, 3 Facebook, 4 Google.
     */
    public void login(String name, String md5, int accountType) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userName", name);
        params.put("password", md5);
        params.put("accountType", String.valueOf(accountType));
        // The null callback sends the answer to the screen listener.
        request("user/login", params, 1, null);
    }

    /**
     * what=2. type 1 normal, 2 guest (empty name: the server makes one); code may be null.
     */
    public void register(int type, String name, String md5, int userType, String email, String phone, String code) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", String.valueOf(type));
        params.put("userName", name);
        params.put("password", md5);
        params.put("userType", String.valueOf(userType));
        params.put("email", email);
        params.put("phoneNumber", phone);
        // Left out entirely when null rather than sent empty; RegisterActivity passes null.
        if (code != null) {
            params.put("code", code);
        }
        request("user/register", params, 2, null);
    }

    /**
     * what=3.
     */
    public void facebookLogin(String openId, String token) {
        thirdLogin("facebook", openId, token, 3);
    }

    /**
     * what=4.
     */
    public void googleLogin(String openId, String token) {
        thirdLogin("google", openId, token, 4);
    }

    /**
     * what=44; the answer's data holds email, phoneNumber, userId and key.
     */
    public void forgetPwd(String name) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userName", name);
        request("user/forgetPwd", params, 44, null);
    }

    /**
     * what=45; key and userId come from the forgetPwd answer, code from the player.
     */
    public void resetPass(String md5, String code, int userId, String key) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("password", md5);
        params.put("code", code);
        params.put("userId", String.valueOf(userId));
        params.put("key", key);
        request("user/resetPwd", params, 45, null);
    }

    public UserInfoBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserInfoBean userBean) {
        this.userBean = userBean;
    }

    private void thirdLogin(String platform, String openId, String token, int what) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("platform", platform);
        params.put("openId", openId);
        params.put("token", token);
        // One path serves both platforms; only the platform field and the what code tell Facebook
        // and Google apart.
        request("user/thirdLogin", params, what, null);
    }

    /**
     * POSTs to base URL + path. The answer goes to callback, or when it is null to the screen
     * listener read at answer time. An IOException gives onFault(what, error_net_not_connected).
     */
    void request(final String path, final Map<String, String> params, final int what, final IDispatcherCallback callback) {
        // Resolved on the calling thread: bf_server_url followed directly by "user/login" is the
        // login URL, with no separator added.
        final String url = context.getString(ResourceUtil.getStringId(context, "bf_server_url")) + path;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    // An IOException leaves body null, which becomes onFault below.
                    body = NetWorkUtils.post(url, params);
                } catch (IOException e) {
                    LogUtil.d(TAG, path + " failed: " + e);
                }
                final String answer = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read on the main thread when the answer is handed over,
                        // so a screen that registered after the request went out receives it.
                        IDispatcherCallback target = callback != null ? callback : SDKGamesManager.getSDKListener();
                        // With no callback and no listener, the answer is dropped without a trace.
                        if (target == null) {
                            return;
                        }
                        // Any body counts as finished, error codes included; the receivers check
                        // code themselves.
                        if (answer != null) {
                            target.onFinished(what, answer);
                        } else {
                            target.onFault(what, ResourceUtil.getStringId(context, "error_net_not_connected"));
                        }
                    }
                });
            }
        });
    }
}
