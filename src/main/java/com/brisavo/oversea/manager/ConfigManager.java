/*
 * Keeps the SDK settings from the config answer. SDKGamesManager calls setConfig on a code-200
 * answer, and each getter returns null until its field has come.
 */
package com.brisavo.oversea.manager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK settings the server sends at init (sdk/config).
 */
public class ConfigManager {
    private String[] thirdArr;
    private String customerPhone;

    /**
     * Keeps the enabled third-party logins ("3003" Google, "3004" Facebook) and the
     * customer-service contact from the config answer's data.
     */
    void setConfig(JSONObject data) {
        // A missing thirdLogin leaves the old array in place; an empty one gives a non-null array
        // of length 0.
        JSONArray third = data.optJSONArray("thirdLogin");
        if (third != null) {
            String[] arr = new String[third.length()];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = third.optString(i);
            }
            thirdArr = arr;
        }
        // isNull is true both for a missing key and for JSON null, so either keeps the earlier
        // value.
        if (!data.isNull("customerPhone")) {
            customerPhone = data.optString("customerPhone");
        }
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    /**
     * null until the config came.
     */
    public String[] getThirdArr() {
        return thirdArr;
    }
}
