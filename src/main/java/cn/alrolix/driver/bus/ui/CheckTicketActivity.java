/*
 * Hosts two ticket-check pages, scan and manual number entry, in a ViewPager2 with two tab
 * buttons. The task arrives as JSON in the "taskjson" extra and is parsed in initData; initData
 * runs before initView, so the task is set before any page is selected. Each time a page becomes
 * selected, its fragment receives the task through setFragmentData, and the tab highlight and
 * title are updated. Tapping a tab and swiping both end in the same page-selected callback.
 */
package cn.alrolix.driver.bus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.bus.bean.DriverTaskBean;
import cn.alrolix.driver.bus.fragment.CheckTicketByScanFragment;
import cn.alrolix.driver.bus.fragment.CheckTicketByTicketNumFragment;

import com.noober.background.view.BLLinearLayout;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码/输码检票页面
 */
public class CheckTicketActivity extends BaseTranslucentActivity {

    @TAInject()
    private BLLinearLayout ll_input;
    @TAInject()
    private BLLinearLayout ll_scan;
    private TextView tv_input, tv_scan;
    private ViewPager2 view_pager;
    private FragmentStateAdapter adapter;
    /**
     * List order fixes the page index: 0 is the scan page and 1 is the number page, which
     * selectTab, setListenerAction and onPageSelected all rely on.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private DriverTaskBean driverTaskBean;


    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_ticket);
        // initCustomTitle
        setTitle(getText(R.string.home_title_scan_check), R.drawable.back, 0);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        String taskjson = intent.getStringExtra("taskjson");
        driverTaskBean = GsonUtil.GsonToBean(taskjson, DriverTaskBean.class);
    }


    @Override
    public void setListenerAction(View view) {

        int viewId = view.getId();
        switch (viewId) {
            // Scrolling the pager also fires onPageSelected, which calls selectTab again and hands
            // the task to that page.
            case R.id.ll_scan:
                //扫码检票
                selectTab(0);
                view_pager.setCurrentItem(0, true);
                break;
            case R.id.ll_input:
                //输码检票
                selectTab(1);
                view_pager.setCurrentItem(1, true);
                break;

        }
    }

    private void initView() {
        fragmentList.add(CheckTicketByScanFragment.newInstance());
        fragmentList.add(CheckTicketByTicketNumFragment.newInstance());
        // Highlights the scan tab before the adapter exists, so the first screen opens with tab 0
        // marked.
        selectTab(0);
        initPageAdapter();
    }

    private void selectTab(int tab) {

        // Only 0 and 1 are handled; any other value leaves the tab state as it was.
        switch (tab) {
            case 0:
                tv_title.setText(getText(R.string.home_title_scan_check));
                ll_scan.setSelected(true);
                tv_scan.setSelected(true);
                tv_input.setSelected(false);
                ll_input.setSelected(false);
                break;
            case 1:
                tv_title.setText(getText(R.string.home_title_num_check));
                tv_input.setSelected(true);
                ll_input.setSelected(true);
                ll_scan.setSelected(false);
                tv_scan.setSelected(false);
                break;
        }
    }


    private void initPageAdapter() {
        adapter = new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return fragmentList == null ? 0 : fragmentList.size();
            }

            @Override
            public Fragment createFragment(int position) {
                // Returns the instances created in initView, the same objects that onPageSelected
                // later gives the task to.
                return fragmentList.get(position);
            }
        };
        // With only two pages, a limit of 1 keeps the page that is not on screen alive as well.
        view_pager.setOffscreenPageLimit(1);
        view_pager.setAdapter(adapter);
        //通过外部滑动viewpage
        view_pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                //ViewPager2页面切换监听
                Fragment fragment = fragmentList.get(position);
                // Anything that is not the scan fragment is cast to the number fragment, which
                // holds only while the list contains just these two types.
                if (fragment instanceof CheckTicketByScanFragment) {
                    ((CheckTicketByScanFragment) fragment).setFragmentData(driverTaskBean);
                } else {
                    ((CheckTicketByTicketNumFragment) fragment).setFragmentData(driverTaskBean);
                }
                selectTab(position);
            }

        });
    }
}
