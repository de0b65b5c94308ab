package cn.alrolix.driver.specialline.bean;

import java.io.Serializable;

/**
 * A station where passengers boarding at a StartStation may get off, with its line price.
 */
public class EndStation implements Serializable {
    private String stationcode;
    private String lineprice;

    public String getStationcode() {
        return stationcode;
    }

    public String getLineprice() {
        return lineprice;
    }

}
