/*
 * Throttles clicks app-wide through one shared timestamp.
 */
package cn.alrolix.driver.app.util;

public class NoDoubleClick {
    private static final int MIN_DELAY_TIME = 1000;
    private static long lastClickTime;

    /** 距上次点击不到1秒时为 true */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_DELAY_TIME;
        // Only accepted clicks move the timestamp, so a run of fast taps doesn't stretch the
        // blocked window.
        if (!fast) lastClickTime = now;
        return fast;
    }
}
