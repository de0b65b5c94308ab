/*
 * Runs the bus driver's home screen, a two-page ViewPager (home and self) with matching tab views,
 * and keeps a high-accuracy AMap location client running. onCreateFinish restores the chosen page,
 * then builds the views and pager before starting location, so location callbacks find the
 * fragment cache ready. Tab clicks and page swipes both end in setCurrentTab, which highlights
 * only the selected tab. Each good fix is stored in AppLiveData.currentLocation and passed to the
 * home fragment only while page 0 is shown and the activity is in the foreground. Startup also
 * asks once for phone-state permission and runs the privacy-agreement step.
 */
package cn.alrolix.driver.bus;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.ExitUtil;
import cn.alrolix.driver.app.util.LocationPermissionCheckUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.HomeTabView;
import cn.alrolix.driver.bus.fragment.HomeAllFragment;
import cn.alrolix.driver.bus.fragment.HomeSelfFragment;
import cn.alrolix.driver.ui.LogoActivity;
import cn.alrolix.driver.ui.PrivacyPolicyActivity;
import cn.alrolix.driver.ui.TestUIActivity;
import cn.alrolix.driver.ui.bussiness.HomeServer;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ta.annotation.TAInject;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseTranslucentActivity {

    /**
     * Bundle key under which the pager's current page is saved and restored.
     */
    private static final String KEY_TAB_POS = "MainActivity";

    /**
     * Starting page; stays 0 (home) when there is no saved state, since int fields start at zero.
     */
    private int mCurTabPos; // 当前选中tab
    /**
     * 首页
     */
    public static final int MAINHOME_TAB_HOME = 0;
    /**
     * 统计
     */
    public static final int MAINHOME_TAB_STATISTICAL = -1;
    /**
     * 个人中心
     */
    public static final int MAINHOME_TAB_SELF = 1;

    /**
     * Tab views in page order, home at 0 and self at 1; its size sets both the page count and the
     * offscreen limit.
     */
    private List<HomeTabView> mTabs;
    /**
     * Live fragments by page position, filled in instantiateItem and cleared in destroyItem, so
     * the location listener can reach the home fragment.
     */
    private SparseArray<Fragment> mFragments;

    private HomeTabView tab_home; // 首页
    private HomeTabView tab_statistical; // 统计
    private HomeTabView tab_self; // 个人中心
    private ViewPager vp_main;
    @TAInject
    private TextView vv_testlist;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private HomeServer homeServer;
    /**
     * Page now shown, kept in step by initAdapter and onPageSelected; location is forwarded only
     * when it is 0.
     */
    private int fragmentPosition=0;
    public AMapLocationClient mLocationClientG = null;  //声明AMapLocationClient类对象
    public AMapLocationClientOption mLocationOptionG = null; //声明AMapLocationClientOption对象

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        // On first launch the bundle is null and mCurTabPos keeps 0.
        if (savedInstanceState != null) {
            mCurTabPos = savedInstanceState.getInt(KEY_TAB_POS, MAINHOME_TAB_HOME);
        }
        // initView must run first: it creates mFragments and the adapter, which the location
        // listener started by initData reads.
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pager's live page, because mCurTabPos is not updated when the page changes.
        outState.putInt(KEY_TAB_POS, vp_main.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        homeServer=new HomeServer();
        setFitsSystemWindows(false);
        setTitle(null);
        setContentView(R.layout.activity_bus_main);
        // tab_home, tab_self, vv_testlist and vp_main are used below without null checks, so they
        // must be bound once the layout is set.
        mTabs = new ArrayList<>();
        mTabs.add(tab_home);
        mTabs.add(tab_self);
        //设置默认显示的fragment
        tab_home.setProgress(1.0f);
        tab_home.setIconAndText(R.drawable.icon_home_nor, R.drawable.icon_home_sel, "首页");
        tab_self.setIconAndText(R.drawable.icon_selfinfo_nor, R.drawable.icon_selfinfo_sel, "我的");
        // Created before initAdapter because instantiateItem writes into it.
        mFragments = new SparseArray<>();
        vv_testlist.setVisibility(View.GONE);
        initAdapter();
        initEvents();
        // Highlights the restored tab; initAdapter has already moved the pager to the same page.
        setCurrentTab(mCurTabPos);
        checkPermissionState();
        // "1" means the user has agreed, so the agreement is confirmed to the server; otherwise
        // the server is asked whether to open the privacy page.
        if("1".equals(LogoActivity.APP_AGREE)){
            agreementProtocol();
        }else{
            showPrivacyPage();
        }
    }

    private void initData() {
        // Writes the default "0" only when the key is unset or empty, so a stored choice survives.
        if (StringUtil.isEmpty(MyApplication.getConfig().getString("voiceswitch", null))) {
            MyApplication.getConfig().setString("voiceswitch", "0");
        }
       initLoc();
    }

    private void putAddress(){
        // Both callbacks are empty, so the result and any failure are ignored.
        homeServer.putAddress(new BaseHandler<String>(){
            @Override
            protected void handleSuccessMessage(String result) {

            }

            @Override
            protected void handleFailMessage(String result) {

            }
        });
    }


    private void initLoc() {
        //初始化AMapLocationClientOption对象
        mLocationOptionG = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOptionG.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOptionG.setInterval(5000L);
        //设置是否返回地址信息
        mLocationOptionG.setNeedAddress(true);
        // If creating the client throws, the trace is printed and mLocationClientG stays null; the
        // null checks below and in onDestroy then skip all location calls.
        try{
            mLocationClientG = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            mLocationClientG.setLocationListener(mLocationListenerG);
            // 设置定位参数
            mLocationClientG.setLocationOption(mLocationOptionG);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Updates start only when the permission check succeeds; then fixes arrive about every
        // 5000 ms.
        LocationPermissionCheckUtil.checkState(mContext,new LocationPermissionCheckUtil.CheckCallback(){
            @Override
            protected void checkSuccessful() {
                if (null != mLocationClientG) {
                    mLocationClientG.startLocation();//启动定位
                }
            }
        });

    }

    public AMapLocationListener mLocationListenerG = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 marks a good fix; other codes are logged with their info, and
                // currentLocation keeps the previous fix.
                if (amapLocation.getErrorCode() == 0) {
                    AppLiveData.currentLocation=amapLocation;
                    // The cast relies on getItem giving a HomeAllFragment for page 0, the only
                    // page this branch uses.
                    if(fragmentPosition==0&&isRequestLocationStation){
                        ((HomeAllFragment)mFragments.get(fragmentPosition)).onLocationChanged();
                    }
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    public void checkPermissionState() {

        // True once the user has refused, as stored by onPermissionsDismiss under PHONE_STATE.
        boolean isRefusePhoneState = MyApplication.getConfig().getBoolean(PHONE_STATE, false);
        // Returns early when already granted or refused before, so the request is shown only until
        // the first refusal.
        if(EasyPermission.build().hasPermission(Manifest.permission.READ_PHONE_STATE)){
            return;
        }

        if(isRefusePhoneState){
            return;
        }

        String dialogTitle = mContext.getString(R.string.permission_alert_title_read_phone);
        String dialogMessage = mContext.getString(R.string.permission_alert_message_read_phone);
        EasyPermission.build().mRequestCode(1107)
                .mAlertInfo(new PermissionAlertInfo(dialogTitle, dialogMessage))
                .mPerms(Manifest.permission.READ_PHONE_STATE)
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        // 获取权限成功
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                        super.onPermissionsDismiss(requestCode, permissions);
                        // Stores the refusal so later launches skip the request, then warns that
                        // push may be affected.
                        MyApplication.getConfig().setBoolean(PHONE_STATE, true);
                        MyApplication.toast("设备信息权限被禁止，可能影响推送功能");
                    }
                })
                .requestPermission();
    }

    /**
     * Config key for the stored phone-state refusal flag.
     */
    public static final String PHONE_STATE="isRefusePhoneState";


    // 初始化 Adapter
    private void initAdapter() {
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 gives HomeAllFragment and 1 gives HomeSelfFragment; any other position
                // also falls back to HomeAllFragment.
                switch (position) {
                    case MAINHOME_TAB_STATISTICAL:
                        return new HomeAllFragment();

                    case MAINHOME_TAB_HOME:
                        return new HomeAllFragment();

                    case MAINHOME_TAB_SELF:
                        return new HomeSelfFragment();
                }
                return new HomeAllFragment();
            }

            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super may hand back a fragment the FragmentManager already holds without calling
                // getItem, so caching here records the fragment actually shown.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);

                if (mFragments != null) {
                    mFragments.put(position, fragment);
                }

                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (mFragments != null) {
                    // Removing it keeps the cache from pointing at a destroyed fragment.
                    mFragments.remove(position);
                }

                super.destroyItem(container, position, object);
            }
        };

        vp_main.setAdapter(fragmentPagerAdapter);
        vp_main.setCurrentItem(mCurTabPos);
        fragmentPosition = mCurTabPos;
        // With two tabs the limit is 1, so both pages stay alive while switching.
        vp_main.setOffscreenPageLimit(mTabs.size() - 1);
        vp_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes and for tab clicks that change the page.
                fragmentPosition=position;
                setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void setListenerAction(View view) {
        // vv_testlist is set to GONE in initView, and GONE views get no clicks, so this opens
        // TestUIActivity only if it is shown again.
        if (view.getId() == R.id.vv_testlist) {
            startOneActivity(TestUIActivity.class);
        }
    }

    // 初始化点击监听
    private void initEvents() {
        for (int i = 0; i < mTabs.size(); i++) {
            // Copies the loop index, since the anonymous listener needs an effectively final
            // value.
            final int finalI = i;
            mTabs.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false skips the scroll animation; setCurrentTab is also called directly, so
                    // the highlight updates even when the page does not change.
                    vp_main.setCurrentItem(finalI, false);
                    setCurrentTab(finalI);
                }
            });
        }
    }


    // 选中对应的tab，并切换内容
    private void setCurrentTab(int index) {
        // Progress 1.0 for the selected tab and 0.0 for the rest; an index outside 0..size-1
        // leaves every tab at 0.
        for (int i = 0; i < mTabs.size(); i++) {
            HomeTabView tab = mTabs.get(i);
            if (i == index) {
                tab.setProgress(1.0f);
            } else {
                tab.setProgress(0.0f);
            }
        }
    }

    /**
     * True from onResume until onPause or onStop; gates passing fixes to the home fragment.
     */
    private boolean isRequestLocationStation=true;
    @Override
    protected void onResume() {
        isRequestLocationStation=true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        isRequestLocationStation=false;
        super.onStop();
    }

    @Override
    protected void onPause() {
        isRequestLocationStation=false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops updates if running, then releases the client; skipped when creation failed.
        super.onDestroy();
        //关闭定位
        if (null != mLocationClientG) {
            if(mLocationClientG.isStarted()) {
                mLocationClientG.stopLocation();
            }
            mLocationClientG.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handed to ExitUtil.Exit, so the default handling, which would
        // finish the activity, never runs.
        if((keyCode==KeyEvent.KEYCODE_BACK)){
          ExitUtil.Exit(this);
          return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示隐私协议页面
     */
    private void showPrivacyPage(){

        // Normally already set by initView; re-created here if null.
        if(homeServer==null){
            homeServer=new HomeServer();
        }

        //查询是否需要弹出隐私协议
        homeServer.agreementPopup(new BaseHandler<String>(){

            @Override
            protected void handleSuccessMessage(String result) {
                // Only the result "1" opens PrivacyPolicyActivity; any other result or a failure
                // does nothing.
                if("1".equals(result)){
                    // 跳转隐私协议页面
                    startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
                }
            }

            @Override
            protected void handleFailMessage(String result) {

            }
        });

    }

    /**
     * 隐私协议确认
     */
    private void agreementProtocol(){
        if(homeServer==null){
            homeServer=new HomeServer();
        }

        // Both callbacks are empty, so the confirmation's outcome is ignored.
        homeServer.agreementProtocol(new BaseHandler<String>(){

            @Override
            protected void handleSuccessMessage(String result) {


            }

            @Override
            protected void handleFailMessage(String result) {

            }
        });


    }


}
