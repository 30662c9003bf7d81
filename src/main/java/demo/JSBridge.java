/*
 * Static methods that each post their work to the main thread through m_Handler. The splash
 * methods drive MainActivity.mSplashDialog, so that dialog must exist before their Runnables run.
 * The login, pay, role and account methods parse JSON strings and hand the fields to MainActivity.
 * loginCall, loginOut and showLogin work the other way: they build a payload and send it to a
 * named script function with ExportJavaFunction.CallBackToJS.
 */
package demo;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.elririo.game.BuildConfig;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
	private static String TAG="JSBridge";
	/**
	 * Bound to the main looper, so each posted Runnable runs on the UI thread whatever thread
	 * calls the static method.
	 */
	public static Handler m_Handler = new Handler(Looper.getMainLooper());
	/**
	 * Only User reads this instance, so it must be assigned before User's Runnable runs.
	 */
	public	static MainActivity mMainActivity=null;
	public static void hideSplash() {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.mSplashDialog.dismissSplash();
			}
		});
	}

	public static void setFontColor(final String color){
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				// Color.parseColor needs a form such as "#RRGGBB" or "#AARRGGBB"; any other string
				// throws on the main thread.
				MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
			}
		});
	}

	public static void setTips(final JSONArray tips) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Copies the JSON array into a String array in the same order; on a
					// JSONException the stack trace is printed and no tips are set.
					String[] tipsArray=new String[tips.length()];
					for (int i=0;i<tips.length();i++){
						tipsArray[i]=tips.getString(i);
					}

					MainActivity.mSplashDialog.setTips(tipsArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void bgColor(final String color){
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));

			}
		});
	}

	public static void loading(final double percent) {
       m_Handler.post(new Runnable() {
           @Override
           public void run() {
             // The cast truncates, so 57.9 shows as 57.
             MainActivity.mSplashDialog.setPercent((int)percent);
           }
       });
	}

	public static void showTextInfo(final boolean show){
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.mSplashDialog.showTextInfo(show);
			}
		});
	}

	public static void getsdkLogin(String s){
		Log.i(TAG,"调用了登录方法");
			m_Handler.post(new Runnable() {@Override public void run() {
				MainActivity.sdkStartLogon();
			}});
	}

	public static void getsdkPay(final String jsonOrder){
		Log.i(TAG,"调用了支付方法,传来的参数："+jsonOrder);
			m_Handler.post(new Runnable() {@Override public void run() {
				//#解析json订单数据
				if (!TextUtils.isEmpty(jsonOrder)) {
					try {
						String propsName, level, totalFee,sdkid,qId,openUserid,order;
						JSONObject jsonobj = new JSONObject(jsonOrder);
						// Order fields must be nested under "jsondata". If that object is missing,
						// getJSONObject throws and the pay call is skipped; missing inner keys
						// come back from optString as "".
						JSONObject jsonObject=jsonobj.getJSONObject("jsondata");
						propsName = jsonObject.optString("propsName");
						level = jsonObject.optString("level");
						totalFee = jsonObject.optString("totalFee");
						sdkid = jsonObject.optString("sdkid");
						qId=jsonObject.optString("qId");
						openUserid=jsonObject.optString("openUserid");
						order=jsonObject.optString("order");
						Log.e(TAG, "解析订单数据:" + jsonobj.toString());
						MainActivity.sdkStartPay(propsName, level, totalFee,sdkid,qId,openUserid,order);
					}catch (JSONException ex){
						Log.e(TAG, "解析订单数据异常:" + ex.toString());
					}
				}
			}});
	}


    public static void User(final String jsonOrder){
        Log.i(TAG,"调用了上传角色,传来的参数："+jsonOrder);
            m_Handler.post(new Runnable() {@Override public void run() {
                //#解析json角色数据
                if (!TextUtils.isEmpty(jsonOrder)) {
                    try {
                        String id, lv, vip,shenshi,name,qid,qname,guildName;
                        JSONObject jsonobj = new JSONObject(jsonOrder);
                        // Role fields are read from the top level, unlike the pay payload, and
                        // absent keys give "".
                        id= jsonobj.optString("id");
                        lv = jsonobj.optString("lv");
                        name= jsonobj.optString("name");
                        shenshi= jsonobj.optString("shenshi");
                        vip = jsonobj.optString("vip");
                        qid = jsonobj.optString("qid");
                        qname = jsonobj.optString("qname");
						guildName=jsonobj.optString("guildName");
						// type falls back to 0 when it is absent or cannot be read as an int.
						int type=jsonobj.optInt("type",0);
						mMainActivity.reportRoleInfo(id,lv,vip,shenshi,name,qid,qname,guildName,type);
                    }catch (JSONException ex){
                        Log.e(TAG, "解析订单数据异常:" + ex.toString());
                    }
                }
            }});
	}

	public static void swithAccount(){
		m_Handler.post(new Runnable() {@Override public void run() {
			MainActivity.switchAccount();
		}});
	}

	//SDK调用,显示一个登录按钮
	public static void showLogin(){
		m_Handler.post(new Runnable() {@Override public void run() {
			Log.e("666","调用了显示登陆按钮");
			// Calls the script function LoginBtn with an empty argument.
			ExportJavaFunction.CallBackToJS(JSBridge.class, "LoginBtn", "");
		}});
	}

	//SDK回调,登录成功的回调
	public static void loginCall(final String userid,final String account){
		m_Handler.post(new Runnable() {@Override public void run() {
			JSONObject result_data=new JSONObject();
			// If a put throws, the stack trace is printed and the callback is still sent with
			// whatever fields were added before it.
			try {
				result_data.put("user_id",userid);
				result_data.put("sdk_account", account);
				result_data.put("channel_id", BuildConfig.CHANNEL_ID);//渠道ID
				result_data.put("sdk_version",MainActivity.SDK_VERSION);
				// version is always the literal "1".
				result_data.put("version","1");
				Log.e(TAG,"TJJ_APP_CHANNEL:" + BuildConfig.TJJ_APP_CHANNEL);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ExportJavaFunction.CallBackToJS(JSBridge.class, "sdkLogin", result_data.toString());
		}});
	}
	
	//SDK回调,退出成功的回调
	public static void loginOut(){
		m_Handler.post(new Runnable() {@Override public void run() {
			JSONObject result_data=new JSONObject();
			try {
				result_data.put("channel_id", BuildConfig.CHANNEL_ID);//渠道ID
				result_data.put("sdk_version",MainActivity.SDK_VERSION);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sent to sdkLoginOut with only the channel ID and SDK version.
			ExportJavaFunction.CallBackToJS(JSBridge.class, "sdkLoginOut", result_data.toString());
		}});
	}
}
