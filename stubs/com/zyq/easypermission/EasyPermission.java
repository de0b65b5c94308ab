// Stand-in for EasyPermission's request builder (library not available here): checks permissions with
// ContextCompat and asks for the missing ones with ActivityCompat.requestPermissions; the result comes back
// through EasyPermissionHelper.onRequestPermissionsResult.
package com.zyq.easypermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;
import java.util.List;

public class EasyPermission {
    Context context;
    int requestCode;
    String[] perms = new String[0];
    PermissionAlertInfo alertInfo;
    EasyPermissionResult result;

    private EasyPermission() {
    }

    public static EasyPermission build() {
        EasyPermissionHelper.getInstance().ensureTracking();
        return new EasyPermission();
    }

    public EasyPermission mContext(Context context) {
        this.context = context;
        return this;
    }

    public EasyPermission mRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        this.perms = perms == null ? new String[0] : perms;
        return this;
    }

    public EasyPermission mAlertInfo(PermissionAlertInfo alertInfo) {
        this.alertInfo = alertInfo;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        this.result = result;
        return this;
    }

    /** True when every given permission is granted to this app. */
    public boolean hasPermission(String... permissions) {
        Context c = context != null ? context : EasyPermissionHelper.getInstance().appContext();
        if (c == null || permissions == null) return false;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(c, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    List<String> denied() {
        Context c = context != null ? context : EasyPermissionHelper.getInstance().appContext();
        List<String> out = new ArrayList<>();
        for (String p : perms) {
            if (c == null || ContextCompat.checkSelfPermission(c, p) != PackageManager.PERMISSION_GRANTED) out.add(p);
        }
        return out;
    }

    /**
     * Calls onPermissionsAccess at once when everything is granted; otherwise asks the user for the
     * missing permissions from the given (or the currently resumed) activity.
     */
    public void requestPermission() {
        List<String> missing = denied();
        if (missing.isEmpty()) {
            if (result != null) result.onPermissionsAccess(requestCode);
            return;
        }
        Activity activity = EasyPermissionHelper.getInstance().findActivity(context);
        if (activity == null) {
            if (result != null) result.onPermissionsDismiss(requestCode, missing);
            return;
        }
        EasyPermissionHelper.getInstance().remember(this);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }
}
