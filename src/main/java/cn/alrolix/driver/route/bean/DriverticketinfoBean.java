/*
 * Wraps a list of ticket rows and carries it across an Android Parcel. The outer bean writes only
 * the list with writeTypedList and rebuilds it through DataBean.CREATOR. Each DataBean writes
 * eleven strings in a fixed order that its Parcel constructor reads identically. A null list
 * survives the round trip as null, not as an empty list.
 */
package cn.alrolix.driver.route.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DriverticketinfoBean implements Parcelable {

    private List<DataBean> data;

    /**
     * The only constructor, so outside this package and its subclasses, instances come only
     * through CREATOR.
     */
    protected DriverticketinfoBean(Parcel in) {
        data = in.createTypedArrayList(DataBean.CREATOR);
    }

    /**
     * Must stay public static final and named CREATOR, since Android's unparceling looks it up by
     * that name.
     */
    public static final Creator<DriverticketinfoBean> CREATOR = new Creator<DriverticketinfoBean>() {
        @Override
        public DriverticketinfoBean createFromParcel(Parcel in) {
            return new DriverticketinfoBean(in);
        }

        @Override
        public DriverticketinfoBean[] newArray(int size) {
            return new DriverticketinfoBean[size];
        }
    };

    /**
     * Returns the stored list itself, so changes through it alter this bean.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list size, then each element through its own writeToParcel, or a negative
        // marker when the list is null.
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One ticket row of eleven strings, including customername and certificate fields. Declaration
     * order and parcel order differ, and only the parcel order matters.
     */
    public static class DataBean implements Parcelable {

        private String customername;
        private String certificatetypename;
        private String certificateno;
        private String checkinstate;
        private String seatno;
        private String departdate;
        private String reachstationecode;
        private String reachstation;
        private String tickettypeval;
        private String checkinstateval;
        private String ticketno;

        /**
         * Reads ticketno first and certificateno last, mirroring writeToParcel. Swapping two
         * reads, such as seatno and checkinstate, would silently exchange their values because
         * both are plain strings.
         */
        protected DataBean(Parcel in) {
            ticketno = in.readString();
            tickettypeval = in.readString();
            checkinstateval = in.readString();
            reachstation = in.readString();
            departdate = in.readString();
            reachstationecode = in.readString();
            certificatetypename = in.readString();
            seatno = in.readString();
            checkinstate = in.readString();
            customername = in.readString();
            certificateno = in.readString();
        }

        /**
         * Lets callers build a row through setters; without it the Parcel constructor would be the
         * only one, since Java drops the default constructor once another is declared.
         */
        public DataBean(){

        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            // Delegates to the protected constructor so the read order is kept in one place.
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getCustomername() {
            return customername;
        }

        public void setCustomername(String customername) {
            this.customername = customername;
        }

        public String getCertificatetypename() {
            return certificatetypename;
        }

        public void setCertificatetypename(String certificatetypename) {
            this.certificatetypename = certificatetypename;
        }

        public String getCertificateno() {
            return certificateno;
        }

        public void setCertificateno(String certificateno) {
            this.certificateno = certificateno;
        }

        public String getCheckinstate() {
            return checkinstate;
        }

        public void setCheckinstate(String checkinstate) {
            this.checkinstate = checkinstate;
        }

        public String getSeatno() {
            return seatno;
        }

        public void setSeatno(String seatno) {
            this.seatno = seatno;
        }

        public String getDepartdate() {
            return departdate;
        }

        public void setDepartdate(String departdate) {
            this.departdate = departdate;
        }

        public String getReachstationecode() {
            return reachstationecode;
        }

        public void setReachstationecode(String reachstationecode) {
            this.reachstationecode = reachstationecode;
        }

        public String getReachstation() {
            return reachstation;
        }

        public void setReachstation(String reachstation) {
            this.reachstation = reachstation;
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

        public String getTicketno() {
            return ticketno;
        }

        public void setTicketno(String ticketno) {
            this.ticketno = ticketno;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ticketno);
            dest.writeString(tickettypeval);
            dest.writeString(checkinstateval);
            dest.writeString(reachstation);
            dest.writeString(departdate);
            dest.writeString(reachstationecode);
            dest.writeString(certificatetypename);
            dest.writeString(seatno);
            dest.writeString(checkinstate);
            dest.writeString(customername);
            dest.writeString(certificateno);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
