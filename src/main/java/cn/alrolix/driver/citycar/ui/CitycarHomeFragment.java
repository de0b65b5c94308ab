/*
 * Shows a driver's city-car home screen: a ViewPager with two child pages kept in step with a
 * segment control, a news badge, and a panel for switching organization. setUpView builds the
 * pager and the organization list, so refreshData and the list's item click depend on it having
 * run first. refreshData requests the organization list through LoginServer, writes the chosen
 * code both to the app config under "cjycOrgcode" and to the shared AppLiveData.businessTypeOrgan,
 * then refreshes whichever child page fragmentPosition points at. Becoming visible to the user
 * schedules that refresh 500 ms later, and it only runs if the fragment is still visible then.
 */
package cn.alrolix.driver.citycar.ui;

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
import cn.alrolix.driver.citycar.adapter.CitycarHomeViewPagerAdapter;
import cn.alrolix.driver.citycar.interfaces.SelectCurrentItem;
import cn.alrolix.driver.user.adapter.OrganlistAdapter;
import cn.alrolix.driver.user.bean.OrganList;
import cn.alrolix.driver.user.bussiness.LoginServer;
import cn.alrolix.driver.user.ui.NotificationDetailListActivity;

import com.ta.annotation.TAInject;
import com.util.AbScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SelectCurrentItem so that outside code can move the pager to a given page through
 * selectCurrentItem.
 */
public class CitycarHomeFragment extends BaseFragment implements SelectCurrentItem {
    public CitycarHomeTopSwitchClick citycarHomeTopSwitchClick;
    private FragmentManager mFragmentManager;
    private CitycarHomeViewPagerAdapter mViewPagerFragmentAdapter;

    private SegmentControl segment_control;

    private ViewPager vp_home_home;
    /**
     * Index of the page shown now, written only by onPageSelected. Refreshes use it to pick which
     * child page to reload.
     */
    private int fragmentPosition=0;

    public void setCitycarHomeTopSwitchClilck(CitycarHomeTopSwitchClick citycarHomeTopSwitchClick) {
        this.citycarHomeTopSwitchClick = citycarHomeTopSwitchClick;
    }

    public SharedPreferences mSharedPreferences;
    @TAInject
    private ImageView btn_left;
    @TAInject
    private ImageView img_news;
    @TAInject
    private ImageView iv_organization_change;
    /**
     * Unread-news badge. refreshData shows it only when AppLiveData.CJYC_NEWMORES is "1".
     */
    private ImageView img_news_more;
    @TAInject
    private LinearLayout ll_organization;
    @TAInject
    private LinearLayout ll_gray_organization;

    /**
     * RecyclerView
     *
     */
    private RecyclerView rv_organization;
    private OrganlistAdapter organlistAdapter;
    private LoginServer loginServer;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.citycar_fragment_home;
    }

    @Override
    protected void findViewById() {
        super.findViewById();

    }

    @Override
    protected void init() {
        super.init();

    }

    @Override
    protected void setUpView() {
        mSharedPreferences = MyApplication.getSharedPreferences();

        // Page order sets the pager indexes: 0 is the during-route page and 1 is the wait-serve
        // page. Segment indexes must match this order.
        List<BaseFragment> mViews = new ArrayList<>();
        mViews.add(new CitycarHomeDuringRouteFragment());
        mViews.add(new CitycarHomeWaitServeFragment());
        mFragmentManager = getChildFragmentManager();
        mViewPagerFragmentAdapter = new CitycarHomeViewPagerAdapter(mFragmentManager, mViews);
        // The listener is added before the adapter and setCurrentItem(1). The first selection
        // therefore goes through onPageSelected, which updates the segment control and
        // fragmentPosition.
        vp_home_home.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        vp_home_home.setAdapter(mViewPagerFragmentAdapter);
        vp_home_home.setCurrentItem(1);
        // With two pages the limit is 1, so the page that is not shown stays built while the other
        // is visible.
        vp_home_home.setOffscreenPageLimit(mViews.size()-1);
        // A segment tap only moves the pager. The pager listener then updates the segment and
        // fragmentPosition, so both inputs follow one path.
        segment_control.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                vp_home_home.setCurrentItem(index);
                if (citycarHomeTopSwitchClick != null) {

                }

            }
        });

        //初始化 机构组织
        initOrganization();
    }

    /**
     * 初始化 机构组织
     *
     */
    private void initOrganization() {
        //列表展示
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_organization.setLayoutManager(linearLayoutManager);
        //添加分割线
        rv_organization.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, AbScreenUtils.dp2px(0.5f), getResources().getColor(R.color.listview)));
        organlistAdapter=new OrganlistAdapter(mContext);
        rv_organization.setAdapter(organlistAdapter);

        // On pick, the code is saved to config before the null check. If businessTypeOrgan is
        // null, the method returns early, leaving the panel open and the adapter's selection
        // unchanged.
        organlistAdapter.setItemClickListener(new OrganlistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrganList.OrglistBean orglistBean) {

                MyApplication.getConfig().setString("cjycOrgcode",orglistBean.orgcode);
                if(AppLiveData.businessTypeOrgan==null){
                    return;
                }
                AppLiveData.businessTypeOrgan.cjycOrgcode=orglistBean.orgcode;
                AppLiveData.businessTypeOrgan.uploadlocationhz=orglistBean.uploadlocationhz;

                // Marks the row as selected and hides the panel, then reloads the current child
                // page so it uses the new organization code.
                organlistAdapter.setSelectOrgan(orglistBean.orgcode);
                ll_organization.setVisibility(View.GONE);
                ((BaseFragment)mViewPagerFragmentAdapter.getItem(fragmentPosition)).refreshData();
            }
        });

    }




/**
 * Page-change listener for the pager. Only page selection matters here; the scroll callbacks are
 * left empty.
 */
class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Keeps the segment control matched to the page after a swipe, not just after a tap.
        segment_control.ChangeIndex(position);
        fragmentPosition=position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

    /**
     * Click handler for the injected views. It dispatches on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                mContext.finish();
                break;
            case R.id.img_news:
                if(img_news_more.getVisibility()==View.VISIBLE){
                    img_news_more.setVisibility(View.GONE);
                }
                // Clears the shared flag so that the next refreshData keeps the badge hidden until
                // the flag becomes "1" again.
                AppLiveData.CJYC_NEWMORES="0";




                Intent intent=new Intent(mContext, NotificationDetailListActivity.class);
                intent.putExtra("type", "cjyc");
                startActivity(intent);
                break;
            // Toggles the organization panel: visible becomes GONE, and any other state becomes
            // VISIBLE.
            case R.id.iv_organization_change:
                //选择机构群组
                if(ll_organization.getVisibility()== View.VISIBLE){
                    ll_organization.setVisibility(View.GONE);
                }else{
                    ll_organization.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.ll_organization:
                ll_organization.setVisibility(View.GONE);
                break;
            // A tap on the panel itself or on its gray backdrop closes the panel without changing
            // the organization.
            case R.id.ll_gray_organization:
                ll_organization.setVisibility(View.GONE);
                break;
        }
    }
    @Override
    protected void setUpData() {

    }

    /**
     * getOrganlist only starts an asynchronous request. The child page is refreshed straight away,
     * before the organization list comes back.
     */
    @Override
    public void refreshData() {
        super.refreshData();
        getOrganlist();
        // Only the exact string "1" shows the badge. Null or any other value hides it.
        if ("1".equals(AppLiveData.CJYC_NEWMORES)) {
            img_news_more.setVisibility(View.VISIBLE);
        } else {
            img_news_more.setVisibility(View.GONE);
        }
        ((BaseFragment)mViewPagerFragmentAdapter.getItem(fragmentPosition)).refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Latest visibility hint, read by the delayed refresh to cancel itself.
     */
    private boolean nowIsVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        nowIsVisibleToUser=isVisibleToUser;
        if(isVisibleToUser){
            // The Runnable checks the flag again when it runs. If the fragment was shown and then
            // hidden within 500 ms, no refresh happens. Each time the fragment becomes visible,
            // another refresh is posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(nowIsVisibleToUser) {
                        refreshData();


                    }
                }
            },500);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Moves the pager through the same path as a segment tap, so onPageSelected still updates the
     * segment and fragmentPosition.
     */
    @Override
    public void selectCurrentItem(int position) {
        vp_home_home.setCurrentItem(position);
    }


    public interface CitycarHomeTopSwitchClick {
        void citycarHomeClick(String orderState);
    }
    /**
     * 获取 机构群组
     */
    private void getOrganlist() {
        // The server helper is created on first use and reused by later refreshes.
        if(loginServer==null){
            loginServer=new LoginServer();
        }
        loginServer.drivergetdriverorg(new BaseHandler<OrganList>() {
            @Override
            protected void handleSuccessMessage(OrganList result) {
                // Null, an empty list or a single organization, for example one entry, leaves
                // nothing to switch between, so the switch button is hidden. The stored code and
                // the adapter are left as they were.
                if(result==null || result.orglist.size()<=1){
                    iv_organization_change.setVisibility(View.GONE);
                }else{
                    // The organization in use is kept while it is still in the list, else the
                    // server default is saved and applied. If the in-memory organization is null,
                    // the button and list are left unchanged.
                    OrganList.OrglistBean chosen = result.listedOrDefault(AppLiveData.businessTypeOrgan == null ? null : AppLiveData.businessTypeOrgan.cjycOrgcode);
                    // The chosen code is written to config before the null check, so it is saved
                    // even when the in-memory organization is missing.
                    MyApplication.getConfig().setString("cjycOrgcode",chosen.orgcode);
                    if(AppLiveData.businessTypeOrgan==null){
                        return;
                    }
                    AppLiveData.businessTypeOrgan.cjycOrgcode=chosen.orgcode;
                    iv_organization_change.setVisibility(View.VISIBLE);
                    AppLiveData.businessTypeOrgan.uploadlocationhz=chosen.uploadlocationhz;
                    // Fills the panel and marks the chosen row, so the row shown as selected is
                    // the same code stored above.
                    organlistAdapter.setData(result.orglist,chosen.orgcode);
                }
            }

            @Override
            protected void handleFailMessage(String errMsg) {
                // If the request fails, the switch button is hidden and the previous organization
                // state is kept.
                iv_organization_change.setVisibility(View.GONE);
            }

            @Override
            protected void showDialog(String msg) {

            }

            @Override
            protected void dismissDialog(String msg) {

            }
        });
    }



}
