/*
 * Single shared holder of the app status. It starts at STATUS_FORCE_KILLED, so a new process reads
 * -1 until some code sets STATUS_NORMAL.
 */
package cn.alrolix.driver.app.util;

/**
 * 应用状态：-1 表示进程被回收后重建，需要从启动页重新进入
 */
public class AppStatusManager {
    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_NORMAL = 1;
    private static final AppStatusManager instance = new AppStatusManager();
    private int appStatus = STATUS_FORCE_KILLED;

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
