/*
 * A response bean holding one list of BelongvehiclelistBean rows, each of which is read-only text
 * exposed through getters.
 */
package cn.alrolix.driver.specialline.bean;

import java.util.List;

/**
 * Flow vehicles a driver may check tickets for (flowcheckticketbelongvehicle reply).
 */
public class FlowCheckTicketBean {
    private List<BelongvehiclelistBean> belongvehiclelist;

    /**
     * Returned as stored, so it is null when never filled; nothing here builds an empty list, so
     * callers must check before iterating.
     */
    public List<BelongvehiclelistBean> getBelongvehiclelist() {
        return belongvehiclelist;
    }

    public static class BelongvehiclelistBean {
        /**
         * All seven row fields are Strings, dates and times included, so callers parse or format
         * them themselves.
         */
        private String schedulecode;
        private String departdate;
        private String vehicleno;
        private String drivernum;
        private String drivername;
        private String checkintime;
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

        public String getDrivernum() {
            return drivernum;
        }

        public String getDrivername() {
            return drivername;
        }

        public String getCheckintime() {
            return checkintime;
        }

        public String getRoutename() {
            return routename;
        }
    }
}
