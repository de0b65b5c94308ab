package cn.alrolix.driver.app.amap;

import cn.alrolix.driver.app.bean.SwLocation;
import cn.alrolix.driver.app.config.AppLiveData;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图坐标工具。Coordinate strings are always "latitude,longitude". The getLoc* methods read the
 * last fix stored in AppLiveData.currentLocation and return "" while there is none.
 */
public class AMapUtil {

    private AMapUtil() {
    }

    /**
     * 解析"纬度,经度"字符串, e.g. "31.23,121.47" gives lat "31.23" and lng "121.47". Returns null
     * for an empty string, a missing comma or a part that is not a number.
     */
    public static SwLocation parseLatlonToSwLocation(String latlon) {
        if (latlon == null || latlon.trim().length() == 0) {
            return null;
        }
        String[] arr = latlon.split(",");
        if (arr.length < 2) {
            return null;
        }
        String lat = arr[0].trim();
        String lng = arr[1].trim();
        try {
            Double.parseDouble(lat);
            Double.parseDouble(lng);
        } catch (NumberFormatException e) {
            return null;
        }
        SwLocation swLocation = new SwLocation();
        swLocation.lat = lat;
        swLocation.lng = lng;
        return swLocation;
    }

    /**
     * 纬度,经度 as one string, latitude first.
     */
    public static String toLatlonString(double lat, double lon) {
        return lat + "," + lon;
    }

    /**
     * 当前定位城市, "" before the first fix.
     */
    public static String getLocCity() {
        AMapLocation location = AppLiveData.currentLocation;
        if (location == null || location.getCity() == null) {
            return "";
        }
        return location.getCity();
    }

    /**
     * 当前定位的"纬度,经度", "" before the first fix.
     */
    public static String getLocLatlonString() {
        AMapLocation location = AppLiveData.currentLocation;
        if (location == null) {
            return "";
        }
        return toLatlonString(location.getLatitude(), location.getLongitude());
    }

    /**
     * 当前定位纬度, "" before the first fix.
     */
    public static String getLocLatString() {
        AMapLocation location = AppLiveData.currentLocation;
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    /**
     * 当前定位经度, "" before the first fix.
     */
    public static String getLocLonString() {
        AMapLocation location = AppLiveData.currentLocation;
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    /**
     * Whether a usable fix is stored: present and not at 0,0 (the SDK's value for "no position").
     */
    public static boolean hasLocationInfo() {
        AMapLocation location = AppLiveData.currentLocation;
        return location != null && (location.getLatitude() != 0 || location.getLongitude() != 0);
    }

    /**
     * 搜索坐标转地图坐标, null for null.
     */
    public static LatLng convertToLatLng(LatLonPoint point) {
        if (point == null) {
            return null;
        }
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
