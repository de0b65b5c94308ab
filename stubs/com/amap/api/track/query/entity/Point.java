// Stand-in for AMap's track-SDK Point (Falcon track service not available here): one gathered position.
package com.amap.api.track.query.entity;

public class Point {
    private final double lat;
    private final double lng;
    private final long time;
    private final double direction;

    public Point(double lat, double lng, long time, double direction) {
        this.lat = lat;
        this.lng = lng;
        this.time = time;
        this.direction = direction;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /** Milliseconds since the epoch. */
    public long getTime() {
        return time;
    }

    /** Heading in degrees. */
    public double getDirection() {
        return direction;
    }
}
