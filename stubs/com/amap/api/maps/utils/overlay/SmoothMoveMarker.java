// Stand-in for AMap's SmoothMoveMarker (map renderer not available here): moves one recorded marker
// along a path over a given number of seconds, stepping on the main Looper.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds its own marker and moves it along the path, stepping every 50 ms on the main Looper until
 * the set seconds pass. Speed is even in planar degrees rather than metres, and each step only
 * sets the position without asking the view to redraw.
 */
public class SmoothMoveMarker {

    private static final long STEP_MS = 50;

    private final Marker marker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<LatLng>();
    /** Cumulative distance (degrees, planar) from the first point to each point. */
    private double[] cumulative = new double[0];
    private long totalDurationMs = 0;
    private long startTime;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            // With a duration of 0 or less, the first step puts the marker on the path's last
            // point and stops.
            double fraction = totalDurationMs <= 0 ? 1.0 : Math.min(1.0, elapsed / (double) totalDurationMs);
            marker.setPosition(positionAt(fraction));
            if (fraction < 1.0) {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    public SmoothMoveMarker(AMap map) {
        marker = map.addMarker(new MarkerOptions());
    }

    public Marker getMarker() {
        return marker;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        marker.setIcon(descriptor);
    }

    /** Sets the path and puts the marker on its first point. */
    public void setPoints(List<LatLng> newPoints) {
        points.clear();
        if (newPoints != null) {
            for (LatLng p : newPoints) {
                if (p != null) {
                    points.add(p);
                }
            }
        }
        cumulative = new double[points.size()];
        for (int i = 1; i < points.size(); i++) {
            LatLng a = points.get(i - 1);
            LatLng b = points.get(i);
            cumulative[i] = cumulative[i - 1] + Math.hypot(b.latitude - a.latitude, b.longitude - a.longitude);
        }
        if (!points.isEmpty()) {
            marker.setPosition(points.get(0));
        }
    }

    /** Duration of the whole move, in seconds. */
    public void setTotalDuration(int seconds) {
        totalDurationMs = seconds * 1000L;
    }

    public void startSmoothMove() {
        handler.removeCallbacks(step);
        if (points.isEmpty()) {
            return;
        }
        startTime = SystemClock.uptimeMillis();
        handler.post(step);
    }

    public void stopMove() {
        handler.removeCallbacks(step);
    }

    private LatLng positionAt(double fraction) {
        int n = points.size();
        double total = cumulative[n - 1];
        if (n == 1 || total <= 0) {
            return points.get(n - 1);
        }
        double target = total * fraction;
        for (int i = 1; i < n; i++) {
            if (cumulative[i] >= target) {
                double segment = cumulative[i] - cumulative[i - 1];
                double t = segment <= 0 ? 1.0 : (target - cumulative[i - 1]) / segment;
                LatLng a = points.get(i - 1);
                LatLng b = points.get(i);
                return new LatLng(a.latitude + (b.latitude - a.latitude) * t,
                        a.longitude + (b.longitude - a.longitude) * t);
            }
        }
        return points.get(n - 1);
    }
}
