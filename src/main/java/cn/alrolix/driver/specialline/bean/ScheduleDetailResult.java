/*
 * Holds the detailed record of one scheduled trip as a serializable data object. It carries scalar
 * trip fields, seat and ticket counters, a list of per-stop rows, a list of name/value items, and
 * lists of buttons and flow-operation entries. It has no logic of its own: every getter returns
 * the stored field and every setter overwrites it. Values therefore stay null until set, except
 * the int groupticketbutton, which starts at 0. Several fields are public and some of those have
 * no accessors, so other code may read or write them directly. The two nested static classes are
 * also serializable and can be created without an outer instance.
 */
package cn.alrolix.driver.specialline.bean;

import java.io.Serializable;
import java.util.List;

//车次详细信息
public class ScheduleDetailResult implements Serializable {

    private String schedulecode;//车次号
    private String orgcode;//企业
    private String departdate; //出发日期
    private String departtime; //出发时间
    /**
     * Typed as Object rather than String, so callers must check the runtime type before using it;
     * the getter and setter pass it through with no conversion.
     */
    private Object headdeparttime; //首站出发时间
    private String status; //班次的状态
    private String processstate; //班次的状态（进展状态）
    private String vehicleno;
    private String isshowreserved;
    /**
     * Public with no getter or setter, unlike its private neighbours, so it is only reachable by
     * direct field access. The same holds for passengernum, takepassengernum, sendpassengernum,
     * maxreserveseatnumber, buttons, processstatevalue, drivernum, sellticketnumval and
     * isExhibition.
     */
    public String workersnum;
    private String drivername;
    /**
     * Holds one RoutevialistBean per stop; getRoutevialist hands back this same list, so changes
     * made through it alter this object.
     */
    private List<RoutevialistBean> routevialist;
    /**
     * Counts in this class are kept as strings, so any arithmetic needs parsing first, and null or
     * non-numeric text must be handled by the caller. For example, sellticketnum "12" and
     * checkticketnum "9" must both be parsed before subtracting to get 3.
     */
    private String sellticketnum; //已售票数
    private String checkticketnum; //已检票数
    private String nocheckticketnum; //未检票数
    private String reservedseatnum;
    private String selectseat;//可改配弹窗点击座位
    public String passengernum;
    public String takepassengernum;
    public String sendpassengernum;
    private String needinvoicenum;
    public String maxreserveseatnumber;
    /**
     * The only primitive field, so it reads as 0 rather than null when the source never set it.
     */
    private int groupticketbutton;
    private String isdriverdiscount;
    /**
     * Serializing this object also writes this list and the other lists, so their elements must be
     * Serializable too, or writing fails with NotSerializableException.
     */
    public List<Button> buttons;
    public String initqrcodeurl;
    public String processstatevalue;
    public String drivernum;
    public String sellticketnumval;
    public String isExhibition;
    public String startnum;
    public String endnum;
    public String scheduletype;
    public String scheduletypeval;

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

    public String getIsdriverdiscount() {
        return isdriverdiscount;
    }

    public void setIsdriverdiscount(String isdriverdiscount) {
        this.isdriverdiscount = isdriverdiscount;
    }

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

    public String getInitqrcodeurl() {
        return initqrcodeurl;
    }

    public void setInitqrcodeurl(String initqrcodeurl) {
        this.initqrcodeurl = initqrcodeurl;
    }

    /**
     * Returns the int as is; an unset value and an explicit 0 look the same here and cannot be
     * told apart.
     */
    public int getGroupticketbutton() {
        return groupticketbutton;
    }

    public void setGroupticketbutton(int groupticketbutton) {
        this.groupticketbutton = groupticketbutton;
    }

    /**
     * Accessors for flowoperationscheduleList, which is declared below them; field order does not
     * matter in Java. The list is returned and stored by reference, not copied.
     */
    public List<FlowOperationSchedule> getFlowoperationscheduleList() {
        return flowoperationscheduleList;
    }

    public void setFlowoperationscheduleList(List<FlowOperationSchedule> flowoperationscheduleList) {
        this.flowoperationscheduleList = flowoperationscheduleList;
    }

    public List<FlowOperationSchedule> flowoperationscheduleList;
    private String totalseatnum; //总座位数
    /**
     * Generic name/value pairs, one ItemResponsesBean each, kept in the order the list was given.
     */
    private List<ItemResponsesBean> itemResponses;

    private String iscoodinatecovertor;

    public String getIscoodinatecovertor() {
        return iscoodinatecovertor;
    }

    public void setIscoodinatecovertor(String iscoodinatecovertor) {
        this.iscoodinatecovertor = iscoodinatecovertor;
    }

    public String getSelectseat() {
        return selectseat;
    }

    public void setSelectseat(String selectseat) {
        this.selectseat = selectseat;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getDeparttime() {
        return departtime;
    }

    public void setDeparttime(String departtime) {
        this.departtime = departtime;
    }

    public Object getHeaddeparttime() {
        return headdeparttime;
    }

    public void setHeaddeparttime(Object headdeparttime) {
        this.headdeparttime = headdeparttime;
    }

    public String getDrivername() {
        return drivername;
    }

    public void setDrivername(String drivername) {
        this.drivername = drivername;
    }

    public String getVehicleno() {
        return vehicleno;
    }

    public void setVehicleno(String vehicleno) {
        this.vehicleno = vehicleno;
    }

    public String getTotalseatnum() {
        return totalseatnum;
    }

    public void setTotalseatnum(String totalseatnum) {
        this.totalseatnum = totalseatnum;
    }

    public String getReservedseatnum() {
        return reservedseatnum;
    }

    public void setReservedseatnum(String reservedseatnum) {
        this.reservedseatnum = reservedseatnum;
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

    public String getNocheckticketnum() {
        return nocheckticketnum;
    }

    public void setNocheckticketnum(String nocheckticketnum) {
        this.nocheckticketnum = nocheckticketnum;
    }

    public String getNeedinvoicenum() {
        return needinvoicenum;
    }

    public void setNeedinvoicenum(String needinvoicenum) {
        this.needinvoicenum = needinvoicenum;
    }


    public String getProcessstate() {
        return processstate;
    }

    public void setProcessstate(String processstate) {
        this.processstate = processstate;
    }

    public String getIsshowreserved() {
        return isshowreserved;
    }

    public void setIsshowreserved(String isshowreserved) {
        this.isshowreserved = isshowreserved;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null if nothing was ever set.
     */
    public List<RoutevialistBean> getRoutevialist() {
        return routevialist;
    }

    public void setRoutevialist(List<RoutevialistBean> routevialist) {
        this.routevialist = routevialist;
    }


    public List<ItemResponsesBean> getItemResponses() {
        return itemResponses;
    }

    public void setItemResponses(List<ItemResponsesBean> itemResponses) {
        this.itemResponses = itemResponses;
    }

    /**
     * Name/value pair used as the element type of itemResponses; both fields are plain strings
     * that start as null.
     */
    public static class ItemResponsesBean implements Serializable {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * One stop on the trip's route, with its own departure time and per-stop counters held apart
     * from the outer class's fields of the same names.
     */
    public static class RoutevialistBean implements Serializable {

        private String stationcode;
        private String stationname;
        private String departtime;
        /**
         * Kept as a String, so sorting stops by it without parsing compares text, not numbers:
         * "10" sorts before "9".
         */
        private String order;
        private String startnum;
        private String endnum;
        private String sellticketnum;
        private String checkticketnum;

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

        public String getDeparttime() {
            return departtime;
        }

        public void setDeparttime(String departtime) {
            this.departtime = departtime;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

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
    }


}
