/*
 * Holds app-wide runtime state in public static fields and persists several of them so they
 * survive a restart. Getters for the station, driver code, device token and user are lazy: they
 * return the cached field when it is set and otherwise read a stored string once and cache it. The
 * station and the user are stored as JSON and parsed with Gson. The station and the search
 * organization code are linked: setOrgStation clears curOrg, and getCurOrg then rebuilds it from
 * the station's orgcode. getClientToken goes through getUser, so it loads the user the same lazy
 * way.
 */
package cn.alrolix.driver.app.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.bus.bean.StationBean;
import cn.alrolix.driver.user.bean.BusinessTypeOrgan;
import cn.alrolix.driver.user.bean.VipUser;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;

/**
 * 存储全局实例数据
 */

public class AppLiveData
{
    public static String versionName = "";//app版本号
    /**
     * Cache filled from the station's orgcode by getCurOrg; setOrgStation resets it to null so the
     * next read follows the new station.
     */
    public static String curOrg;//当前待办班次搜索的机构
    public static String driverCode;//司机编号
    /**
     * Starts as "", so the emptiness check in getDevicetoken triggers the first read from storage.
     */
    public static String devicetoken = "";//透传消息Id
    public static  String WYC_NEWMORES="0";
    public  static  String BC_NEWMORES="0";
    public  static  String ZX_NEWMORES="0";
    public  static  String CX365_NEWMORES="0";
    public  static  String CJYC_NEWMORES="0";
    public  static  String NEWMORES="newmores";
    public  static  String BX_NEWMORES="0";
    //待接单
    public static final String WAITRECEIVEORDER="waitreceiveorder";
    //待报价
    public static final String WAITQUOTE="waitquote";
    //待派单
    public static final String WAITSENDORDER="waitsendorder";
    //待服务
    public static final String WAITSERVERORDER="waitserverorder";
    //自定义取消
    public static final String CANCLEORDER="cancleorder";
    //是否是扫描模式，true是扫描，false是不是扫描
    public static final String SCANNINGMODE="scanningmode";
    //zc专车
    public static final  String  type_zc="zc";
    //wyc网约车
    public static final  String  type_wyc="wyc";
    //bc包车
    public static final  String  type_bc="bc";
    //zx专线
    public static final  String  type_zx="zx";
    //cjyc
    public static final  String  type_cjyc="cjyc";
    //bx
    public static final  String  type_bx="bx";
    //cx365
    public static final  String  type_cx365="cx365";

    //当前业务类型
    public static String currentBusinessType;

    //zc机构关联信息
    public static BusinessTypeOrgan businessTypeOrgan;

    //专车操作机构
    public static  StationBean orgStation;

    public static String aesPassword = "AES_KEY_PLACEHOLDER";//aes加密key
    public static AMapLocation currentLocation;//当前位置信息

    /**
     * Stays null until getUser finds and parses a stored JSON value; nothing in this class resets
     * it.
     */
    public static VipUser user;//登录用户信息

    /**
     * 获取当前缓存的机构
     * @return
     */
    public static StationBean getOrgStation() {
        // Storage is read only while no station is cached; if nothing is stored or parsing fails,
        // orgStation stays null and the next call tries again.
        if (null == orgStation) {
            try {
                String curorg = MyApplication.getConfig().getString("curorg", "");
                if (StringUtil.isNotEmpty(curorg)) {
                    // A malformed stored value lands in the catch below, which prints the trace
                    // and returns null instead of throwing.
                    orgStation = new Gson().fromJson(curorg,StationBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return orgStation;
    }

    /**
     * 更新当前机构，并将机构保存本地
     *
     * @param mOrgStation
     */
    public static void setOrgStation(StationBean mOrgStation) {
        // A null argument is ignored, keeping both the cached station and the stored copy.
        if (mOrgStation == null) {
            return;
        }
        orgStation = mOrgStation;
        // Without clearing curOrg, getCurOrg would keep returning the previous station's code.
        curOrg = null;

        // Saved as JSON under "curorg", the same key getOrgStation parses.
        MyApplication.getConfig().setString("curorg", GsonUtil.GsonString(orgStation));
    }

    /**
     * 司机待办班次查询的机构
     *
     * @return
     */
    public static String getCurOrg() {
        // Example: after setOrgStation with orgcode "A01", curOrg is null, so this branch loads
        // the station and caches "A01"; with no station at all the result stays null or empty.
        if (StringUtil.isEmpty(curOrg)) {
            StationBean orgStation = getOrgStation();//当前搜索的机构
            if (orgStation != null) {
                curOrg = orgStation.orgcode;
            }
        }

        return curOrg;
    }


    /**
     * Not cached: every call reads the "shanyandata" entry from storage.
     */
    public static String getShanYanData() {
        return MyApplication.getConfig().getString("shanyandata", "");
    }

    public static void setShanYanData(String mShanYanData) {
        MyApplication.getConfig().setString("shanyandata", mShanYanData);
    }

    public static String getDriverCode() {
        // An empty cache triggers a read; if storage is empty too, driverCode stays "" and the
        // next call reads again.
        if (StringUtil.isEmpty(driverCode)) {
            driverCode = MyApplication.getConfig().getString("drivercode", "");


        }
        return driverCode;
    }

    public static void setDriverCode(String driverCode) {
        // Empty values are ignored, so a stored driver code cannot be cleared through this setter.
        if (StringUtil.isEmpty(driverCode)) {
            return;
        }
        AppLiveData.driverCode = driverCode;
        MyApplication.getConfig().setString("drivercode", AppLiveData.driverCode);
    }

    public static String getDevicetoken() {
        if (StringUtil.isEmpty(devicetoken)) {
            devicetoken = MyApplication.getConfig().getString("devicetoken", "");

        }
        return devicetoken;
    }

    public static void setDevicetoken(String devicetoken) {
        if (StringUtil.isEmpty(devicetoken)) {
            return;
        }
        AppLiveData.devicetoken = devicetoken;
        MyApplication.getConfig().setString("devicetoken", AppLiveData.devicetoken);
    }


    public static VipUser getUser() {
        if (null == user) {
            try {
                // Unlike the other entries, the user comes from a separate private preferences
                // file named "user", key "user", holding JSON.
                SharedPreferences sp = MyApplication.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
                String _user = sp.getString("user", "");
                if (StringUtil.isNotEmpty(_user)) {
                    user = new Gson().fromJson(_user, VipUser.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return user;
    }

    /**
     * 获取clienttoken
     *
     * @return
     */
    public static String getClientToken() {
        VipUser user = getUser();
        if (user != null) {
            // May still be null if the stored user has no token; "" is returned only when no user
            // could be loaded.
            return user.clienttoken;
        }
        return "";
    }
}
