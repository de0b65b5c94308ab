/*
 * Static registry that fans cached driver state out to Android Handlers stored under string keys,
 * one map per channel. There are four channels: online time, current order (number, status and
 * voice text), unfinished order (number and status) and a free-form type message. Each setter
 * caches its value and then posts it, as `Message.obj`, to every handler in that channel's map.
 * Registering a handler replays the cached value at once, so late registrants catch up.
 * `orderStaute` is shared by the order and unfinished-order channels, so the latest status written
 * by either setter is what both replay. `removeall` unregisters one key from all four maps.
 */
package cn.alrolix.driver.netcar.listener;

import android.os.Handler;
import android.os.Message;

import cn.alrolix.driver.app.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BindDataListener {
    /**
     * A String used as the monitor for the synchronized blocks below; every block here locks this
     * same object.
     */
    private static String thislock = "BindDataListener";
    private static Map<String, Handler> mapBroadListener = new HashMap<String, Handler>();
    /**
     * Starts as "0", so a broadcast listener registered before any update still receives "0".
     */
    private static String onlineTime = "0";
    private static Map<String, Handler> maporderLisener = new HashMap<String, Handler>();
    private static String orderno = "";
    /**
     * Written by both `setOrderno` and `setUnfinshOrderno`, so it holds whichever status arrived
     * last.
     */
    private static String orderStaute = "";
    /**
     * Sent only as the third comma field of order broadcasts; a null voice is stored as "".
     */
    private static String voiceMsg = "";

    private static Map<String, Handler> mapunfinshorderLisener = new HashMap<String, Handler>();
    private static String unfinshorderno = "";





    public interface BroadListener{
        public void onchange(String time);
    }
    /**
     * `put` replaces any handler already stored under the same key. The current `onlineTime` is
     * then posted straight to the new handler. A null handler is still stored, but `sendBroad`
     * skips it.
     */
    public static void setBroadListener(String key, Handler sb){
        synchronized (thislock) {
            mapBroadListener.put(key, sb);
        }
        if (sb != null){
            Message msg = sb.obtainMessage();
            msg.obj = onlineTime;
            sb.sendMessage(msg);
        }
    };

    /**
     * Caches the new value and then posts it to every broadcast handler.
     */
    public static void setOnlineTime(String msgonlineTime){
        onlineTime = msgonlineTime;
        sendBroad();
    }

    private static void sendBroad(){
        synchronized (thislock) {
            if (mapBroadListener != null){
                Iterator<Map.Entry<String, Handler>> itera = mapBroadListener.entrySet()
                        .iterator();
                while (itera.hasNext()) {
                    Map.Entry<String, Handler> entry = itera.next();
                    Handler lisener = entry.getValue();
                    // Skips null handlers, since the map may contain them after a registration
                    // with null.
                    if (lisener == null) continue;
                    Message msg = lisener.obtainMessage();
                    msg.obj = onlineTime;
                    lisener.sendMessage(msg);
                }
            }

        }
    }

    /**
     * Replays only when both number and status are non-empty, and sends just two fields. With
     * orderno "A1" and status "3", a new listener gets "A1,3". A later `sendOrderBroad` with an
     * empty voice sends "A1,3," with a trailing comma, so receivers splitting on commas see two or
     * three parts.
     */
    public static void setOrderListener(String name, Handler msgListener){
        synchronized (thislock) {
            maporderLisener.put(name, msgListener);
        }
        if (msgListener != null && !StringUtil.isEmpty(orderno) && !StringUtil.isEmpty(orderStaute)){
            Message msg = msgListener.obtainMessage();
            msg.obj = orderno+","+orderStaute;
            msgListener.sendMessage(msg);
        }

    }

    /**
     * Updates all three values under the lock and then broadcasts. `sendOrderBroad` re-enters the
     * same monitor, which Java's reentrant locks allow.
     */
    public static void setOrderno(String msg, String status, String voice){
        synchronized (thislock) {
            orderno = msg;
            orderStaute = status;
            voiceMsg = voice==null?"":voice;
            sendOrderBroad() ;
        }
    }

    public static void sendOrderBroad(){
        synchronized (thislock) {
            // Nothing is posted while either value is empty, so `setOrderno("", ...)` clears the
            // cache without notifying anyone.
            if (StringUtil.isEmpty(orderno) || StringUtil.isEmpty(orderStaute)) return;


            if (maporderLisener != null){
                Iterator<Map.Entry<String, Handler>> itera = maporderLisener.entrySet()
                        .iterator();
                while (itera.hasNext()) {
                    Map.Entry<String, Handler> entry = itera.next();
                    Handler lisener = entry.getValue();
                    if (lisener == null) continue;
                    Message msg = lisener.obtainMessage();
                    msg.obj = orderno+","+orderStaute +","+ voiceMsg;
                    lisener.sendMessage(msg);
                }
            }

        }
    }

    /**
     * Replays "number,status" only when the unfinished number and `orderStaute` are both
     * non-empty. That status may have come from `setOrderno`.
     */
    public static void setUnfinshordernoListener(String name, Handler msgListener){
        mapunfinshorderLisener.put(name, msgListener);
        if (msgListener != null){
            Message msg = msgListener.obtainMessage();
            if (!StringUtil.isEmpty(BindDataListener.unfinshorderno) && !StringUtil.isEmpty(orderStaute)){
                msg.obj = BindDataListener.unfinshorderno+","+BindDataListener.orderStaute;
                msgListener.sendMessage(msg);
            }

        }
    }
    /**
     * Also overwrites `orderStaute`, so the next order-channel broadcast or replay carries this
     * status.
     */
    public static void setUnfinshOrderno(String msg, String status){
        BindDataListener.unfinshorderno = msg;
        BindDataListener.orderStaute = status;
        sendUnfinshOrderBroad() ;
    }

    private static void sendUnfinshOrderBroad(){
        synchronized (thislock) {
            if (StringUtil.isEmpty(BindDataListener.unfinshorderno) || StringUtil.isEmpty(orderStaute)) return;
            if (mapunfinshorderLisener != null){
                Iterator<Map.Entry<String, Handler>> itera = mapunfinshorderLisener.entrySet()
                        .iterator();
                while (itera.hasNext()) {
                    Map.Entry<String, Handler> entry = itera.next();
                    Handler lisener = entry.getValue();
                    Message msg = lisener.obtainMessage();
                    msg.obj = BindDataListener.unfinshorderno+","+orderStaute;
                    lisener.sendMessage(msg);
                }
            }

        }
    }




    /**
     * Unlike the order channels, the type channel replays its cached message even when it is the
     * empty string.
     */
    private static Map<String, Handler> maptypeLisener = new HashMap<String, Handler>();
    private static String typeMsg = "";
    public static void settypeListener(String name, Handler msgListener){
        maptypeLisener.put(name, msgListener);
        if (msgListener != null){
            Message msg = msgListener.obtainMessage();
            msg.obj = typeMsg;
            msgListener.sendMessage(msg);
        }
    }

    /**
     * Caches the message and posts it to every type handler.
     */
    public static void setType(String msg ){
        BindDataListener.typeMsg = msg;
        sendtype() ;
    }

    private static void sendtype(){
        synchronized (thislock) {
            if (maptypeLisener != null){
                Iterator<Map.Entry<String, Handler>> itera = maptypeLisener.entrySet()
                        .iterator();
                while (itera.hasNext()) {
                    Map.Entry<String, Handler> entry = itera.next();
                    Handler lisener = entry.getValue();
                    Message msg = lisener.obtainMessage();
                    msg.obj = typeMsg;
                    lisener.sendMessage(msg);
                }
            }

        }
    }
    /**
     * Removes the key only from the order map; the same key stays registered in the other three
     * channels. Removal goes through the iterator, so the entry is dropped during the loop without
     * a `ConcurrentModificationException`. A HashMap key appears at most once, so at most one
     * entry is removed.
     */
    public static void removeallorder(String key) {
        synchronized (thislock) {
            Iterator<Map.Entry<String, Handler>> itera = maporderLisener.entrySet()
                    .iterator();
            while (itera.hasNext()) {
                Map.Entry<String, Handler> entry = itera.next();
                String k = entry.getKey();
                if (k.equals(key)) {
                    itera.remove();
                }
            }
        }
    }

    /**
     * Runs all four removals under one lock. Once it returns, no later broadcast reaches any
     * handler registered under this key.
     */
    public static void removeall(String key) {
        synchronized (BindDataListener.thislock) {
            Iterator<Map.Entry<String, Handler>> itera = mapBroadListener.entrySet()
                    .iterator();
            while (itera.hasNext()) {
                Map.Entry<String, Handler> entry = itera.next();
                String k = entry.getKey();
                if (k.equals(key)) {
                    itera.remove();
                }
            }

            itera = maporderLisener.entrySet()
                    .iterator();
            while (itera.hasNext()) {
                Map.Entry<String, Handler> entry = itera.next();
                String k = entry.getKey();
                if (k.equals(key)) {
                    itera.remove();
                }
            }

            itera = mapunfinshorderLisener.entrySet()
                    .iterator();
            while (itera.hasNext()) {
                Map.Entry<String, Handler> entry = itera.next();
                String k = entry.getKey();
                if (k.equals(key)) {
                    itera.remove();
                }
            }

            itera = maptypeLisener.entrySet()
                    .iterator();
            while (itera.hasNext()) {
                Map.Entry<String, Handler> entry = itera.next();
                String k = entry.getKey();
                if (k.equals(key)) {
                    itera.remove();
                }
            }

        }
    }




}
