/*
 * Started service with no binding that returns START_STICKY, so the system recreates it after
 * killing the process.
 */
package cn.alrolix.driver.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 常驻服务：位置上传期间保持进程存活，被杀后由系统重启
 */
public class TimeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
