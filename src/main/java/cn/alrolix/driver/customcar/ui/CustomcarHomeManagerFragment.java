/*
 * Runs the custom-car driver home screen: a two-page ViewPager of route fragments
 * (CustomcarTodayRouteFragment and CustomcarWaitRouteFragment) kept in step with a SegmentControl,
 * a news badge, and a pop-up organization switcher. setUpView builds the pager and the
 * organization RecyclerView once. refreshData runs 500 ms after the fragment becomes visible. It
 * reloads the organization list through LoginServer, sets the badge from AppLiveData.BC_NEWMORES
 * and refreshes the current page's fragment. fragmentPosition, updated by the page-change
 * listener, decides which child fragment is refreshed, both here and after an organization is
 * picked. A picked organization's code goes to config key "bcOrgcode" and to
 * AppLiveData.businessTypeOrgan.
 */
package cn.alrolix.driver.customcar.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import cn.alrolix.driver.customcar.adapter.CustomcarHomeViewPagerAdapter;
import cn.alrolix.driver.user.adapter.OrganlistAdapter;
import cn.alrolix.driver.user.bean.OrganList;
import cn.alrolix.driver.user.bussiness.LoginServer;
import cn.alrolix.driver.user.ui.NotificationDetailListActivity;

import com.ta.annotation.TAInject;
import com.util.AbScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制车  司机主界面
 */

public class CustomcarHomeManagerFragment extends BaseFragment {

    @TAInject
    private ImageView btn_left;
    private FragmentManager mFragmentManager;
    /**
     * Index of the selected pager page; it starts at 0 to match setCurrentItem(0) and is read
     * whenever a child fragment must be refreshed.
     */
    private int fragmentPosition = 0;
    private CustomcarHomeViewPagerAdapter mViewPagerFragmentAdapter;
    public SharedPreferences mSharedPreferences;
    /**
     * Latest value passed to setUserVisibleHint, read again by the delayed refresh to see whether
     * the fragment is still visible.
     */
    private boolean nowIsVisibleToUser;
    @TAInject
    private ImageView img_news;
    private ImageView img_news_more;
    private SegmentControl segment_control;
    private ViewPager vp_home_home;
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
    protected void init() {
        super.init();
    }


    @Override
    protected void setUpView() {
        mSharedPreferences = MyApplication.getSharedPreferences();
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new CustomcarTodayRouteFragment());//今日行程
        fragments.add(new CustomcarWaitRouteFragment());  //未来行程
        mFragmentManager = getChildFragmentManager();
        mViewPagerFragmentAdapter = new CustomcarHomeViewPagerAdapter(mFragmentManager, fragments);
        vp_home_home.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        vp_home_home.setAdapter(mViewPagerFragmentAdapter);
        vp_home_home.setCurrentItem(0);
        // With two fragments the limit is 1, so the page that is not shown is kept alive as well.
        vp_home_home.setOffscreenPageLimit(fragments.size() - 1);
        segment_control.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Changing the pager page also fires onPageSelected, which moves the segment index
                // and updates fragmentPosition, so the two controls stay in sync whichever one the
                // user touches.
                vp_home_home.setCurrentItem(index);
            }
        });
        initOrganization();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                mContext.finish();
                break;
            case R.id.img_news:
                // Opening the notification list clears the badge and resets the flag to "0", so a
                // later refreshData keeps the badge hidden.
                if (img_news_more.getVisibility() == View.VISIBLE) {
                    img_news_more.setVisibility(View.GONE);
                }
                AppLiveData.BC_NEWMORES="0";
                Intent intent = new Intent(mContext, NotificationDetailListActivity.class);
                intent.putExtra("type", "bc");
                startActivity(intent);
                break;
            case R.id.iv_organization_change:
                // The switcher icon toggles the organization panel; tapping the gray backdrop or
                // the panel itself only closes it.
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
            default:
                break;
        }
    }


    private void initOrganization() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_organization.setLayoutManager(linearLayoutManager);
        // Vertical list with a 0.5 dp divider in the listview color between organizations.
        rv_organization.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, AbScreenUtils.dp2px(0.5f), getResources().getColor(R.color.listview)));
        organlistAdapter = new OrganlistAdapter(mContext);
        rv_organization.setAdapter(organlistAdapter);
        organlistAdapter.setItemClickListener(new OrganlistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrganList.OrglistBean  item) {
                // The code is written to config before the null check, so it is saved even when
                // businessTypeOrgan is absent and the rest of the selection is skipped.
                MyApplication.getConfig().setString("bcOrgcode",item.orgcode);
                if (AppLiveData.businessTypeOrgan==null){
                    return;
                }
                AppLiveData.businessTypeOrgan.bcOrgcode= item.orgcode;
                AppLiveData.businessTypeOrgan.uploadlocationhz=item.uploadlocationhz;
                organlistAdapter.setSelectOrgan(item.orgcode);
                ll_organization.setVisibility(View.GONE);
                // The current page's fragment reloads so that it reflects the newly chosen
                // organization.
                BaseFragment baseFragment = (BaseFragment) mViewPagerFragmentAdapter.getItem(fragmentPosition);
                baseFragment.refreshData(); //刷新数据
            }
        });
    }


    class ViewPagetOnPagerChangedLisenter implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {                // ViewPager页滑动的状态
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {// ViewPager页滑动
        }

        @Override
        public void onPageSelected(int position) {                      // 选中了ViewPager里面的某个页
            segment_control.ChangeIndex(position);
            fragmentPosition = position;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.nowIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Refresh is delayed 500 ms and then done only if the fragment is still visible. For
            // example, if it is shown and then hidden again within 200 ms, no refresh happens.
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

    @Override
    public void refreshData() {
        super.refreshData();
        getOrganlist();
        // The badge is shown only for the exact string "1"; any other value, null included, hides
        // it.
        if ("1".equals(AppLiveData.BC_NEWMORES)){
            img_news_more.setVisibility(View.VISIBLE);
        }else {
            img_news_more.setVisibility(View.GONE);
        }
        BaseFragment baseFragment = (BaseFragment) mViewPagerFragmentAdapter.getItem(fragmentPosition);
        baseFragment.refreshData(); //刷新数据
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void setUpData() {

    }

    private void getOrganlist() {
        // Created lazily on the first refresh and reused for every later request.
        if (loginServer == null) {
            loginServer = new LoginServer();
        }
        loginServer.drivergetdriverorg(new BaseHandler<OrganList>() {
            @Override
            protected void showDialog(String s) {
            }

            @Override
            protected void dismissDialog(String s) {
            }

            @Override
            protected void handleSuccessMessage(OrganList organList) {
                // The switcher appears only when there are at least two organizations. A list of 3
                // shows it with the list filled, while a list of 1 or 0 hides it.
                if (organList != null && organList.orglist.size()>1) {
                    // The organization in use (chosen here or on the manage tab) is kept while it
                    // is still in the list.
                    OrganList.OrglistBean chosen = organList.listedOrDefault(AppLiveData.businessTypeOrgan == null ? null : AppLiveData.businessTypeOrgan.bcOrgcode);
                    MyApplication.getConfig().setString("bcOrgcode",chosen.orgcode);
                    // Returning here leaves the switcher icon unchanged and the list without data.
                    // The chosen code has already been saved to config.
                    if (AppLiveData.businessTypeOrgan==null){
                        return;
                    }
                    AppLiveData.businessTypeOrgan.bcOrgcode=chosen.orgcode;
                    iv_organization_change.setVisibility(View.VISIBLE);
                    AppLiveData.businessTypeOrgan.uploadlocationhz=chosen.uploadlocationhz;
                    organlistAdapter.setData(organList.orglist,chosen.orgcode);
                } else {
                    iv_organization_change.setVisibility(View.GONE);
                }
            }

            @Override
            protected void handleFailMessage(String s) {
                // A failed request hides the switcher icon.
                iv_organization_change.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.custom_fragment_homemanager;
    }


}
