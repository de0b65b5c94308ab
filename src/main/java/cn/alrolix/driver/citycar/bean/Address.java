package cn.alrolix.driver.citycar.bean;

/**
 * One GPS fix as uploaded in the "origins" batch of putdaddress (Gson field names are the wire
 * names). origin is "lat,lon", loc_time is the fix time in ms.
 */
public class Address {
    private String origin;
    private String speed;
    private String altitude;
    private String azimuth;
    private String regionname;
    private String loc_time;

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setAzimuth(String azimuth) {
        this.azimuth = azimuth;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }

    public void setLoc_time(String loc_time) {
        this.loc_time = loc_time;
    }
}
