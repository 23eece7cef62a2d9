package com.beldevel.help;

/**
 * Phone number display: "13800138000" becomes "138 0013 8000".
 */
public class H4SubStr {

    public static String subPhoneNum(String phoneNum) {
        if (phoneNum == null) {
            return "";
        }
        // Spaces are dropped first, so already formatted input is regrouped instead of gaining
        // extra spaces.
        String digits = phoneNum.replace(" ", "");
        if (digits.length() <= 3) {
            return digits;
        }
        if (digits.length() <= 7) {
            return digits.substring(0, 3) + " " + digits.substring(3);
        }
        // Digits past the eleventh stay in the last group: "138001380001" gives "138 0013 80001".
        return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
    }
}
