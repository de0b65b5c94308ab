// Stand-in for AMap's RouteSearch (route-planning service not available here). A driving query is
// answered, asynchronously on the main Looper, with one DrivePath running in straight legs from the
// start through the pass-by points to the end: leg lengths are great-circle (haversine) distances
// and durations assume 40 km/h.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

    /** Driving mode: shortest distance. */
    public static final int DrivingShortDistance = 2;

    private static final double EARTH_RADIUS_M = 6371000.0;
    private static final double SPEED_M_PER_S = 40000.0 / 3600.0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidPolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }


        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null", AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final OnRouteSearchListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                DriveRouteResult result = plan(query);
                target.onDriveRouteSearched(result,
                        result == null ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER : AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /**
     * Unlike AMap's RouteSearch, which asks the online AMap route service for road routes, this
     * stub never goes online: it joins the points with straight legs and never reads the query's
     * mode, avoid polygons or avoid road.
     */
    private static DriveRouteResult plan(DriveRouteQuery query) {
        if (query == null || query.getFromAndTo() == null
                || query.getFromAndTo().getFrom() == null || query.getFromAndTo().getTo() == null) {
            return null;
        }
        List<LatLonPoint> stops = new ArrayList<LatLonPoint>();
        stops.add(query.getFromAndTo().getFrom());
        if (query.getPassedByPoints() != null) {
            for (LatLonPoint p : query.getPassedByPoints()) {
                if (p != null) {
                    stops.add(p);
                }
            }
        }
        stops.add(query.getFromAndTo().getTo());

        List<DriveStep> steps = new ArrayList<DriveStep>();
        double totalDistance = 0;
        for (int i = 1; i < stops.size(); i++) {
            LatLonPoint a = stops.get(i - 1);
            LatLonPoint b = stops.get(i);
            double d = haversine(a, b);
            totalDistance += d;
            List<LatLonPoint> line = new ArrayList<LatLonPoint>(2);
            line.add(a);
            line.add(b);
            // The time uses a fixed 40 km/h, so a 10 000 m leg gets 900 s, whereas the real
            // service reports its own distances and times.
            steps.add(new DriveStep(line, (float) d, (float) (d / SPEED_M_PER_S)));
        }
        DrivePath path = new DrivePath(steps, (float) totalDistance, Math.round(totalDistance / SPEED_M_PER_S));
        return new DriveRouteResult(query, Collections.singletonList(path));
    }

    private static double haversine(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
