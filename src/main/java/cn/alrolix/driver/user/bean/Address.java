package cn.alrolix.driver.user.bean;

/**
 * 定位位置信息
 */
public class Address {
    public String origin;
    public String speed;
    public String altitude;
    public String azimuth;
    public String regionname;
}
