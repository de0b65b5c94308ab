/*
 * Builds the ObjectBox store configuration: builder feeds the serialized model from getModel into
 * a BoxStoreBuilder and registers SwPushMessage_ as its entity. The model declares one entity,
 * SwPushMessage, with id 2 and ten properties numbered 1 to 10, which must agree with the ids in
 * SwPushMessage_.
 */
package cn.alrolix.driver.app.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyType;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(SwPushMessage_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity, index and relation ids record the highest ones in use; zero index and
        // relation ids mean the model has neither.
        modelBuilder.lastEntityId(2, 3106796381067907510L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntitySwPushMessage(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntitySwPushMessage(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SwPushMessage");
        // lastPropertyId repeats property 10 and its uid, so a new property would take id 11 and
        // this entry must move with it.
        entityBuilder.id(2, 3106796381067907510L).lastPropertyId(10, 5281979026365715056L);
        entityBuilder.flags(1);
        entityBuilder.property("id", PropertyType.Long).id(1, 3255158263151951083L).flags(1);
        entityBuilder.property("msg_type", PropertyType.String).id(2, 5464992337848068170L);
        entityBuilder.property("business_type", PropertyType.String).id(3, 6314144251543202962L);
        entityBuilder.property("business_scene", PropertyType.String).id(4, 2260048768724104111L);
        entityBuilder.property("msg_id", PropertyType.String).id(5, 3210519640843405944L);
        entityBuilder.property("msg_time", PropertyType.String).id(6, 1151757374622494721L);
        entityBuilder.property("user_token", PropertyType.String).id(7, 6296581068219884667L);
        entityBuilder.property("userid", PropertyType.String).id(8, 4296290488970791285L);
        entityBuilder.property("title", PropertyType.String).id(9, 2413295609764803032L);
        entityBuilder.property("content", PropertyType.String).id(10, 5281979026365715056L);
        entityBuilder.entityDone();
    }
}
