// Stand-in for AMap's AMapLocationClient (location SDK and positioning hardware not available here).
// Fixes are read from the Java system properties stub.lat, stub.lng, stub.city, stub.district
// (and optional stub.address) each time one is delivered, and handed to the listener on the main
// Looper; as on a device, the first fix comes a second after startLocation; with an interval above 0
// it keeps reporting until stopLocation.
package com.amap.api.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option;
    private AMapLocationListener listener;
    private volatile boolean started;
    private int backgroundNotificationId = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = readFix();
            AMapLocationListener l = listener;
            if (l != null) {
                l.onLocationChanged(location);
            }
            // The listener may have stopped the client while handling the fix.
            long interval = currentOption().getInterval();
            if (started && interval > 0) {
                handler.postDelayed(this, interval);
            } else {
                started = false;
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        started = true;
        handler.postDelayed(tick, 1000);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** Shows the given notification while locating in the background, as the SDK's foreground mode does. */
    public void enableBackgroundLocation(int notificationId, Notification notification) {
        if (context == null || notification == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(notificationId, notification);
            backgroundNotificationId = notificationId;
        }
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        if (removeNotification && backgroundNotificationId != -1 && context != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(backgroundNotificationId);
            }
        }
        backgroundNotificationId = -1;
    }

    private AMapLocationClientOption currentOption() {
        AMapLocationClientOption o = option;
        return o != null ? o : new AMapLocationClientOption();
    }

    private AMapLocation readFix() {
        AMapLocation location = new AMapLocation("lbs");
        try {
            location.setLatitude(Double.parseDouble(System.getProperty("stub.lat", "31.2304").trim()));
            location.setLongitude(Double.parseDouble(System.getProperty("stub.lng", "121.4737").trim()));
        } catch (NumberFormatException e) {
            location.setErrorCode(1);
            location.setErrorInfo("invalid stub.lat/stub.lng: " + e.getMessage());
            location.setTime(System.currentTimeMillis());
            return location;
        }
        location.setTime(System.currentTimeMillis());
        if (currentOption().isNeedAddress()) {
            String city = System.getProperty("stub.city", "上海市");
            String district = System.getProperty("stub.district", "黄浦区");
            location.setCity(city);
            location.setDistrict(district);
            location.setAddress(System.getProperty("stub.address", city + district));
        }
        location.setErrorCode(0);
        location.setErrorInfo("success");
        return location;
    }
}
