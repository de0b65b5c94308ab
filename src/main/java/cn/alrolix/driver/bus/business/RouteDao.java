/*
 * Room data-access interface for the bus_route history table; RouteDao_Impl supplies the bodies,
 * and each write runs in its own transaction.
 */
package cn.alrolix.driver.bus.business;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cn.alrolix.driver.bus.bean.RouteBean;

import java.util.List;

@Dao
public interface RouteDao {
    @Insert
    void insert(RouteBean route);

    @Delete
    void delete(RouteBean route);

    @Update
    void update(RouteBean route);

    /**
     * Newest first, because localId grows with every insert.
     */
    @Query("SELECT * FROM bus_route ORDER BY localId DESC")
    List<RouteBean> getAllRoutes();

    @Query("SELECT * FROM bus_route WHERE route_code = :routeCode")
    RouteBean getRouteById(String routeCode);

    /**
     * Clears SQLite's autoincrement record for bus_route, so new keys restart just above the
     * largest remaining localId.
     */
    @Query("DELETE FROM sqlite_sequence WHERE name='bus_route'")
    void resetAutoIncrement();

    /**
     * Matches by route_code, so rows that share a picked code are removed as well.
     */
    @Query("DELETE FROM bus_route WHERE route_code IN " + "(SELECT route_code FROM bus_route LIMIT 1000)")
    void deleteBatchRoutes();

    /**
     * 清空表
     */
    @Query("DELETE FROM bus_route")
    void deleteAllRoutes();

    @Query("DELETE FROM bus_route WHERE localId = (SELECT localId FROM bus_route ORDER BY localId DESC LIMIT 1)")
    void deleteLastRoute();

    @Query("DELETE FROM bus_route WHERE localId = (SELECT localId FROM bus_route ORDER BY localId ASC LIMIT 1)")
    void deleteFirstRoute();
}
