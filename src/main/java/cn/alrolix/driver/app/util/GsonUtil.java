/*
 * Wraps one shared Gson instance that turns objects into JSON text and parses JSON back, either
 * into a single class or into a list described by a reflected Type.
 */
package cn.alrolix.driver.app.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> List<T> GsonToList(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
