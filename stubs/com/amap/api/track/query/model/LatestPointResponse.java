// Stand-in for AMap's track-SDK LatestPointResponse (Falcon track service not available here).
package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.LatestPoint;

public class LatestPointResponse {
    private final LatestPoint latestPoint;

    public LatestPointResponse(LatestPoint latestPoint) {
        this.latestPoint = latestPoint;
    }

    /** True when a latest point was found. */
    public boolean isSuccess() {
        return latestPoint != null && latestPoint.getPoint() != null;
    }

    public LatestPoint getLatestPoint() {
        return latestPoint;
    }
}
