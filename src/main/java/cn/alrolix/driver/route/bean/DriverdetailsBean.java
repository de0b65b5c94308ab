/*
 * Pairs one schedule summary with a list of per-ticket rows. Most fields are private behind plain
 * getters and setters, but ScheduleinfoBean.sendstate, DataBean.cellphone and
 * DataBean.hideticketno are public and can be set without any accessor. Nothing here checks or
 * converts values: counts and states stay as strings, and unset fields stay null.
 */
package cn.alrolix.driver.route.bean;

import java.util.List;

public class DriverdetailsBean {

    /**
     * Null until setScheduleinfo stores one; getScheduleinfo then returns that same object, not a
     * copy.
     */
    private ScheduleinfoBean scheduleinfo;
    /**
     * getData returns this very list, so adding or removing rows through it changes the bean.
     */
    private List<DataBean> data;

    public ScheduleinfoBean getScheduleinfo() {
        return scheduleinfo;
    }

    public void setScheduleinfo(ScheduleinfoBean scheduleinfo) {
        this.scheduleinfo = scheduleinfo;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class ScheduleinfoBean {
        /**
         * These counts arrive as strings, and Integer.parseInt throws on a null or non-numeric
         * value.
         */
        private String uncheck;
        private String checked;
        private String schedulecode;
        private String endstationcode;
        private String scheduleplanid;
        private String orgcode;
        /**
         * Public with no getter or setter, unlike the fields above, so it is read and assigned
         * directly on the instance.
         */
        public String  sendstate;
        public String getChecked() {
            return checked;
        }

        public void setChecked(String checked) {
            this.checked = checked;
        }

        public String getUncheck() {
            return uncheck;
        }

        public void setUncheck(String uncheck) {
            this.uncheck = uncheck;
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

        public String getEndstationcode() {
            return endstationcode;
        }

        public void setEndstationcode(String endstationcode) {
            this.endstationcode = endstationcode;
        }

        public String getScheduleplanid() {
            return scheduleplanid;
        }

        public void setScheduleplanid(String scheduleplanid) {
            this.scheduleplanid = scheduleplanid;
        }
    }

    /**
     * One ticket row; each private field has a matching getter and setter that store and return
     * the value unchanged.
     */
    public static class DataBean {
        private String ticketno;
        private String tickettypeval;
        private String checkinstateval;
        private String reachstation;
        /**
         * The field and its getReachstationecode and setReachstationecode accessors share this
         * spelling, so renaming one alone breaks the pairing.
         */
        private String reachstationecode;
        private String seatno;
        private String checkinstate;
        public String cellphone;
        /**
         * Public and without accessors; like sendstate above, only direct assignment sets it.
         */
        public String hideticketno;

        /**
         * Returns null unless code has assigned the public field directly; calling setCellphone
         * first still leaves it null.
         */
        public String getCellphone() {
            return cellphone;
        }
        // Intentionally ignores the value; cellphone is only set directly
        public void setCellphone(String cellphone) {
        }

        public String getTicketno() {
            return ticketno;
        }

        public void setTicketno(String ticketno) {
            this.ticketno = ticketno;
        }

        public String getTickettypeval() {
            return tickettypeval;
        }

        public void setTickettypeval(String tickettypeval) {
            this.tickettypeval = tickettypeval;
        }

        public String getCheckinstateval() {
            return checkinstateval;
        }

        public void setCheckinstateval(String checkinstateval) {
            this.checkinstateval = checkinstateval;
        }

        public String getReachstation() {
            return reachstation;
        }

        public void setReachstation(String reachstation) {
            this.reachstation = reachstation;
        }

        public String getReachstationecode() {
            return reachstationecode;
        }

        public void setReachstationecode(String reachstationecode) {
            this.reachstationecode = reachstationecode;
        }

        public String getSeatno() {
            return seatno;
        }

        public void setSeatno(String seatno) {
            this.seatno = seatno;
        }

        public String getCheckinstate() {
            return checkinstate;
        }

        public void setCheckinstate(String checkinstate) {
            this.checkinstate = checkinstate;
        }
    }
}
