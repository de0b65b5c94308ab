package cn.alrolix.driver.specialline.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A boarding station of a group-ticket order and the stations reachable from it.
 */
public class StartStation implements Serializable {
    private String stationcode;
    /**
     * Filled from the JSON key "endstationlist", like GroupOrder.startList from "startstationlist".
     */
    @SerializedName("endstationlist")
    private List<EndStation> endList;

    public String getStationcode() {
        return stationcode;
    }

    public List<EndStation> getEndList() {
        return endList;
    }

}
