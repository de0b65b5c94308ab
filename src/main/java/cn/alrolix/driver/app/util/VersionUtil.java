/*
 * Compares dotted version strings numerically, segment by segment.
 */
package cn.alrolix.driver.app.util;

public class VersionUtil {
    /**
     * 按点分段逐段比较数字版本号：v1 小于 v2 返回负数，相等 0，大于正数
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = StringUtil.getString(v1).split("\\.");
        String[] b = StringUtil.getString(v2).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing and non-numeric segments count as 0, e.g. "1.2" vs "1.2.0" gives 0 and
            // "1.10" vs "1.9" gives 1; null becomes "" and so compares as 0.
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) return x < y ? -1 : 1;
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
