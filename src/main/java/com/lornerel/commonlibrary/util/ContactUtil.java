package com.lornerel.commonlibrary.util;

import android.text.TextUtils;

/**
 * Checks a contact given as an Email address, a QQ number, a WeChat id or a phone number.
 */
public class ContactUtil {
    private static final String EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
    private static final String QQ = "^[1-9]\\d{4,10}$";
    private static final String WECHAT = "^[a-zA-Z][\\w-]{5,19}$";

    public static boolean isValidContact(String contact) {
        if (TextUtils.isEmpty(contact)) {
            return false;
        }
        String value = contact.trim();
        return value.matches(EMAIL) || value.matches(QQ) || value.matches(WECHAT)
                || PhoneUtils.isMobileNumber(value);
    }
}
