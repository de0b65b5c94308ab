/*
 * Shows the pending schedules for one departure date and the current organization, loaded through
 * SpecaillineServer.dispatcherSchedule, with a slide-down filter panel for business, departure
 * time, route type and route. Picking a date (date strip, today tile or CalendarActivity) or an
 * organization first runs clearFiltrate and then reloads with empty filters. Pull-to-refresh,
 * refreshData and a successful sale on/off toggle reload with the filter strings currently held in
 * fields. The first successful load after a clear seeds the filter option lists, which later loads
 * leave alone until the next clear. filterConfirm copies the adapter selections into snapshot
 * lists and request strings, and filterView restores them. Becoming visible triggers refreshData
 * after 500 ms, and from then on every onResume reloads too.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.ui.CalendarActivity;
import cn.alrolix.driver.app.util.BeanUtils;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.MyGridView;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.specialline.adapter.CircuitTypesAdapter;
import cn.alrolix.driver.specialline.adapter.DatechoiceRecycleAdapater;
import cn.alrolix.driver.specialline.adapter.RouteNameAdapter;
import cn.alrolix.driver.specialline.adapter.RouteTypeAdapter;
import cn.alrolix.driver.specialline.adapter.SpeciallineWaitManageOrderRecycleAdapter;
import cn.alrolix.driver.specialline.adapter.TimeAdapter;
import cn.alrolix.driver.specialline.bean.Business;
import cn.alrolix.driver.specialline.bean.DispatcherScheduleData;
import cn.alrolix.driver.specialline.bean.RouteTypelist;
import cn.alrolix.driver.specialline.bean.Routelist;
import cn.alrolix.driver.specialline.bean.Schedule;
import cn.alrolix.driver.specialline.bean.Timelist;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.user.adapter.OrganlistAdapter;
import cn.alrolix.driver.user.bean.OrganList;
import cn.alrolix.driver.user.bussiness.LoginServer;
import cn.alrolix.driver.user.ui.NotificationDetailListActivity;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;
import com.util.AbScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 待执行
 */
public class SpeciallineWaitManageFragment extends BaseFragment {
    /**
     * Request code passed to startActivityForResult when CalendarActivity is opened and checked
     * again in onActivityResultNestedCompat; any int works as long as both places use this
     * constant.
     */
    private static final int Request_CalendarSpeciallineWaitManage = 221;
    private WindowManager.LayoutParams attributes;
    public SharedPreferences mSharedPreferences;
    @TAInject
    private ImageView btn_left,img_news;
    @TAInject
    private LinearLayout  ll_organization,ll_organization_name;
    @TAInject
    private RelativeLayout rl_todaydate;
    private ImageView img_todaydate,img_today_tag,iv_arrows;
    private TextView tv_organization_name,tv_todaydate2;
    @TAInject
    private TextView tv_alldate,tv_batch,tv_batchcancel;
    private RecyclerView rv_dateView,rv_organization,rv_orderView;
    private SwipeRefreshLayout mRefreshLayout;
    private ProgressDialog progressDialog;
    @TAInject
    private  ImageView iv_circuit_types;
    private ImageView img_news_more;
    private LinearLayout ll_filter_results;
    @TAInject
    private LinearLayout ll_gray,ll_gray_organization,ll_reset,ll_confirm;
    private MyGridView mygride_circuit,mygride_times,mygride_routetype,mygride_routelist;
    private LinearLayout  ll_routetype, ll_nodata_result,ll_bottom;
    private DatechoiceRecycleAdapater  dateAdapter;
    private SpeciallineWaitManageOrderRecycleAdapter orderRecycleAdapter;
    private LoginServer loginServer;
    private OrganlistAdapter organlistAdapter;
    private SpecaillineServer specaillineServer;
    /**
     * Backing list handed to orderRecycleAdapter once at construction; loads refill it with clear
     * and addAll instead of reassigning it, so the adapter and the row click handlers keep seeing
     * the same instance.
     */
    private List<Schedule> objectList;
    private TextView tv_tips;
    /**
     * choicedate is the date sent with every schedule request; it starts as today in init and is
     * replaced by the date strip, the today tile or the calendar result. businesscode starts
     * empty, which requests no business filter.
     */
    private String choicedate,businesscode="";
    //true代表fragment可见
    private boolean nowIsVisibleToUser;
    /**
     * Stays false until refreshData has run once; onResume checks it, so resumes that happen
     * before the fragment was ever shown issue no requests.
     */
    private boolean isfirst=false;
    /**
     * Filter options as returned by the server, filled by getScheduleLists only while empty and
     * emptied by clearFiltrate; filterReset and filterView put them back into the grids with every
     * type reset to 0.
     */
    private List<Business> filtratebusinesslist=new ArrayList<Business>();
    private List<Timelist> timelist = new ArrayList<Timelist> ();
    private List<RouteTypelist> routetypes=new ArrayList<RouteTypelist>();
    private List<Routelist> routelists = new ArrayList<Routelist>();
    /**
     * Selections captured at confirm time; filterView rebuilds the grids from these when any of
     * them is non-empty, so reopening the panel shows the last confirmed choice rather than the
     * raw options.
     */
    private List<Business> selectBusinesslist = new ArrayList<Business> ();
    private List<Timelist> selecttimelist = new ArrayList<Timelist>();
    private List<RouteTypelist> routetypelist = new ArrayList<RouteTypelist>();
    private List<Routelist> routenamelist = new ArrayList<Routelist>();
    /**
     * Filter values sent with requests: timenamelist is the comma-joined time names, routecodelist
     * the JSON of the route codes, routetype a single value; an empty string means that filter is
     * not applied.
     */
    private String timenamelist="",routecodelist="",routetype="";
    private CircuitTypesAdapter circuitTypesAdapter;
    private TimeAdapter timeAdapter;
    private RouteTypeAdapter routeTypeAdapter;
    private RouteNameAdapter routeNameAdapter;
    /**
     * Set by filterConfirm so that the next successful load that has rows scrolls the list back to
     * the top; the success handler then sets it false again.
     */
    private boolean isFiltrate=false;
    private String todaydate;//今天的日期
    private PopupWindow mPopupWindow;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.specialline_fragment_waitmanage;
    }

    /**
     * Builds the date strip, the order list, the four filter grids and the organization list. The
     * success handler of getScheduleLists writes to the filter adapters and the order adapter, so
     * all of them must exist before any request can return.
     */
    @Override
    protected void setUpView() {
        mSharedPreferences = MyApplication.getSharedPreferences();
        initDateView();
        initOrderListView();
        initFiltrateTypes();
        initOrganization();

    }

    @Override
    protected void init() {
        super.init();
        // todaydate and choicedate start equal; todaydate is later compared with the calendar
        // result to decide whether to highlight the separate today tile or an entry in the date
        // strip.
        todaydate=choicedate= CalendarUtil.getCurrentDate();
        progressDialog=new ProgressDialog(mContext);
    }

    @Override
    protected void setUpData() {

    }

    /**
     * Today is shown as a separate tile beside the horizontal date strip. Picking a strip entry
     * dims the tile; choosing today clears the strip selection with selectOne(-1). The tile starts
     * highlighted because choicedate starts at today.
     */
    private void initDateView() {
        this.mPopupWindow = new PopupWindow(this.mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_dateView.setLayoutManager(layoutManager);
        rv_dateView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.specialline_date_blue)));
        dateAdapter = new DatechoiceRecycleAdapater(mContext, layoutManager, new DatechoiceRecycleAdapater.OnItemClickListener() {
            @Override
            public void onItemClick(int position,String choicedate_) {
                rv_dateView.smoothScrollToPosition(position);
                rl_todaydate.setBackgroundResource(R.color.alltransparent);
                img_todaydate.setImageResource(R.drawable.specialline_date_todaynormal);
                tv_todaydate2.setTextColor(getResources().getColor(R.color.common_text_second));
                img_today_tag.setVisibility(View.INVISIBLE);
                // choicedate is set before the reload, and clearFiltrate empties the option lists
                // so the response for the new date seeds fresh filter options.
                choicedate=choicedate_;
                clearFiltrate();
                getScheduleLists(choicedate, "","","","");
            }
        });
        rv_dateView.setAdapter(dateAdapter);
        rl_todaydate.setBackgroundResource(R.color.specialline_date_blue);
        img_todaydate.setImageResource(R.drawable.specialline_date_todayselected);
        tv_todaydate2.setTextColor(getResources().getColor(R.color.blue));
        img_today_tag.setVisibility(View.VISIBLE);
    }

    private void initOrderListView() {
        objectList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_orderView.setLayoutManager(layoutManager);
        rv_orderView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background)));
        // A row whose scheduletype equals "1" opens SpeciallineScheduleDetailActivity with
        // isroletype "1"; any other value, null included since "1".equals is used, opens
        // SpeciallineFluxionClassDetailsActivity. Both get the row's schedulecode and departdate.
        orderRecycleAdapter = new SpeciallineWaitManageOrderRecycleAdapter(mContext, objectList, new SpeciallineWaitManageOrderRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if("1".equals(objectList.get(position).scheduletype)){
                    Intent intent = new Intent(mContext, SpeciallineScheduleDetailActivity.class);
                    intent.putExtra("schedulecode", objectList.get(position).schedulecode);
                    intent.putExtra("departdate", objectList.get(position).departdate);
                    intent.putExtra("isroletype", "1");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, SpeciallineFluxionClassDetailsActivity.class);
                    intent.putExtra("schedulecode", objectList.get(position).schedulecode);
                    intent.putExtra("departdate", objectList.get(position).departdate);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemChangeDriver(int position) {
                Intent intent = new Intent(mContext, SpeciallineChangeDriverActivity.class);
                // The driver-change screen takes a JSON array of schedule codes, the same extra
                // the batch flow uses, so a single row is sent as a one-element array, e.g.
                // ["code"].
                List<String>list=new ArrayList<String>();
                list.add(objectList.get(position).schedulecode);
                intent.putExtra("schedulecodelist",new Gson().toJson(list));
                intent.putExtra("departdate", objectList.get(position).departdate);
                intent.putExtra("nowdrivername", objectList.get(position).drivername);
                intent.putExtra("nowdriverphone", objectList.get(position).driverphone);
                startActivity(intent);
            }

            @Override
            public void onItemChangeCar(int position) {
                Intent intent = new Intent(mContext, SpeciallineChangeCarActivity.class);
                // Same one-element JSON array form as the driver change, plus the row's current
                // vehicleno.
                List<String>list=new ArrayList<String>();
                list.add(objectList.get(position).schedulecode);
                intent.putExtra("schedulecodelist",new Gson().toJson(list));
                intent.putExtra("departdate", objectList.get(position).departdate);
                intent.putExtra("vehicleno", objectList.get(position).vehicleno);
                startActivity(intent);
            }

            @Override
            public void onItemChangeStatus(int position) {
                // buttontype "4" asks to open sales and passes operatype "1"; "5" asks to stop
                // sales and passes operatype "0", naming the sold ticket count when it is above
                // zero. With buttontype "5" and an empty sellticketnum no dialog opens, and any
                // other buttontype does nothing.
                Schedule schedule=objectList.get(position);
                if("4".equals(schedule.button.buttontype)){
                    showAlertDialog("是否确认开售【" + schedule.departtime + "  " + schedule.departname + "-" + schedule.reachname +"】的班次？",position,"1");
                }else if("5".equals(schedule.button.buttontype)){
                    if(StringUtil.isNotEmpty(schedule.sellticketnum)){
                        if(Integer.valueOf(schedule.sellticketnum)>0){
                            showAlertDialog("【" + schedule.departtime + "  " + schedule.departname + "-" + schedule.reachname + "】的班次已经售票" +schedule.sellticketnum +"张，是否确认停售？", position,"0");
                        }else {
                            showAlertDialog("是否确认停售【" + schedule.departtime + "  " + schedule.departname + "-" + schedule.reachname + "】的班次？", position,"0");
                        }
                    }}
            }

            @Override
            public void onItemReassignment(int position) {
                // Sends the fragment's selected choicedate rather than the row's own departdate.
                Intent intent = new Intent(mContext, SpeciallineFlowWaitManageActivity.class);
                intent.putExtra("schedulecode", objectList.get(position).schedulecode);
                intent.putExtra("departdate", choicedate);
                startActivity(intent);
            }
        });
        rv_orderView.setAdapter(orderRecycleAdapter);
        // 设置下拉刷新时的颜色值,颜色值需要定义在xml中
        mRefreshLayout.setColorSchemeResources(R.color.title_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once; the request's showDialog switches it on again
                // while loading and dismissDialog clears it. The reload keeps the current filter
                // strings.
                mRefreshLayout.setRefreshing(false);
                getScheduleLists(choicedate,businesscode,routecodelist,routetype,timenamelist);
            }
        });
        mRefreshLayout.setRefreshing(false);

    }

    /**
     * A tap always stores the orgcode under "zxOrgcode" and collapses the dropdown. Only when
     * AppLiveData.businessTypeOrgan exists does it copy the org fields there, mark the row, show
     * the name and reload with cleared filters; otherwise it stops after collapsing.
     */
    private void initOrganization() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_organization.setLayoutManager(layoutManager);
        rv_organization.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL,
                AbScreenUtils.dp2px(0.5f),getResources().getColor(R.color.listview)));
        organlistAdapter = new OrganlistAdapter(mContext);
        rv_organization.setAdapter(organlistAdapter);
        organlistAdapter.setItemClickListener(new OrganlistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrganList.OrglistBean orgBean) {
                MyApplication.getConfig().setString("zxOrgcode",orgBean.orgcode);
                ll_organization.setVisibility(View.GONE);
                iv_arrows.setImageResource(R.drawable.icon_specialine_arrows_down);
                if(AppLiveData.businessTypeOrgan==null){
                    return;
                }
                AppLiveData.businessTypeOrgan.zxOrgcode = orgBean.orgcode;
                AppLiveData.businessTypeOrgan.uploadlocationhz=orgBean.uploadlocationhz;
                AppLiveData.businessTypeOrgan.roletype=orgBean.roletype;
                organlistAdapter.setSelectOrgan(orgBean.orgcode);
                tv_organization_name.setText(orgBean.orgname);
                clearFiltrate();
                getScheduleLists(choicedate,"","","","");
            }
        });
    }

    /**
     * Each filter item carries its selection in its type field, which these handlers set to 0 or
     * 1. Business and route-type clicks also rebuild the route grid so it only offers matching
     * routes; time and route clicks just toggle the clicked cell.
     */
    private void initFiltrateTypes(){
        circuitTypesAdapter=new CircuitTypesAdapter(mContext);
        mygride_circuit.setAdapter(circuitTypesAdapter);
        timeAdapter=new TimeAdapter(mContext);
        mygride_times.setAdapter(timeAdapter);
        routeTypeAdapter=new RouteTypeAdapter(mContext);
        mygride_routetype.setAdapter(routeTypeAdapter);
        routeNameAdapter=new RouteNameAdapter(mContext);
        mygride_routelist.setAdapter(routeNameAdapter);

        circuitTypesAdapter.setCircuitTypesClick(new CircuitTypesAdapter.CircuitTypesClick() {
            @Override
            public void onClick(List<Business> list, int position) {
                updateBusiness(list, position);
            }
        });
        timeAdapter.setTimeClick(new TimeAdapter.TimeClick() {
            @Override
            public void onClick(List<Timelist> list, int position) {
                // An empty or null list is ignored; otherwise the clicked time flips between 0 and
                // 1, so several times can be selected together.
                if(list==null||list.size()==0){
                    return;
                }
                if(list.get(position).type==1){
                    list.get(position).type=0;
                }else {
                    list.get(position).type=1;
                }
                timeAdapter.notifyDataSetChanged();
            }
        });
        routeTypeAdapter.setRouteTypeClick(new RouteTypeAdapter.RouteTypeClick() {
            @Override
            public void onClick(List<RouteTypelist> list, int position) {
                updateRouteType(list, position);
            }
        });
        routeNameAdapter.setRouteNameClick(new RouteNameAdapter.RouteNameClick() {
            @Override
            public void onClick(List<Routelist> list, int position) {
                updateRoute(list, position);
            }
        });

    }

    /**
     * Single choice: every business is set to 0 and the clicked one to 1. The route-type grid then
     * receives that business's route types with type reset to 0, and the route grid is refilled
     * from routelists. Any exception, such as a position outside the list or a null routetypes
     * list, is logged and leaves the grids as far as they got.
     */
    private void updateBusiness(List<Business> list, int position) {
        if(list==null){
            return;
        }
        for(int i=0;i<list.size();i++){
            list.get(i).type=0;
        }
        try {
            list.get(position).type=1;
            circuitTypesAdapter.notifyDataSetChanged();
            List<RouteTypelist>routetypelists=new ArrayList<>();
            // When the chosen business has no route types, the grid gets an empty list and its row
            // is hidden, so a stale route-type choice can't stay on screen.
            if(list.get(position).routetypes.size()>0){
                for(int i=0;i<list.get(position).routetypes.size();i++){
                    list.get(position).routetypes.get(i).type=0;
                    routetypelists.add(BeanUtils.setValue_bean(list.get(position).routetypes.get(i)));
                }
                routeTypeAdapter.setData(routetypelists);
                ll_routetype.setVisibility(View.VISIBLE);
            }else {
                routeTypeAdapter.setData(routetypelists);
                ll_routetype.setVisibility(View.GONE);
            }
            List<Routelist>routelistfilter=new ArrayList<>();
            // After the reset above only the clicked business has type 1, so the inner filtering
            // runs once. A non-empty businesscode keeps only routes with an equal businesscode,
            // e.g. code "A" keeps the routes tagged "A"; an empty code keeps every route.
            for(int i=0;i<list.size();i++){
                if(list.get(i).type==1){
                    if(StringUtil.isNotEmpty(list.get(i).businesscode)){
                        for (int j=0;j<routelists.size();j++){
                            // Each master route is reset to 0 while scanning, so route selections
                            // made before the business change are dropped.
                            routelists.get(j).type=0;
                            if(list.get(i).businesscode.equals(routelists.get(j).businesscode)){
                                routelistfilter.add(BeanUtils.setValue_bean(routelists.get(j)));
                            }
                        }
                    }else {
                        for (int j=0;j<routelists.size();j++){
                            routelists.get(j).type=0;
                            routelistfilter.add(BeanUtils.setValue_bean(routelists.get(j)));
                        }
                    }

                }
            }
            routeNameAdapter.setData(routelistfilter);
        }catch (Exception e){
            Log.e("Gyz",e.toString());
        }
    }

    /**
     * Every item is reset to 0 before the check below, so the branch always marks the clicked item
     * and the grid behaves as single choice. The route grid is then rebuilt: with a business
     * chosen, a route must match both its businesscode and the routetype; without one, only the
     * routetype. Exceptions here are swallowed without logging.
     */
    private void updateRouteType(List<RouteTypelist> list, int position) {
        if(list!=null){
            for(int i=0;i<list.size();i++){
                list.get(i).type=0;
            }
            try {
                if(list.get(position).type==1){
                    list.get(position).type=0;
                }else {
                    list.get(position).type=1;
                }
                routeTypeAdapter.notifyDataSetChanged();
                String businesscode=circuitTypesAdapter.getBusinesscode();
                String routetype=routeTypeAdapter.getRoutetype();
                List<Routelist>routelistfilter=new ArrayList<>();
                for (int i=0;i<routelists.size();i++){
                    routelists.get(i).type=0;
                    if(StringUtil.isNotEmpty(businesscode)){
                        if(businesscode.equals(routelists.get(i).businesscode)&&routetype.equals(routelists.get(i).routetype)){
                            if(businesscode.equals(routelists.get(i).businesscode)){
                                routelistfilter.add(BeanUtils.setValue_bean(routelists.get(i)));
                            }
                        }
                    }else {
                        if(routetype.equals(routelists.get(i).routetype)){
                            routelistfilter.add(BeanUtils.setValue_bean(routelists.get(i)));
                        }
                    }
                }
                routeNameAdapter.setData(routelistfilter);
            }catch (Exception e){
            }
        }
    }
    /**
     * Routes toggle independently, so several can be selected; the route codes are read back
     * through routeNameAdapter.getRoutecode at confirm.
     */
    private void updateRoute(List<Routelist> list, int position) {
        if(list==null){
            return;
        }
        try {
            if(list.get(position).type==1){
                list.get(position).type=0;
            }else {
                list.get(position).type=1;
            }
            routeNameAdapter.notifyDataSetChanged();
        }catch (Exception e){
            Log.e("Gyz",e.toString());
        }
    }

    /**
     * Snapshots the current grids and turns them into request strings: times joined with commas
     * (e.g. "08:00" and "09:00" give "08:00,09:00"), route codes as JSON through GsonUtil, and the
     * single business code and route type. The panel is hidden as soon as the request is sent.
     */
    private void filterConfirm() {
        isFiltrate=true;
        selectBusinesslist=circuitTypesAdapter.getSelectBusinesslist();
        selecttimelist=timeAdapter.getTimelist();
        routetypelist=routeTypeAdapter.getRoutetypelist();
        routenamelist=routeNameAdapter.getRoutenamelist();
        businesscode=circuitTypesAdapter.getBusinesscode();
        timenamelist=getTimename();
        routetype=routeTypeAdapter.getRoutetype();
        routecodelist= GsonUtil.GsonString(routeNameAdapter.getRoutecode());
        getScheduleLists(choicedate, businesscode,routecodelist,routetype,timenamelist);
        ll_filter_results.setVisibility(View.GONE);
    }

    /**
     * Toggles the filter panel. When opening, a confirmed selection is restored from the snapshots
     * through BeanUtils.setValues_list; with no snapshot, the business, route-type and route
     * options are shown with every type reset to 0, while the time grid is left as it is.
     */
    private void filterView() {
        if(ll_filter_results.getVisibility()==View.VISIBLE){
            ll_filter_results.setVisibility(View.GONE);
        }else {
            if(selectBusinesslist.size()>0||routetypelist.size()>0||routenamelist.size()>0||selecttimelist.size()>0){
                circuitTypesAdapter.setData(BeanUtils.setValues_list(selectBusinesslist));
                timeAdapter.setData(BeanUtils.setValues_list(selecttimelist));
                if(routetypelist.size()>0){
                    routeTypeAdapter.setData(BeanUtils.setValues_list(routetypelist));
                    ll_routetype.setVisibility(View.VISIBLE);
                }else {
                    ll_routetype.setVisibility(View.GONE);
                }
                routeNameAdapter.setData(BeanUtils.setValues_list(routenamelist));
            }else {
                if(filtratebusinesslist.size()>0){
                    for(int i=0;i<filtratebusinesslist.size();i++){
                        filtratebusinesslist.get(i).type=0;
                    }
                    circuitTypesAdapter.setData(filtratebusinesslist);
                }
                if(routetypes.size()>0){
                    for (int i=0;i<routetypes.size();i++){
                        routetypes.get(i).type=0;
                    }
                    routeTypeAdapter.setData(routetypes);
                    ll_routetype.setVisibility(View.VISIBLE);
                }else {
                    ll_routetype.setVisibility(View.GONE);
                }
                if(routelists.size()>0){
                    for (int i=0;i<routelists.size();i++){
                        routelists.get(i).type=0;
                    }
                    routeNameAdapter.setData(routelists);
                }
            }
            ll_filter_results.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unmarks every option and rebinds the grids, but changes neither the request strings nor the
     * snapshots and sends no request; the list only changes when Confirm is pressed. The
     * route-type row is shown when options exist and is not hidden otherwise.
     */
    private void filterReset() {
        if(filtratebusinesslist.size()>0){
            for(int i=0;i<filtratebusinesslist.size();i++){
                filtratebusinesslist.get(i).type=0;
            }
            circuitTypesAdapter.setData(filtratebusinesslist);
        }
        if (timelist.size()>0){
            for (int i=0;i<timelist.size();i++){
                timelist.get(i).type=0;
            }
            timeAdapter.setData(timelist);
        }

        if(routetypes.size()>0){
            for (int i=0;i<routetypes.size();i++){
                routetypes.get(i).type=0;
            }
            routeTypeAdapter.setData(routetypes);
            ll_routetype.setVisibility(View.VISIBLE);
        }
        if(routelists.size()>0){
            for (int i=0;i<routelists.size();i++){
                routelists.get(i).type=0;
            }
            routeNameAdapter.setData(routelists);
        }

    }

    /**
     * Loads 500 ms after the fragment becomes visible. The runnable checks nowIsVisibleToUser
     * again, so a swipe past this tab does not start requests. new Handler() binds to the calling
     * thread's looper, which is the UI thread for this callback.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.nowIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nowIsVisibleToUser){
                        refreshData();
                    }
                }
            }, 500);
        }
    }

    /**
     * Reloads the schedules with the current filters and the organization list, and sets isfirst
     * so that later resumes also reload. The news badge follows AppLiveData.ZX_NEWMORES, shown
     * only for "1"; the null checks cover a call that comes before the view is bound.
     */
    @Override
    public void refreshData() {
        super.refreshData();
        isfirst=true;
        getScheduleLists(choicedate, businesscode,routecodelist,routetype,timenamelist);
        getOrganlist();

        if ("1".equals(AppLiveData.ZX_NEWMORES)) {
            if (img_news_more!=null) {
                img_news_more.setVisibility(View.VISIBLE);
            }
        } else {
            if (img_news_more!=null) {
                img_news_more.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a first load has happened, coming back from a detail, driver-change or calendar
        // screen reloads the list so changes made there show up.
        if (isfirst) {//初始化好就刷新
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private TipDialog tipDialog;
    /**
     * The dialog is kept in a field so the cancel listener can dismiss it and drop the reference.
     * Confirm calls driverscheduleonoff with the schedulecode of the row at position, the
     * fragment's choicedate and the operatype, "1" or "0", chosen by the caller.
     */
    private void showAlertDialog(String msg,final int position,final String operatype) {
        tipDialog = new TipDialog(
                mContext, "提示", msg, new String[]{"取消", "确认"},
                new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tipDialog != null) {
                                    tipDialog.dismiss();
                                    tipDialog = null;
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                                driverscheduleonoff(objectList.get(position).schedulecode,choicedate,operatype);
                            }
                        }
                });
        tipDialog.show();
    }

    @Override
    public void onActivityResultNestedCompat(int requestCode, int resultCode, Intent data) {
        super.onActivityResultNestedCompat(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Only the first entry of the "date" array is used. When it
        // equals todaydate, the today tile is highlighted and the strip selection cleared with -1;
        // otherwise the strip index comes from getCondignPositon and the smooth scroll is posted
        // 200 ms after selectOne.
        if (Request_CalendarSpeciallineWaitManage == requestCode) {
            if (-1 == resultCode) {//日历返回
                if (data != null) {
                    String[] day = data.getStringArrayExtra("date");
                    if (day != null) {
                        int selectPositon;
                        String selectDay = day[0];
                        if (todaydate.equals(selectDay)) {//选择的是今天
                            rl_todaydate.setBackgroundResource(R.color.specialline_date_blue);
                            img_todaydate.setImageResource(R.drawable.specialline_date_todayselected);
                            tv_todaydate2.setTextColor(getResources().getColor(R.color.blue));
                            img_today_tag.setVisibility(View.VISIBLE);
                            rv_dateView.smoothScrollToPosition(0);
                            dateAdapter.selectOne(-1);
                            choicedate=todaydate;
                        }else{//其他日期
                            selectPositon = dateAdapter.getCondignPositon(selectDay);
                            dateAdapter.selectOne(selectPositon);
                            final int finalSelectPositon = selectPositon;
                            rv_dateView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rv_dateView.smoothScrollToPosition(finalSelectPositon);
                                }
                            }, 200);
                            rl_todaydate.setBackgroundResource(R.color.alltransparent);
                            img_todaydate.setImageResource(R.drawable.specialline_date_todaynormal);
                            img_today_tag.setVisibility(View.INVISIBLE);
                            tv_todaydate2.setTextColor(getResources().getColor(R.color.common_text_second));
                            choicedate=selectDay;
                        }
                        // Every calendar choice, today included, drops the filters and reloads
                        // with empty filter values.
                        clearFiltrate();
                        getScheduleLists(choicedate, "","","","");
                    }

                }
            }
        }
    }

    /**
     * Handles the toolbar, date, organization, filter and batch controls. Each organization or
     * filter toggle swaps between VISIBLE and GONE and, for the organization dropdown, flips the
     * arrow icon to match.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                mContext.finish();
                break;
            case R.id.img_news: {
                // Clearing ZX_NEWMORES here keeps the badge hidden on the next refreshData until
                // that value is set to "1" again.
                AppLiveData.ZX_NEWMORES = "0";
                if (img_news_more.getVisibility()==View.VISIBLE) {
                    img_news_more.setVisibility(View.GONE);
                }
                Intent intent=new Intent(mContext, NotificationDetailListActivity.class);
                intent.putExtra("type","zx");
                startActivity(intent);
                break;
            }
            case R.id.rl_todaydate:
                rl_todaydate.setBackgroundResource(R.color.specialline_date_blue);
                img_todaydate.setImageResource(R.drawable.specialline_date_todayselected);
                img_today_tag.setVisibility(View.VISIBLE);
                tv_todaydate2.setTextColor(getResources().getColor(R.color.blue));
                rv_dateView.smoothScrollToPosition(0);
                dateAdapter.selectOne(-1);
                choicedate=todaydate;
                // clearFiltrate has just emptied the filter fields, so the request below goes out
                // with empty filters, like the other date changes.
                clearFiltrate();
                getScheduleLists(choicedate, businesscode,routecodelist,routetype,timenamelist);
                break;
            case R.id.tv_alldate://点击展开日历
                Intent intent = new Intent(mContext, CalendarActivity.class);//跳到日历选择新页面
                // The calendar gets a 30-day range and the current choicedate, and its result
                // comes back through onActivityResultNestedCompat under
                // Request_CalendarSpeciallineWaitManage.
                intent.putExtra("endday", 30);
                intent.putExtra("choicedate", choicedate);
                startActivityForResult(intent, Request_CalendarSpeciallineWaitManage);
                mContext.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.ll_organization_name:
                if(ll_organization.getVisibility()==View.VISIBLE){
                    ll_organization.setVisibility(View.GONE);
                    iv_arrows.setImageResource(R.drawable.icon_specialine_arrows_down);
                }else {
                    ll_organization.setVisibility(View.VISIBLE);
                    iv_arrows.setImageResource(R.drawable.icon_specialine_arrows_up);
                }
                break;
            case R.id.ll_gray:
                if(ll_filter_results.getVisibility()==View.VISIBLE){
                    ll_filter_results.setVisibility(View.GONE);
                }else {
                    ll_filter_results.setVisibility(View.VISIBLE);

                }
                break;

            case R.id.ll_organization:
                ll_organization.setVisibility(View.GONE);
                iv_arrows.setImageResource(R.drawable.icon_specialine_arrows_down);
                break;

            case R.id.ll_gray_organization:
                ll_organization.setVisibility(View.GONE);
                iv_arrows.setImageResource(R.drawable.icon_specialine_arrows_down);
                break;

            case R.id.iv_circuit_types:
                filterView();
                break;

            case R.id.ll_confirm:
                filterConfirm();
                break;
            case R.id.ll_reset:
                filterReset();
                break;
            // The first tap enters check mode and shows the cancel button. A tap in check mode
            // reads the adapter's position map, keeps the positions whose value is true and sends
            // the schedulecodes of those rows as a JSON array, e.g. {0:true, 2:true} sends rows 0
            // and 2. It then leaves check mode. An empty map only shows a toast.
            case R.id.tv_batch://批量重指
                if(orderRecycleAdapter==null){
                    return;
                }
                if(orderRecycleAdapter.isCheckPattern()){
                    HashMap<Integer,Boolean>chocieMap=orderRecycleAdapter.getChocieMap();
                    // mapkeys is sized to the whole map and indexed by iteration order, so a
                    // position whose value is false leaves its slot empty.
                    int maxnum=chocieMap.size();
                    Integer []  mapkeys = new Integer[maxnum];
                    int i=0;
                    for (Integer o : chocieMap.keySet()){
                        if(chocieMap.get(o)==true){
                            mapkeys[i]=o;
                        }
                        i++;
                    }
                    List<String>list=new ArrayList<>();
                    for(int j=0;j<objectList.size();j++){
                        for(int k=0;k<maxnum;k++){
                            if(j==mapkeys[k]){
                                list.add(objectList.get(j).schedulecode);
                            }
                        }
                    }
                    if(maxnum<=0){
                        MyApplication.toast("请选择班次!");
                    }else
                    {
                        String schedulecodelist=new Gson().toJson(list);
                        Intent intent1 = new Intent(mContext, SpeciallineChangeDriverActivity.class);
                        intent1.putExtra("schedulecodelist",schedulecodelist );
                        intent1.putExtra("departdate", choicedate);
                        startActivity(intent1);
                        tv_batchcancel.setVisibility(View.GONE);
                        orderRecycleAdapter.setCheckPattern(false);
                    }

                }else {
                    tv_batchcancel.setVisibility(View.VISIBLE);
                    orderRecycleAdapter.setCheckPattern(true);
                }
                break;
            case R.id.tv_batchcancel:
                if(orderRecycleAdapter!=null){
                    tv_batchcancel.setVisibility(View.GONE);
                    orderRecycleAdapter.setCheckPattern(false);
                }
                break;
            default:
                break;

        }
    }
    /**
     * 清空筛选数据*/
    private void clearFiltrate() {
        // Empties the option lists and snapshots in place instead of replacing them and blanks the
        // four request strings. Because the success handler seeds options only into empty lists,
        // the next load fills them again for the new date or organization.
        if(filtratebusinesslist!=null){
            filtratebusinesslist.clear();
        }
        if(timelist!=null){
            timelist.clear();
        }
        if(routetypes!=null){
            routetypes.clear();
        }
        if(routelists!=null){
            routelists.clear();
        }
        if(selectBusinesslist!=null){
            selectBusinesslist.clear();
        }
        if(selecttimelist!=null){
            selecttimelist.clear();
        }
        if(routetypelist!=null){
            routetypelist.clear();
        }
        if(routenamelist!=null){
            routenamelist.clear();
        }
        businesscode="";
        timenamelist="";
        routetype="";
        routecodelist="";
    }

    /**
     * 待排班单据列表
     */
    private void getScheduleLists(final String choicedate, String businesscode,String routecode,String routetype,String timelist_) {
        // The server object is created on first use and reused. The pull-to-refresh spinner serves
        // as the loading indicator. The schedule parameters come from the caller, while the
        // success and failure code works on the fragment's fields.
        if (null == specaillineServer) {
            specaillineServer = new SpecaillineServer();
        }
        specaillineServer.dispatcherSchedule(choicedate, businesscode,routecode,routetype,timelist_, new BaseHandler<DispatcherScheduleData>() {
            @Override
            protected void showDialog(String msg) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            protected void dismissDialog(String msg) {
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void handleSuccessMessage(DispatcherScheduleData data) {
                if(data==null){
                    return;
                }

                // The filter icon appears only when the response has business options, and the
                // local option list is replaced only while it is empty, so reloads after a confirm
                // keep the options the user is choosing from.
                if(data.filtratebusinesslist!=null&&data.filtratebusinesslist.size()>0){
                    iv_circuit_types.setVisibility(View.VISIBLE);
                    if(filtratebusinesslist==null||filtratebusinesslist.size()==0){
                        filtratebusinesslist=data.filtratebusinesslist;
                        circuitTypesAdapter.setData(filtratebusinesslist);
                    }
                }else {
                    iv_circuit_types.setVisibility(View.GONE);
                }

                // routelist is taken even when empty, as long as it is not null; a later non-empty
                // response then replaces that empty list because the size check passes again.
                if(data.routelist!=null){
                    if(routelists==null||routelists.size()==0){
                        routelists = data.routelist;
                        routeNameAdapter.setData(routelists);
                    }
                }

                // A missing or empty routetypes list hides the route-type row. A non-empty one
                // shows it only when the local list was empty, otherwise the row keeps its state.
                if(data.routetypes!=null&&data.routetypes.size()>0){
                    if(routetypes==null||routetypes.size()==0){
                        routetypes=data.routetypes;
                        routeTypeAdapter.setData(data.routetypes);
                        ll_routetype.setVisibility(View.VISIBLE);
                    }
                }else {
                    ll_routetype.setVisibility(View.GONE);
                }

                if(data.timelist!=null&&data.timelist.size()>0){
                    if(timelist==null||timelist.size()==0){
                        timelist=data.timelist;
                        timeAdapter.setData(data.timelist);
                    }
                }

                List<Schedule> schedulelist=data.schedulelist;

                if(mRefreshLayout.canChildScrollUp()){
                    mRefreshLayout.setRefreshing(false);
                }
                // Rows replace objectList's contents in place, and the batch button and bottom bar
                // are shown. With no rows the empty view shows, the bottom bar hides and the
                // adapter is told that the list is now empty.
                if(schedulelist!=null&&schedulelist.size()>0){
                    rv_orderView.setVisibility(View.VISIBLE);
                    ll_nodata_result.setVisibility(View.GONE);
                    tv_batch.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    objectList.clear();
                    objectList.addAll(schedulelist);
                    orderRecycleAdapter.notifyDataSetChanged();
                    if(isFiltrate){
                        rv_orderView.scrollToPosition(0);
                        isFiltrate=false;
                    }
                }else {
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    objectList.clear();
                    orderRecycleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleFailMessage(String errMsg) {
                // A failure hides the filter icon and the bottom bar, empties the list and shows
                // the empty view. The server message replaces tv_tips only when it is non-empty;
                // otherwise the previous text stays.
                if(mRefreshLayout.isRefreshing()){
                    mRefreshLayout.setRefreshing(false);
                }

                iv_circuit_types.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ll_nodata_result.setVisibility(View.VISIBLE);
                if(StringUtil.isNotEmpty(errMsg)){
                    tv_tips.setText(errMsg);
                }

                objectList.clear();
                orderRecycleAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 班次启用禁用
     */
    private void driverscheduleonoff(String schedulecode,String departdate, String operatype_) {
        // Uses the specaillineServer created in getScheduleLists. The sale toggle can only be
        // reached from a row, and rows exist only after a successful load, so the server is
        // already set. Success reloads with the current filters; failure only shows a toast.
        specaillineServer.driverscheduleonoff(schedulecode, departdate, operatype_,new BaseHandler<String>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(String data) {
                getScheduleLists(choicedate, businesscode,routecodelist,routetype,timenamelist);
            }

            @Override
            protected void handleFailMessage(String errMsg) {
                MyApplication.toast(errMsg);
            }
        });

    }

    /**
     * 获取机构列表
     */
    private void getOrganlist(){
        // On success, defaultorg becomes the stored "zxOrgcode" and, if
        // AppLiveData.businessTypeOrgan exists, its org fields and the shown name. If
        // businessTypeOrgan is null, the method returns before the organization list is bound. A
        // missing or single-entry orglist disables the dropdown, and a failure also hides its
        // arrow.
        if (null == loginServer) {
            loginServer = new LoginServer();
        }
        loginServer.drivergetdriverorg(new BaseHandler<OrganList>() {
            @Override
            protected void handleSuccessMessage(OrganList data) {
                if(data!=null){
                    if(data.defaultorg!=null){
                        MyApplication.getConfig().setString("zxOrgcode", data.defaultorg.orgcode);
                        if(AppLiveData.businessTypeOrgan==null){
                            return;
                        }
                        AppLiveData.businessTypeOrgan.zxOrgcode = data.defaultorg.orgcode;
                        AppLiveData.businessTypeOrgan.uploadlocationhz=data.defaultorg.uploadlocationhz;
                        AppLiveData.businessTypeOrgan.roletype=data.defaultorg.roletype;
                        tv_organization_name.setText(data.defaultorg.orgname);
                        ll_organization_name.setEnabled(true);
                        iv_arrows.setVisibility(View.VISIBLE);
                        ll_organization_name.setEnabled(true);
                    }else {
                        ll_organization_name.setEnabled(false);
                    }
                    if(data.orglist!=null&&data.orglist.size()>0){
                        // The default org's code marks the selected row; with no default an empty
                        // code is passed, so no row is marked.
                        organlistAdapter.setData(data.orglist,data.defaultorg!=null?data.defaultorg.orgcode:"");
                        ll_organization_name.setEnabled(true);
                        if(data.orglist.size()==1){
                            ll_organization_name.setEnabled(false);
                        }
                    }else {
                        ll_organization_name.setEnabled(false);
                    }
                }else {
                    ll_organization_name.setEnabled(false);
                }
            }

            @Override
            protected void dismissDialog(String msg) {
            }

            @Override
            protected void showDialog(String msg) {
            }

            @Override
            protected void handleFailMessage(String errMsg) {
                ll_organization_name.setEnabled(false);
                iv_arrows.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Joins the time names from the time grid with commas for the request's time filter;
     * filterConfirm stores the result in timenamelist.
     */
    public String getTimename(){
        return StringUtil.join(timeAdapter.getTimename(),",");
    }

}
