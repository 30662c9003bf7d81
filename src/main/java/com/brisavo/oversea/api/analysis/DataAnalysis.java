/*
 * Forwards init, login, registration and payment events to the Facebook App Events SDK. Each
 * method creates a fresh AppEventsLogger for the given Activity and logs one event. Login and
 * register success both send the standard completed-registration event, told apart only by the
 * registration-method parameter. Payment start logs initiated-checkout with the amount as its
 * value, payment success logs a purchase with a currency, and init and payment failure log
 * nothing.
 */
package com.brisavo.oversea.api.analysis;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class DataAnalysis implements DataAnalysisApi {
    /**
     * The constructor only calls onInit, which is empty, so building this object logs no event.
     */
    public DataAnalysis(Activity activity){
        onInit(activity);
    }

    @Override
    public void onInit(Activity activity) {

    }

    @Override
    public void onInitSuccess(Activity activity) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        // The other plain events work the same way: a custom event name with no parameters.
        logger.logEvent("initSuccess");
    }

    @Override
    public void onOpenLogin(Activity activity) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("openLogin");
    }

    @Override
    public void onClickLogin(Activity activity) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("onClickLogin");
    }

    @Override
    public void onLoginSuccess(Activity activity) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Bundle params = new Bundle();
        // This string is the only thing that separates a login from a registration in the
        // completed-registration reports.
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD,"onLoginSuccess");
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
    }

    @Override
    public void onLoginFail(Activity activity) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("loginFail");
    }

    @Override
    public void onOpenRegister(Activity activity) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("openRegister");
    }

    @Override
    public void onClickRegister(Activity activity) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("clickRegister");
    }

    @Override
    public void onRegisterSuccess(Activity activity) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD,"onRegisterSuccess");
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
    }

    @Override
    public void onRegisterFail(Activity activity) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("onRegisterFail");
    }

    /**
     * Logs the standard initiated-checkout event, with amount as the value to sum for it.
     */
    @Override
    public void initPay(Activity activity, int FbIsGameData, String mPage, String mCallBackUrl, String mCurrencyType, double amount) {
        //支付初始化
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Bundle params = new Bundle();
        // The callback URL is sent as the content id and the page as the content type.
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, mCallBackUrl);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, mPage);
        // FbIsGameData is sent as the item count.
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS,FbIsGameData);
        // Payment info is always reported as available (1).
        params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE,1);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, mCurrencyType);
        // amount becomes the event's value to sum, for example 4.99 adds 4.99 to the checkout
        // total.
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT,amount,params);
    }

    @Override
    public void onPayFail(Activity activity, int FbIsGameData, String mPage, String mCallBackUrl, String mCurrencyType, double amount) {
    }

    @Override
    public void onPaySuccess(Activity activity, int FbIsGameData, String mPage, String mCallBackUrl, String mCurrencyType, double amount) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Bundle params = new Bundle();
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, FbIsGameData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,mPage);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, mCallBackUrl);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, mCurrencyType);
        // Currency.getInstance throws for a null currency string or one that is not an ISO 4217
        // code, so no purchase is logged. BigDecimal.valueOf uses the double's shortest string, so
        // 9.99 stays 9.99.
        logger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(mCurrencyType), params);
    }

    @Override
    public void onFastRegister(Activity activity) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("onFastRegister");
    }
}
