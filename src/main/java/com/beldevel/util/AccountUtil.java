package com.beldevel.util;

/**
 * Shows account data on the loan screens without giving it away.
 */
public class AccountUtil {

    /** "13800138000" becomes "138****8000"; shorter or empty numbers are shown as they are. */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Longer numbers keep the first three and last four digits: "8613800138000" gives
        // "861****8000".
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
