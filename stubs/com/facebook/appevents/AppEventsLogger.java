// Stand-in for the Facebook SDK's AppEventsLogger: instead of sending app events to Facebook,
// each call writes one Log.i line with the event name, the value (if any) and every parameter.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeSet;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    /**
     * The context is ignored here, unlike the SDK's logger.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        log(eventName, null, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, String.valueOf(valueToSum), parameters);
    }

    /** Logged as the event "purchase" with the amount and currency code as its value. */
    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        // The SDK logs fb_mobile_purchase, with the amount as its value and the currency as a
        // parameter.
        log("purchase", purchaseAmount.toPlainString() + " " + currency.getCurrencyCode(), parameters);
    }

    // Line: "event <name> [value=<value>] [key=value ...]", keys in sorted order.
    @SuppressWarnings("deprecation")
    private void log(String eventName, String value, Bundle parameters) {
        StringBuilder line = new StringBuilder("event ").append(eventName);
        if (value != null) {
            line.append(" value=").append(value);
        }
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                line.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i(TAG, line.toString());
    }
}
