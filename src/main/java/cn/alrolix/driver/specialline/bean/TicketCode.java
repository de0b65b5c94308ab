package cn.alrolix.driver.specialline.bean;

/**
 * Sell-ticket QR code of a schedule's current station (zx_driverssellqrcode reply).
 */
public class TicketCode {
    private String stationname;
    private String sellexplain;
    private String iscansell;
    private String qrcodeurl;

    public String getStationname() {
        return stationname;
    }

    public String getSellexplain() {
        return sellexplain;
    }

    public String getIscansell() {
        return iscansell;
    }

    public String getQrcodeurl() {
        return qrcodeurl;
    }

}
