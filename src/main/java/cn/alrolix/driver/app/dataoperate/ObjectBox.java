/*
 * Holds one process-wide ObjectBox store and saves, lists, finds and deletes push messages per
 * user. init must run before any other method, since the others read boxStore without a null
 * check.
 */
package cn.alrolix.driver.app.dataoperate;

import android.content.Context;

import cn.alrolix.driver.app.bean.MyObjectBox;
import cn.alrolix.driver.app.bean.SwPushMessage;
import cn.alrolix.driver.app.bean.SwPushMessage_;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.citycar.bean.ExtendMessage;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

public class ObjectBox {
    /**
     * volatile together with the double check in init means the store is built once, even when
     * several threads call init.
     */
    private static volatile BoxStore boxStore;

    public static void init(Context context) {
        if (boxStore==null) {
            synchronized (ObjectBox.class) {
                if (boxStore == null) {
                    boxStore = MyObjectBox.builder()
                            .androidContext(context.getApplicationContext())
                            .build();
                }
            }
        }
    }

    public static BoxStore get() {
        return boxStore;
    }

    /**
     * Builds a fresh SwPushMessage from the ExtendMessage fields and puts it; nothing here looks
     * up an existing row first. The method is synchronized on the class.
     */
    public static synchronized void insertOrUpdate(String userid,ExtendMessage pushMessag) {
        Box<SwPushMessage> box = boxStore.boxFor(SwPushMessage.class);
        SwPushMessage pushMessage = new SwPushMessage();
        pushMessage.userid=userid;
        pushMessage.msg_type=pushMessag.msg_type;
        pushMessage.msg_time=pushMessag.msg_time;
        pushMessage.content=pushMessag.content;
        pushMessage.business_type=pushMessag.business_type;
        pushMessage.title=pushMessag.title;
        pushMessage.msg_id=pushMessag.msg_id;
        box.put(pushMessage);
    }
    /**
     * A non-empty msg_type filters on business_type, while an empty one returns all of the user's
     * messages. Both queries sort newest first by msg_time.
     */
    public static List<SwPushMessage> getList(String userid,String msg_type) {
        Box<SwPushMessage> box = boxStore.boxFor(SwPushMessage.class);
        return StringUtil.isNotEmpty(msg_type)?box.query().equal(SwPushMessage_.userid,userid).equal(SwPushMessage_.business_type,msg_type).
                orderDesc(SwPushMessage_.msg_time).build().find():
                box.query().equal(SwPushMessage_.userid,userid).
                orderDesc(SwPushMessage_.msg_time).build().find();
    }
    /**
     * No ordering is set, so which matching row comes first is left to the store; null is returned
     * when nothing matches.
     */
    public static SwPushMessage getTypefirst(String userid,String businessType) {
        Box<SwPushMessage> box = boxStore.boxFor(SwPushMessage.class);
        return box.query().equal(SwPushMessage_.userid,userid).equal(SwPushMessage_.business_type,businessType).
                build().findFirst();
    }
    /**
     * Deletes every push message stored for the user.
     */
    public static void remove(String userid) {
        ObjectBox.get().boxFor(SwPushMessage.class).query().
                equal(SwPushMessage_.userid,userid)
                .build().remove();
    }
}
