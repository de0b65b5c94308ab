/*
 * Adjusts an activity window's status bar. transparencyBar lets content draw under a transparent
 * bar. setStatusBarMode switches the light-status-bar flag that turns its icons dark. isLightColor
 * helps pick that mode from a background colour.
 */
package cn.alrolix.driver.app.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

/**
 * 状态栏：透明与深浅文字
 */
public class StatusBarUtil {
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared because while it is set the colour passed to
        // setStatusBarColor is not applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Replaces every existing system UI flag, so a light-status-bar flag set earlier is
        // cleared; call setStatusBarMode after this.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** dark 为 true 时状态栏文字为深色 */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; the other flags on the decor view are kept.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void statusBarLightMode(Activity activity) {
        setStatusBarMode(activity, true);
    }

    public static boolean isLightColor(int color) {
        // Luminance runs from 0 (black) to 1 (white); 0.5 or more counts as light.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }
}
