/*
 * String helpers: a length that counts Chinese characters as two, red HTML text, name and mail
 * checks, hex decoding and lenient long parsing.
 */
package com.weltetia.cloud.jbox.util;

import android.content.Context;
import android.text.Html;

import com.weltetia.cloud.jbox.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 取传入的字符串字节数
     */
    public static int getByteLength(CharSequence s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            String tmp = s.charAt(i) + "";
            if (isChinese(tmp)) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    public static CharSequence toRedHtml(String str) {
        return Html.fromHtml("<font color=#cc0000>" + str + "</font>");
    }

    public static CharSequence getResourceString(Context context, int resId) {
        return toRedHtml(context.getString(resId));
    }

    /**
     * 用户名只含中文、字母、数字、下划线和减号
     */
    public static boolean isValidName(String name) {
        // Needs at least one character, so an empty name fails.
        return Pattern.matches("[\u4e00-\u9fa5A-Za-z0-9_\\-]+", name);
    }

    public static boolean isValidMail(String mail) {
        return Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", mail);
    }

    public static boolean isLengthInRange(String str, int min, int max) {
        return str.length() >= min && str.length() <= max;
    }

    /**
     * Reads two hex digits per byte, high nibble first; "1f" gives 1 << 4 | 15 = 31, and a
     * trailing odd digit is dropped.
     */
    public static byte[] hexToBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(str.charAt(2 * i), 16) << 4) | Character.digit(
                    str.charAt(2 * i + 1), 16));
        }
        return bytes;
    }

    public static Long parseLong(String number) {
        Long rsp = null;
        try {
            // Semicolons are removed before parsing, so "12;34" gives 1234; text that still fails
            // to parse returns null.
            rsp = Long.parseLong(number.replaceAll(";", ""));
        } catch (NumberFormatException e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
        }
        return rsp;
    }

    /**
     * 判断传入的字符串是不是汉字
     * 
     * @param str : 传入的字符串
     */
    private static boolean isChinese(String str) {
        String regEx = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        if (m.matches()) {
            return true;
        }
        return false;
    }
}
