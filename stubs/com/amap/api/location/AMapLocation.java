// Stand-in for AMap's AMapLocation (location SDK not available here): a Location that also
// carries the reverse-geocoded city/district/address and an error code.
package com.amap.api.location;

import android.location.Location;

/**
 * Keeps only a city, district, address and error code and info on top of Location, and they stay
 * at their defaults unless set by hand. AMap's own class is filled by its location SDK and offers
 * many more fields, such as province and ad code.
 */
public class AMapLocation extends Location {

    private String city = "";
    private String district = "";
    private String address = "";
    private int errorCode = 0;
    private String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city == null ? "" : city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district == null ? "" : district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address == null ? "" : address;
    }

    /** 0 means a valid fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /** One-line description of the fix, fields separated by '#'. */
    public String toStr() {
        StringBuilder sb = new StringBuilder();
        sb.append("latitude=").append(getLatitude()).append('#');
        sb.append("longitude=").append(getLongitude()).append('#');
        sb.append("city=").append(city).append('#');
        sb.append("district=").append(district).append('#');
        sb.append("address=").append(address).append('#');
        sb.append("errorCode=").append(errorCode).append('#');
        sb.append("errorInfo=").append(errorInfo).append('#');
        sb.append("time=").append(getTime());
        return sb.toString();
    }
}
