package cn.alrolix.driver.bus.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "bus_route")
public class RouteBean implements Serializable {
//    route_code	线路编码	表示当前车辆主要跑的线路
//    departurePoint	起点名称
//    destinationPoint	终点名称

    @PrimaryKey(autoGenerate = true)
    public long localId;

    /**
     * Stored as route_code with no unique constraint; insertIfNotExists keeps codes unique.
     */
    @ColumnInfo(name = "route_code")
    public String id;

    @ColumnInfo(name = "departure_point")
    public String departurePoint;
    @ColumnInfo(name = "destination_point")
    public String destinationPoint;

    /**
     * Display label of the route as sent by helpquery; stored so the search history shows it.
     */
    @ColumnInfo(name = "d1")
    public String d1;

}
