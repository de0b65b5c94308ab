/*
 * Reports the driver's position to the server every five seconds and turns each reply into
 * online-time and order updates. onCreate sends the first report and schedules message 1 on the
 * handler. Each time that message arrives, the handler sends another report and schedules the next
 * one, so the loop runs until onDestroy removes the pending message. The coordinates come from the
 * static latLonPoint of LoactionService, and replies go out through static BindDataListener
 * setters, so both must be ready before the service is created.
 */
package cn.alrolix.driver.netcar.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.TimeUtil;
import cn.alrolix.driver.citycar.service.LoactionService;
import cn.alrolix.driver.netcar.bean.HeatBeat;
import cn.alrolix.driver.netcar.business.DriverclientServer;
import cn.alrolix.driver.netcar.listener.BindDataListener;

import java.util.Date;

/**
 * Describe  每5s上传坐标点
 */
public class HeartbeatService extends Service{

    DriverclientServer driverclientServer;
    public boolean isServiceRunning;
    /**
     * Interval in seconds. heartbeat multiplies it by 1000, so 5 gives a 5000 ms delay.
     */
    int uploadtimesize=5;

    /**
     * Created during field initialisation, so it runs on the thread that builds the service. Each
     * message both sends a report and schedules the next tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getOnlineTime();
            heartbeat();
            Log.i("ysc123",TimeUtil.timeFormat(new Date()));
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and the loop
        // then restarts through onCreate.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startHeartbeat();
    }

    //开启上传坐标点方法
    private void startHeartbeat() {
        // Must be created before getOnlineTime runs, because that call uses it straight away.
        driverclientServer=new DriverclientServer();

        getOnlineTime();
        heartbeat();

    }

    @Override
    public void onDestroy() {
        handler.removeMessages(1);
        super.onDestroy();
    }

    //5秒后再次获取在线时长
    private void heartbeat() {
        // The next tick is scheduled whether or not the last report has been answered, so reports
        // keep a fixed pace rather than waiting on the server.
        handler.sendEmptyMessageDelayed(1,uploadtimesize*1000);
    }

    //获取在线时长,向服务端传送当前经纬度
    private void getOnlineTime() {
        // Latitude and longitude are sent as one comma-joined string, e.g. "30.5,114.3".
        String latAndlon=LoactionService.latLonPoint.getLatitude()+","+LoactionService.latLonPoint.getLongitude();
        driverclientServer.heartbeat(latAndlon, new BaseHandler<HeatBeat>() {
            @Override
            protected void showDialog(String hintMsg) {
            }

            @Override
            protected void dismissDialog(String hintMsg) {
            }

            @Override
            protected void handleSuccessMessage(HeatBeat heatBeat) {
                    synchronized (this){
                        // A null reply leaves the online time and orders untouched.
                        if(heatBeat==null){
                            return;
                        }
                        //不管司机什么状态都刷新在线时间
                        BindDataListener.setOnlineTime(heatBeat.onlineTime);
                        //存在未完成订单时推送该订单
                        if(heatBeat.unfinishedOrder!=null&&!StringUtil.isEmpty(heatBeat.unfinishedOrder.getOrderno())){
                            Log.i("yan","heatbeat推送订单");
                            BindDataListener.setUnfinshOrderno(heatBeat.unfinishedOrder.getOrderno(),heatBeat.unfinishedOrder.getStatus());
                        }else if(heatBeat.ordernos!=null&&heatBeat.ordernos.size()>0){
                            // Reached only when there is no unfinished order with a non-empty
                            // number. Only the first order number is passed on, together with "0"
                            // and null.
                            Log.i("yan","heatbeat抢订单");
                            // Any exception from the listener is caught and logged, so a failed
                            // push does not stop the handler.
                            try {
                                BindDataListener.setOrderno(heatBeat.ordernos.get(0),"0",null);
                            }catch (Exception e){
                                Log.i("yan","heatbeat抢订单异常错误"+e.getMessage());
                            }
                        }
                    }
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }
}
