// Stand-in for AMap's track-SDK HistoryTrack (Falcon track service not available here): points of a terminal in order.
package com.amap.api.track.query.entity;

import java.util.List;

public class HistoryTrack {
    private final List<Point> points;

    public HistoryTrack(List<Point> points) {
        this.points = points;
    }

    public List<Point> getPoints() {
        return points;
    }
}
