/*
 * Holds receipt data as two lists, summary rows and per-receipt detail rows, and moves them
 * through an Android Parcel. The outer writeToParcel writes the summary list and then the data
 * list, and the Parcel constructor reads them back in that order through each element type's
 * CREATOR. Each nested bean writes its strings in a fixed order that its Parcel constructor reads
 * in the same order. Declaration order does not matter; only the matching of those two sequences
 * does. All values, amounts included, are strings.
 */
package cn.alrolix.driver.route.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DriverreceiptBean implements Parcelable {

    /**
     * Either list may be null; writeTypedList records a null list and createTypedArrayList
     * rebuilds it as null rather than empty.
     */
    private List<SummaryBean> summary;
    private List<DataBean> data;

    /**
     * This is the only constructor, so a new instance needs a Parcel, and its reads must follow
     * the order writeToParcel uses, summary first.
     */
    protected DriverreceiptBean(Parcel in) {
        summary = in.createTypedArrayList(SummaryBean.CREATOR);
        data = in.createTypedArrayList(DataBean.CREATOR);
    }

    /**
     * Android looks up this public static final field by the name CREATOR when unparceling, so it
     * must keep that name and type.
     */
    public static final Creator<DriverreceiptBean> CREATOR = new Creator<DriverreceiptBean>() {
        @Override
        public DriverreceiptBean createFromParcel(Parcel in) {
            return new DriverreceiptBean(in);
        }

        @Override
        public DriverreceiptBean[] newArray(int size) {
            return new DriverreceiptBean[size];
        }
    };

    public List<SummaryBean> getSummary() {
        return summary;
    }

    public void setSummary(List<SummaryBean> summary) {
        this.summary = summary;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(summary);
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One summary entry. Its six strings are parceled as receiptType, description, ticketnum,
     * totalamount, balanceamount, rank, which differs from the declaration order.
     */
    public static class SummaryBean implements Parcelable {

        private String receiptType;
        private String description;
        private String rank;

        /**单数*/
        private String ticketnum;
        /**总金额*/
        private String totalamount;
        /**可提现金额*/
        private String balanceamount;

        /**
         * Needed alongside the protected Parcel constructor, since Java adds no default
         * constructor once any constructor is declared.
         */
        public SummaryBean() {

        }

        /**
         * Reads the six strings in the order writeToParcel below writes them; rank is read last
         * even though it is declared third.
         */
        protected SummaryBean(Parcel in) {
            receiptType = in.readString();
            description = in.readString();
            ticketnum = in.readString();
            totalamount = in.readString();
            balanceamount = in.readString();
            rank = in.readString();
        }

        public static final Creator<SummaryBean> CREATOR = new Creator<SummaryBean>() {
            @Override
            public SummaryBean createFromParcel(Parcel in) {
                return new SummaryBean(in);
            }

            @Override
            public SummaryBean[] newArray(int size) {
                return new SummaryBean[size];
            }
        };

        public String getReceiptType() {
            return receiptType;
        }

        public void setReceiptType(String receiptType) {
            this.receiptType = receiptType;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTicketnum() {
            return ticketnum;
        }

        public void setTicketnum(String ticketnum) {
            this.ticketnum = ticketnum;
        }

        public String getTotalamount() {
            return totalamount;
        }

        public void setTotalamount(String totalamount) {
            this.totalamount = totalamount;
        }

        public String getBalanceamount() {
            return balanceamount;
        }

        public void setBalanceamount(String balanceamount) {
            this.balanceamount = balanceamount;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(receiptType);
            dest.writeString(description);
            dest.writeString(ticketnum);
            dest.writeString(totalamount);
            dest.writeString(balanceamount);
            dest.writeString(rank);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * One detail row of thirteen strings; vehiclereportid is public with no accessors but is still
     * parceled, as the thirteenth value.
     */
    public static class DataBean implements Parcelable {

        private String departinvoicesno;
        private String status;
        private String statustag;
        private String ticketnum;
        private String totalamount;
        private String balanceamount;//可以提现的金额
        private String vehicleno;
        private String endstation;
        private String buscode;
        private String scheduleplanid;
        private String schedulecode;
        private String departtime;//发车时间
        public String vehiclereportid;

        /**
         * After balanceamount this reads endstation, schedulecode, departtime, vehicleno,
         * scheduleplanid and buscode, unlike the declaration order but exactly as writeToParcel
         * writes them.
         */
        protected DataBean(Parcel in) {
            departinvoicesno = in.readString();
            status = in.readString();
            statustag = in.readString();
            ticketnum = in.readString();
            totalamount = in.readString();
            balanceamount = in.readString();
            endstation = in.readString();
            schedulecode = in.readString();
            departtime = in.readString();
            vehicleno = in.readString();
            scheduleplanid = in.readString();
            buscode = in.readString();
            vehiclereportid = in.readString();
        }

        /**
         * Lets code build an empty row and fill it through setters; every field starts null.
         */
        public DataBean() {

        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getDepartinvoicesno() {
            return departinvoicesno;
        }

        public void setDepartinvoicesno(String departinvoicesno) {
            this.departinvoicesno = departinvoicesno;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatustag() {
            return statustag;
        }

        public void setStatustag(String statustag) {
            this.statustag = statustag;
        }

        public String getTicketnum() {
            return ticketnum;
        }

        public void setTicketnum(String ticketnum) {
            this.ticketnum = ticketnum;
        }

        public String getTotalamount() {
            return totalamount;
        }

        public void setTotalamount(String totalamount) {
            this.totalamount = totalamount;
        }

        public String getBalanceamount() {
            return balanceamount;
        }

        public void setBalanceamount(String balanceamount) {
            this.balanceamount = balanceamount;
        }

        public String getEndstation() {
            return endstation;
        }

        public void setEndstation(String endstation) {
            this.endstation = endstation;
        }

        public String getSchedulecode() {
            return schedulecode;
        }

        public void setSchedulecode(String schedulecode) {
            this.schedulecode = schedulecode;
        }

        public String getDeparttime() {
            return departtime;
        }

        public void setDeparttime(String departtime) {
            this.departtime = departtime;
        }

        public String getVehicleno() {
            return vehicleno;
        }

        public void setVehicleno(String vehicleno) {
            this.vehicleno = vehicleno;
        }

        public String getScheduleplanid() {
            return scheduleplanid;
        }

        public void setScheduleplanid(String scheduleplanid) {
            this.scheduleplanid = scheduleplanid;
        }

        public String getBuscode() {
            return buscode;
        }

        public void setBuscode(String buscode) {
            this.buscode = buscode;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(departinvoicesno);
            dest.writeString(status);
            dest.writeString(statustag);
            dest.writeString(ticketnum);
            dest.writeString(totalamount);
            dest.writeString(balanceamount);
            dest.writeString(endstation);
            dest.writeString(schedulecode);
            dest.writeString(departtime);
            dest.writeString(vehicleno);
            dest.writeString(scheduleplanid);
            dest.writeString(buscode);
            dest.writeString(vehiclereportid);
        }

        @Override
        public int describeContents() {
            return 0;
        }


    }
}
