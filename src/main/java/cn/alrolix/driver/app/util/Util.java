/*
 * Android helpers for unit conversion and screen metrics, text styling, phone-number masking and
 * checking, package and service queries, cache paths, reading a file as Base64, file deletion and
 * a short vibration. Each is a static method taking what it needs, and most need a Context.
 */
package cn.alrolix.driver.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class Util {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest, e.g. 3dp at density 1.5 is 4.5, plus
        // 0.5 is 5.0, giving 5 where plain truncation gives 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 状态栏高度 */
    public static int getStatusBar(Context context) {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it wasn't
        // found, and 0 is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setFakeBold(TextView textView) {
        if (textView != null) textView.getPaint().setFakeBoldText(true);
    }

    /** 手机号中间四位打码显示，其他原样返回 */
    public static String isNum(String str, int length) {
        // Masks only when the length argument is 11 and the text is exactly eleven digits, e.g.
        // 13812345678 becomes 138****5678.
        if (str != null && length == 11 && str.matches("\\d{11}")) {
            return str.substring(0, 3) + "****" + str.substring(7);
        }
        return str;
    }

    /** 11位手机号码 */
    public static boolean isHandset(String phone) {
        return RegExpValidator.IsTelephone(phone);
    }

    public static String getVerName(Context context) {
        try {
            // Returns "" when the package can't be found; versionName itself may still be null if
            // the package declares none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** 是否安装了指定包名的应用 */
    public static boolean isAvilible(Context context, String packageName) {
        // Linear scan of the installed package list, comparing exact package names.
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : infos) {
            if (info.packageName.equals(packageName)) return true;
        }
        return false;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name; on newer Android versions getRunningServices
        // reports only this app's own services.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) return true;
        }
        return false;
    }

    public static String getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // Prefers the external cache and falls back to the internal cache when external storage is
        // unavailable (null).
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }

    /** 读取图片文件并转为Base64文本 */
    public static String imageToBase64(String path) {
        if (path == null) return null;
        try {
            java.io.FileInputStream in = new java.io.FileInputStream(path);
            // The buffer is sized by available(), and only the n bytes that the single read
            // returns are encoded; Math.max keeps the length at 0 if read returns -1.
            byte[] data = new byte[in.available()];
            int n = in.read(data);
            in.close();
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inserted every 76
            // characters.
            return android.util.Base64.encodeToString(data, 0, Math.max(n, 0), android.util.Base64.NO_WRAP);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms; the app needs the VIBRATE permission for this call.
        if (vibrator != null) vibrator.vibrate(200);
    }
}
