// Stand-in for AMap's AMapTrackClient (Falcon track service not available here). A started track
// gathers positions from the AMapLocationClient stand-in (system properties stub.*) every gather
// interval and keeps them per service/terminal in memory; queries are answered from those points.
// Callbacks arrive on the main Looper.
package com.amap.api.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.track.query.entity.LatestPoint;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMapTrackClient {

    private static final int START_TRACK_SUCCESS = 2005;
    private static final int START_TRACK_ALREADY_STARTED = 2007;
    private static final int START_GATHER_ALREADY_STARTED = 2009;
    private static final int START_GATHER_SUCCESS = 2010;
    private static final int START_GATHER_TRACK_NOT_STARTED = 2011;
    private static final int STOP_GATHER_SUCCESS = 2013;
    private static final int STOP_TRACK_SUCCESS = 2014;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Gathered points per "sid:tid", oldest first. */
    private final Map<String, List<Point>> points = new HashMap<String, List<Point>>();

    private int gatherIntervalSec = 5;
    /**
     * Stored but never read in this stub, whereas the real client packs gathered points and
     * uploads them at this interval.
     */
    private int packIntervalSec = 30;
    private int cacheSize = 50;
    private int locationMode = 0;

    private TrackParam trackParam;
    private AMapLocationClient gatherClient;

    public AMapTrackClient(Context context) {
        this.context = context;
    }

    public void setInterval(int gatherIntervalSec, int packIntervalSec) {
        this.gatherIntervalSec = Math.max(1, gatherIntervalSec);
        this.packIntervalSec = Math.max(this.gatherIntervalSec, packIntervalSec);
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setLocationMode(int locationMode) {
        // Stored but never applied in this stub; gathering always runs in high-accuracy mode,
        // whereas the real client uses the mode set here.
        this.locationMode = locationMode;
    }

    public void startTrack(TrackParam param, final OnTrackLifecycleListener listener) {
        if (trackParam != null) {
            post(listener, new Callback() {
                @Override
                public void call(OnTrackLifecycleListener l) {
                    l.onStartTrackCallback(START_TRACK_ALREADY_STARTED, "track already started");
                }
            });
            return;
        }
        trackParam = param;
        post(listener, new Callback() {
            @Override
            public void call(OnTrackLifecycleListener l) {
                l.onStartTrackCallback(START_TRACK_SUCCESS, "track started");
            }
        });
    }

    public void startGather(OnTrackLifecycleListener listener) {
        if (trackParam == null) {
            post(listener, new Callback() {
                @Override
                public void call(OnTrackLifecycleListener l) {
                    l.onStartGatherCallback(START_GATHER_TRACK_NOT_STARTED, "track not started");
                }
            });
            return;
        }
        if (gatherClient != null && gatherClient.isStarted()) {
            post(listener, new Callback() {
                @Override
                public void call(OnTrackLifecycleListener l) {
                    l.onStartGatherCallback(START_GATHER_ALREADY_STARTED, "gather already started");
                }
            });
            return;
        }
        final String key = key(trackParam.getSid(), trackParam.getTid());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(gatherIntervalSec * 1000L);
        option.setNeedAddress(false);
        gatherClient = new AMapLocationClient(context);
        gatherClient.setLocationOption(option);
        gatherClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location == null || location.getErrorCode() != 0) {
                    return;
                }
                // Points stay in this in-memory map instead of going to the AMap track service as
                // in the real SDK, so they are lost with this object.
                List<Point> list = points.get(key);
                if (list == null) {
                    list = new ArrayList<Point>();
                    points.put(key, list);
                }
                list.add(new Point(location.getLatitude(), location.getLongitude(), location.getTime(),
                        location.getBearing()));
                // Keeps at most cacheSize * 1000 points, dropping the oldest.
                int max = Math.max(1, cacheSize) * 1000;
                while (list.size() > max) {
                    list.remove(0);
                }
            }
        });
        gatherClient.startLocation();
        post(listener, new Callback() {
            @Override
            public void call(OnTrackLifecycleListener l) {
                l.onStartGatherCallback(START_GATHER_SUCCESS, "gather started");
            }
        });
    }

    /** Stops gathering (if running) and the track. */
    public void stopTrack(TrackParam param, OnTrackLifecycleListener listener) {
        if (gatherClient != null) {
            gatherClient.onDestroy();
            gatherClient = null;
            post(listener, new Callback() {
                @Override
                public void call(OnTrackLifecycleListener l) {
                    l.onStopGatherCallback(STOP_GATHER_SUCCESS, "gather stopped");
                }
            });
        }
        trackParam = null;
        post(listener, new Callback() {
            @Override
            public void call(OnTrackLifecycleListener l) {
                l.onStopTrackCallback(STOP_TRACK_SUCCESS, "track stopped");
            }
        });
    }

    /**
     * The stub answers from the local map rather than querying the track service, so a terminal
     * with no gathered points gets a response whose isSuccess is false.
     */
    public void queryLatestPoint(LatestPointRequest request, final OnTrackListener listener) {
        if (listener == null || request == null) {
            return;
        }
        List<Point> list = points.get(key(request.getSid(), request.getTid()));
        Point latest = list == null || list.isEmpty() ? null : list.get(list.size() - 1);
        final LatestPointResponse response = new LatestPointResponse(new LatestPoint(latest));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLatestPointCallback(response);
            }
        });
    }

    private static String key(long sid, long tid) {
        return sid + ":" + tid;
    }

    private interface Callback {
        void call(OnTrackLifecycleListener l);
    }

    private void post(final OnTrackLifecycleListener listener, final Callback callback) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.call(listener);
            }
        });
    }
}
