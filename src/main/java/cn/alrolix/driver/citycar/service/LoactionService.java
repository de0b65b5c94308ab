/*
 * Runs as a started service that records location fixes and uploads them in batches. The location
 * client requests a fix every second, and the listener stores each new position in the shared list
 * points2 and in AppLiveData. A Handler message loop, started by initLoc and re-armed on every run
 * through commitlocmes, empties that list into JSON and posts it with the driver token when
 * AppLiveData.businessTypeOrgan.uploadlocationhz enables uploading. Separately, a repeating alarm
 * broadcast wakes the device, restarts TimeService when needed and, while the app is in the
 * background, turns on background location with a notification.
 */
package cn.alrolix.driver.citycar.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.config.UrlConfig;
import cn.alrolix.driver.app.dataoperate.NetDataInteraction;
import cn.alrolix.driver.app.service.TimeService;
import cn.alrolix.driver.app.tool.ServiceTool;
import cn.alrolix.driver.app.util.NetDataHandle;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.TimeUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.app.util.WakeLockUtil;
import cn.alrolix.driver.citycar.bean.Address;
import cn.alrolix.driver.ui.LogoActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoactionService extends Service {

    /* ********************************* 高德sdk定位工具 ********************************* */
    private volatile int sendInt = 0;
    /**
     * Last successful fix, readable from anywhere; it is refreshed even for fixes the duplicate
     * check below then drops.
     */
    public static LatLonPoint latLonPoint;
    private Gson gson;
    /**
     * Fixes gathered between uploads; both the listener and the handler touch it only under the
     * LoactionService.class lock.
     */
    private List<Address> points2 = new ArrayList<>();
    private NetDataInteraction sendNDI;
    /**
     * 上传定位的时间间隔·秒·
     */
    private int uploadtimesize = 10;

    /**
     * Stays false, which blocks every upload, until uploadlocationhz parses to a value of at least
     * 1.
     */
    private boolean needUpload = false;

    public AMapLocationClient mLocationClientG = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOptionG = null;

    //声明定位回调监听器
    public AMapLocationListener mLocationListenerG = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    // Set before the duplicate check, so it always holds the newest successful
                    // fix.
                    latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // Skips a fix at exactly the same latitude and longitude as the last accepted
                    // one, so a parked vehicle adds nothing to the batch (it stays the latest point).
                    if (AppLiveData.currentLocation != null && AppLiveData.currentLocation.getLatitude() == aMapLocation.getLatitude() &&
                            AppLiveData.currentLocation.getLongitude() == aMapLocation.getLongitude()) {
                        return;
                    }
                    // Stored before the point is queued, so the next fix is compared against this
                    // one.
                    AppLiveData.currentLocation = aMapLocation;
                    Address point2 = new Address();

                    // Latitude first, then longitude, comma-joined: latitude 38.041422 and
                    // longitude 114.514403 give "38.041422,114.514403".
                    point2.setOrigin(aMapLocation.getLatitude() + "," + aMapLocation.getLongitude());
                    point2.setSpeed(String.valueOf(aMapLocation.getSpeed()));
                    point2.setAltitude(String.valueOf(aMapLocation.getAltitude()));
                    point2.setAzimuth(String.valueOf(aMapLocation.getBearing()));
                    point2.setRegionname(aMapLocation.getDistrict());
                    point2.setLoc_time(String.valueOf(aMapLocation.getTime()));

                    synchronized (LoactionService.class) {
                        points2.add(point2);
                    }
                } else {
                    // A failed fix is only logged; nothing is queued.
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Created without a Looper, so it runs on the thread that creates the service; each message
     * ignores its what code and performs one upload cycle.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String origins;
            // Serialising and clearing under the listener's lock keeps a fix from arriving between
            // the two steps and being lost. The list is cleared before the upload check, so while
            // needUpload is false each batch is discarded, not held.
            synchronized (LoactionService.class) {
                origins = gson.toJson(points2);
                points2.clear();
            }

            try {
                if (AppLiveData.businessTypeOrgan != null){
                    if (AppLiveData.businessTypeOrgan != null && StringUtil.isNotEmpty(AppLiveData.businessTypeOrgan.uploadlocationhz)) {
                        // Re-read on every cycle: "30" switches the period to 30 seconds and
                        // enables uploads, while "0" or "-5" disables uploads but keeps the old
                        // period. A non-numeric value throws, is caught below and leaves both
                        // values unchanged.
                        int size=Integer.parseInt(AppLiveData.businessTypeOrgan.uploadlocationhz);
                        if (size>=1){
                            if (size != uploadtimesize) {
                                uploadtimesize=size;
                            }
                            needUpload=true;
                        }else {
                            needUpload = false;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("gyz", e.toString());
            }

            // 发送到后台
            sendSomePoints(origins);

            // Re-arms the loop after each run, so the next delay already uses any new
            // uploadtimesize.
            commitlocmes();
            Log.i("ysc123", TimeUtil.timeFormat(new Date()));
        }
    };

    /* ********************************* 定时拉起广播 ********************************* */

    private Intent alarmIntent = null;
    private PendingIntent alarmPi = null;
    private AlarmManager alarm = null;

    private int alarmInterval = 10;
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver is registered only for LOCATION, so getAction here always matches that
            // filter.
            if (intent.getAction().equals("LOCATION")) {
                // 唤醒屏幕
                WakeLockUtil.wakeUpDefault(context);
                // 唤醒time 的service
                checkTimeService(context);

                if (null != mLocationClientG) {
                    try {
                        if (((MyApplication) MyApplication.getApplication()).isBackground()) {
                            // Shows the notification built below under id 2001 and keeps location
                            // running in the background; this is done only while the app is in the
                            // background.
                            mLocationClientG.enableBackgroundLocation(2001, buildNotification(context));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private NotificationManager notificationManager = null;
    boolean isCreateChannel = false;

    private Notification buildNotification(Context context) {
        Notification.Builder builder = null;
        Notification notification;
        if (Build.VERSION.SDK_INT >= 26) {
            //Android O上对Notification进行了修改，如果设置的targetSDKVersion>=26建议使用此种方式创建通知栏
            if (null == notificationManager) {
                notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = getPackageName();
            // The channel is created once per service instance, with the package name as its id.
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, LogoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Android 12 and later require an explicit mutability flag, so FLAG_IMMUTABLE is passed
        // there and 0 on older releases.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setContentIntent(pendingIntent).setOngoing(true);
        builder.setTicker("帮助您准确定位");
        builder.setSmallIcon(R.mipmap.icon)
                .setContentTitle(Util.getAppName(getApplicationContext()))
                .setContentText("正在后台运行")
                .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= 16) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        // Ongoing and no-clear flags keep the user from swiping the notification away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;

        return notification;
    }

    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gson = new Gson();
        initLoc();
        initAlarm();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not used, so a null redelivery is harmless.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (null != mLocationClientG) {
            // Passing true also removes the background-location notification.
            mLocationClientG.disableBackgroundLocation(true);
            mLocationClientG.onDestroy();
        }

        points2.clear();
        sendInt = 0;
        // Removes the pending upload message, which ends the commitlocmes loop; without it the
        // handler would keep firing after destroy.
        handler.removeCallbacksAndMessages(null);
        if (null != alarmReceiver) {
            unregisterReceiver(alarmReceiver);
            alarmReceiver = null;
        }

        if (null != alarm) {
            // Cancelling the alarm stops the repeating LOCATION broadcasts, which would otherwise
            // outlive the service.
            alarm.cancel(alarmPi);
        }
        super.onDestroy();
    }

    /**
     * A parse failure of uploadlocationhz keeps the defaults of 10 seconds with uploads off; a
     * valid value of at least 1 enables uploads at that period.
     */
    private void initLoc() {
        if (AppLiveData.businessTypeOrgan != null && StringUtil.isNotEmpty(AppLiveData.businessTypeOrgan.uploadlocationhz)){
            try{
                int size = Integer.valueOf(AppLiveData.businessTypeOrgan.uploadlocationhz);
                if(size>=1){
                    uploadtimesize=size;
                    needUpload=true;
                }else{
                    needUpload=false;
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

        try {
            //初始化定位参数
            mLocationOptionG = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOptionG.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Asks for a fix every 1000 ms, so with the default 10-second upload period a batch
            // holds up to about ten points.
            mLocationOptionG.setInterval(1000);
            // Address data must be requested for getDistrict, read into regionname in the
            // listener, to be filled.
            mLocationOptionG.setNeedAddress(true);

            //初始化定位
            mLocationClientG = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            mLocationClientG.setLocationListener(mLocationListenerG);
            mLocationClientG.setLocationOption(mLocationOptionG);
            mLocationClientG.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Schedules the first upload cycle; each later cycle is scheduled by the handler itself.
        commitlocmes();
    }

    /**
     * Sends nothing unless uploads are enabled and a user with a non-empty clienttoken exists; the
     * batch passed in is already cleared from points2 either way.
     */
    private void sendSomePoints(String origins) {
        if(!needUpload)
            return;

        Map<String, String> map = new HashMap<>();
        if (AppLiveData.user != null && !StringUtil.isEmpty(AppLiveData.user.clienttoken)) {
            map.put("drivertoken", AppLiveData.user.clienttoken);
            map.put("origins", origins);
            // 网络请求
            if (null == sendNDI) {
                // The network helper is created lazily once, with a second null check inside the
                // lock so concurrent callers build only one.
                synchronized (this) {
                    if (null == sendNDI) {
                        sendNDI = new NetDataInteraction();
                    }
                }
            }

            // All callbacks are empty, so the response is ignored and a failed request is not
            // retried; its points are gone.
            sendNDI.sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + UrlConfig.putdaddress, map, new NetDataHandle() {
                @Override
                public void netBefore() {

                }

                @Override
                public void netSuccessHanle(String netBackData) {

                }

                @Override
                public void noDataHanle() {

                }
            });
        }
    }

    private void commitlocmes() {
        // Converts seconds to milliseconds: the default 10 gives a 10000 ms delay. Each call
        // queues one message, keeping a single pending cycle.
        handler.sendEmptyMessageDelayed(1, uploadtimesize * 1000);
    }


    /**
     * The PendingIntent and the receiver share the LOCATION action, so each alarm tick reaches
     * alarmReceiver.
     */
    private void initAlarm() {
        alarmIntent = new Intent();
        alarmIntent.setAction("LOCATION");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_UPDATE_CURRENT and FLAG_IMMUTABLE are used on Android 12 and later, where a
            // mutability flag is required.
            alarmPi = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmPi = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
        }

        alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

        //注册广播
        IntentFilter mBatteryListener = new IntentFilter();
        mBatteryListener.addAction("LOCATION");
        registerReceiver(alarmReceiver, mBatteryListener);
        if (alarm != null) {
            // First tick 5 seconds after start, then every alarmInterval seconds, 10 by default;
            // repeating alarms are inexact since API 19, so the system may delay ticks.
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5 * 1000,
                    alarmInterval * 1000, alarmPi);
        }
    }

    /**
     * Does nothing without a context or a logged-in user; otherwise starts TimeService only if it
     * is not already running.
     */
    private void checkTimeService(Context context) {
        if (null == context) {
            return;
        }
        if (null == AppLiveData.user) {
            return;
        }

        //服务未被启动
        if (!ServiceTool.isServiceRunning(context, TimeService.class.getName())) {
            context.startService(new Intent(context.getApplicationContext(), TimeService.class));
        }
    }
}
