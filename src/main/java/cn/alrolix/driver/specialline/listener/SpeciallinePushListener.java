/*
 * Broadcasts one shared string value to Android Handlers registered by key in a static map guarded
 * by a lock. Registering posts the current value to the new handler at once. Each later
 * setOnlineTime or setReceive call stores a new value and posts it to every non-null handler as a
 * Message whose obj is that value.
 */
package cn.alrolix.driver.specialline.listener;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SpeciallinePushListener {

    /**
     * Starts as "0", so a handler registered before any update still receives a value.
     */
    private static String onlineTime = "0";
    private static String thislock = "BindDataListener";



    private static Map<String, Handler> mapBroadListener = new HashMap<String, Handler>();

    /**
     * Putting an existing key replaces the earlier handler; the immediate post happens outside the
     * lock.
     */
    public static void setBroadListener(String key,Handler handler) {
        synchronized (thislock) {
            mapBroadListener.put(key, handler);
        }
        //如果绑定时有数据 立刻同步
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.obj = onlineTime;
            handler.sendMessage(message);
        }

    }

    public static void setOnlineTime(String onlineTime) {
        SpeciallinePushListener.onlineTime = onlineTime;
        sendBroad();
    }

    public static void setReceive(String onlineTime) {
        SpeciallinePushListener.onlineTime = onlineTime;
        sendBroad();
    }

    private static void sendBroad() {
        synchronized (thislock) {
            if (mapBroadListener != null) {
                Iterator<Map.Entry<String, Handler>> iterator = mapBroadListener.entrySet().iterator();
                while (iterator.hasNext()) {
                    Handler value = iterator.next().getValue();
                    // Null handlers can be registered and are skipped here.
                    if (value == null) {
                        continue;
                    }
                    Message message = value.obtainMessage();
                    message.obj = onlineTime;
                    value.sendMessage(message);
                }
            }
        }
    }

    public static void removeall(String key){
        synchronized (thislock) {
            Iterator<Map.Entry<String, Handler>> iterator = mapBroadListener.entrySet().iterator();
            // Removing through the iterator avoids ConcurrentModificationException while looping
            // over the map.
            while (iterator.hasNext()) {
                String key1 = iterator.next().getKey();
                if(key1.equals(key)){
                    iterator.remove();
                }
            }
        }
    }
}
