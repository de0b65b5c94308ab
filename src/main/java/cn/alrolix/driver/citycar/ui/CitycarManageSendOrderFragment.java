/*
 * Hosts the dispatch pages in a ViewPager with a two-tab indicator: the waiting-to-dispatch list
 * at index 0 and the dispatched list at index 1. The host holds no order data of its own and
 * forwards refreshes to these child fragments. Becoming visible triggers a refresh 500 ms later if
 * the fragment is still visible and the page list exists. Tapping tv_tip opens CalendarActivity,
 * and the first chosen date comes back as a toast.
 */
package cn.alrolix.driver.citycar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.ui.CalendarActivity;
import cn.alrolix.driver.app.view.ChangeablePagerIndicator;
import cn.alrolix.driver.citycar.adapter.CitycarHomeViewPagerAdapter;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页  发单
 */

public class CitycarManageSendOrderFragment extends BaseFragment {
    private ViewPager vp_home_sendorder;
    private ChangeablePagerIndicator pager_indicator;
    /**
     * Index order matters: refreshData addresses the pages by 0 and 1, and the tab labels follow
     * the same order.
     */
    private List<BaseFragment> mFragmentList;
    /**
     * The child fragment manager nests the pages under this fragment.
     */
    private FragmentManager mFragmentManager;
    private CitycarHomeViewPagerAdapter mViewPagerFragmentAdapter;
    @TAInject
    private TextView tv_tip;


    private boolean nowIsVisibleToUser;

    private static final int Request_CalendarCitycarManageSendOrder = 1221;

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.citycar_fragment_manage_sendorder;
    }

    @Override
    protected void setUpView() {
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new CitycarManageWaitSendOrderFragment());
        mFragmentList.add(new CitycarManageSendedOrderFragment());
        mFragmentManager = getChildFragmentManager();
        mViewPagerFragmentAdapter = new CitycarHomeViewPagerAdapter(mFragmentManager, mFragmentList);
        vp_home_sendorder.setAdapter(mViewPagerFragmentAdapter);

        // Label order matches mFragmentList, so the first tab shows page 0.
        List<String> items = Arrays.asList(new String[]{"待派单", "已派单"});
        pager_indicator.setDefaultVisibleCounts(2);
        pager_indicator.setTabItems(items);
        // Starts the pager and indicator on page 0.
        pager_indicator.setViewPager(vp_home_sendorder, 0);
    }

    @Override
    protected void setUpData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        nowIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Also requires the page list to exist and be non-empty, so nothing is
                    // forwarded before setUpView has built the pages.
                    if (nowIsVisibleToUser && mFragmentList != null && mFragmentList.size() > 0) {
                        refreshData();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Any exception thrown while refreshing a child is printed and swallowed; if page 0
        // throws, page 1 is not refreshed on that call.
        try {
            mFragmentList.get(0).refreshData();
            // Page 0 always reloads, while page 1 reloads only when it is the page on screen.
            if (vp_home_sendorder.getCurrentItem() == 1) {
                mFragmentList.get(1).refreshData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResultNestedCompat(int requestCode, int resultCode, Intent data) {
        super.onActivityResultNestedCompat(requestCode, resultCode, data);
        if (Request_CalendarCitycarManageSendOrder == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            String[] days = data.getStringArrayExtra("date");
            if (days != null) {
                MyApplication.toast("选择日期：" + days[0]);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tip:
                Intent calendar = new Intent(mContext, CalendarActivity.class);
                // Passes 30 under "endday" to CalendarActivity.
                calendar.putExtra("endday", 30);
                startActivityForResult(calendar, Request_CalendarCitycarManageSendOrder);
                mContext.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }


}
