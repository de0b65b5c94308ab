/*
 * Null-safe string checks; a null input makes both return false.
 */
package cn.alrolix.driver.app.util;

import java.util.regex.Pattern;

public class RegExpValidator {
    /** 含空白字符时为 true */
    public static boolean checkStr(String str) {
        return str != null && Pattern.compile("\\s").matcher(str).find();
    }

    /** 11位手机号码 */
    public static boolean IsTelephone(String str) {
        // Matches 1 followed by exactly ten digits, with nothing before or after.
        return str != null && str.matches("^1\\d{10}$");
    }
}
