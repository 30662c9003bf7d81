/*
 * Analytics hooks called along the SDK's flows (init, the login and register screens, and
 * payment); each event is given the activity it comes from.
 */
package com.brisavo.oversea.api.analysis;

import android.app.Activity;

/**
 * Analytics events the SDK reports.
 */
public interface DataAnalysisApi {
    void onInit(Activity activity);

    void onInitSuccess(Activity activity);

    void onOpenLogin(Activity activity);

    void onClickLogin(Activity activity);

    void onLoginSuccess(Activity activity);

    void onLoginFail(Activity activity);

    void onOpenRegister(Activity activity);

    void onClickRegister(Activity activity);

    void onRegisterSuccess(Activity activity);

    void onRegisterFail(Activity activity);

    /**
     * SDKGamesManager.pay passes 1, the props name, the order id, "USD" and the parsed amount to
     * each of the three pay events.
     */
    void initPay(Activity activity, int FbIsGameData, String mPage, String mCallBackUrl, String mCurrencyType, double amount);

    void onPayFail(Activity activity, int FbIsGameData, String mPage, String mCallBackUrl, String mCurrencyType, double amount);

    void onPaySuccess(Activity activity, int FbIsGameData, String mPage, String mCallBackUrl, String mCurrencyType, double amount);

    void onFastRegister(Activity activity);
}
