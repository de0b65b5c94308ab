/*
 * Hosts three order-list pages in a ViewPager driven by a segment control, shows badges for the
 * awaiting-quote and awaiting-dispatch counts, and offers an organization switcher. setUpView
 * builds the pages, starts the count request and prepares the organization list. onResume fills
 * the badges from config and registers a preference listener that onPause removes, so badge
 * updates arrive only while the fragment is resumed. fragmentPosition is kept current by the page
 * listener and tells refreshData and the organization click which child page to reload.
 * refreshData runs 500 ms after the fragment becomes visible and also fetches the organization
 * list.
 */
package cn.alrolix.driver.customcar.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.app.view.nav.SegmentControl;
import cn.alrolix.driver.citycar.adapter.CitycarHomeViewPagerAdapter;
import cn.alrolix.driver.customcar.bean.StatisticOrder;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.user.adapter.OrganlistAdapter;
import cn.alrolix.driver.user.bean.OrganList;
import cn.alrolix.driver.user.bussiness.LoginServer;

import com.ta.annotation.TAInject;
import com.util.AbScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomcarWaitManageFragment extends BaseFragment {

    @TAInject
    private ImageView btn_left;
    private SegmentControl segment_control;
    private ViewPager vp_home_manage;
    private CitycarHomeViewPagerAdapter mViewPagerFragmentAdapter;
    private List<BaseFragment> mFragmentList;
    private FragmentManager mFragmentManager;
    /**
     * Index of the page now shown, 0 to 2. Only the page-change listener updates it, and it picks
     * the child fragment to refresh.
     */
    private int fragmentPosition = 0;
    /**
     * Set in setUpView, so onResume and onPause depend on setUpView having run first.
     */
    public SharedPreferences mSharedPreferences;
    private CustomcarServer customcarServer;
    @TAInject
    public TextView tv_needreceivenum;
    @TAInject
    public TextView tv_needsendnum;
    @TAInject
    public TextView tv_cancelnum;
    private LoginServer loginServer;
    @TAInject
    private ImageView iv_organization_change;
    @TAInject
    private LinearLayout ll_gray_organization;
    @TAInject
    private LinearLayout ll_organization;
    private RecyclerView rv_organization;
    private OrganlistAdapter organlistAdapter;

    @Override
    public void onResume() {
        super.onResume();
        mSharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        // Badge values are strings. "0", which is also the default when nothing is stored, hides a
        // badge; any other text, such as "3", is shown as it is.
        String quote = MyApplication.getConfig().getString("waitquote", "0");
        String sendorder = MyApplication.getConfig().getString("waitsendorder", "0");
        tv_needreceivenum.setText(quote);
        if (!"0".equals(quote)) {
            tv_needreceivenum.setVisibility(View.VISIBLE);
        } else {
            tv_needreceivenum.setVisibility(View.GONE);
        }
        tv_needsendnum.setText(sendorder);
        if (!"0".equals(sendorder)) {
            tv_needsendnum.setVisibility(View.VISIBLE);
        } else {
            tv_needsendnum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here balances the registration in onResume, so the listener is not added a
        // second time on the next resume.
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.customcar_fragment_waitmanage;
    }


    /**
     * 数据监听
     */
    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Each changed key is read as a string with "0" as fallback, so a removed count key
            // hides its badge. Keys other than the two counts are only logged.
            String value = sharedPreferences.getString(key, "0");
            Log.d("prefsdebug", "key: " + key + ", value: " + value);
            if ("waitquote".equals(key)) {
                tv_needreceivenum.setText(value);
                if (!"0".equals(value)) {
                    tv_needreceivenum.setVisibility(View.VISIBLE);
                } else {
                    tv_needreceivenum.setVisibility(View.GONE);
                }
            } else if ("waitsendorder".equals(key)) {
                tv_needsendnum.setText(value);
                if (!"0".equals(value)) {
                    tv_needsendnum.setVisibility(View.VISIBLE);
                } else {
                    tv_needsendnum.setVisibility(View.GONE);
                }
            }

        }

    };


    /**
     * Keeps the segment control and fragmentPosition in step when the user swipes between pages
     * instead of tapping a segment.
     */
    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            segment_control.ChangeIndex(position);
            fragmentPosition = position;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                mContext.finish();
                break;
            // The switch icon toggles the organization panel, while tapping the gray backdrop or
            // the panel container only closes it.
            case R.id.iv_organization_change:
                if (ll_organization.getVisibility() == View.VISIBLE) {
                    ll_organization.setVisibility(View.GONE);
                } else {
                    ll_organization.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_gray_organization:
                ll_organization.setVisibility(View.GONE);
                break;
            case R.id.ll_organization:
                ll_organization.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void setUpView() {
        customcarServer = new CustomcarServer();
        mSharedPreferences = MyApplication.getSharedPreferences();
        // Page order matters: index 0 is receive-offer, 1 is send-order and 2 is canceled. Segment
        // indexes are passed straight to setCurrentItem, so they must match this order.
        mFragmentList = new ArrayList<>();
        CustomcarManageReceiveOfferFragment receiveOfferFragment = new CustomcarManageReceiveOfferFragment();
        mFragmentList.add(receiveOfferFragment);
        CustomcarManageSendOrderFragment dispatchOrderFragment = new CustomcarManageSendOrderFragment();
        mFragmentList.add(dispatchOrderFragment);
        CustomcarManageCanceledFragment cancelOrderFragment = new CustomcarManageCanceledFragment();
        mFragmentList.add(cancelOrderFragment);


        mFragmentManager = getChildFragmentManager();
        mViewPagerFragmentAdapter = new CitycarHomeViewPagerAdapter(mFragmentManager, mFragmentList);
        vp_home_manage.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        vp_home_manage.setAdapter(mViewPagerFragmentAdapter);
        vp_home_manage.setCurrentItem(0);// 启动时加载第一个页面
        // A limit of size minus one, 2 here, keeps all three pages alive, so switching pages does
        // not rebuild them.
        vp_home_manage.setOffscreenPageLimit(mFragmentList.size() - 1);
        segment_control.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Opening the canceled tab clears the stored canceled count and hides its badge
                // before the page switches.
                if (index == 2) {
                    MyApplication.getConfig().setString("cancleorder", "0");
                    tv_cancelnum.setVisibility(View.GONE);
                }
                vp_home_manage.setCurrentItem(index);
            }
        });
        // Both calls need the views and customcarServer set up above. The organization list itself
        // is loaded later, by refreshData.
        statisticOrderNum();
        initOrganization();

    }

    @Override
    protected void setUpData() {


    }

    @Override
    public void refreshData() {
        super.refreshData();
        getOrganlist();
        // Only the page currently shown is refreshed.
        BaseFragment baseFragment = (BaseFragment) mViewPagerFragmentAdapter.getItem(fragmentPosition);
        baseFragment.refreshData();
    }

    /**
     * Latest visibility flag, read when the delayed refresh below runs.
     */
    private boolean nowIsVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        nowIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // The refresh waits 500 ms. If the hint turns false before then, the run sees
            // nowIsVisibleToUser as false and does nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nowIsVisibleToUser) {
                        refreshData();
                    }
                }
            }, 500);
        }
    }

    private void initOrganization() {


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_organization.setLayoutManager(mLayoutManager);
        rv_organization.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, AbScreenUtils.dp2px(0.5f), getResources().getColor(R.color.listview)));
        organlistAdapter = new OrganlistAdapter(mContext);
        rv_organization.setAdapter(organlistAdapter);

        organlistAdapter.setItemClickListener(new OrganlistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrganList.OrglistBean data) {
                // The code is saved to config before the null check, so it is kept even when
                // businessTypeOrgan is null and the remaining steps are skipped.
                MyApplication.getConfig().setString("bcOrgcode", data.orgcode);
                if (AppLiveData.businessTypeOrgan == null) {
                    return;
                }
                // Updates the shared static organization object, marks the choice in the list,
                // closes the panel and reloads the current page for the new organization.
                AppLiveData.businessTypeOrgan.bcOrgcode = data.orgcode;
                AppLiveData.businessTypeOrgan.uploadlocationhz = data.uploadlocationhz;
                organlistAdapter.setSelectOrgan(data.orgcode);
                ll_organization.setVisibility(View.GONE);

                BaseFragment baseFragment = (BaseFragment) mViewPagerFragmentAdapter.getItem(fragmentPosition);
                baseFragment.refreshData();
            }
        });
    }


    private void statisticOrderNum() {
        if (customcarServer == null) {
            customcarServer = new CustomcarServer();
        }
        // Fetches the awaiting-quote and awaiting-dispatch counts once, during view setup. A
        // failure leaves the badges as they are.
        customcarServer.statisticOrderNum(new BaseHandler<StatisticOrder>() {
            @Override
            protected void showDialog(String message) {
            }

            @Override
            protected void dismissDialog(String message) {

            }

            @Override
            protected void handleSuccessMessage(StatisticOrder statisticOrder) {
                // Counts are written to config, then read back with "0" as default and shown under
                // the same rule as in onResume, where zero hides the badge.
                MyApplication.getConfig().setString("waitquote", statisticOrder.awaitquoteordernum);
                MyApplication.getConfig().setString("waitsendorder", statisticOrder.awaitpendordernum);
                String numroute = MyApplication.getConfig().getString("waitquote", "0");
                String numdoing = MyApplication.getConfig().getString("waitsendorder", "0");

                tv_needreceivenum.setText(numroute);
                if (!"0".equals(numroute)) {
                    tv_needreceivenum.setVisibility(View.VISIBLE);
                } else {
                    tv_needreceivenum.setVisibility(View.GONE);
                }


                tv_needsendnum.setText(numdoing);
                if (!"0".equals(numdoing)) {
                    tv_needsendnum.setVisibility(View.VISIBLE);
                } else {
                    tv_needsendnum.setVisibility(View.GONE);
                }

            }

            @Override
            protected void handleFailMessage(String msg) {
            }
        });
    }

    private void getOrganlist() {
        if (loginServer == null) {
            loginServer = new LoginServer();
        }
        loginServer.drivergetdriverorg(new BaseHandler<OrganList>() {
            @Override
            protected void showDialog(String message) {
            }

            @Override
            protected void dismissDialog(String message) {
            }

            @Override
            protected void handleSuccessMessage(OrganList organList) {
                // The switch icon is shown only when the driver has two or more organizations.
                // With one or none it is hidden and the stored code is left unchanged.
                if (organList != null && organList.orglist.size() > 1) {

                    // The organization in use (chosen here or on the home tab) is kept while it
                    // is still in the list.
                    OrganList.OrglistBean chosen = organList.listedOrDefault(AppLiveData.businessTypeOrgan == null ? null : AppLiveData.businessTypeOrgan.bcOrgcode);
                    MyApplication.getConfig().setString("bcOrgcode", chosen.orgcode);
                    // The chosen code is already saved at this point. When businessTypeOrgan is
                    // null, the icon stays as it was and the adapter is not filled.
                    if (AppLiveData.businessTypeOrgan == null) {
                        return;
                    }
                    AppLiveData.businessTypeOrgan.bcOrgcode = chosen.orgcode;
                    iv_organization_change.setVisibility(View.VISIBLE);
                    AppLiveData.businessTypeOrgan.uploadlocationhz = chosen.uploadlocationhz;
                    // Fills the panel with all organizations and highlights the chosen one.
                    organlistAdapter.setData(organList.orglist, chosen.orgcode);
                } else {
                    iv_organization_change.setVisibility(View.GONE);
                }


            }

            @Override
            protected void handleFailMessage(String msg) {
                // A failed request hides the switch icon, the same as when there is only a single
                // organization.
                iv_organization_change.setVisibility(View.GONE);
            }
        });
    }


}
