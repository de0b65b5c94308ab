/*
 * Hosts the taxi driver's two main pages in a pager and keeps two bottom tabs in step with it. The
 * pages are a DriverClientHomeFragment at position 0 and a NetcarHomeFragment at position 1.
 * Tapping a tab moves the pager and highlights that tab. The page listener highlights the matching
 * tab whenever the page changes in any other way.
 */
package cn.alrolix.driver.netcar.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.view.NoScrollViewPager;
import cn.alrolix.driver.netcar.Present.LieyingPresent;
import cn.alrolix.driver.netcar.adapter.DiverClientVpAdapter;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe 出租车 首页的导航
 */
public class DriverClientHomeActivity extends BaseTranslucentActivity {

    LieyingPresent lieyingPresent;
    @TAInject
    private TextView tab_home_home;
    @TAInject
    private TextView tab_home_self;

    private NoScrollViewPager vp_home;

    private DiverClientVpAdapter mClientVpAdapter;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {

        setContentView(R.layout.activity_driver_client_home);
        initView();
    }

    private void initView() {
        // The order of this list fixes the positions used by the tab cases and by onPageSelected:
        // 0 for home and 1 for self.
        List<BaseFragment> baseFragments = new ArrayList<BaseFragment>();
        baseFragments.add(new DriverClientHomeFragment());
        baseFragments.add(new NetcarHomeFragment());
        mClientVpAdapter = new DiverClientVpAdapter(getSupportFragmentManager(),baseFragments);
        // The listener is attached before the adapter, so every later page change updates the
        // tabs.
        vp_home.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        vp_home.setAdapter(mClientVpAdapter);
        // The home tab is marked directly on the next line instead of relying on the listener for
        // this first selection.
        vp_home.setCurrentItem(0);
        tab_home_home.setSelected(true);
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tab_home_home:
                vp_home.setCurrentItem(0);
                updateBottomLinearLayoutSelect(true, false);
                break;
            case R.id.tab_home_self:
                vp_home.setCurrentItem(1);
                updateBottomLinearLayoutSelect(false, true);
                break;
        }
    }

    /**
     * Sets both tabs in one call. Callers always pass opposite values, so exactly one tab ends up
     * highlighted.
     */
    private void updateBottomLinearLayoutSelect(boolean home, boolean self) {
        tab_home_home.setSelected(home);
        tab_home_self.setSelected(self);
    }




    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }

        @Override
        public void onPageSelected(int position) {
            // Positions other than 0 and 1 leave the tab highlighting unchanged.
            switch (position) {
                case 0:
                    updateBottomLinearLayoutSelect(true, false);
                    break;
                case 1:
                    updateBottomLinearLayoutSelect(false, true);
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
