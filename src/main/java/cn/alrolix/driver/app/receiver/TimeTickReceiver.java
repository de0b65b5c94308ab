/*
 * Listens for the system's once-a-minute time tick and, every UPLOADLOG_TIME ticks, starts
 * LoactionService again if AppLiveData.user is set and ServiceTool reports that the service is not
 * running.
 */
package cn.alrolix.driver.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.tool.ServiceTool;
import cn.alrolix.driver.citycar.service.LoactionService;

public class TimeTickReceiver extends BroadcastReceiver {

    /**
     * 检查定位服务的间隔 单位 分钟
     */
    private final static int UPLOADLOG_TIME = 1;
    /**
     * Ticks counted since the last check. It goes back to 0 each time it reaches UPLOADLOG_TIME,
     * so with the value 1 every tick triggers a check.
     */
    private int index=0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            ++index;

            if(index==UPLOADLOG_TIME){
                index=0;
                checkLocationService(context);
            }
        }
    }


    private void checkLocationService(Context context){

        if(context==null){
            return ;
        }

        // No check runs while AppLiveData.user is null, so the service is never restarted in that
        // state.
        if(AppLiveData.user==null){
            return ;
        }
        boolean isalive = ServiceTool.isServiceRunning(context, LoactionService.class.getName());
        if (!isalive) {
            // 先尝试启动服务
            Intent locationService = new Intent(context.getApplicationContext(), LoactionService.class);
            context.startService(locationService);
        }



    }

}
