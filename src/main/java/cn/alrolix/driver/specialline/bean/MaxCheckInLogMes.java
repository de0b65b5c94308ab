/*
 * Five String fields exposed through getters only; there are no setters and nothing here parses
 * the values.
 */
package cn.alrolix.driver.specialline.bean;

/**
 * Latest check-in of a vehicle (vehiclemaxcheckinlog reply, maxcheckinlog).
 */
public class MaxCheckInLogMes {
    /**
     * Kept as text rather than a date type, so ordering or date arithmetic needs parsing by the
     * caller.
     */
    private String maxcheckintime;
    private String drivername;
    private String driverphone;
    private String vehicleno;
    private String travelstatusval;

    public String getMaxcheckintime() {
        return maxcheckintime;
    }

    public String getDrivername() {
        return drivername;
    }

    public String getDriverphone() {
        return driverphone;
    }

    public String getVehicleno() {
        return vehicleno;
    }

    public String getTravelstatusval() {
        return travelstatusval;
    }

}
