/*
 * Hosts the route driver's three tabs (report, ticket checking and more) in a pager driven by the
 * bottom tabs. At start-up the user is sent to login if no user is held. A location lookup starts
 * when no city is known, and LoactionService is stopped if it is running. Tab clicks move the
 * pager, and onPageSelected sets the title, the right button and the selected tab. AppLiveData
 * carries shared state: BX_NEWMORES marks unread notices for the right button, and each successful
 * location is stored in currentLocation.
 */
package cn.alrolix.driver.route.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.amap.AMapUtil;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.ui.BaseLocationActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.app.view.NoScrollViewPager;
import cn.alrolix.driver.citycar.service.LoactionService;
import cn.alrolix.driver.user.ui.LoginActivity;
import cn.alrolix.driver.user.ui.NotificationDetailListActivity;

import com.amap.api.location.AMapLocation;
import com.ta.annotation.TAInject;

public class RouteHomeActivity extends BaseLocationActivity {

    /**
     * These are the pager positions of the three tabs; getItem and onPageSelected use the same
     * order.
     */
    public static final int MAINHOME_TAB_REPORT = 0;
    public static final int MAINHOME_TAB_TICKET = 1;
    public static final int MAINHOME_TAB_MORE = 2;

    @TAInject
    private TextView tab_home_report, tab_home_home, tab_home_more;
    private NoScrollViewPager vp_home;
    /**
     * Live fragments keyed by pager position. Entries are added in instantiateItem and removed in
     * destroyItem.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("报班", R.drawable.back, 0);
        setContentView(R.layout.activity_route_home);
        initView();
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void titleRightonClick(TextView right) {
        // Resets the icon to the plain one and clears the unread flag before opening the notice
        // list with type "bx". onResume will then not restore the unread icon until the flag
        // becomes "1" again.
        right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_news_normal, 0);
        AppLiveData.BX_NEWMORES = "0";
        Intent intent = new Intent(mContext, NotificationDetailListActivity.class);
        intent.putExtra("type", "bx");
        startActivity(intent);
    }

    private void initView() {
        // Without a user, the screen hands over to login and returns early, so the pager is never
        // set up.
        if(AppLiveData.user == null){
            startOneActivity(LoginActivity.class);
            finish();
            return;
        }

        if (StringUtil.isEmpty(AMapUtil.getLocCity())) {
            // 定位所在城市
            startLocation();
        }
        if (Util.isServiceRunning(mContext, LoactionService.class.getName())) {
            MyApplication.stopService();
        }
        vp_home.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        vp_home.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new RouteReportFragment();
                    case 1:
                        return new RouteTicketFragment();
                    case 2:
                        return new RouteMoreFragment();
                    default:
                        // Positions above 2 do not occur because getCount is 3; the default falls
                        // back to the report page.
                        return new RouteReportFragment();
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The super call can return a fragment the fragment manager already holds instead
                // of a new one from getItem. Recording it here keeps mFragments pointing at the
                // instance actually shown.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                mFragments.put(position, fragment);
                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                mFragments.remove(position);
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return 3;
            }

        });
        // A limit of 3 keeps every page of the three alive, so pages are not normally destroyed
        // while switching tabs.
        vp_home.setOffscreenPageLimit(3);
        // Selecting the page that is already current does not raise onPageSelected, so the first
        // tab is marked selected directly on the next line.
        vp_home.setCurrentItem(MAINHOME_TAB_REPORT);
        tab_home_report.setSelected(true);
    }

    @Override
    public void setListenerAction(View click) {
        switch (click.getId()) {
            case R.id.tab_home_report:
                vp_home.setCurrentItem(MAINHOME_TAB_REPORT);
                // The arguments go in the order home, report, more, so false, true, false marks
                // only the report tab.
                updateBottomLinearLayoutSelect(false, true, false);
                break;
            case R.id.tab_home_home:
                vp_home.setCurrentItem(MAINHOME_TAB_TICKET);
                updateBottomLinearLayoutSelect(true, false, false);
                break;
            case R.id.tab_home_more:
                vp_home.setCurrentItem(MAINHOME_TAB_MORE);
                updateBottomLinearLayoutSelect(false, false, true);
                break;
            default:
                break;
        }
    }

    /**
     * 底部按钮切换
     */
    private void updateBottomLinearLayoutSelect(boolean taskHome, boolean taskMessage, boolean taskUser) {
        // taskHome drives tab_home_home, which is the ticket page; taskMessage drives
        // tab_home_report and taskUser drives tab_home_more.
        tab_home_home.setSelected(taskHome);
        tab_home_report.setSelected(taskMessage);
        tab_home_more.setSelected(taskUser);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When coming back to this screen, the unread icon is reapplied if the flag is "1";
        // otherwise the icon is left as it was.
        if ("1".equals(AppLiveData.BX_NEWMORES))
            btn_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_news_more, 0);
    }

    @Override
    protected void successLoaction(AMapLocation location) {
        super.successLoaction(location);
        AppLiveData.currentLocation = location;
    }

    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            // Only the ticket page shows the right button. Each case also syncs the bottom tabs,
            // which covers page changes that do not start from a tab click.
            switch (arg0) {
                case MAINHOME_TAB_REPORT:
                    tv_title.setText("报班");
                    btn_right.setVisibility(View.GONE);
                    updateBottomLinearLayoutSelect(false, true, false);
                    break;
                case MAINHOME_TAB_TICKET:
                    tv_title.setText("检票");
                    btn_right.setVisibility(View.VISIBLE);
                    updateBottomLinearLayoutSelect(true, false, false);
                    break;
                case MAINHOME_TAB_MORE:
                    tv_title.setText("更多");
                    btn_right.setVisibility(View.GONE);
                    updateBottomLinearLayoutSelect(false, false, true);
                    break;
            }
        }

    }

    private void initData() {

    }
}
