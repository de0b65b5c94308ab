/*
 * Turns the screen on at full brightness for about three seconds through a timed wake lock.
 */
package cn.alrolix.driver.app.util;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockUtil {
    /** 点亮屏幕几秒 */
    public static void wakeUpDefault(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) return;
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "driver:wake");
        // The timeout releases the lock on its own, so no release call is needed.
        lock.acquire(3000);
    }
}
