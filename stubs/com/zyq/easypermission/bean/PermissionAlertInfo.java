// Stand-in for EasyPermission's PermissionAlertInfo (library not available here): title and message of
// the dialog shown when a permission was refused for good.
package com.zyq.easypermission.bean;

public class PermissionAlertInfo {
    private final String alertTitle;
    private final String alertMessage;

    public PermissionAlertInfo(String alertTitle, String alertMessage) {
        this.alertTitle = alertTitle;
        this.alertMessage = alertMessage;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public String getAlertMessage() {
        return alertMessage;
    }
}
