/*
 * Runs location-track reporting for one terminal through the AMap track SDK, as a single shared
 * instance. start records the reporting mode, lazily builds and configures one AMapTrackClient,
 * then calls startTrack, which asks the SDK to start the track service. The shared lifecycle
 * listener's start callback marks the service running and begins gathering. If the service is
 * already running, startTrack stops it first and the stop callback starts it again, so a mode
 * change takes effect through a stop-then-start cycle. The flags isStartSetting, isServiceRunning
 * and isServiceRunagain carry this state between the calls and the asynchronous callbacks.
 */
package cn.alrolix.driver.netcar.Present;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.alrolix.driver.R;
import cn.alrolix.driver.netcar.config.Constants;
import cn.alrolix.driver.netcar.ui.DriverClientHomeActivity;

import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.ParamErrorResponse;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackResponse;

public class LieyingPresent {
    /**
     * Created once by startGaodeTrack; stopTrack and selectResponse dereference it, so start must
     * have run before either is called.
     */
    AMapTrackClient aMapTrackClient;
    /**
     * Set only after a start callback reports status 2005, 2006 or 2007, and cleared by every stop
     * callback; startTrack uses it to decide whether it must stop first.
     */
    private boolean isServiceRunning;
    /**
     * Set when startTrack has to stop a running service; the stop callback consumes it to issue
     * exactly one new startTrack.
     */
    private boolean isServiceRunagain;
    /**
     * True while a start request awaits its callback; startTrack returns early meanwhile, so
     * repeated start calls don't stack up requests.
     */
    private boolean isStartSetting;
    int failnum = 0;
    private static LieyingPresent lieyingPresent;
    Context context;
    /**
     * Lazy singleton: the first caller's context is kept, and later calls return the same instance
     * without using their context argument.
     */
    public static LieyingPresent getlieyingPresent(Context context) {
        if (lieyingPresent == null) {
            lieyingPresent = new LieyingPresent(context);
        }
        return lieyingPresent;
    }

    private LieyingPresent(Context context) {
        this.context = context;
    }

    /**
     * The same listener is passed to every startTrack and stopTrack call, so all lifecycle results
     * arrive here and update the shared flags.
     */
    OnTrackLifecycleListener onTrackLifecycleListener = new OnTrackLifecycleListener() {
        @Override
        public void onBindServiceCallback(int status, String msg) {
            Log.i("yan", "onBindServiceCallback,status=" + status + "msg" + msg);
        }

        @Override
        public void onStartGatherCallback(int status, String msg) {
            Log.i("yan", "onStartGatherCallback,status=" + status + "msg" + msg);
        }

        @Override
        public void onStartTrackCallback(int status, String msg) {
            // Cleared whatever the status, so a failed start does not block later startTrack
            // calls.
            isStartSetting = false;
            // Only these three statuses count as started; any other leaves isServiceRunning false,
            // so the next startTrack attempts a fresh start.
            if (status == 2005 || status == 2006 || status == 2007) {
                failnum = 0;
                isServiceRunning = true;
                // Gathering begins only once the service is up; passing this listener routes the
                // gather callbacks here as well.
                aMapTrackClient.startGather(this);
            }
            Log.i("yan", "onStartTrackCallback,status=" + status + "msg" + msg);
        }

        @Override
        public void onStopGatherCallback(int status, String msg) {
            Log.i("yan", "onStopGatherCallback,status=" + status + "msg" + msg);
        }

        @Override
        public void onStopTrackCallback(int status, String msg) {
            // Cleared whatever the status is.
            isServiceRunning = false;
            // Completes a restart begun in startTrack, e.g. calling start(false) while running
            // sets the flag and stops the service, and this branch then starts it again with the
            // track ID.
            if (isServiceRunagain) {
                isServiceRunagain = false;
                startTrack();
            }
            Log.i("yan", "onStopTrackCallback,status=" + status + "msg" + msg);
        }
    };
    /**
     * Reporting mode read by startTrack: true reports by terminal only, false also sets
     * Constants.trackId on the request.
     */
    boolean issadian = true;

    public void start(boolean issadian) {
        this.issadian =issadian;
        startGaodeTrack();
    }

    private void startGaodeTrack() {
        if (aMapTrackClient == null) {
            // Built from the application context; the configuration below is applied only on this
            // first creation, so later start calls reuse it unchanged.
            aMapTrackClient = new AMapTrackClient(context.getApplicationContext());
            aMapTrackClient.setInterval(5, 30);
            aMapTrackClient.setCacheSize(20);
            aMapTrackClient.setLocationMode(1);
        }

        startTrack();
    }


    /**
     * Queries the terminal's latest point and, on success, logs its time and direction; the other
     * callbacks do nothing except history, which logs the point count.
     */
    private void selectResponse() {
        aMapTrackClient.queryLatestPoint(new LatestPointRequest(Constants.SERVICE_ID, Constants.terminalId), new OnTrackListener() {
            @Override
            public void onLatestPointCallback(LatestPointResponse latestPointResponse) {
                if (latestPointResponse.isSuccess()) {
                    Point point = latestPointResponse.getLatestPoint().getPoint();
                    Log.i("yan", "时间" + point.getTime());
                    Log.i("yan", "" + point.getDirection());
                }
            }

            @Override
            public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
            }

            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
            }

            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {
                Log.i("yan", "listsize:" + historyTrackResponse.getHistoryTrack().getPoints().size());
            }

            @Override
            public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
            }

            @Override
            public void onDistanceCallback(DistanceResponse distanceResponse) {
            }

            @Override
            public void onParamErrorCallback(ParamErrorResponse paramErrorResponse) {
            }

            @Override
            public void onQueryTrackCallback(QueryTrackResponse queryTrackResponse) {
            }
        });
    }

    public void stopTrack() {
        aMapTrackClient.stopTrack(new TrackParam(Constants.SERVICE_ID, Constants.terminalId), onTrackLifecycleListener);
    }
    /**
     * synchronized keeps the flag checks and updates in one step when start calls overlap.
     */
    private synchronized void startTrack() {
        if (isStartSetting) {
            return;
        }
        // A running service is stopped first; the actual restart happens in onStopTrackCallback
        // once the stop is reported.
        if (isServiceRunning) {
            isServiceRunagain = true;
            stopTrack();
        } else {
            // Set before the SDK call so a second startTrack arriving before the callback returns
            // early.
            isStartSetting = true;
            Log.i("yan", "开始上报，是否散点：" + issadian);
            if (issadian) {
                // 仅设置终端：散点上报
                TrackParam trackParam = new TrackParam(Constants.SERVICE_ID, Constants.terminalId);
                aMapTrackClient.startTrack(trackParam, onTrackLifecycleListener);
            } else {
                // 设置终端和轨迹Id：按轨迹上报
                TrackParam trackParam = new TrackParam(Constants.SERVICE_ID, Constants.terminalId);
                trackParam.setTrackId(Constants.trackId);
                aMapTrackClient.startTrack(trackParam, onTrackLifecycleListener);
            }
        }
    }


    /**
     * Builds a notification whose tap opens DriverClientHomeActivity; CLEAR_TOP with SINGLE_TOP
     * clears activities above an existing instance and hands it the intent instead of creating a
     * new one.
     */
    private Notification createNotification() {
        Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
        Intent nfIntent = new Intent(context, DriverClientHomeActivity.class); // 设置PendingIntent

        nfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, nfIntent, 0)).setSmallIcon(R.mipmap.icon) // 设置状态栏内的小图标
                .setContentTitle("猎鹰sdk运行中").setContentText("猎鹰sdk运行中");
        return builder.build();
    }
}
