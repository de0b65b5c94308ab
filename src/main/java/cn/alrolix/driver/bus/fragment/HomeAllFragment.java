/*
 * Shows the driver's home hall: a grid of menu entries for the selected station, the driver's name
 * and star rating, a shortcut to the station found from the current location, and a news dot.
 * postStationMenu loads a station's menu. On success it replaces menuBeans in place, updates the
 * shared selectedStation and stores it with the driver code in AppLiveData. onLocationChanged
 * feeds postLocateStation, which reveals the ll_location shortcut when the located station differs
 * from the selected one; a later menu load for that same station hides it again. User info comes
 * from the JSON cached under "user_userinfo" when present, otherwise it is fetched and cached, at
 * view setup, on resume and on each refresh.
 */
package cn.alrolix.driver.bus.fragment;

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
import cn.alrolix.driver.app.tool.UrlSkipTool;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.app.view.RoundImageView;
import cn.alrolix.driver.bus.adapter.HomeMenuAdapter;
import cn.alrolix.driver.bus.bean.LocationStationBean;
import cn.alrolix.driver.bus.bean.MenuBean;
import cn.alrolix.driver.bus.bean.MenuListResult;
import cn.alrolix.driver.bus.bean.StationBean;
import cn.alrolix.driver.bus.business.DriverServer;
import cn.alrolix.driver.bus.ui.StationListActivity;
import cn.alrolix.driver.ui.bean.InithomepageBean;
import cn.alrolix.driver.ui.bean.UserinfoBean;
import cn.alrolix.driver.ui.bussiness.HomeServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeAllFragment extends BaseFragment {
    @TAInject
    private LinearLayout llCurrentStation, ll_location;
    @TAInject
    private ImageView img_news;
    private ImageView img_news_more;
    private ImageView iv_exchange;
    private HomeServer homeServer;
    private DriverServer driverServer;
    private UserinfoBean userInfoBean;

    private List<MenuBean> menuBeans;
    private RecyclerView rv_data;
    private HomeMenuAdapter mHomeMenuAdapter;
    private InithomepageBean inithomepageBeans;
    /**
     * Starts as an empty StationBean, so its orgcode can be null until a menu load succeeds;
     * postStationMenu mutates this same instance and hands it to AppLiveData.
     */
    private StationBean selectedStation;//当前选中的站点
    private RoundImageView img_icon;
    private TextView tv_driver_phone;
    private TextView tv_score;
    private RatingBar rating_evaluate;
    private ProgressDialog progressDialog;

    private TextView tv_business, tv_startstation, tv_locstation;

    private boolean nowIsVisibleToUser;

    /**
     * Members created here exist before setUpView and setUpData run, so initData can read
     * selectedStation.orgcode without a null check.
     */
    public HomeAllFragment() {
        homeServer = new HomeServer();
        driverServer = new DriverServer();
        menuBeans = new ArrayList<>();
        selectedStation = new StationBean();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_bus_home_all;
    }

    @Override
    protected void setUpView() {
        initView();
    }

    @Override
    protected void setUpData() {
        initData();
    }

    /**
     * Uses the cached user JSON when there is any so the header fills without a network call;
     * otherwise getUserinfo fetches it and writes the cache.
     */
    private void initView() {
        progressDialog = new ProgressDialog(mContext);
        String userinfoJson = MyApplication.getConfig().getString("user_userinfo", "");
        if (StringUtil.isEmpty(userinfoJson)) {
            getUserinfo();
        } else {
            setUserdata(new Gson().fromJson(userinfoJson, UserinfoBean.class));
        }
    }

    /**
     * Prefers the station already held in AppLiveData over the empty default, then requests that
     * station's menu before wiring up the grid.
     */
    private void initData() {
        if (AppLiveData.getOrgStation() != null) {
            selectedStation = AppLiveData.getOrgStation();//获取当前站点
        }

        postStationMenu(selectedStation.orgcode);

        img_icon.setImageResource(R.drawable.icon_head_portrait);

        Util.setFakeBold(tv_driver_phone);

        // The adapter is reused if setup runs again, while the click listener is attached anew
        // each time.
        if (mHomeMenuAdapter == null)
            mHomeMenuAdapter = new HomeMenuAdapter();
        mHomeMenuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A tap opens the item's menuhref through UrlSkipTool; an item with an empty href
                // does nothing.
                String url = ((MenuBean) adapter.getItem(position)).menuhref;
                if (StringUtil.isNotEmpty(url)) {
                    UrlSkipTool.skipOneURL(mContext, url);
                }
            }
        });

        // Five menu entries per grid row.
        rv_data.setLayoutManager(new GridLayoutManager(mContext, 5));
        if (rv_data != null)
            rv_data.setAdapter(mHomeMenuAdapter);
    }

    //定位切换更新站点
    public void onLocationChanged() {
        double longitude = AppLiveData.currentLocation.getLongitude();
        String lon = String.valueOf(longitude);
        double latitude = AppLiveData.currentLocation.getLatitude();
        String lat = String.valueOf(latitude);
        postLocateStation(lat + "," + lon);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCurrentStation://切换站点
                Intent intent1 = new Intent(mContext, StationListActivity.class);
                // Request code 100; the chosen station comes back through
                // onActivityResultNestedCompat.
                startActivityForResult(intent1, 100);
                break;
            case R.id.ll_location://当前定位站点响应点击
                // The tag holds the located station's orgcode, set by postLocateStation, so
                // loading it makes that station the selected one.
                String tag = tv_locstation.getTag().toString();
                postStationMenu(tag);
                break;
        }
    }

    @Override
    public void onActivityResultNestedCompat(int requestCode, int resultCode, Intent data) {
        super.onActivityResultNestedCompat(requestCode, resultCode, data);

        // Only result code 100 is handled, with the picked StationBean read from the "org" extra
        // and loaded like any other station switch.
        switch (resultCode) {
            case 100:
                StationBean stationBean = (StationBean) data.getSerializableExtra("org");
                String orgcode = stationBean.orgcode;
                postStationMenu(orgcode);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored in a field so the delayed Runnable sees the hint as it is 500 ms later, not as it
        // was when posted.
        nowIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            //显示到前台，延迟后若仍可见则刷新数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nowIsVisibleToUser) {
                        refreshData();
                    }
                }
            }, 500);
        }
    }

    //刷新数据
    @Override
    public void refreshData() {
        super.refreshData();
        if ("1".equals(AppLiveData.ZX_NEWMORES) || "1".equals(AppLiveData.BX_NEWMORES) || "1".equals(AppLiveData.BC_NEWMORES)
                || "1".equals(AppLiveData.CJYC_NEWMORES) || "1".equals(AppLiveData.WYC_NEWMORES) || "1".equals(AppLiveData.CX365_NEWMORES)) {
            if (img_news_more.getVisibility() == View.GONE) {
                img_news_more.setVisibility(View.VISIBLE);
            }
        } else {
            if (img_news_more.getVisibility() == View.VISIBLE) {
                img_news_more.setVisibility(View.GONE);
            }
        }

        String userinfoJson = MyApplication.getConfig().getString("user_userinfo", "");
        if (StringUtil.isEmpty(userinfoJson)) {
            getUserinfo();
        } else {
            setUserdata(new Gson().fromJson(userinfoJson, UserinfoBean.class));
        }
    }

    //查询当前定位站点
    private void postLocateStation(String origin) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("targetorgcode", AppLiveData.getCurOrg());
            jsonObject.put("origin", origin);
        } catch (Exception e) {
        }
        String jsonStr = jsonObject.toString();

        driverServer.postLocateStationQuery(jsonStr, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String responseInfo) {
                LocationStationBean result = GsonUtil.GsonToBean(responseInfo, LocationStationBean.class);
                if (result != null) {
                    if (selectedStation != null) {
                        if (!StringUtil.getString(selectedStation.orgcode).equals(result.locationorgcode)) {
                            tv_locstation.setText(result.locationorgname);
                            tv_locstation.setTag(result.locationorgcode);
                            ll_location.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                ll_location.setVisibility(View.GONE);
            }
        });
    }

    //请求大厅的menus
    private void postStationMenu(String targetorgcode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("targetorgcode", targetorgcode);
        } catch (Exception e) {
        }
        String jsonStr = jsonObject.toString();

        driverServer.postStationMenuQuery(jsonStr, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String responseInfo) {
                MenuListResult result = GsonUtil.GsonToBean(responseInfo, MenuListResult.class);
                if (result != null) {
                    // Clearing and refilling keeps the same list instance that the adapter was
                    // given.
                    menuBeans.clear();
                    menuBeans.addAll(result.menubeans);
                    if (mHomeMenuAdapter != null)
                        mHomeMenuAdapter.setData(menuBeans);
                    mHomeMenuAdapter.notifyDataSetChanged();
                    selectedStation.orgcode = result.orgcode;
                    selectedStation.orgname = result.orgname;
                    tv_startstation.setText(result.orgname);
                    AppLiveData.setOrgStation(selectedStation);//更新当前站点
                    AppLiveData.setDriverCode(result.drivercode);
                    // If the shortcut points at the station just loaded, it is hidden because
                    // switching there would change nothing.
                    if (ll_location.getVisibility() == View.VISIBLE) {
                        if (result.orgcode.equals(tv_locstation.getTag().toString())) {
                            ll_location.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                MyApplication.toast(errorMsg);
            }
        });
    }

    /**
     * Fetches without a progress dialog. A success replaces the "user_userinfo" cache and fills
     * the header. A failure is ignored, so the header keeps what it showed before.
     */
    private void getUserinfo() {
        homeServer.getUserinfo(new BaseHandler<UserinfoBean>() {
            @Override
            protected void showDialog(String loadMsg) {
            }

            @Override
            protected void dismissDialog(String loadMsg) {
            }

            @Override
            protected void handleSuccessMessage(UserinfoBean userinfoBean) {
                if (userinfoBean == null) return;
                userInfoBean = userinfoBean;
                String json = new Gson().toJson(userinfoBean);
                MyApplication.getConfig().setString("user_userinfo", json);
                setUserdata(userinfoBean);
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
            }
        });
    }

    /**
     * A bean with null data leaves the header unchanged. Otherwise the real name is shown, or,
     * when the name is empty, what Util.isNum returns for the username and its full length.
     */
    private void setUserdata(UserinfoBean userinfoBean) {
        UserinfoBean.DataBean data = userinfoBean.data;
        if (data == null) return;
        if (StringUtil.isEmpty(data.name)) {
            tv_driver_phone.setText(Util.isNum(data.username, data.username.length()));
        } else {
            tv_driver_phone.setText(data.name);
        }
        // The score text and the rating bar both come from starrating.
        tv_score.setText(StringUtil.getString(data.starrating));
        // A driver without a rating yet (starrating null or empty) shows no stars.
        rating_evaluate.setRating(Float.valueOf(StringUtil.getStringZero(data.starrating)));
    }

    @Override
    public void onResume() {
        // Repeats the news-dot and user-header steps of refreshData, so returning to the screen
        // updates both without waiting for a visibility change.
        super.onResume();
        if ("1".equals(AppLiveData.ZX_NEWMORES) || "1".equals(AppLiveData.BX_NEWMORES) || "1".equals(AppLiveData.BC_NEWMORES)
                || "1".equals(AppLiveData.CJYC_NEWMORES) || "1".equals(AppLiveData.WYC_NEWMORES) || "1".equals(AppLiveData.CX365_NEWMORES)) {
            if (img_news_more.getVisibility() == View.GONE) {
                img_news_more.setVisibility(View.VISIBLE);
            }
        } else {
            if (img_news_more.getVisibility() == View.VISIBLE) {
                img_news_more.setVisibility(View.GONE);
            }
        }
        String userinfoJson = MyApplication.getConfig().getString("user_userinfo", "");
        if (StringUtil.isEmpty(userinfoJson)) {
            getUserinfo();
        } else {
            setUserdata(new Gson().fromJson(userinfoJson, UserinfoBean.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
