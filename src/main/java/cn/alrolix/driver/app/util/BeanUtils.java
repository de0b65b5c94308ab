/*
 * Deep-copies objects by turning them into JSON with one shared Gson and parsing that back into
 * the runtime class. Fields Gson skips, such as transient ones, come back at their defaults.
 */
package cn.alrolix.driver.app.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 复制数据对象，修改副本不影响原对象
 */
public class BeanUtils {
    private static final Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    public static <T> T setValue_bean(T bean) {
        if (bean == null) return null;
        return (T) gson.fromJson(gson.toJson(bean), bean.getClass());
    }

    public static <T> List<T> setValues_list(List<T> list) {
        List<T> copy = new ArrayList<T>();
        // A null list gives an empty copy, not null; null elements stay null.
        if (list == null) return copy;
        for (T bean : list) copy.add(setValue_bean(bean));
        return copy;
    }
}
