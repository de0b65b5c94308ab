/*
 * Writes SwPushMessage objects into the native ObjectBox store. put streams the nine string
 * properties through three native collect calls in a fixed order, then stores the key the store
 * returns back into the entity; the Factory lets SwPushMessage_ create this cursor for each
 * transaction. Property ids are read once from SwPushMessage_ into static fields.
 */
package cn.alrolix.driver.app.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SwPushMessageCursor extends Cursor<SwPushMessage> {
    private static final SwPushMessage_.SwPushMessageIdGetter ID_GETTER = SwPushMessage_.__ID_GETTER;
    private static final int __ID_msg_type = SwPushMessage_.msg_type.id;
    private static final int __ID_business_type = SwPushMessage_.business_type.id;
    private static final int __ID_business_scene = SwPushMessage_.business_scene.id;
    private static final int __ID_msg_id = SwPushMessage_.msg_id.id;
    private static final int __ID_msg_time = SwPushMessage_.msg_time.id;
    private static final int __ID_user_token = SwPushMessage_.user_token.id;
    private static final int __ID_userid = SwPushMessage_.userid.id;
    private static final int __ID_title = SwPushMessage_.title.id;
    private static final int __ID_content = SwPushMessage_.content.id;

    public SwPushMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SwPushMessage_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SwPushMessage entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(SwPushMessage entity) {
        String msg_type = entity.msg_type;
        // A null string gets property id 0, which makes the native call skip that slot instead of
        // writing it.
        int __id1 = msg_type != null ? __ID_msg_type : 0;
        String business_type = entity.business_type;
        int __id2 = business_type != null ? __ID_business_type : 0;
        String business_scene = entity.business_scene;
        int __id3 = business_scene != null ? __ID_business_scene : 0;
        String msg_id = entity.msg_id;
        int __id4 = msg_id != null ? __ID_msg_id : 0;

        // The first batch carries PUT_FLAG_FIRST and the last PUT_FLAG_COMPLETE, with 0 for the
        // call between them, so the three calls must stay in this order.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST,
                __id1, msg_type, __id2, business_type, __id3, business_scene, __id4, msg_id);

        String msg_time = entity.msg_time;
        int __id5 = msg_time != null ? __ID_msg_time : 0;
        String user_token = entity.user_token;
        int __id6 = user_token != null ? __ID_user_token : 0;
        String userid = entity.userid;
        int __id7 = userid != null ? __ID_userid : 0;
        String title = entity.title;
        int __id8 = title != null ? __ID_title : 0;

        collect400000(this.cursor, 0, 0,
                __id5, msg_time, __id6, user_token, __id7, userid, __id8, title);

        String content = entity.content;
        int __id9 = content != null ? __ID_content : 0;

        // Only this final call passes entity.id as the key; its remaining slots are filled with 0
        // and null.
        long __assignedId = collect313311(this.cursor, entity.id, PUT_FLAG_COMPLETE,
                __id9, content, 0, null, 0, null, 0, null,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the assigned id back lets callers see the key a new object received.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<SwPushMessage> {
        public Cursor<SwPushMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SwPushMessageCursor(tx, cursor, boxStore);
        }
    }
}
