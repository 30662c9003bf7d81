/*
 * Runs a silent login with the credentials passed in the launching intent, shows the account while
 * it waits, and reports the outcome to the game's login callback. initViews sends the login
 * request. The reply comes back through onFinished or onFault, which turn it into handler messages
 * 0, 1 or 2. A separate message, posted two seconds after onCreate, marks the wait as over.
 * Message -1 acts only once both that mark and an outcome flag are set. The switch-account button
 * stops any report by raising switchingAccount.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.LayoutUtil;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.sharedprefer.SharedPreferUtil;
import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.utils.userinfo.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginActivity extends Activity implements IDispatcherCallback {
	public static final String CLASS_NAME = AutoLoginActivity.class.getCanonicalName();

	private Activity activity;
	/**
	 * These flags are shared by the handler and the click listener, and case -1 reads them to
	 * decide whether to report success, failure or nothing.
	 */
	private boolean autoLoginPending = false;
	private boolean loginSucceeded = false;
	private boolean loginFailed = false;
	private boolean switchingAccount = false;

	private String userName;
	private String password;

	private Button switchAccountButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		LayoutUtil.setFullScreen(this);
		LayoutUtil.setConcentView(activity, "bf_account_login_auto", "bf_account_login_auto");
		initViews();
		// -2 falls into the default branch, so the result is never reported sooner than two
		// seconds after start, even if the server answers earlier.
		handler.sendEmptyMessageDelayed(-2, 2000);
		// Registering lets onFinished and onFault receive the reply to the login sent from
		// initViews.
		SDKGamesManager.addSDKListener(this);
	}

	protected void initViews() {
		switchAccountButton = (Button) findViewById(ResourceUtil.getId(activity, "btn_switch_account"));
		switchAccountButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Set before finish, so any later -1 message skips both the success and the
				// failure report.
				switchingAccount = true;
				SDKGamesManager.getInstance().getSdkManager().getInitCallBack().switchAccount();
				SDKGamesManager.getInstance().getGameBarManager().setLoggedIn(false);
				finish();
			}
		});

		Intent intent=getIntent();
		userName =intent.getStringExtra("userName");
		password = intent.getStringExtra("password");
		final int accountType=intent.getIntExtra("accountType",0);
		int userType=intent.getIntExtra("userType",0);

		// With no password, no request is sent: the manual login screen takes over and this one
		// closes.
		if(password!=null&&!password.equals("")) {
			// The password goes through CryptogramUtil.encryptMD5 for the request, while the plain
			// value stays in the field for onFinished to store.
			SDKGamesManager.getInstance().getUserManager().login(userName, CryptogramUtil.encryptMD5(password), accountType);
		}else {
			Intent newIntent = new Intent(activity, LoginActivity.class);
			activity.startActivity(newIntent);
			activity.finish();
		}



		TextView accountText=(TextView)findViewById(ResourceUtil.getId(activity, "txt_account"));
		TextView passwordText=(TextView)findViewById(ResourceUtil.getId(activity, "txt_pwd_value"));
		LinearLayout passwordLayout=(LinearLayout)findViewById(ResourceUtil.getId(activity, "lin_password"));
		// userType 0 shows the saved password next to the account; any other value hides the
		// password row.
		if(userType==0){
			passwordText.setText(password);
			accountText.setText(userName);
		}else{
			accountText.setText(userName);
			passwordLayout.setVisibility(View.GONE);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// finish() runs on every message, so the screen closes on whichever message arrives
			// first, while the flag changes and callbacks below still run on later messages.
			finish();
			switch (msg.what) {
			case 0:
				loginSucceeded = true;
				loginFailed = false;
				handler.sendEmptyMessage(-1);
				break;

			case 1:
				loginSucceeded = false;
				loginFailed = true;
				handler.sendEmptyMessage(-1);
				int errorUserpass = ResourceUtil.getStringId(activity, "error_102_account_password_error");
				// Only server code 102 gets the account/password text; every other code gets the
				// unknown-error text, including the 0 sent after a parse failure.
				int errorMsg = msg.arg1 == 102 ? errorUserpass : ResourceUtil.getStringId(activity, "error_000_unknown_error");
				Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
				break;

			case 2:
				loginSucceeded = false;
				loginFailed = true;
				handler.sendEmptyMessage(-1);
				// Here arg1 is the string resource id passed to onFault, so it is shown as a
				// resource, not as a number.
				Toast.makeText(activity, msg.arg1, Toast.LENGTH_SHORT).show();
				break;

			// Posted by both the outcome cases and the start mark, so it runs twice. For example,
			// a reply at 1s posts message 0 for 3s: the -1 after the 2s mark sees no outcome, and
			// the -1 at 3s sees both and reports once.
			case -1:
				// only act once the delayed start message has arrived and the user did not switch account
				if (autoLoginPending && !switchingAccount) {
					if (loginSucceeded) {
						if(SDKGamesManager.getInstance().getLoginSuccessView()!=null){
							SDKGamesManager.getInstance().getLoginSuccessView().show();
						}
						SDKGamesManager.getInstance().showFloat();
						UserInfoBean userBean = SDKGamesManager.getInstance().getUserManager().getUserBean();
						String token = userBean.getToken();
						SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginSuccess(token);
						// userType 1 gets the normal-login hint; any other value gets the guest
						// hint.
						if(userBean.getUserType()==1){
							Toast.makeText(activity,activity.getString(ResourceUtil.getStringId(activity, "hint_login_normal")), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(activity,activity.getString(ResourceUtil.getStringId(activity, "hint_guest_login")), Toast.LENGTH_SHORT).show();
						}
					}
					if (loginFailed) {
						// The manual login screen is opened with the same login callback before
						// loginFail is reported.
						SDKGamesManager.getInstance().showLogin(SDKGamesManager.getInstance().getSdkManager().getLoginCallBack());
						SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
					}
				}
				break;

			default:
				autoLoginPending = true;
				handler.sendEmptyMessage(-1);
				break;
			}
		}
	};

	@Override
	public void onFinished(int requestType, String responseStr) {
		try {
			JSONObject response=new JSONObject(responseStr);
			LogUtil.d(CLASS_NAME, response.toString());
			int status = response.getInt("code");
			Message message = new Message();
			switch (requestType) {
			// Only request type 1 is handled; other types are parsed and logged but post no
			// message.
			case 1:
				if (status == 200) {
					SDKGamesManager.getInstance().getDataAnalysis().onLoginSuccess(activity);
					// The plain intent password is passed through RSAUtils.rsaEncode into the
					// stored user info, and the name is then replaced with the intent's userName.
					UserInfoBean userInfo=UserUtil.setUserInfo(activity, response, RSAUtils.rsaEncode(password));
					userInfo.setUserName(userName);
					SDKGamesManager.getInstance().getUserManager().setUserBean(userInfo);
					SDKGamesManager.getInstance().getGameBarManager().setLoggedIn(true);
					int userType=userInfo.getUserType();
					if(userType==0){
						SDKGamesManager.getInstance().getGameBarManager().setGuest(true);
					}else{
						SDKGamesManager.getInstance().getGameBarManager().setGuest(false);
					}
					// A null email or phone is stored as an empty string, so later readers never
					// see null; an account with neither is flagged as needing binding.
					String userEmail=userInfo.getEmail()==null?"":userInfo.getEmail();
					userInfo.setEmail(userEmail);
					String userPhone=userInfo.getPhoneNumber()==null?"":userInfo.getPhoneNumber();
					userInfo.setPhoneNumber(userPhone);
					if(userEmail.equals("")&&userPhone.equals("")){
						SDKGamesManager.getInstance().getGameBarManager().setNeedBindAccount(true);
					}else{
						SDKGamesManager.getInstance().getGameBarManager().setNeedBindAccount(false);
					}

					// The bean and the preferences are saved before message 0 is posted, so case
					// -1 can read the token from getUserBean.
					SharedPreferUtil.setSharedPrefer(activity, userInfo);
					handler.sendEmptyMessageDelayed(0, 2000);
				} else {
					SDKGamesManager.getInstance().getDataAnalysis().onLoginFail(activity);
					message.what = 1;
					message.arg1 = status;
					handler.sendMessage(message);
				}
				break;
			
			default:
				break;
			}
		} catch (JSONException e) {
			// A malformed reply counts as a login failure with arg1 0.
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFault(int what, int resourceId) {
		// Faults carry a string resource id, which is forwarded in arg1 for case 2 to show.
		Message message = new Message();
		message.what = 2;
		message.arg1 = resourceId;
		handler.sendMessage(message);
	}
}
