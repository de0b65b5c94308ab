/*
 * Hosts the driver app's three-tab home screen: a ViewPager of home, statistics and profile
 * fragments, plus a row of tab views whose highlight follows the selected page. onCreateFinish
 * restores the saved tab index, then initView builds the tab list, adapter and click handlers
 * before initData runs, so mTabs must exist before the adapter or setCurrentTab use it. On start
 * it also either requests the agreement protocol or asks the server whether to show the privacy
 * prompt. It reports the driver's address to the server, first taking one location fix when
 * location permission is granted and no location is cached yet.
 */
package cn.alrolix.driver.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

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
import cn.alrolix.driver.ui.bussiness.HomeServer;
import cn.alrolix.driver.ui.fragment.HomeAllFragment;
import cn.alrolix.driver.ui.fragment.HomeSelfFragment;
import cn.alrolix.driver.ui.fragment.HomeStatisticalWebFragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zyq.easypermission.EasyPermission;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseTranslucentActivity {
    /**
     * Tab indices; they match the order tabs are added to mTabs and the positions the pager
     * adapter maps to fragments.
     */
    public final static int MAINHOME_TAB_HOME = 0;
    public final static int MAINHOME_TAB_STATISTICAL = 1;
    public final static int MAINHOME_TAB_SELF = 2;


    /**
     * Bundle key under which the pager's current page is saved and restored across recreation.
     */
    private final static String TAB_POSITION_KEY = "MainActivity";
    private List<HomeTabView> mTabs;
    private SparseArray<Fragment> mFragments;//记录住fragment
    private int mCurTabPos;//当前的fragment
    private ViewPager vp_main;
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Last page reported by onPageSelected; stays -1 until a page change is reported.
     */
    private int fragmentPosition = -1;
    private HomeTabView tab_home;
    private HomeTabView tab_self;
    private HomeTabView tab_statistical;
    private HomeServer homeServer;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        // Only a recreated activity has a saved tab; a fresh start keeps mCurTabPos at 0, the home
        // tab.
        if(savedInstanceState != null){
            mCurTabPos = savedInstanceState.getInt(TAB_POSITION_KEY, 0);
        }
        initView();
        initData();

    }


    /**
     * 界面恢复
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the page actually shown rather than mCurTabPos, which is only set at creation.
        outState.putInt(TAB_POSITION_KEY,vp_main.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        homeServer = new HomeServer();
        setFitsSystemWindows(false);
        setTitle(null);
        setContentView(R.layout.activity_main);
        // The list size drives the adapter's page count and the offscreen limit, so adding a tab
        // here adds a page.
        mTabs = new ArrayList<>();
        mTabs.add(tab_home);
        mTabs.add(tab_statistical);
        mTabs.add(tab_self);
        // Home starts fully highlighted; setCurrentTab below corrects this when a different tab
        // was restored.
        tab_home.setProgress(1.0f);
        tab_home.setIconAndText(R.drawable.icon_home_nor,R.drawable.icon_home_sel,"首页");
        tab_statistical.setIconAndText(R.drawable.icon_statistical_nor,R.drawable.icon_statistical_sel,"统计");
        tab_self.setIconAndText(R.drawable.icon_selfinfo_nor,R.drawable.icon_selfinfo_sel,"我的");
        mFragments = new SparseArray<>();

        initAdapter();
        initEvents();
        setCurrentTab(mCurTabPos);

        // The agreement flag is read from LogoActivity: "1" means the user already agreed, so the
        // protocol call is made; any other value asks the server whether to show the privacy page.
        if ("1".equals(LogoActivity.APP_AGREE)){
            agreementProtocol();
        }else {
            showPrivacyPage();
        }


    }

    private void initData(){
        // Voice switch defaults to "0" only when no value is stored yet, so an existing choice is
        // kept.
        if(StringUtil.isEmpty(MyApplication.getConfig().getString("voiceswitch",null))){
            MyApplication.getConfig().setString("voiceswitch","0");
        }

        boolean hasPermissions=EasyPermission.build().hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // A fix is taken only when permission exists and none is cached; otherwise the address is
        // sent right away without waiting for a fix.
        if (hasPermissions&& AppLiveData.currentLocation==null){
            initLoc();
        }else {
            putAddress();
        }
    }
    private void putAddress() {
        // The result is ignored; both callbacks are empty.
        homeServer.putAddress(new BaseHandler<String>() {
            @Override
            protected void handleFailMessage(String showmessage) {

            }

            @Override
            protected void handleSuccessMessage(String json) {
            }
        });

    }

    /**
     * 定位
     */
    public AMapLocationClient mLocationClientG = null;
    public AMapLocationClientOption mLocationOptionG = null;
    private void initLoc() {
        mLocationOptionG = new AMapLocationClientOption();
        mLocationOptionG.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // High accuracy with a 3000 ms interval: the client retries every three seconds until the
        // listener gets a successful fix and stops it.
        mLocationOptionG.setInterval(3000);
        mLocationOptionG.setNeedAddress(true);
        // If client creation throws, mLocationClientG stays null and the null check below skips
        // startLocation, so no fix is taken.
        try {
            mLocationClientG = new AMapLocationClient(getApplicationContext());
            mLocationClientG.setLocationListener(mLocationListenerG);
            mLocationClientG.setLocationOption(mLocationOptionG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Location starts only after LocationPermissionCheckUtil reports a successful check.
        LocationPermissionCheckUtil.checkState(mContext, new LocationPermissionCheckUtil.CheckCallback() {

            @Override
            protected void checkSuccessful() {
                if (mLocationClientG != null) {
                    mLocationClientG.startLocation();
                }
            }
        });

    }

    public AMapLocationListener mLocationListenerG = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // Error code 0 marks a successful fix; it is cached globally, the address is sent,
                // and location stops so only one fix is used. Failures are logged and the client
                // keeps polling.
                if (location.getErrorCode() == 0) {// 定位成功回调信息，设置相关消息
                	AppLiveData.currentLocation = location;// 定位成功回调信息，设置相关消息
                    putAddress();
                    if (mLocationClientG != null) {
                        mLocationClientG.stopLocation();
                    }
                } else {
                    Log.e("AmapError", "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }

    };


    private void initAdapter() {
        // getItem runs only when the fragment manager has no fragment for a position; on
        // recreation the saved fragments are reused, and instantiateItem records whichever
        // fragment is used in mFragments.
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment frag = null;
                switch (position){
                    case 0:
                        frag =new HomeAllFragment();
                        break;
                    case 1:
                        frag =new HomeStatisticalWebFragment();
                        break;
                    case 2:
                        frag =new HomeSelfFragment();
                        break;
                    default:
                        frag =new HomeAllFragment();
                        break;
                }
                return frag;
            }

            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (mFragments != null) {
                    mFragments.put(position, fragment);
                }
                return fragment;
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (mFragments != null) {
                    mFragments.remove(position);

                }
                super.destroyItem(container, position, object);
            }
        };


        vp_main.setAdapter(fragmentPagerAdapter);
        vp_main.setCurrentItem(mCurTabPos);
        // A limit of size minus one (2 for three tabs) keeps every page alive whichever is
        // selected, so tab switches do not recreate fragments.
        vp_main.setOffscreenPageLimit(mTabs.size() - 1);
        vp_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and programmatic changes alike, keeping the tab highlight in
                // step with the page.
                fragmentPosition = position;
                setCurrentTab(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }



    @Override
    public void setListenerAction(View view) {

    }
    private void initEvents() {
        for (int i = 0; i < mTabs.size(); i++) {
            final int tabPos = i;
            mTabs.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps without the scroll animation; setCurrentTab is also called directly
                    // because onPageSelected does not fire when the tapped tab is already current.
                    vp_main.setCurrentItem( tabPos,false);
                    setCurrentTab(tabPos);
                }
            });
        }
    }


    /**
     * Full progress on the chosen tab, zero on the rest: pos 1 gives home 0.0, statistics 1.0,
     * profile 0.0.
     */
    private void setCurrentTab(int pos) {
        for (int i = 0; i < mTabs.size(); i++) {
            HomeTabView tab = mTabs.get(i);
            if (i == pos) {
                tab.setProgress(1.0f);
            } else {
                tab.setProgress(0.0f);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an active fix before releasing the client; the client is null when initLoc never
        // ran.
        if (mLocationClientG != null) {
            if (mLocationClientG.isStarted()) {
                mLocationClientG.stopLocation();
            }
            mLocationClientG.onDestroy();
        }
    }

    /* 监听物理按钮 @see android.app.Activity#onKeyDown(int, android.view.KeyEvent) */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and handed to ExitUtil instead of finishing this activity; other
            // keys get the default handling.
            case KeyEvent.KEYCODE_BACK:
                ExitUtil.Exit(this);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static final String PHONE_STATE = "isRefusePhoneState";


    /**
     * 隐私协议
     */
    private void showPrivacyPage(){
        if (homeServer==null){
            homeServer=new HomeServer();
        }
        // The server reply decides the prompt: a body of "1" opens PrivacyPolicyActivity, while
        // any other reply or a failure does nothing.
        homeServer.agreementPopup(new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String json) {
                if ("1".equals(json)){
                    startActivity(new Intent(MainActivity.this,PrivacyPolicyActivity.class));
                }
            }

            @Override
            protected void handleFailMessage(String showmessage) {

            }
        });


    }

    /**
     * 隐私协议
     */
    private void agreementProtocol() {
        if (homeServer==null){
            homeServer=new HomeServer();
        }
        // The result is ignored on both paths.
        homeServer.agreementProtocol(new BaseHandler<String>() {

            @Override
            protected void handleSuccessMessage(String json) {
            }
            @Override
            protected void handleFailMessage(String showmessage) {

            }
        });
    }
}
