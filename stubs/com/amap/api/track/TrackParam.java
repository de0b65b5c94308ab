// Stand-in for AMap's track-SDK TrackParam (Falcon track service not available here): service, terminal and optional track id.
package com.amap.api.track;

public class TrackParam {
    private final long sid;
    private final long tid;
    private long trackId = -1;

    public TrackParam(long sid, long tid) {
        this.sid = sid;
        this.tid = tid;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getSid() {
        return sid;
    }

    public long getTid() {
        return tid;
    }

    /** -1 when points go to the terminal alone. */
    public long getTrackId() {
        return trackId;
    }
}
