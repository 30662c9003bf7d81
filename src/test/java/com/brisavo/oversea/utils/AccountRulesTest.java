/*
 * Checks the utilities the account screens rely on, each on its own with a bare Robolectric
 * activity as Context. RSA encoding should round-trip non-ASCII text. Saved accounts should come
 * back newest first with one entry per name. Emails and phone numbers should be masked. Server
 * codes should map to their toast texts, with an unknown code falling back to the generic one.
 */
package com.brisavo.oversea.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.sharedprefer.SharedPreferUtil;
import com.brisavo.oversea.utils.string.StringUtil;
import com.elririo.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

/** The rules the account screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity for
     * preferences and toasts.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void rsaRoundTrip() {
        String text = RSAUtils.rsaEncode("pässwörd1");
        assertNotEquals("pässwörd1", text);
        assertEquals("pässwörd1", RSAUtils.rsaDecode(text));
    }

    @Test
    public void savedAccountsNewestFirstOnePerName() {
        // Saving ann again after bob moves ann to the front instead of adding a second entry,
        // giving [ann, bob].
        for (String name : new String[] {"ann", "bob", "ann"}) {
            UserInfoBean bean = new UserInfoBean();
            bean.setUserName(name);
            SharedPreferUtil.setSharedPrefer(activity, bean);
        }
        assertEquals("[ann, bob]", SharedPreferUtil.getUserInfos(activity).stream()
                .map(UserInfoBean::getUserName).collect(Collectors.toList()).toString());
    }

    @Test
    public void masking() {
        // A long local part keeps two letters and a one-letter one keeps one; the seven-digit
        // phone number is expected to stay unmasked.
        assertEquals("ab****@x.com", StringUtil.formatEmail("abcdef@x.com"));
        assertEquals("a****@x.com", StringUtil.formatEmail("a@x.com"));
        assertEquals("138****5678", StringUtil.formatPhone("13812345678"));
        assertEquals("1234567", StringUtil.formatPhone("1234567"));
    }

    @Test
    public void codesShowTheirMessages() {
        int[][] pairs = {{101, R.string.error_101_account_exist}, {102, R.string.error_102_account_password_error},
                {107, R.string.error_107_code_error}, {500, R.string.error_000_unknown_error}};
        for (int[] pair : pairs) {
            StringUtil.ToastHint(pair[0], activity);
            assertEquals(activity.getString(pair[1]), ShadowToast.getTextOfLatestToast());
        }
    }
}
