// Stand-in for the Facebook SDK's AppEventsConstants: names of app events and their parameters.
// The values are this project's own plain names.
package com.facebook.appevents;

public class AppEventsConstants {
    /**
     * The SDK's own values carry an fb_ or fb_mobile_ prefix, so these plain names differ.
     */
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "completed_registration";
    public static final String EVENT_NAME_INITIATED_CHECKOUT = "initiated_checkout";
    public static final String EVENT_PARAM_REGISTRATION_METHOD = "registration_method";
    public static final String EVENT_PARAM_CONTENT_ID = "content_id";
    public static final String EVENT_PARAM_CONTENT_TYPE = "content_type";
    public static final String EVENT_PARAM_NUM_ITEMS = "num_items";
    public static final String EVENT_PARAM_PAYMENT_INFO_AVAILABLE = "payment_info_available";
    public static final String EVENT_PARAM_CURRENCY = "currency";

    private AppEventsConstants() {
    }
}
