/*
 * Describes the SwPushMessage entity to ObjectBox: names, entity id 2, one Property per field, the
 * id getter and the cursor factory. The getters return these static values, MyObjectBox registers
 * __INSTANCE, and SwPushMessageCursor reads property ids from the Property fields.
 */
package cn.alrolix.driver.app.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SwPushMessage_ implements EntityInfo<SwPushMessage> {

    public static final String __DB_NAME = "SwPushMessage";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "SwPushMessage";

    public static final Class<SwPushMessage> __ENTITY_CLASS = SwPushMessage.class;

    /**
     * __CURSOR_FACTORY and __ID_GETTER are created before __INSTANCE, so getCursorFactory and
     * getIdGetter never return null.
     */
    public static final CursorFactory<SwPushMessage> __CURSOR_FACTORY = new SwPushMessageCursor.Factory();
    @Internal
    static final SwPushMessageIdGetter __ID_GETTER = new SwPushMessageIdGetter();

    /**
     * Static fields initialize in textual order, so __INSTANCE must stay above the Property fields
     * that reference it, or they would capture null.
     */
    public final static SwPushMessage_ __INSTANCE = new SwPushMessage_();

    /**
     * Each Property takes this entity, a zero-based ordinal, the model property id, the Java type
     * and the name; ids 1 to 10 match those declared in MyObjectBox. Only id passes true, marking
     * it as the id property.
     */
    public final static Property<SwPushMessage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<SwPushMessage> msg_type = new Property<>(__INSTANCE, 1, 2, String.class, "msg_type");

    public final static Property<SwPushMessage> business_type = new Property<>(__INSTANCE, 2, 3, String.class, "business_type");

    public final static Property<SwPushMessage> business_scene = new Property<>(__INSTANCE, 3, 4, String.class, "business_scene");

    public final static Property<SwPushMessage> msg_id = new Property<>(__INSTANCE, 4, 5, String.class, "msg_id");

    public final static Property<SwPushMessage> msg_time = new Property<>(__INSTANCE, 5, 6, String.class, "msg_time");

    public final static Property<SwPushMessage> user_token = new Property<>(__INSTANCE, 6, 7, String.class, "user_token");

    public final static Property<SwPushMessage> userid = new Property<>(__INSTANCE, 7, 8, String.class, "userid");

    public final static Property<SwPushMessage> title = new Property<>(__INSTANCE, 8, 9, String.class, "title");

    public final static Property<SwPushMessage> content = new Property<>(__INSTANCE, 9, 10, String.class, "content");

    /**
     * Ordered by ordinal, so each Property's position in this array equals its ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SwPushMessage>[] __ALL_PROPERTIES = new Property[]{
            id,
            msg_type,
            business_type,
            business_scene,
            msg_id,
            msg_time,
            user_token,
            userid,
            title,
            content
    };
    public final static Property<SwPushMessage> __ID_PROPERTY = id;

    @Override
    public Class<SwPushMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<SwPushMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SwPushMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SwPushMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SwPushMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Internal
    static final class SwPushMessageIdGetter implements IdGetter<SwPushMessage> {
        @Override
        public long getId(SwPushMessage object) {
            return object.id;
        }
    }
}
