/*
 * Hosts the city-car module's three pages (home, pending management and trip history) in a
 * NoScrollViewPager, with bottom tab views kept in sync. It requires a logged-in user in
 * AppLiveData; without one it opens LoginActivity and closes. Both tab taps and the pager's
 * page-change listener call updateBottomLinearLayoutSelect, so only the tab for the current page
 * is selected. Destroying the activity clears the current business type and stops the app service.
 */
package cn.alrolix.driver.citycar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.view.NoScrollViewPager;
import cn.alrolix.driver.citycar.adapter.CitycarHomeViewPagerAdapter;
import cn.alrolix.driver.user.bean.VipUser;
import cn.alrolix.driver.user.ui.LoginActivity;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 出车找人模块首页
 */
public class CitycarHomeActivity extends BaseTranslucentActivity {
    private VipUser user;
    @TAInject
    private TextView tab_home_home;
    @TAInject
    private TextView tab_home_manage;
    @TAInject
    private TextView tab_home_self;
    private FragmentManager mFragmentManager;
    private NoScrollViewPager vp_home;
    private CitycarHomeViewPagerAdapter mViewPagerFragmentAdapter;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle(null);
        setFitsSystemWindows(false);
        setContentView(R.layout.citycar_activity_home);
        initView();
    }

    private void initView() {
        // With no user, the pager is never set up and the activity finishes right after starting
        // login.
        if (AppLiveData.user == null) {
            startOneActivity(LoginActivity.class);
            finish();
        } else {
            // The fragment order fixes the page indexes 0, 1 and 2 that onPageSelected and
            // setListenerAction rely on.
            List<BaseFragment> fragments = new ArrayList<BaseFragment>();
            fragments.add(new CitycarHomeFragment());
            fragments.add(new CitycarWaitManageFragment());
            fragments.add(new CitycarHistoryTripFragment());
            mFragmentManager = getSupportFragmentManager();
            mViewPagerFragmentAdapter = new CitycarHomeViewPagerAdapter(mFragmentManager, fragments);
            vp_home.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
            // With three fragments the limit is 2, which keeps every page alive while switching.
            // The history page still reloads through its visibility hint.
            vp_home.setOffscreenPageLimit(fragments.size() - 1);
            vp_home.setAdapter(mViewPagerFragmentAdapter);
            vp_home.setCurrentItem(0);
            // Tab state is set directly to match the first page when the pager is set up.
            updateBottomLinearLayoutSelect(true, false, false);
        }
    }

    /**
     * Keeps the tab highlight in step with the pager when the page changes. Indexes outside 0 to 2
     * are ignored.
     */
    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    updateBottomLinearLayoutSelect(true, false, false);
                    break;
                case 1:
                    updateBottomLinearLayoutSelect(false, true, false);
                    break;
                case 2:
                    updateBottomLinearLayoutSelect(false, false, true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // Shared module state is cleared and the service stopped before the superclass teardown.
        AppLiveData.currentBusinessType = null;
        MyApplication.stopService();
        super.onDestroy();
    }

    /**
     * 重载方法，回调时调用
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tab_home_home:
                // A tap sets both the page and the highlight. The page-change listener may apply
                // the same flags again, which leaves them unchanged.
                vp_home.setCurrentItem(0);
                updateBottomLinearLayoutSelect(true, false, false);
                break;
            case R.id.tab_home_manage:
                vp_home.setCurrentItem(1);
                updateBottomLinearLayoutSelect(false, true, false);
                break;
            case R.id.tab_home_self:
                vp_home.setCurrentItem(2);
                updateBottomLinearLayoutSelect(false, false, true);
                break;
        }
    }

    /**
     * The three flags map one-to-one to the home, manage and history tab views. Every caller
     * passes exactly one true.
     */
    private void updateBottomLinearLayoutSelect(boolean isHome, boolean isManage, boolean isRecord) {
        tab_home_home.setSelected(isHome);
        tab_home_manage.setSelected(isManage);
        tab_home_self.setSelected(isRecord);
    }
}
