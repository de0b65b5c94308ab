/*
 * Passes the check for whether a named service is running straight to Util.isServiceRunning.
 */
package cn.alrolix.driver.app.tool;

import android.content.Context;

import cn.alrolix.driver.app.util.Util;

public class ServiceTool {
    public static boolean isServiceRunning(Context context, String className) {
        return Util.isServiceRunning(context, className);
    }
}
