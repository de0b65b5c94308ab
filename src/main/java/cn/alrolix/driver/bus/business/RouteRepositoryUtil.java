/*
 * Static shortcuts that fetch the DAO from AppDatabase.getInstance() and forward one call each;
 * insertIfNotExists combines several DAO calls to keep a short, most-recent-first route history.
 */
package cn.alrolix.driver.bus.business;

import cn.alrolix.driver.app.util.roomutil.AppDatabase;
import cn.alrolix.driver.bus.bean.RouteBean;

import java.util.List;

public class RouteRepositoryUtil {
    public static void insertRoute(RouteBean route) {
        AppDatabase.getInstance().getRouteDao().insert(route);
    }

    public static List<RouteBean> getAllRoutes() {
        return AppDatabase.getInstance().getRouteDao().getAllRoutes();
    }

    public static RouteBean getRouteById(String id) {
        return AppDatabase.getInstance().getRouteDao().getRouteById(id);
    }

    public static void updateRoute(RouteBean route) {
        AppDatabase.getInstance().getRouteDao().update(route);
    }

    public static void deleteRoute(RouteBean route) {
        AppDatabase.getInstance().getRouteDao().delete(route);
    }

    public static void deleteAllRoutes() {
        AppDatabase.getInstance().getRouteDao().deleteAllRoutes();
    }

    public static void insertIfNotExists(RouteBean route) {
        RouteDao routeDao = AppDatabase.getInstance().getRouteDao();
        RouteBean existing = routeDao.getRouteById(route.id);
        // An existing code is deleted and reinserted with localId 0, so nullif gives it a fresh,
        // highest key and getAllRoutes lists it first; the passed bean keeps localId 0, because
        // insert returns no id.
        if (existing != null) {
            routeDao.delete(existing);
            route.localId = 0; // 强制创建新的 localId
            routeDao.insert(route); // 重新插入
        } else {
                // Caps the history at ten: with ten rows and a new code, the oldest row goes and
                // the table holds ten again.
                if (routeDao.getAllRoutes().size() >= 10) {
                    routeDao.deleteFirstRoute();
                }
            routeDao.insert(route); // 直接插入新路由
        }
    }
}
