/*
 * User info response that also flattens certificate image URLs into fixed-length lists for
 * display. When a certificate section is missing, empty strings stand in its place, so each URL
 * keeps its slot index. The three list getters read data without a null check, so they may only be
 * called once data is set.
 */
package cn.alrolix.driver.ui.bean;

import android.util.Log;

import cn.alrolix.driver.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UserinfoBean {

    public DataBean data;
    public boolean status;
    public String message;

    /**
     * Normally returns four entries: ID card front and reverse at 0 and 1, then driving license
     * home page and sub page at 2 and 3.
     */
    public List<String> getPersonlist(){
        List<String>list=new ArrayList<>();
        // A missing ID card adds two empty placeholders, so the driving-license URLs still land at
        // indexes 2 and 3.
        if(data.idcard==null){
            list.add("");
            list.add("");

        }else {
            // If reading these fields throws, the exception is logged and any slots not yet
            // reached are left out, so the list can then be shorter than four.
            try {
                list.add(StringUtil.getString(data.idcard.idcardimgurl));
                list.add(StringUtil.getString(data.idcard.idcardimgreverse));
            }catch (Exception e){
                Log.e("Gyz",e.toString());
            }
        }
        if(data.drivinglicense==null){
            list.add("");
            list.add("");

        }else {
            try {
                list.add(StringUtil.getString(data.drivinglicense.homepageimageurl));
                list.add(StringUtil.getString(data.drivinglicense.subpageimageurl));
            }catch (Exception e){
                Log.e("Gyz",e.toString());
            }
        }
        return  list;
    }
    /**
     * Returns three entries: vehicle license home page, sub page, and people-and-vehicle image.
     * Unlike getPersonlist there is no try block here, so an exception reaches the caller.
     */
    public List<String> getCardlist(){
        List<String>list=new ArrayList<>();
        if(data.vehiclelicense==null){
            list.add("");
            list.add("");
            list.add("");

        }else {
            list.add(StringUtil.getString(data.vehiclelicense.homepageimageurl));
            list.add(StringUtil.getString(data.vehiclelicense.subpageimageurl));
            list.add(StringUtil.getString(data.vehiclelicense.peopleandvehicleimageurl));


        }
        return  list;
    }
    /**
     * Returns two entries, the network car license home page and sub page, or two empty strings
     * when that section is absent.
     */
    public List<String> getNetcarlist(){
        List<String>list=new ArrayList<>();
        if(data.networkcarlicense==null){
            list.add("");
            list.add("");

        }else {
            list.add(StringUtil.getString(data.networkcarlicense.homepageimageurl));
            list.add(StringUtil.getString(data.networkcarlicense.subpageimageurl));
        }
        return  list;
    }

    /**
     * Account and certificate details. Any of the four certificate sections may be null, which the
     * list getters above check before reading.
     */
    public static class DataBean {

        public String id;
        public String username;
        public String name;
        public String starrating;
        public String headimageurl;
        public String usernickname;
        public String drivernum;
        public String infoperfection;
        public String servicescore;
        public IdcardBean idcard;
        public DrivinglicenseBean drivinglicense;
        public VehiclelicenseBean vehiclelicense;
        public NetworkcarlicenseBean networkcarlicense;
        public Boolean issetpassword;

        public static class IdcardBean {

            public String name;
            public String idcardno;
            public String idcardimgurl;
            public String idcardimgreverse;
        }

        public static class DrivinglicenseBean {

            public String id;
            public String userid;
            public String name;
            public String sex;
            public String nationality;
            public String address;
            public String dateofbirth;
            public String dateoffirstissue;
            public String classs;
            public String validperiodstart;
            public String validperiodend;
            public String number;
            public String homepageimageurl;
            public String subpageimageurl;
            public String createtime;
            public String updatetime;
        }

        public static class VehiclelicenseBean {

            public String id;
            public String address;
            public String usecharacter;
            public String model;
            public String engineno;
            public String vin;
            public String business;
            public String registerdate;
            public String issuedate;
            public String plateno;
            public String vehicletype;
            public String owner;
            public String homepageimageurl;
            public String subpageimageurl;
            public String peopleandvehicleimageurl;
            public String userid;
            public String createtime;
            public String updatetime;
        }

        public static class NetworkcarlicenseBean {

            public String userid;
            public String id;
            public String defaultvehicleno;
            public String certificateno;
            public String commercialtype;
            public String networkcarissueorganization;
            public String contractcompany;
            public String getnetworkcarproofdate;
            public String registerdate;
            public String constartdate;
            public String conenddate;
            public String networkcarproofon;
            public String networkcarproofoff;
            public String networkcarissuedate;
            public String homepageimageurl;
            public String subpageimageurl;
            public String createtime;
            public String updatetime;
        }
    }
}
