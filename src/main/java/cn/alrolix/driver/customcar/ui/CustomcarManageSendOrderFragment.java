/*
 * Hosts two child tabs in a ViewPager: orders waiting to be dispatched (待派单) and dispatched orders
 * (已派单), switched by a ChangeablePagerIndicator. The children are created once in setUpView and
 * handed to the adapter through the child fragment manager. refreshData forwards to the children:
 * it always refreshes tab 0, and refreshes tab 1 only while it is the current page. Becoming
 * visible triggers that forward 500 ms later, but only if the fragment is still visible and the
 * tabs exist.
 */
package cn.alrolix.driver.customcar.ui;

import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.view.ChangeablePagerIndicator;
import cn.alrolix.driver.customcar.adapter.CustomcarHomeViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomcarManageSendOrderFragment extends BaseFragment {
    /**
     * Holds the latest visibility hint, which the delayed runnable checks again before refreshing.
     */
    private boolean nowIsVisibleToUser;

    private ViewPager vp_home_sendorder;
    private ChangeablePagerIndicator pager_indicator;

    private FragmentManager mFragmentManager;
    private CustomcarHomeViewPagerAdapter mViewPagerFragmentAdapter;
    /**
     * The order here fixes the tab indexes (0 waiting, 1 dispatched), and refreshData relies on
     * those indexes.
     */
    private List<BaseFragment> mFragmentList;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.customcar_fragment_manage_sendorder;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void setUpData() {

    }

    @Override
    protected void setUpView() {

        mFragmentList = new ArrayList<BaseFragment>();
        mFragmentList.add(new CustomcarManageWaitSendOrderFragment());
        mFragmentList.add(new CustomcarManageSendedOrderFragment());

        mFragmentManager = getChildFragmentManager();
        mViewPagerFragmentAdapter = new CustomcarHomeViewPagerAdapter(mFragmentManager, mFragmentList);
        vp_home_sendorder.setAdapter(mViewPagerFragmentAdapter);

        List<String> items = Arrays.asList("待派单", "已派单");

        // Both tab titles are shown at once, and the pager starts on page 0.
        pager_indicator.setDefaultVisibleCounts(2);
        pager_indicator.setTabItems(items);
        pager_indicator.setViewPager(vp_home_sendorder,0);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        nowIsVisibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The list checks cover a visibility hint that arrives before setUpView has
                    // built the tabs.
                    if (nowIsVisibleToUser && mFragmentList!=null && mFragmentList.size()>0) {
                        refreshData();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Any exception from a child's refreshData is printed and swallowed. An exception from tab
        // 0 therefore also skips tab 1.
        try {
            mFragmentList.get(0).refreshData();
            // Example: if page 1 is showing, both tabs reload; if page 0 is showing, only the
            // waiting list reloads.
            if(vp_home_sendorder.getCurrentItem() == 1) {
                mFragmentList.get(1).refreshData();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
