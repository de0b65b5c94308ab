/*
 * City record with a code, a name, a location and two flags, serializable so it can be passed as a
 * whole. toString labels findname as cityname.
 */
package cn.alrolix.driver.mine.bean;

import java.io.Serializable;

/**
 * <p>城市对象</p>
 */
public class CityVO implements Serializable {
    //唯一标识
    public String citycode;
    //城市名称
    public String findname;

    //推荐话术
    public String routeName;
    //是否切换过城市
    public boolean switchCity = false;
    //是否是强制刷新城市标识位
    public boolean isRefresh = true;

    //经纬度
    public String location;

    public CityVO() {
    }

    /**
     * Sets isRefresh to true, which is the same as its field default.
     */
    public CityVO(String findname, String citycode) {
        this.findname = findname;
        this.citycode = citycode;
        this.isRefresh = true;
    }

    @Override
    public String toString() {
        return "CityVO{" +
                "citycode='" + citycode + '\'' +
                ", cityname='" + findname + '\'' +
                ", routeName='" + routeName + '\'' +
                ", switchCity=" + switchCity +
                ", isRefresh=" + isRefresh +
                ", location='" + location + '\'' +
                '}';
    }
}
