/*
 * Changes one activity window's brightness and keep-screen-on flag; contexts that aren't
 * activities are ignored.
 */
package cn.alrolix.driver.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 页面亮度：openHighlight 调亮并保持常亮，offHighlight 恢复（-1 为跟随系统）
 */
public class WakeScreen {
    public static void openHighlight(Context context, float brightness) {
        setBrightness(context, brightness, true);
    }

    public static void offHighlight(Context context, float brightness) {
        setBrightness(context, brightness, false);
    }

    private static void setBrightness(Context context, float brightness, boolean keepOn) {
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Values from 0 to 1 set a fixed level for this window only; the system brightness setting
        // itself is not changed.
        lp.screenBrightness = brightness;
        // Changes to the params object take effect only once they are handed back through
        // setAttributes.
        activity.getWindow().setAttributes(lp);
        // keepOn holds the screen awake while the window is visible, so the brightened page
        // doesn't time out; offHighlight clears it again.
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
