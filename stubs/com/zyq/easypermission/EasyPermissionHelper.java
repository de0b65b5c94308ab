// Stand-in for EasyPermission's result router (library not available here): keeps the pending requests by
// request code and hands the system's answer to their EasyPermissionResult.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyPermissionHelper {
    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();

    private final Map<Integer, EasyPermission> pending = new HashMap<>();
    /** Requests waiting for the user to come back from the app's settings page. */
    private final Map<Integer, EasyPermission> inSettings = new HashMap<>();
    private WeakReference<Activity> resumed = new WeakReference<>(null);
    private boolean tracking;

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    Context appContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Starts following the resumed activity, for requests built without an activity context. */
    synchronized void ensureTracking() {
        if (tracking) return;
        Context app = appContext();
        if (!(app instanceof Application)) return;
        tracking = true;
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { resumed = new WeakReference<>(a); }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) {
                if (resumed.get() == a) resumed = new WeakReference<>(null);
            }
        });
    }

    Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        Activity a = resumed.get();
        if (a != null && !a.isFinishing()) return a;
        return resumedFromActivityThread();
    }

    /** Reads the not-paused activity from ActivityThread's records (used before tracking started). */
    @SuppressWarnings("unchecked")
    private Activity resumedFromActivityThread() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Object thread = at.getMethod("currentActivityThread").invoke(null);
            Field f = at.getDeclaredField("mActivities");
            f.setAccessible(true);
            Map<Object, Object> records = (Map<Object, Object>) f.get(thread);
            for (Object r : records.values()) {
                Class<?> rc = r.getClass();
                Field paused = rc.getDeclaredField("paused");
                paused.setAccessible(true);
                if (!paused.getBoolean(r)) {
                    Field act = rc.getDeclaredField("activity");
                    act.setAccessible(true);
                    return (Activity) act.get(r);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    synchronized void remember(EasyPermission request) {
        pending.put(request.requestCode, request);
    }

    /** Forward of Activity.onRequestPermissionsResult. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, final Activity activity) {
        final EasyPermission request;
        synchronized (this) {
            request = pending.remove(requestCode);
        }
        if (request == null || request.result == null) return;
        final List<String> denied = new ArrayList<>();
        List<String> forGood = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                denied.add(permissions[i]);
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    forGood.add(permissions[i]);
                }
            }
        }
        if (permissions.length == 0) {
            // The request was interrupted; nothing was decided.
            denied.addAll(request.denied());
        }
        if (denied.isEmpty()) {
            request.result.onPermissionsAccess(requestCode);
            return;
        }
        if (!forGood.isEmpty() && !request.result.onDismissAsk(requestCode, forGood)
                && request.alertInfo != null && activity != null && !activity.isFinishing()) {
            showSettingsAlert(activity, request, denied);
            return;
        }
        request.result.onPermissionsDismiss(requestCode, denied);
    }

    private void showSettingsAlert(final Activity activity, final EasyPermission request, final List<String> denied) {
        new AlertDialog.Builder(activity)
                .setTitle(request.alertInfo.getAlertTitle())
                .setMessage(request.alertInfo.getAlertMessage())
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        synchronized (EasyPermissionHelper.this) {
                            inSettings.put(request.requestCode, request);
                        }
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        try {
                            activity.startActivityForResult(intent, request.requestCode);
                        } catch (Exception e) {
                            synchronized (EasyPermissionHelper.this) {
                                inSettings.remove(request.requestCode);
                            }
                            request.result.onPermissionsDismiss(request.requestCode, denied);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.result.onPermissionsDismiss(request.requestCode, denied);
                    }
                })
                .show();
    }

    /** Forward of Activity.onActivityResult: re-checks a request after a visit to the settings page. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EasyPermission request;
        synchronized (this) {
            request = inSettings.remove(requestCode);
        }
        if (request == null || request.result == null) return;
        List<String> denied = request.denied();
        if (denied.isEmpty()) {
            request.result.onPermissionsAccess(requestCode);
        } else {
            request.result.onPermissionsDismiss(requestCode, denied);
        }
    }
}
