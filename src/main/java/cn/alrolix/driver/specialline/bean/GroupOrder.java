/*
 * A group order with its schedule details, its stations along the route and its start stations,
 * all private behind getters and setters. Gson fills the fields by name, except startList, which
 * is read from the JSON key startstationlist. The nested Route type describes one station and adds
 * a local status that marks it as a boarding station, an alighting station or neither.
 */
package cn.alrolix.driver.specialline.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupOrder {

    /**
     * Stations along the route. Each Route's status marks where passengers board or alight.
     */
    private List<Route> routevialist;

    private String orderno;
    private String orgcode;
    private String schedulecode;
    private String departdate;
    private String vehicleno;
    private String checkintime;
    /**
     * Without this annotation Gson would look for a startList key, but the JSON uses
     * startstationlist.
     */
    @SerializedName("startstationlist")
    private List<StartStation> startList;
    private String scheduletype;
    private String scheduletypeval;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public String getSchedulecode() {
        return schedulecode;
    }

    public void setSchedulecode(String schedulecode) {
        this.schedulecode = schedulecode;
    }

    public String getDepartdate() {
        return departdate;
    }

    public void setDepartdate(String departdate) {
        this.departdate = departdate;
    }

    public String getVehicleno() {
        return vehicleno;
    }

    public void setVehicleno(String vehicleno) {
        this.vehicleno = vehicleno;
    }

    public String getCheckintime() {
        return checkintime;
    }

    public void setCheckintime(String checkintime) {
        this.checkintime = checkintime;
    }

    /**
     * Returns the list read from startstationlist. It is null when that key was absent and nothing
     * has set it.
     */
    public List<StartStation> getStartList() {
        return startList;
    }

    public void setStartList(List<StartStation> startList) {
        this.startList = startList;
    }

    public String getScheduletype() {
        return scheduletype;
    }

    public void setScheduletype(String scheduletype) {
        this.scheduletype = scheduletype;
    }

    public String getScheduletypeval() {
        return scheduletypeval;
    }

    public void setScheduletypeval(String scheduletypeval) {
        this.scheduletypeval = scheduletypeval;
    }

    public List<Route> getRoutevialist() {
        return routevialist;
    }

    public void setRoutevialist(List<Route> routevialist) {
        this.routevialist = routevialist;
    }

    /**
     * One station on the route. The station fields come from parsed data, while status starts as
     * STATION_DEFAULT until setStatus or parsed data changes it.
     */
    public static class Route {
        /**
         * 非上下站点
         */
        public final static int STATION_DEFAULT = 0;
        /**
         * 上站点
         */
        public final static int UP_STATION_POINT = 1;
        /**
         * 下站点
         */
        public final static int DOWN_STATION_POINT = 2;

        private String stationcode;
        private String stationname;
        private String origin;
        private String stationorder;
        /**
         * distance, ismin, departtime, departtimeval and remarks are typed Object, so each holds
         * whatever type the parser produced. Callers must check the runtime type before casting.
         */
        private Object distance;
        private Object ismin;
        private Object departtime;
        private Object departtimeval;
        private Object remarks;
        /**
         * The selection flag is a string, separate from the int status.
         */
        private String isselect;
        /**
         * Starts as STATION_DEFAULT (0), so a station is neither boarding nor alighting until
         * marked.
         */
        private int status = STATION_DEFAULT;

        public String getStationcode() {
            return stationcode;
        }

        public void setStationcode(String stationcode) {
            this.stationcode = stationcode;
        }

        public String getStationname() {
            return stationname;
        }

        public void setStationname(String stationname) {
            this.stationname = stationname;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getStationorder() {
            return stationorder;
        }

        public void setStationorder(String stationorder) {
            this.stationorder = stationorder;
        }

        public Object getDistance() {
            return distance;
        }

        public void setDistance(Object distance) {
            this.distance = distance;
        }

        public Object getIsmin() {
            return ismin;
        }

        public void setIsmin(Object ismin) {
            this.ismin = ismin;
        }

        public Object getDeparttime() {
            return departtime;
        }

        public void setDeparttime(Object departtime) {
            this.departtime = departtime;
        }

        public Object getDeparttimeval() {
            return departtimeval;
        }

        public void setDeparttimeval(Object departtimeval) {
            this.departtimeval = departtimeval;
        }

        public Object getRemarks() {
            return remarks;
        }

        public void setRemarks(Object remarks) {
            this.remarks = remarks;
        }

        public String getIsselect() {
            return isselect;
        }

        public void setIsselect(String isselect) {
            this.isselect = isselect;
        }

        public int getStatus() {
            return status;
        }

        /**
         * No range check: any int is stored, even one outside the three named constants.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
