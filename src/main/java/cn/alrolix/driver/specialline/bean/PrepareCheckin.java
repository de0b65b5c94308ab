/*
 * Five String fields with getters only; none of them is parsed or checked here.
 */
package cn.alrolix.driver.specialline.bean;

/**
 * Check-in (report) data of a flow schedule (preparecheckin reply).
 */
public class PrepareCheckin {
    private String schedulecode;
    private String departdate;
    private String vehicleno;
    /**
     * A URL held as plain text; nothing here fetches it or builds a QR image from it.
     */
    private String initqrcodeurl;
    private String routename;

    public String getSchedulecode() {
        return schedulecode;
    }

    public String getDepartdate() {
        return departdate;
    }

    public String getVehicleno() {
        return vehicleno;
    }

    public String getInitqrcodeurl() {
        return initqrcodeurl;
    }

    public String getRoutename() {
        return routename;
    }

}
