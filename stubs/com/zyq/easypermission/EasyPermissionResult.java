// Stand-in for EasyPermission's result callback (library not available here).
package com.zyq.easypermission;

import java.util.List;

public abstract class EasyPermissionResult {

    /** All requested permissions are granted. */
    public void onPermissionsAccess(int requestCode) {
    }

    /** Some permissions were refused; permissions lists the refused ones. */
    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }

    /**
     * Some permissions were refused with "don't ask again". Return true when handled here; false lets
     * the request show its alert (if any) offering the app's settings page.
     */
    public boolean onDismissAsk(int requestCode, List<String> permissions) {
        return false;
    }
}
