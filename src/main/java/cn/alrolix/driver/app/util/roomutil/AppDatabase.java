/*
 * Holds the app's single Room database, kept in the file room_bus365_db, and exposes its route
 * DAO.
 */
package cn.alrolix.driver.app.util.roomutil;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.bus.business.RouteDao;

public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase INSTANCE = null;

    /**
     * Double-checked lazy creation: volatile makes the built instance visible to other threads.
     * Main-thread queries are allowed, and a version change without a migration wipes and
     * recreates the tables.
     */
    public static AppDatabase getInstance() {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(MyApplication.getMyApplication().getApplicationContext(),
                            AppDatabase.class, "room_bus365_db")
                            .allowMainThreadQueries() //允许主线程查询
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    //暴露RouteDao层
    public abstract RouteDao getRouteDao();

}
