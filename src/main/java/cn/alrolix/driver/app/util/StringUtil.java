/*
 * Null-tolerant string helpers; the literal text "null" counts as empty, as it does in getString.
 */
package cn.alrolix.driver.app.util;

import java.math.BigDecimal;
import java.util.Collection;

public class StringUtil {
    public static boolean isEmpty(String s) {
        // Blank strings and the exact text "null" are empty, e.g. "  " and "null" are empty but "
        // null " is not.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isEmptyURL(String url) {
        // Only absolute http or https addresses count as usable; isEmpty runs first, so startsWith
        // never sees null.
        return isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"));
    }

    /** null 返回 "" */
    public static String getString(Object o) {
        // An object whose text form is "null" also yields "", not only a null reference.
        return o == null || "null".equals(String.valueOf(o)) ? "" : String.valueOf(o);
    }

    /** 空返回 "0" */
    public static String getStringZero(String s) {
        return isEmpty(s) ? "0" : s;
    }

    /** 价格保留两位小数 */
    public static String getFormatPrice(float price) {
        // Going through String.valueOf avoids float binary error, e.g. 2.675f becomes "2.675" and
        // rounds half up to 2.68.
        return new BigDecimal(String.valueOf(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String join(Collection<?> list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list == null) return "";
        for (Object o : list) {
            // The check looks at the built text, so null items in the middle keep their separator
            // ([a, null, b] gives "a,,b") but leading ones get none ([null, b] gives "b").
            if (sb.length() > 0) sb.append(separator);
            sb.append(getString(o));
        }
        return sb.toString();
    }

    public static String join(Object[] list, String separator) {
        return list == null ? "" : join(java.util.Arrays.asList(list), separator);
    }
}
