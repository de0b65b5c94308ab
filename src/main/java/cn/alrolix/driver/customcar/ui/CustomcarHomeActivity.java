/*
 * Hosts the driver's three-page home: a pager holding the home, booking-management and my-trip
 * fragments, plus three bottom text tabs. If no user is logged in, it opens login and finishes
 * instead of building the pager. Tab clicks and page changes both call
 * updateBottomLinearLayoutSelect, so the selected tab follows the current page. A service is
 * started on creation, and on destroy it is stopped and the current business type is cleared.
 */
package cn.alrolix.driver.customcar.ui;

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
import cn.alrolix.driver.customcar.adapter.CustomcarHomeViewPagerAdapter;
import cn.alrolix.driver.user.ui.LoginActivity;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class CustomcarHomeActivity extends BaseTranslucentActivity {
    private FragmentManager mFragmentManager;
    private CustomcarHomeViewPagerAdapter mViewPagerFragmentAdapter;
    private NoScrollViewPager vp_home;
    @TAInject
    private TextView tab_home_home;// 底部跳转首页
    @TAInject
    private TextView tab_home_manage;// 底部跳转管理中心
    @TAInject
    private TextView tab_home_self;// 底部跳转我的

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        // initView may finish the activity when no user is set, yet initData still runs afterwards
        // and starts the service.
        setTitle(null);
        setFitsSystemWindows(false);
        setContentView(R.layout.custom_activity_home);
        initView();
        initData();
    }

    private void initView() {
        // Without a user the pager never gets an adapter, so later code must not assume vp_home is
        // populated.
        if (AppLiveData.user == null) {
            startOneActivity(LoginActivity.class);
            finish();
            return;
        }
        // List order fixes the page indices: 0 is home, 1 is management and 2 is my trips. The tab
        // clicks and onPageSelected rely on these positions.
        List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        //首页
        fragmentList.add(new CustomcarHomeManagerFragment());
        //预约管理
        fragmentList.add(new CustomcarWaitManageFragment());
        //我的
        fragmentList.add(new CustomcarMyTripFragment());
        mFragmentManager = getSupportFragmentManager();
        mViewPagerFragmentAdapter = new CustomcarHomeViewPagerAdapter(mFragmentManager, fragmentList);
        vp_home.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        vp_home.setAdapter(mViewPagerFragmentAdapter);
        //1是待处理，其他是首页
        String CurrentItem=getIntent().getStringExtra("CurrentItem");
        if ("1".equals(CurrentItem)) {
            vp_home.setCurrentItem(1);
            updateBottomLinearLayoutSelect(false, true, false);
        } else {
            vp_home.setCurrentItem(0);
            updateBottomLinearLayoutSelect(true, false, false);
        }
        // With three fragments the limit is 2, so every page stays loaded off-screen and keeps its
        // state across tab switches.
        vp_home.setOffscreenPageLimit(fragmentList.size() - 1);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Paired with stopService in onDestroy.
        MyApplication.startService();
    }


    /**
     * 监听viewpage切换
     */
    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Positions outside 0 to 2 leave the tab states unchanged.
            switch (position) {
                case 0:// 首页
                    updateBottomLinearLayoutSelect(true, false, false);
                    break;
                case 1:
                    updateBottomLinearLayoutSelect(false, true, false);
                    break;
                case 2:
                    updateBottomLinearLayoutSelect(false, false, true);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Shared state and the service started for this home are reset before the superclass
        // teardown.
        AppLiveData.currentBusinessType = null;
        MyApplication.stopService();
        super.onDestroy();
    }

    @Override
    public void setListenerAction(View v) {
        // Each tab id moves the pager to its fixed index and updates the tab highlight to match.
        switch (v.getId()) {
            case R.id.tab_home_home:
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
     * 更新底部按钮选中状态
     */
    private void updateBottomLinearLayoutSelect(boolean isHome, boolean isManage, boolean isSelf) {
        // Every caller passes exactly one true, so only one tab shows as selected at a time.
        tab_home_home.setSelected(isHome);
        tab_home_manage.setSelected(isManage);
        tab_home_self.setSelected(isSelf);
    }
}
