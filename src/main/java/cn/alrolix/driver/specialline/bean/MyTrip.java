/*
 * Holds one trip as plain strings: who runs it and when, progress and ticket counts, and an
 * ordered list of stops. Each stop is a RoutevialistBean with its own counts and a travelstatus
 * code. The fields up to routevialist are private behind getters and setters. The fields from
 * vehicleno on are public with no accessors, so code that reads or copies only through getters
 * misses them. Nothing is parsed or checked here, and counts and times stay as the strings they
 * were given.
 */
package cn.alrolix.driver.specialline.bean;

import java.util.List;

public class MyTrip {
    private String  status;

    /**
     * Typed as Object, so it can hold a string or any structured value, and callers must check its
     * runtime type before casting.
     */
    private Object message;

    private String iscoodinatecovertor;

    private String orgcode;

    private String schedulecode;

    private String departdate;

    private String processstateval;

    private String processexplain;

    private String residualnumber;

    private String isshowsellbtn;

    /**
     * Null until setRoutevialist is called. Nothing here sorts it, so stop order is whatever order
     * the list was given in.
     */
    private List<RoutevialistBean> routevialist;

    /**
     * This field and every field below it are public and have no getters or setters, so they are
     * read and written directly.
     */
    public String vehicleno;

    public String isExhibition;
    /**
     * 调整排班时间
     */
    public String headdeparttime;

    public String checkticketnum;

    public String totalsellticketnum;

    public String totalseatnum;

    public String initqrcodeurl;

    public String passengernum;

    public String workersnum;

    public String scheduletype;

    public String departtime;

    public String drivernum;

    public String checkintime;

    public String drivername;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public String getIscoodinatecovertor() {
        return iscoodinatecovertor;
    }

    public void setIscoodinatecovertor(String iscoodinatecovertor) {
        this.iscoodinatecovertor = iscoodinatecovertor;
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

    public String getProcessstateval() {
        return processstateval;
    }

    public void setProcessstateval(String processstateval) {
        this.processstateval = processstateval;
    }

    public String getProcessexplain() {
        return processexplain;
    }

    public void setProcessexplain(String processexplain) {
        this.processexplain = processexplain;
    }

    public String getResidualnumber() {
        return residualnumber;
    }

    public void setResidualnumber(String residualnumber) {
        this.residualnumber = residualnumber;
    }

    public String getIsshowsellbtn() {
        return isshowsellbtn;
    }

    public void setIsshowsellbtn(String isshowsellbtn) {
        this.isshowsellbtn = isshowsellbtn;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing stops through the result
     * changes this trip.
     */
    public List<RoutevialistBean> getRoutevialist() {
        return routevialist;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * through getRoutevialist.
     */
    public void setRoutevialist(List<RoutevialistBean> routevialist) {
        this.routevialist = routevialist;
    }

    /**
     * One stop on the route. Every value is a string, so numeric fields such as startnum "6" and
     * endnum "8" must be parsed before arithmetic; compared as text, "10" would sort before "9".
     */
    public static class RoutevialistBean {
        /**
         * startnum : 6
         * endnum : 8
         * traveltime : 3小时20分钟
         * departtime : 15:30
         * origin : 起点
         * stationcode : IS001
         * stationname : 北京
         * stationorder : 1
         * sellticketnum : 3
         * checkticketnum : 2
         * isshowoperationbtn : 是否显示到站、停留、发车按钮
         * travelstatus:  4 发车、3  到站、2 停留、1 应发车、 0 过站
         */

        private String startnum;
        private String endnum;
        private String traveltime;
        private String departtime;
        private String origin;
        private String stationcode;
        private String stationname;
        private String stationorder;
        private String sellticketnum;
        private String checkticketnum;
        private String isshowoperationbtn;

        /**
         * Accessor for the travelstatus field declared just below; where a field sits in the class
         * body has no effect on behaviour.
         */
        public String getTravelstatus() {
            return travelstatus;
        }

        public void setTravelstatus(String travelstatus) {
            this.travelstatus = travelstatus;
        }

        /**
         * Holds one of the codes listed in the comment above as a string, for example "4", so
         * callers must match it as text.
         */
        private String travelstatus;

        public String getStartnum() {
            return startnum;
        }

        public void setStartnum(String startnum) {
            this.startnum = startnum;
        }

        public String getEndnum() {
            return endnum;
        }

        public void setEndnum(String endnum) {
            this.endnum = endnum;
        }

        public String getTraveltime() {
            return traveltime;
        }

        public void setTraveltime(String traveltime) {
            this.traveltime = traveltime;
        }

        public String getDeparttime() {
            return departtime;
        }

        public void setDeparttime(String departtime) {
            this.departtime = departtime;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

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

        public String getStationorder() {
            return stationorder;
        }

        public void setStationorder(String stationorder) {
            this.stationorder = stationorder;
        }

        public String getSellticketnum() {
            return sellticketnum;
        }

        public void setSellticketnum(String sellticketnum) {
            this.sellticketnum = sellticketnum;
        }

        public String getCheckticketnum() {
            return checkticketnum;
        }

        public void setCheckticketnum(String checkticketnum) {
            this.checkticketnum = checkticketnum;
        }

        public String getIsshowoperationbtn() {
            return isshowoperationbtn;
        }

        public void setIsshowoperationbtn(String isshowoperationbtn) {
            this.isshowoperationbtn = isshowoperationbtn;
        }
    }
}
