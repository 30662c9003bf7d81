/*
 * Turns server answer codes into toasts and masks e-mail addresses and phone numbers before they
 * are shown; the toast text comes from host-app string resources found by name.
 */
package com.brisavo.oversea.utils.string;

import android.app.Activity;
import android.widget.Toast;

/**
 * Text helpers for the account screens.
 */
public class StringUtil {

    /**
     * Toasts the message for a server answer code.
     */
    public static void ToastHint(int code, Activity activity) {
        String name;
        // Only these five codes have their own message; any other code, a success code included,
        // shows the unknown-error text.
        switch (code) {
            case 101:
                name = "error_101_account_exist";
                break;
            case 102:
                name = "error_102_account_password_error";
                break;
            case 105:
                name = "error_105_account_inexistence";
                break;
            case 106:
                name = "error_106";
                break;
            case 107:
                name = "error_107_code_error";
                break;
            default:
                name = "error_000_unknown_error";
                break;
        }
        Toast.makeText(activity, ResourceUtil.getStringId(activity, name), Toast.LENGTH_SHORT).show();
    }

    /**
     * Masks the part before '@', keeping its first 2 characters: abcdef@x.com -> ab****@x.com.
     */
    public static String formatEmail(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        if (at < 0) {
            return email;
        }
        int keep = Math.min(2, at);
        return email.substring(0, keep) + "****" + email.substring(at);
    }

    /**
     * Keeps the first 3 and last 4 digits: 13812345678 -> 138****5678. Shorter numbers are kept.
     */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() <= 7) {
            return phone;
        }
        // Eight digits also pass the length test: "12345678" gives "123" + "****" + "5678",
        // because the two kept ends may share characters.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
