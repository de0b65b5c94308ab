/*
 * Main screen of the special-line module with three tabs shown in a NoScrollViewPager: waiting to
 * serve, waiting to manage, and more. When no user is logged in it opens LoginActivity and
 * finishes before setting up the pager. Tab clicks and page changes both call
 * updateBottomLinearLayoutSelect so that exactly one tab TextView is selected. The current page
 * index is saved to the instance state and restored on recreation, and leaving this screen for
 * good stops the application service.
 */
package cn.alrolix.driver.specialline.ui;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.view.NoScrollViewPager;
import cn.alrolix.driver.user.ui.LoginActivity;

import com.ta.annotation.TAInject;

/**专线主界面
 */
public class SpeciallineHomeActivity extends BaseTranslucentActivity{

    /**
     * Bundle key under which the current pager index is saved and restored.
     */
    private static final String BUNDLE_KEY_POS = "SpeciallineHomeActivity";
    /**
     * Stays 0, the home tab, on a fresh start; only a restored state sets another value.
     */
    private int mCurTabPos;

    public static final int MAINHOME_TAB_HOME = 0;
    public static final int MAINHOME_TAB_SEARCH = 1;
    public static final int MAINHOME_TAB_SELF = 2;

    @TAInject
    private TextView tab_home_home;
    @TAInject
    private TextView tab_home_manage;
    @TAInject
    private TextView tab_home_self;
    private NoScrollViewPager vp_home;

    private SparseArray<Fragment> mFragmentList;
    private FragmentManager mFragmentManager;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {


        setTitle(null);

        if (savedInstanceState != null) {
            mCurTabPos = savedInstanceState.getInt(BUNDLE_KEY_POS, MAINHOME_TAB_HOME);
        }
        setFitsSystemWindows(false);
        setContentView(R.layout.specialline_activity_home);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pager's real current item rather than mCurTabPos, which is only read at
        // creation.
        outState.putInt(BUNDLE_KEY_POS, vp_home.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        // With no logged-in user, the method returns before the fragment map and adapter exist,
        // and the activity finishes.
        if (AppLiveData.user == null) {
            startOneActivity(LoginActivity.class);
            finish();
            return;
        }
        mFragmentList = new SparseArray<>();
        mFragmentManager = getSupportFragmentManager();

        vp_home.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        // FragmentPagerAdapter calls getItem only when no fragment for that position exists yet in
        // the fragment manager, so each case builds a new fragment.
        vp_home.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int i) {

                switch (i) {
                    case MAINHOME_TAB_HOME:
                        return new SpeciallineWaitServeFragment();
                    case MAINHOME_TAB_SEARCH:
                        return new SpeciallineWaitManageFragment();
                    case MAINHOME_TAB_SELF:
                        return new SpeciallineMoreFragment();
                    // Only indexes 0 to 2 occur because getCount returns 3, so this branch is not
                    // reached in practice.
                    default:
                        return new SpeciallineWaitServeFragment();
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The fragment returned here may be a new one or one the manager kept, and
                // mFragmentList records whichever is live for the position.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                mFragmentList.put(position, fragment);
                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The entry is removed before the superclass detaches the fragment, so
                // mFragmentList only holds fragments attached to the pager.
                mFragmentList.remove(position);
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                // Three pages, matching the tab constants 0, 1 and 2.
                return 3;
            }
        });
        vp_home.setCurrentItem(mCurTabPos);
        // The tab of the current page starts highlighted. After that, updateBottomLinearLayoutSelect
        // always sets exactly one tab as selected.
        int curItem = vp_home.getCurrentItem();
        updateBottomLinearLayoutSelect(curItem == MAINHOME_TAB_HOME, curItem == MAINHOME_TAB_SEARCH,
                curItem == MAINHOME_TAB_SELF);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the application-wide service when this screen is destroyed.
        MyApplication.stopService();

    }

    @Override
    public void setListenerAction(View v) {

        // The selection is updated here as well as in onPageSelected, because setCurrentItem on
        // the page already shown does not fire onPageSelected.
        switch (v.getId()) {
            case R.id.tab_home_home:
                vp_home.setCurrentItem(MAINHOME_TAB_HOME);
                updateBottomLinearLayoutSelect(true, false, false);

                break;
            case R.id.tab_home_manage:
                vp_home.setCurrentItem(MAINHOME_TAB_SEARCH);
                updateBottomLinearLayoutSelect(false, true, false);

                break;

            case R.id.tab_home_self:
                vp_home.setCurrentItem(MAINHOME_TAB_SELF);
                updateBottomLinearLayoutSelect(false, false, true);
                break;

            default:
                break;
        }
    }

    private void updateBottomLinearLayoutSelect(boolean isSelectHome, boolean isSelectManage, boolean isSelectSelf) {

        tab_home_home.setSelected(isSelectHome);
        tab_home_manage.setSelected(isSelectManage);
        tab_home_self.setSelected(isSelectSelf);
    }

    private void initData() {
    }


    /**
     * Keeps the tab highlight in step with the pager when the page changes in code.
     */
    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {


        public ViewPagetOnPagerChangedLisenter() {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions 0, 1 and 2 are the tab constants; any other position leaves the selection
            // unchanged.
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

    }

}
