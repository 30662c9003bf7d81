/*
 * Connects the game bridge to the account SDK. onCreate registers this activity with JSBridge,
 * shows the splash and initialises the SDK. The static methods are the entry points that JSBridge
 * calls for login, payment, account switching and role reports. Login results come back through
 * one shared LoginCallBack, which turns success into JSBridge.loginCall and failure into
 * JSBridge.showLogin.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.callbacK.InitCallBack;
import com.brisavo.oversea.callbacK.LoginCallBack;
import com.brisavo.oversea.manager.SDKGamesManager;

/**
 * The launcher: shows the splash, starts the account SDK and carries out what JSBridge asks for.
 * The LayaAir engine is not part of this build, so the activity hosts no game view.
 */
public class MainActivity extends Activity {
    public static final String SDK_VERSION = "1.0.0";
    public static SplashDialog mSplashDialog;

    // Hands the SDK's login result to the game
    private static final LoginCallBack loginCallBack = new LoginCallBack() {
        @Override
        public void loginSuccess(String token) {
            UserInfoBean userBean = SDKGamesManager.getInstance().getUserManager().getUserBean();
            JSBridge.loginCall(String.valueOf(userBean.getUserId()), userBean.getUserName());
        }

        @Override
        public void loginFail() {
            JSBridge.showLogin();
        }
    };

    // The SDK's switch-account button (auto-login screen)
    private final InitCallBack initCallBack = new InitCallBack() {
        @Override
        public void switchAccount() {
            MainActivity.switchAccount();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sdkStartPay reads JSBridge.mMainActivity as the activity for payment, so it is set here
        // before anything else runs.
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        SDKGamesManager.getInstance().init(this, initCallBack);
    }

    @Override
    protected void onDestroy() {
        mSplashDialog.dismissSplash();
        super.onDestroy();
    }

    public static void sdkStartLogon() {
        SDKGamesManager.getInstance().startLogin(loginCallBack);
    }

    public static void sdkStartPay(String propsName, String level, String totalFee, String sdkid,
                                   String qId, String openUserid, String order) {
        SDKGamesManager.getInstance().pay(JSBridge.mMainActivity, propsName, level, totalFee, sdkid,
                qId, openUserid, order);
    }

    public static void switchAccount() {
        // The order matters: the SDK forgets the user, the game is told it logged out, and only
        // then does the login screen open with the shared callback.
        SDKGamesManager.getInstance().logout();
        JSBridge.loginOut();
        SDKGamesManager.getInstance().showLogin(loginCallBack);
    }

    public void reportRoleInfo(String id, String lv, String vip, String shenshi, String name,
                               String qid, String qname, String guildName, int type) {
        SDKGamesManager.getInstance().uploadRole(id, lv, vip, shenshi, name, qid, qname, guildName, type);
    }
}
