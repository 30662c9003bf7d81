/*
 * Keeps the saved-account list as one JSON string: setSharedPrefer reads the list through
 * getUserInfos, drops entries with the new name, puts the new one in front and writes the whole
 * model back.
 */
package com.brisavo.oversea.utils.sharedprefer;

import android.content.Context;
import android.content.SharedPreferences;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.bean.UserInfoModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on the device: prefs "z_account", key "userInfo", a Gson UserInfoModel
 * whose list holds the newest account first and one entry per user name.
 */
public class SharedPreferUtil {
    private static final String PREFS = "z_account";
    private static final String KEY = "userInfo";

    /**
     * Saves the account as the newest one, replacing an older entry with the same name.
     */
    public static void setSharedPrefer(Context context, UserInfoBean userInfo) {
        List<UserInfoBean> list = getUserInfos(context);
        // Walking backwards keeps remove(i) from shifting entries not yet checked; two null names
        // count as the same name. Saving a to [b, a, c] gives [a, b, c].
        for (int i = list.size() - 1; i >= 0; i--) {
            String name = list.get(i).getUserName();
            if (name == null ? userInfo.getUserName() == null : name.equals(userInfo.getUserName())) {
                list.remove(i);
            }
        }
        list.add(0, userInfo);
        UserInfoModel model = new UserInfoModel();
        model.setUserInfoBeans(list);
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but a following getUserInfos already sees the
        // new value.
        sp.edit().putString(KEY, new Gson().toJson(model)).apply();
    }

    /**
     * The saved accounts, newest first; empty when there are none.
     */
    public static List<UserInfoBean> getUserInfos(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String str = sp.getString(KEY, "");
        List<UserInfoBean> list = new ArrayList<>();
        // A missing key reads as "" and gives an empty list; malformed JSON makes fromJson throw.
        if (str.equals("")) {
            return list;
        }
        UserInfoModel model = new Gson().fromJson(str, UserInfoModel.class);
        if (model != null && model.getUserInfoBeans() != null) {
            // The result is a new ArrayList, so callers can change it without touching what is
            // saved.
            list.addAll(model.getUserInfoBeans());
        }
        return list;
    }
}
