/*
 * Holds one schedule as strings and passes it through an Android Parcel. Most fields are private
 * with getter and setter pairs, while vehiclereportid, freechildnum and halfticketnum are public.
 * writeToParcel and the Parcel constructor walk the same sixteen fields in the same order, grouped
 * in blocks of five, five and six, which lets CREATOR rebuild those fields on the other side.
 */
package cn.alrolix.driver.route.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DriverscheduleBean implements Parcelable {

    private String buscode;     //车辆组织
    private String scheduletype;    //班次类型
    private String eticketnum;      //电子票数量
    private String scheduleplanid;  //班次计划ID
    private String orgcode;         //组织代码

    private String schedulecode;    //班次编号
    private String sellednum;       //已售出票数
    private String endstationecode; //终点站编号
    private String departtime;      //班次发车时间
    private String vehicleno;       //班次车辆编号

    private String sendstate;       //班次状态
    /**
     * checked, uncheck, sellednum and eticketnum are strings; Integer.parseInt on them throws
     * NumberFormatException when a value is null or non-numeric.
     */
    private String checked;          //已检票人数
    private String endstation;      //终点站
    private String sendstateval;    //班次状态描述
    private String uncheck;         //未检票人数

    /**
     * Public with no accessors, yet parceled as the sixteenth and last string.
     */
    public String vehiclereportid; //发车ID

    public String freechildnum; //免票数
    public String halfticketnum; //半票数


    public String getBuscode() {
        return buscode;
    }

    public void setBuscode(String buscode) {
        this.buscode = buscode;
    }

    public String getScheduletype() {
        return scheduletype;
    }

    public void setScheduletype(String scheduletype) {
        this.scheduletype = scheduletype;
    }

    /**
     * These are the accessors for eticketnum, but their names are getEticetnum and setEticetnum,
     * so code that finds accessors by property name sees eticetnum.
     */
    public String getEticetnum() {
        return eticketnum;
    }

    public void setEticetnum(String eticketnum) {
        this.eticketnum = eticketnum;
    }

    public String getScheduleplanid() {
        return scheduleplanid;
    }

    public void setScheduleplanid(String scheduleplanid) {
        this.scheduleplanid = scheduleplanid;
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

    public String getSellednum() {
        return sellednum;
    }

    public void setSellednum(String sellednum) {
        this.sellednum = sellednum;
    }

    public String getEndstationecode() {
        return endstationecode;
    }

    public void setEndstationecode(String endstationecode) {
        this.endstationecode = endstationecode;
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

    public String getSendstate() {
        return sendstate;
    }

    public void setSendstate(String sendstate) {
        this.sendstate = sendstate;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getEndstation() {
        return endstation;
    }

    public void setEndstation(String endstation) {
        this.endstation = endstation;
    }

    public String getSendstateval() {
        return sendstateval;
    }

    public void setSendstateval(String sendstateval) {
        this.sendstateval = sendstateval;
    }

    public String getUncheck() {
        return uncheck;
    }

    public void setUncheck(String uncheck) {
        this.uncheck = uncheck;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.buscode);
        parcel.writeString(this.scheduletype);
        parcel.writeString(this.eticketnum);
        parcel.writeString(this.scheduleplanid);
        parcel.writeString(this.orgcode);

        parcel.writeString(this.schedulecode);
        parcel.writeString(this.sellednum);
        parcel.writeString(this.endstationecode);
        parcel.writeString(this.departtime);
        parcel.writeString(this.vehicleno);

        parcel.writeString(this.sendstate);
        parcel.writeString(this.checked);
        parcel.writeString(this.endstation);
        parcel.writeString(this.sendstateval);
        parcel.writeString(this.uncheck);
        parcel.writeString(this.vehiclereportid);
    }

    /**
     * Needed for code that builds a schedule through setters, because declaring the Parcel
     * constructor removes Java's default one.
     */
    public DriverscheduleBean() {

    }

    /**
     * Reads back in write order. Skipping the first read, for instance, would put the scheduletype
     * value into buscode and shift every field after it.
     */
    protected DriverscheduleBean(Parcel in) {
        this.buscode = in.readString();
        this.scheduletype = in.readString();
        this.eticketnum = in.readString();
        this.scheduleplanid = in.readString();
        this.orgcode = in.readString();

        this.schedulecode = in.readString();
        this.sellednum = in.readString();
        this.endstationecode = in.readString();
        this.departtime = in.readString();
        this.vehicleno = in.readString();

        this.sendstate = in.readString();
        this.checked = in.readString();
        this.endstation = in.readString();
        this.sendstateval = in.readString();
        this.uncheck = in.readString();
        this.vehiclereportid = in.readString();
    }

    /**
     * Android's Parcel code finds this public static final field by the name CREATOR.
     * createFromParcel delegates to the protected constructor so the read order lives in one
     * place.
     */
    public static final Parcelable.Creator<DriverscheduleBean> CREATOR = new Parcelable.Creator<DriverscheduleBean>() {
        @Override
        public DriverscheduleBean createFromParcel(Parcel source) {
            return new DriverscheduleBean(source);
        }

        @Override
        public DriverscheduleBean[] newArray(int size) {
            return new DriverscheduleBean[size];
        }
    };

}
