// Stand-in for AMap's SpatialRelationUtil (map SDK not available here): nearest-point search on a path.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public final class SpatialRelationUtil {
    private SpatialRelationUtil() {
    }

    /**
     * Returns the index of the path vertex nearest to {@code point} (great-circle distance) and that
     * vertex; index -1 and null for an empty path.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        if (points != null && point != null) {
            for (int i = 0; i < points.size(); i++) {
                LatLng p = points.get(i);
                if (p == null) {
                    continue;
                }
                double d = distance(p, point);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = i;
                }
            }
        }
        return new Pair<Integer, LatLng>(best, best >= 0 ? points.get(best) : null);
    }

    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
