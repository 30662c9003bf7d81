/*
 * Copies the fields of a login or register answer into a fresh UserInfoBean and pairs them with
 * the password text the caller already holds; numbers default to 0 when they are absent.
 */
package com.brisavo.oversea.utils.userinfo;

import android.content.Context;

import com.brisavo.oversea.bean.UserInfoBean;

import org.json.JSONObject;

/**
 * Builds the user bean from a server answer.
 */
public class UserUtil {

    /**
     * Reads the answer's data object; rsaPassword is the RSA text of the plain password.
     * Missing or null texts become "" (no data object gives an empty bean).
     */
    public static UserInfoBean setUserInfo(Context context, JSONObject answer, String rsaPassword) {
        JSONObject data = answer.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        UserInfoBean bean = new UserInfoBean();
        // optInt gives 0 for a missing or non-numeric userId, userType or accountType.
        bean.setUserId(data.optInt("userId"));
        bean.setUserName(text(data, "userName"));
        bean.setUserPassword(rsaPassword);
        bean.setToken(text(data, "token"));
        bean.setUserType(data.optInt("userType"));
        bean.setAccountType(data.optInt("accountType"));
        bean.setEmail(text(data, "email"));
        bean.setPhoneNumber(text(data, "phoneNumber"));
        return bean;
    }

    private static String text(JSONObject data, String name) {
        // isNull is checked first because optString turns a JSON null into the four-letter text
        // "null" instead of the fallback.
        return data.isNull(name) ? "" : data.optString(name, "");
    }
}
