package cn.alrolix.driver.citycar.bean;

/**
 * duration is in seconds and distance in metres: 5137 s shows as 1小时26分钟 and 25064 m as 25.06公里.
 */
public class Direction {

    /**
     * duration : 5137
     * traffic_conditionval : 车辆较多，偶有拥堵
     * durationval : 1小时26分钟
     * traffic_condition : 2
     * distance : 25064
     * distanceval : 25.06公里
     */

    public String duration;
    public String traffic_conditionval;
    public String durationval;
    public String traffic_condition;
    public String distance;
    public String distanceval;


}
