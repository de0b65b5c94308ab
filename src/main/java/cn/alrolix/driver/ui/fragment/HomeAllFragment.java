/*
 * Driver home screen fragment. It loads the home page business list from HomeServer into a
 * five-column grid and shows the driver's name and star rating, taken from the cached
 * "user_userinfo" JSON or fetched and then cached. It routes taps on entries and buttons to other
 * screens. A business whose own flag is "1" opens its home activity directly; any other is first
 * checked with the server and then offered through a dialog that leads to the opening guide.
 * Visibility changes, onResume and refreshData each recheck the unread-message flags in
 * AppLiveData and the user info. getInitData's success handler writes to businessOpenAdapter,
 * which initData creates, so the adapter must exist before that response arrives.
 */
package cn.alrolix.driver.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.app.view.RoundImageView;
import cn.alrolix.driver.citycar.ui.CitycarHomeActivity;
import cn.alrolix.driver.customcar.ui.CustomcarHomeActivity;
import cn.alrolix.driver.home.ui.BusinessWebActivity;
import cn.alrolix.driver.home.ui.CarsWebActivity;
import cn.alrolix.driver.home.ui.CompanyWebActivity;
import cn.alrolix.driver.home.ui.OpeningGuideWebActivity;
import cn.alrolix.driver.mine.ui.PromotionCenterWebActivity;
import cn.alrolix.driver.mine.ui.TripListActivity;
import cn.alrolix.driver.route.ui.RouteHomeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;
import cn.alrolix.driver.ui.adapter.BusinessOpenAdapter;
import cn.alrolix.driver.ui.bean.InithomepageBean;
import cn.alrolix.driver.ui.bean.UserinfoBean;
import cn.alrolix.driver.ui.bussiness.HomeServer;
import cn.alrolix.driver.user.ui.NewsNotificationActivity;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 司机首页
 */
public class HomeAllFragment extends BaseFragment {
    @TAInject
    private LinearLayout ll_car;
    @TAInject
    private LinearLayout ll_trip;
    @TAInject
    private LinearLayout ll_business;
    @TAInject
    private LinearLayout ll_enterprise;
    @TAInject
    private ImageView iv_bottom;
    @TAInject
    private ImageView img_news;
    /**
     * Unread-message badge; it is shown while any of the six NEWMORES flags in AppLiveData equals
     * "1".
     */
    private ImageView img_news_more;
    private RecyclerView rv_business;
    private RatingBar rating_evaluate;
    private  TextView tv_business,tv_score;
    private RoundImageView img_icon;
    private TextView tv_driver_phone;
    private HomeServer homeServer;
    private ProgressDialog progressDialog;
    private BusinessOpenAdapter businessOpenAdapter;

    /**
     * Last home page response; adapter positions passed to the click callback index into its
     * businesstypes list.
     */
    private InithomepageBean inithomepageBeans;
    /**
     * Latest visibility reported by setUserVisibleHint; the delayed refresh reads it after the
     * delay, not the value from when the runnable was posted.
     */
    private  boolean nowIsVisibleToUser;

    @Override
    protected void setUpView() {
        initView();
    }

    @Override
    protected void setUpData() {
        initData();
    }


    /**
     * Creates homeServer and progressDialog before getInitData, because that request's dialog
     * callbacks use progressDialog.
     */
    private void initView() {
        homeServer = new HomeServer();
        progressDialog = new ProgressDialog(mContext);
        getInitData();
        // A non-empty cache is parsed with Gson and shown without any request; only an empty cache
        // triggers getUserinfo.
        String s = MyApplication.getConfig().getString("user_userinfo", "");
        if (StringUtil.isEmpty(s)) {
            getUserinfo();
        } else {
            UserinfoBean userinfoBean = new Gson().fromJson(s, UserinfoBean.class);
            setUserdata(userinfoBean);
        }

    }

    private void initData() {
        img_icon.setImageResource(R.drawable.icon_head_portrait);
        Util.setFakeBold(tv_driver_phone);
        // Five columns, vertical: seven business types, for example, fill one row of five and a
        // second row of two.
        rv_business.setLayoutManager(new GridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false));
        businessOpenAdapter = new BusinessOpenAdapter(mContext, new BusinessOpenAdapter.BusinessClilck() {
            @Override
            public void onClilck(int flag) {
                //检测权限
                checkPermissionState();
                // flag is the tapped position, used as an index into businesstypes of the last
                // response; entries with an empty type are ignored.
                InithomepageBean.BusinesstypesBean businesstypesBean = inithomepageBeans.businesstypes.get(flag);
                if (StringUtil.isEmpty(businesstypesBean.type)) {
                    return;
                }
                String own = businesstypesBean.own;
                // Only the exact string "1" counts as owned; "0", null or anything else goes
                // through the certificate check. Example: {type "zx", own "0"} leads to
                // getCertificatemessage("zx", "/qtrip").
                if ("1".equals(own)) {
                    skipBusinessActivity(businesstypesBean.type);
                } else {
                    String type = businesstypesBean.type;
                    // type is non-empty here because of the earlier check, so the string switch
                    // cannot throw on null. bc, cjyc, zc and zx pass "/qtrip", bx passes an empty
                    // string, wyc only shows a toast, and unknown types do nothing.
                    switch (type) {
                        case "bc":
                            getCertificatemessage(businesstypesBean.type, "/qtrip");
                            break;
                        case "cjyc":
                            getCertificatemessage(businesstypesBean.type, "/qtrip");
                            break;
                        case "zc":
                            getCertificatemessage(businesstypesBean.type, "/qtrip");
                            break;
                        case "zx":
                            getCertificatemessage(businesstypesBean.type, "/qtrip");
                            break;
                        case "wyc":
                            MyApplication.toast("该功能暂未开通！");
                            break;
                        case "bx":
                            getCertificatemessage(businesstypesBean.type, "");
                            break;
                    }
                }

            }
        });
        rv_business.setAdapter(businessOpenAdapter);
        // A stored type that matches one of skipBusinessActivity's cases opens that business
        // screen right away during setup; "1", the default, and any other unmatched value fall
        // through without action.
        String businesstype = MyApplication.getConfig().getString("WEB_SAVE_businesstype", "1");
        if (StringUtil.isNotEmpty(businesstype)) {
            skipBusinessActivity(businesstype);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.ll_car:
                //车辆管理
                startActivity(new Intent(mContext, CarsWebActivity.class));
                break;
            case R.id.ll_trip:
                //行程单管理
                startActivity(new Intent(mContext, TripListActivity.class));
                break;
            case R.id.ll_business:
                //业务列表
                startActivity(new Intent(mContext, BusinessWebActivity.class));
                break;
            case R.id.ll_enterprise:
                //企业
                startActivity(new Intent(mContext, CompanyWebActivity.class));
                break;
            case R.id.iv_bottom:
                //推广
                getPromotionClienttoken();
                break;
            case R.id.img_news:
                //我的消息
                startActivity(new Intent(mContext, NewsNotificationActivity.class));
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        nowIsVisibleToUser=isVisibleToUser;
        if (isVisibleToUser){
            new  Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                        if (nowIsVisibleToUser){
                            refreshData();
                        }
                }
            },500);

        }

    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The badge visibility is changed only when it differs from the wanted state, so repeated
        // refreshes leave an already correct badge alone.
        if ("1".equals(AppLiveData.ZX_NEWMORES) ||
                "1".equals(AppLiveData.BX_NEWMORES) ||
                "1".equals(AppLiveData.BC_NEWMORES) ||
                "1".equals(AppLiveData.CJYC_NEWMORES) ||
                "1".equals(AppLiveData.WYC_NEWMORES) ||
                "1".equals(AppLiveData.CX365_NEWMORES)) {
            if (img_news_more.getVisibility() == View.GONE) {
                img_news_more.setVisibility(View.VISIBLE);
            }
        } else {
            if (img_news_more.getVisibility() == View.VISIBLE) {
                img_news_more.setVisibility(View.GONE);
            }
        }
        // The network is asked for user info only while the "user_userinfo" cache is empty. Once
        // it is cached, only the saved copy is shown, and setUserdata keeps it in userInfoBean.
        String s = MyApplication.getConfig().getString("user_userinfo", "");
        if (StringUtil.isEmpty(s)) {
            getUserinfo();
        } else {
            UserinfoBean userinfoBean = new Gson().fromJson(s, UserinfoBean.class);
            setUserdata(userinfoBean);
        }
    }

    private UserinfoBean userInfoBean;

    /**
     * 显示用户资料
     */
    private void setUserdata(UserinfoBean userinfoBean) {
        // The bean is stored before the null check on data, so getPromotionClienttoken still sees
        // it and makes its own check on data.
        userInfoBean = userinfoBean;
        UserinfoBean.DataBean data = userinfoBean.data;
        if (data == null) {
            return;
        }
        // An empty driver name falls back to the username run through Util.isNum with its full
        // length.
        if (StringUtil.isEmpty(data.name)) {
            tv_driver_phone.setText(Util.isNum(data.username, data.username.length()));
        } else {
            tv_driver_phone.setText(data.name);
        }
        tv_score.setText(StringUtil.getString(data.starrating));
        // A driver without a rating yet (starrating null or empty) shows no stars.
        rating_evaluate.setRating(Float.valueOf(StringUtil.getStringZero(data.starrating)));
    }

    private void getInitData() {
        // Created lazily because onResume can also call this method.
        if (homeServer == null) {
            homeServer = new HomeServer();
        }
        // The loading dialog follows the request through the showDialog and dismissDialog
        // callbacks; a failure is ignored and the grid keeps what it had.
        homeServer.getInithomepage(new BaseHandler<InithomepageBean>() {
            @Override
            protected void showDialog(String hintMsg) {
                progressDialog.show("加载中");
            }

            @Override
            protected void dismissDialog(String hintMsg) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(InithomepageBean response) {
                // The response is stored even when null, but the adapter is refilled only for a
                // non-empty list, so an empty list leaves the previous items on screen.
                inithomepageBeans = response;

                if (response != null && response.businesstypes.size() > 0) {
                    businessOpenAdapter.setData(response.businesstypes);
                }
            }

            @Override
            protected void handleFailMessage(String msg) {

            }
        });
    }

    /**
     * 用户信息
     */
    private void getUserinfo() {
        // Runs without a progress dialog, and failures are ignored, so nothing is shown until a
        // response with data arrives.
        homeServer.getUserinfo(new BaseHandler<UserinfoBean>() {

            @Override
            protected void showDialog(String hintMsg) {
            }

            @Override
            protected void dismissDialog(String hintMsg) {
            }

            @Override
            protected void handleSuccessMessage(UserinfoBean response) {
                if (response == null) {
                    return;
                }
                // Saving the JSON under "user_userinfo" makes later refreshData and onResume calls
                // show this copy instead of asking the network again.
                userInfoBean = response;
                String s = new Gson().toJson(response);
                MyApplication.getConfig().setString("user_userinfo", s);
                setUserdata(response);
            }

            @Override
            protected void handleFailMessage(String msg) {
            }

        });
    }

    /**
     * 获取认证状态
     */
    private void getCertificatemessage(final String businesstype, String type) {
        // Both helpers are created lazily since this can run from a grid tap.
        if (homeServer == null) {
            homeServer = new HomeServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        // Sends the logged-in driver's number together with the business type and the path
        // argument chosen by the caller.
        homeServer.certificatemessage(AppLiveData.user.drivernum, businesstype, type, new BaseHandler<String>() {
            @Override
            protected void showDialog(String hintMsg) {
                progressDialog.show("验证中");
            }

            @Override
            protected void dismissDialog(String hintMsg) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Status "0000" sets hasupfile to "1" and any other status sets it to "0";
                    // both open the same not-opened dialog. A response that is not valid JSON is
                    // only logged, and no dialog appears.
                    String status = object.optString("status");
                    if ("0000".equals(status)) {
                        setbusinesscodeDialog(businesstype, "1");
                    } else {
                        setbusinesscodeDialog(businesstype, "0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // A failed request shows its message as a toast and opens no dialog.
                MyApplication.toast(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same badge and user info update as refreshData, so returning from another activity
        // updates the screen without a visibility change.
        if ("1".equals(AppLiveData.ZX_NEWMORES) ||
                "1".equals(AppLiveData.BX_NEWMORES) ||
                "1".equals(AppLiveData.BC_NEWMORES) ||
                "1".equals(AppLiveData.CJYC_NEWMORES) ||
                "1".equals(AppLiveData.WYC_NEWMORES) ||
                "1".equals(AppLiveData.CX365_NEWMORES)) {
            if (img_news_more.getVisibility() == View.GONE) {
                img_news_more.setVisibility(View.VISIBLE);
            }
        } else {
            if (img_news_more.getVisibility() == View.VISIBLE) {
                img_news_more.setVisibility(View.GONE);
            }
        }
        String s = MyApplication.getConfig().getString("user_userinfo", "");
        if (StringUtil.isEmpty(s)) {
            getUserinfo();
        } else {
            UserinfoBean userinfoBean = new Gson().fromJson(s, UserinfoBean.class);
            setUserdata(userinfoBean);
        }
        //加入了企业审核成功后再刷新页面
        String json = MyApplication.getConfig().getString("JoinEnterpriseSuccess", "");
        if ("1".equals(json)) {
            getInitData();
        }

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_all;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Held in a field because the button listeners dismiss through it; they always act on the most
     * recently built dialog.
     */
    private   TipDialog openbusinesscodeDialog=null;
    /**
     * 业务功能未开通提示
     */
    private void setbusinesscodeDialog(final String businesscode, final String hasupfile) {
        // The first button only dismisses; the second dismisses and opens OpeningGuideWebActivity
        // with the business code as "type" and the certificate result as "hasupfile".
        openbusinesscodeDialog = new TipDialog(mContext, "温馨提示",
                "您还未开通此业务司机功能，快去开通认证吧！",
                new String[]{"下次吧", "马上开通"},
                new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openbusinesscodeDialog!=null){
                    openbusinesscodeDialog.dismiss();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openbusinesscodeDialog!=null){
                    openbusinesscodeDialog.dismiss();
                }
                Intent intent = new Intent(mContext, OpeningGuideWebActivity.class);
                intent.putExtra("type", businesscode);
                intent.putExtra("hasupfile", hasupfile);
                startActivity(intent);
            }
        }});
        if (openbusinesscodeDialog != null) {
            openbusinesscodeDialog.show();
            openbusinesscodeDialog.changecolor();
        }
    }

    /**
     * 打开对应的业务页面
     */
    private void skipBusinessActivity(String type) {
        // Sets AppLiveData.currentBusinessType before opening the screen. zc shares the cjyc type
        // and screen, wyc only shows a toast, and bx opens the route screen without changing
        // currentBusinessType, so the previous value stays.
        switch (type) {
            case "bc":
                AppLiveData.currentBusinessType = "bc";
                startActivity(new Intent(mContext, CustomcarHomeActivity.class));
                break;
            case "cjyc":
                AppLiveData.currentBusinessType = "cjyc";
                startActivity(new Intent(mContext, CitycarHomeActivity.class));
                break;
            case "zc":
                AppLiveData.currentBusinessType = "cjyc";
                startActivity(new Intent(mContext, CitycarHomeActivity.class));
                break;
            case "zx":
                AppLiveData.currentBusinessType = "zx";
                startActivity(new Intent(mContext, SpeciallineHomeActivity.class));
                break;
            case "wyc":
                MyApplication.toast("该功能暂未开通！");
                break;
            case "bx":
                startActivity(new Intent(mContext, RouteHomeActivity.class));
                break;
        }
    }

    /**
     * These fields persist between promotion requests, so values set by an earlier call are reused
     * when later info lacks them.
     */
    private String phone;
    private String name;
    private String idcardno;
    /**
     * 获取推广token
     */
    public void getPromotionClienttoken() {
        if (homeServer == null) {
            homeServer = new HomeServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        // The username from AppLiveData.user is the fallback phone, and the user info's username
        // replaces it when available.
        if (AppLiveData.user != null) {
            phone = AppLiveData.user.username;
        }
        // userInfoBean holds the user info last shown, whether fetched or cached. Until it is
        // set, phone comes from AppLiveData.user, and name and idcardno keep their values
        // from an earlier call or stay null.
        if (userInfoBean != null && userInfoBean.data != null) {
            phone = userInfoBean.data.username;
            UserinfoBean.DataBean.IdcardBean idcard = userInfoBean.data.idcard;
            if (idcard != null) {
                name = idcard.name;
                idcardno = idcard.idcardno;
            }
        }
        // On success the response string itself is passed as the "promotionclienttoken" extra to
        // PromotionCenterWebActivity.
        homeServer.promotionAccessgateway(phone,name,idcardno, new BaseHandler<String>() {
            @Override
            protected void showDialog(String hintMsg) {
                progressDialog.show(hintMsg);
            }

            @Override
            protected void dismissDialog(String hintMsg) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(String response) {
                Intent intent = new Intent(mContext, PromotionCenterWebActivity.class);
                intent.putExtra("promotionclienttoken", response);
                startActivity(intent);
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
                // Failure shows the message and also closes the progress dialog directly.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 权限判断和处理
     */
    public void checkPermissionState() {
        // Returns at once when READ_PHONE_STATE is already granted. Otherwise it asks, with an
        // explanatory alert and request code 1107, only if the user has never refused. A refusal
        // stores "isRefusePhoneState" as true, so later business taps never ask again.
        boolean isRefusePhoneState = MyApplication.getConfig().getBoolean("isRefusePhoneState", false);
        if (EasyPermission.build().hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return;
        } else {
            //用户拒绝过就不再申请
            if (isRefusePhoneState == false) {
                //权限提示框提示是否授权
                String title = mContext.getString(R.string.permission_alert_title_read_phone);
                String message = mContext.getString(R.string.permission_alert_message_read_phone);
                EasyPermission.build().mRequestCode(1107)
                        .mAlertInfo(new PermissionAlertInfo(title, message))
                        .mPerms(Manifest.permission.READ_PHONE_STATE)
                        .mResult(new EasyPermissionResult() {
                            @Override
                            public void onPermissionsAccess(int requestCode) {
                                // Granting needs nothing beyond the library's default handling.
                                super.onPermissionsAccess(requestCode);
                            }

                            @Override
                            public void onPermissionsDismiss(int requestCode, List<String> permissionsDenied) {
                                super.onPermissionsDismiss(requestCode, permissionsDenied);
                                // Persisted so the refusal survives restarts; the toast warns that
                                // push notifications may be affected.
                                MyApplication.getConfig().setBoolean("isRefusePhoneState", true);
                                MyApplication.toast("设备信息权限被禁止，可能影响推送功能");
                            }
                        })
                        .requestPermission();
            }


        }
    }
}
