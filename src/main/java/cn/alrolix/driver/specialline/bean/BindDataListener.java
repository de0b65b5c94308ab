/*
 * Holds one shared QR code value and pushes it to every registered listener. All state is static,
 * so the whole process shares it. A listener gets the current value as soon as it is registered,
 * and again on each setqrcodedata call.
 */
package cn.alrolix.driver.specialline.bean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 绑定数据监听类
 */

public class BindDataListener {

    /**
     * Keyed by index: registering with an index already in use replaces the older listener. A null
     * registration stays in the map but is skipped.
     */
    private static Map<Integer, BroadListener> mapBroadListener = new HashMap<Integer, BroadListener>();

    private static String qrcodedata = "0";

    public interface BroadListener {
        public void onchange(String code);
    }

    public static void setBroadListener(int index, BroadListener mBroadListener) {
        mapBroadListener.put(index, mBroadListener);
        if (null != mBroadListener) {
            mBroadListener.onchange(qrcodedata);
        }
    }

    public static void setqrcodedata(String data) {
        qrcodedata = data;
        sendBroad();
    }

    private static void sendBroad() {
        if (null == mapBroadListener) {
            return;
        }
        // HashMap order is undefined, so listeners are called in no fixed order.
        Iterator iter = mapBroadListener.entrySet().iterator();
        Map.Entry entry;
        while (iter.hasNext()) {
            entry = (Map.Entry) iter.next();
            BroadListener val = (BroadListener) entry.getValue();
            if (val != null) {
                val.onchange(qrcodedata);
            }
        }
    }
}
