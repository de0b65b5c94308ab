/*
 * Hosts the waiting-order management tabs: a ViewPager of three child fragments kept in step with
 * a SegmentControl, count badges over the tabs, and an organization switcher panel. Badge values
 * are read from MyApplication.getConfig() under "waitreceiveorder", "waitsendorder" and
 * "cancleorder" on every onResume. A listener on MyApplication.getSharedPreferences() updates them
 * while the fragment is resumed, and onPause removes it. When the fragment becomes visible,
 * refreshData reloads the organization list and the page on screen. Choosing an organization
 * writes its code to config and to AppLiveData, then refreshes that page again.
 */
package cn.alrolix.driver.citycar.ui;

import android.app.Activity;
import android.content.Intent;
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
import cn.alrolix.driver.app.ui.CalendarActivity;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.app.view.nav.SegmentControl;
import cn.alrolix.driver.citycar.adapter.CitycarHomeViewPagerAdapter;
import cn.alrolix.driver.citycar.business.CityCarServer;
import cn.alrolix.driver.user.adapter.OrganlistAdapter;
import cn.alrolix.driver.user.bean.OrganList;
import cn.alrolix.driver.user.bussiness.LoginServer;

import com.ta.annotation.TAInject;
import com.util.AbScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CitycarWaitManageFragment extends BaseFragment {
    /**
     * Request code for the calendar screen opened from tv_tip, checked again in
     * onActivityResultNestedCompat.
     */
    private static final int Request_CitycarWaitManage = 121;

    public SharedPreferences mSharedPreferences;

    private List<BaseFragment> mFragmentList;
    // viewpager 管理器
    private FragmentManager mFragmentManager;
    // viewpager视图适配器
    private CitycarHomeViewPagerAdapter mViewPagerFragmentAdapter;

    private SegmentControl segment_control;
    private ViewPager vp_home_manage;
    /**
     * Index of the page on screen, changed only in onPageSelected; refreshData and the
     * organization click both refresh the child at this index.
     */
    private int fragmentPosition = 0;

    private CityCarServer cityCarServer;

    @TAInject
    public TextView tv_needreceivenum;
    @TAInject
    public TextView tv_needsendnum;
    @TAInject
    public TextView tv_cancelnum;

    // 组织机构切换布局
    private OrganlistAdapter organlistAdapter;
    // 切换组织机构布局
    @TAInject
    private LinearLayout ll_organization;
    @TAInject
    private LinearLayout ll_gray_organization;
    @TAInject
    private TextView tv_tip;
    @TAInject
    private ImageView btn_left;
    @TAInject
    private ImageView iv_organization_change;//切换
    private RecyclerView rv_organization;

    private LoginServer loginServer;

    /**
     * Holds the latest value passed to setUserVisibleHint, which the delayed refresh reads again
     * before it runs.
     */
    private boolean nowIsVisibleToUser;

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.citycar_fragment_waitmanage;
    }

    @Override
    protected void setUpView() {
        mSharedPreferences = MyApplication.getSharedPreferences();
        mFragmentList = new ArrayList<>();
        // The order of these adds fixes the tab indices, so the cancel page is index 2, which the
        // segment listener and onPageSelected both test for.
        mFragmentList.add(new CitycarManageReceiveOrderFragment());//待接单
        mFragmentList.add(new CitycarManageSendOrderFragment());//待派单
        mFragmentList.add(new CitycarManageBackOrderFragment());//待取消
        mFragmentManager = getChildFragmentManager();
        mViewPagerFragmentAdapter = new CitycarHomeViewPagerAdapter(mFragmentManager, mFragmentList);
        vp_home_manage.addOnPageChangeListener(new CitycarWaitManageFragment.ViewPagetOnPagerChangedLisenter());
        vp_home_manage.setAdapter(mViewPagerFragmentAdapter);
        vp_home_manage.setCurrentItem(0);
        // With three pages the limit is 2, so every child stays alive off screen and can be
        // fetched by index in refreshData.
        vp_home_manage.setOffscreenPageLimit(mFragmentList.size() - 1);
        segment_control.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Opening the cancel tab counts as seeing its count: the stored value becomes "0"
                // and the badge is hidden at once, without waiting for the preference listener.
                if(index == 2){
                    MyApplication.getConfig().setString("cancleorder", "0");
                    tv_cancelnum.setVisibility(View.GONE);
                }
                vp_home_manage.setCurrentItem(index);
            }
        });
        initOrganization();
    }

    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Every key change reaches this listener, but only the three badge keys are acted on,
            // and a missing key reads as "0", which hides the badge. Example: waitsendorder
            // changing to "3" shows 3 on tv_needsendnum, and changing back to "0" hides it.
            String value = sharedPreferences.getString(key, "0");
            Log.d("prefwatch", "key: " + key + ", value: " + value);
            // 当preference的key（第一个参数）改变的时候，该回调会被执行
            if ("waitreceiveorder".equals(key)) {
                tv_needreceivenum.setText(value);
                if(!"0".equals(value))
                    tv_needreceivenum.setVisibility(View.VISIBLE);
                else
                    tv_needreceivenum.setVisibility(View.GONE);
            } else if ("waitsendorder".equals(key)) {
                tv_needsendnum.setText(value);
                if(!"0".equals(value))
                    tv_needsendnum.setVisibility(View.VISIBLE);
                else
                    tv_needsendnum.setVisibility(View.GONE);
            } else if("cancleorder".equals(key)) {
                tv_cancelnum.setText(value);
                if(!"0".equals(value))
                    tv_cancelnum.setVisibility(View.VISIBLE);
                else
                    tv_cancelnum.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only while resumed, so changes made while paused are never
        // delivered; the reads below make up for that by loading the current values on each
        // resume.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);

        String waitreceiveorderNum = MyApplication.getConfig().getString("waitreceiveorder","0");
        String waitsendorderNum = MyApplication.getConfig().getString("waitsendorder","0");
        String cancleorder = MyApplication.getConfig().getString("cancleorder","0");
        tv_needreceivenum.setText(waitreceiveorderNum);
        if(!"0".equals(waitreceiveorderNum))
            tv_needreceivenum.setVisibility(View.VISIBLE);
        else
            tv_needreceivenum.setVisibility(View.GONE);
        tv_needsendnum.setText(waitsendorderNum);
        if(!"0".equals(waitsendorderNum))
            tv_needsendnum.setVisibility(View.VISIBLE);
        else
            tv_needsendnum.setVisibility(View.GONE);
        tv_cancelnum.setText(cancleorder);
        if(!"0".equals(cancleorder))
            tv_cancelnum.setVisibility(View.VISIBLE);
        else
            tv_cancelnum.setVisibility(View.GONE);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        nowIsVisibleToUser = isVisibleToUser;
        if (nowIsVisibleToUser) {
            // Waits 500 ms and then checks the flag again, so if the fragment is hidden within
            // that time, no refresh runs.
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
        // Reloads the organization list and then only the page on screen, not the other two.
        getOrganlist();
        ((BaseFragment) mViewPagerFragmentAdapter.getItem(fragmentPosition)).refreshData();
    }

    /**
     * 组织机构初始化
     */
    private void initOrganization() {
        // 切换组织机构
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        rv_organization.setLayoutManager(linearLayoutManager);
        // The divider height is 0.5 dp converted to pixels.
        rv_organization.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, AbScreenUtils.dp2px(0.5f),getResources().getColor(R.color.listview)));
        organlistAdapter = new OrganlistAdapter(mContext);
        rv_organization.setAdapter(organlistAdapter);
        organlistAdapter.setItemClickListener(new OrganlistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrganList.OrglistBean data) {
                // The choice is saved to config before the null check, so it persists even when
                // there is no live organization object; in that case the selection, the panel and
                // the page are left unchanged.
                MyApplication.getConfig().setString("cjycOrgcode",data.orgcode);
                if (AppLiveData.businessTypeOrgan == null) {
                    return;
                }
                AppLiveData.businessTypeOrgan.cjycOrgcode = data.orgcode;
                AppLiveData.businessTypeOrgan.uploadlocationhz = data.uploadlocationhz;
                organlistAdapter.setSelectOrgan(data.orgcode);
                // Closes the switcher panel and reloads the page on screen so that it uses the new
                // organization code.
                ll_organization.setVisibility(View.GONE);
                ((BaseFragment) mViewPagerFragmentAdapter.getItem(fragmentPosition)).refreshData();
            }
        });
    }

    @Override
    protected void setUpData() {

    }

    @Override
    public void onPause() {
        super.onPause();
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the segment control in step when the page changes by swipe as well as by
            // click, and applies the same cancel-count reset for index 2.
            segment_control.ChangeIndex(arg0);
            fragmentPosition = arg0;
            if(arg0 == 2){
                MyApplication.getConfig().setString("cancleorder", "0");
                tv_cancelnum.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResultNestedCompat(int requestCode, int resultCode, Intent data) {
        super.onActivityResultNestedCompat(requestCode, resultCode, data);
        // Handles only the calendar result that comes with RESULT_OK and data; the first entry of
        // the "date" array is shown in a toast and is not used anywhere else.
        if (Request_CitycarWaitManage == requestCode && Activity.RESULT_OK == resultCode && null != data){
            String[] date = data.getStringArrayExtra("date");
            if(date != null){
                MyApplication.toast("选择日期："+date[0]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left: // 关闭或者返回
                // Finishes the host activity, not only this fragment.
                mContext.finish();
                break;
            case R.id.tv_tip:
                Intent intent = new Intent(mContext, CalendarActivity.class);
                // Sends "endday" 30 to CalendarActivity, and the result comes back under
                // Request_CitycarWaitManage.
                intent.putExtra("endday", 30);
                startActivityForResult(intent,Request_CitycarWaitManage);
                mContext.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.iv_organization_change:
                // The change icon opens and closes the panel, while a tap on the gray area or on
                // the panel itself only closes it.
                if(ll_organization.getVisibility() == View.VISIBLE){
                    ll_organization.setVisibility(View.GONE);
                }else{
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

    // 获取机构列表
    private void getOrganlist() {
        if (null == loginServer)
            loginServer = new LoginServer();
        // This request shows no progress dialog, because showDialog and dismissDialog are empty.
        loginServer.drivergetdriverorg(new BaseHandler<OrganList>() {
            @Override
            protected void showDialog(String msg) {
            }

            @Override
            protected void dismissDialog(String msg) {
            }

            @Override
            protected void handleFailMessage(String msg) {
                iv_organization_change.setVisibility(View.GONE);
            }

            @Override
            protected void handleSuccessMessage(OrganList list) {
                // The switcher appears only with more than one organization, and then the
                // organization in use is kept while still listed, else the server's default
                // overwrites the stored code. With one or none, or on failure, the icon is hidden
                // and the stored code is left as is.
                if(list!=null && list.orglist.size()>1){
                    OrganList.OrglistBean chosen = list.listedOrDefault(AppLiveData.businessTypeOrgan == null ? null : AppLiveData.businessTypeOrgan.cjycOrgcode);
                    MyApplication.getConfig().setString("cjycOrgcode",chosen.orgcode);
                    // With no live organization object, the method stops right after saving the
                    // code, so the icon's visibility and the adapter's rows stay as they were.
                    if (AppLiveData.businessTypeOrgan == null) {
                        return;
                    }
                    AppLiveData.businessTypeOrgan.cjycOrgcode = chosen.orgcode;//城际车机构编号
                    AppLiveData.businessTypeOrgan.uploadlocationhz = chosen.uploadlocationhz;
                    iv_organization_change.setVisibility(View.VISIBLE);
                    // Fills the panel list and marks the chosen code as selected.
                    organlistAdapter.setData(list.orglist,chosen.orgcode);
                }else{
                    iv_organization_change.setVisibility(View.GONE);
                }
            }
        });
    }
}
