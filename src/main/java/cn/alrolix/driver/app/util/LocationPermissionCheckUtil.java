package cn.alrolix.driver.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/**
 * 定位权限检查。Reports through the callback whether location may start:
 * checkSuccessful when precise location (ACCESS_FINE_LOCATION) is granted, otherwise checkFailure
 * with {@link #STATE_NO_PERMISSION} (no location permission at all) or
 * {@link #STATE_COARSE_ONLY} (only approximate location granted, so locating can still work at
 * lower accuracy).
 */
public class LocationPermissionCheckUtil {

    /** 未授予定位权限 */
    public static final int STATE_NO_PERMISSION = 0;
    /** 仅授予大致位置权限 */
    public static final int STATE_COARSE_ONLY = 1;

    public static void checkState(Context context, CheckCallback callback) {
        if (callback == null) {
            return;
        }
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (context == null) {
            callback.checkFailure(STATE_NO_PERMISSION, "无法检查定位权限", null);
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            callback.checkSuccessful();
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            callback.checkFailure(STATE_COARSE_ONLY, "未开启精确定位权限，定位可能不准确", activity);
        } else {
            callback.checkFailure(STATE_NO_PERMISSION, "未开启定位权限，请在设置中允许应用获取位置信息", activity);
        }
    }

    /**
     * Override checkSuccessful to start locating; checkFailure shows the hint by default.
     */
    public abstract static class CheckCallback {

        protected void checkSuccessful() {
        }

        public void checkFailure(int state, String hint, Activity act) {
            if (act != null && !act.isFinishing() && hint != null && hint.length() > 0) {
                Toast.makeText(act, hint, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
