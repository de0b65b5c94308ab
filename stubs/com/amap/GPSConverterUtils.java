// Stand-in for the AMap-side GPSConverterUtils helper (its library is not available here): the
// standard GCJ-02 <-> BD-09 coordinate conversion.
package com.amap;

public final class GPSConverterUtils {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private GPSConverterUtils() {
    }

    /** A converted position. */
    public static final class Gps {
        private final double lat;
        private final double lon;

        public Gps(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }

        /** "lat,lon". */
        public String getLatLonString() {
            return lat + "," + lon;
        }
    }

    /** GCJ-02 (AMap) to BD-09 (Baidu). */
    public static Gps gcj02_To_Bd09(double lat, double lon) {
        double x = lon;
        double y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new Gps(bdLat, bdLon);
    }

    /** BD-09 (Baidu) to GCJ-02 (AMap). */
    public static Gps bd09_To_Gcj02(double bdLat, double bdLon) {
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double ggLon = z * Math.cos(theta);
        double ggLat = z * Math.sin(theta);
        return new Gps(ggLat, ggLon);
    }
}
