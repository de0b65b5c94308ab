/*
 * Builds a screen of four RouteInquireComputingFragment pages under a TabLayout: today, yesterday,
 * the last seven days and the last thirty days. It also has start/end date fields and bus and
 * vehicle selectors. On start it asks RouteServer for the driver's bus from the current location
 * and then for that bus's auth data, and each reply pushes busid, vehicle and receipt values into
 * every fragment. Date picks from CalendarActivity and bus/vehicle picks from
 * RouteTicketStationandVehicleActivity return through onActivityResult. setStartAndEndDate then
 * either selects the matching preset tab or switches all fragments to a custom range of type "5".
 */
package cn.alrolix.driver.route.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.ui.CalendarActivity;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.CalendarView;
import cn.alrolix.driver.app.view.NoScrollViewPager;
import cn.alrolix.driver.route.bean.BusdriverauthBean;
import cn.alrolix.driver.route.bean.DriverBusBean;
import cn.alrolix.driver.route.bussiness.RouteServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.google.android.material.tabs.TabLayout;
import com.ta.annotation.TAInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 统计单
 */
public class RouteInquireComputingActivity extends BaseTranslucentActivity {
    private TabLayout main_tab;
    private NoScrollViewPager main_viewpager;
    private String todaydate;
    /**
     * Tab titles in page order; tab i is sent to its fragment as daytype i+1, so "1" is today
     * through "4" is the month, and "5" is used elsewhere for a custom range.
     */
    private String[] tabIndicators = {"今天","昨天","近七天","近一个月"};

    @TAInject
    private LinearLayout ll_vehicle;
    @TAInject
    private RelativeLayout rv_busname;

    @TAInject
    private LinearLayout ll_start;
    @TAInject
    private LinearLayout ll_end;
    private TextView tv_busname;
    private TextView tv_vehicle;
    private TextView tv_start,tv_end;

    /**
     * One fragment per tab, indexed like tabIndicators; the adapter's instantiateItem may replace
     * entries, so reads through this list reach the fragment the pager actually shows.
     */
    private List<RouteInquireComputingFragment> tabFragments;
    /**
     * Request codes sent to RouteTicketStationandVehicleActivity: 34 returns a vehicle and 35
     * returns a bus name plus busid.
     */
    private static final int CODE_START_LINE=34;
    private static final int CODE_ARRIVE_LINE=35;
    /**
     * Request codes for CalendarActivity, picking the start date (220) or the end date (221).
     */
    private static final int Request_CalendarStartdate = 220;
    private static final int Request_CalendarEnddate = 221;

    /**
     * Holds the last fragment built by initDate's loop, the fourth tab's; setCustomdate also
     * updates it directly.
     */
    private RouteInquireComputingFragment fragment;

    private RouteServer routeServer;
    private ProgressDialog progressDialog;

    /**
     * Set by the DriverBus reply or by a bus pick; getBusdriverauth sends it as the bus to query.
     */
    private String busid;

    /**
     * Last non-null auth reply; while it is null the vehicle-pick path sends "0" for both receipt
     * values.
     */
    private BusdriverauthBean busdriverauthbean;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("统计单", R.drawable.back, 0);
        setContentView(R.layout.activity_route_inquire_computing2);
        initView();
        initDate();
    }

    /**
     * Creates the server and dialog helpers, stores today's date and starts the asynchronous bus
     * lookup.
     */
    private void initView(){
        routeServer =new RouteServer();
        progressDialog =new ProgressDialog(this);

        todaydate= CalendarUtil.getCurrentDate();

        DriverBus();
    }

    /**
     * Requests the driver's bus; the null checks let it run even if initView's objects were not
     * created.
     */
    private void DriverBus(){
        if (routeServer==null){
            routeServer=new RouteServer();
        }
        if (progressDialog==null){
            progressDialog=new ProgressDialog(mContext);
        }
        // Longitude and latitude go as strings, each an empty string when no location is known
        // yet.
        routeServer.Driverbus(AppLiveData.currentLocation == null ? "" : AppLiveData.currentLocation.getLongitude() + "",
                AppLiveData.currentLocation == null ? "" : AppLiveData.currentLocation.getLatitude() + "", new BaseHandler<DriverBusBean>() {
                    @Override
                    protected void handleSuccessMessage(DriverBusBean busbean) {
                        // A null reply leaves the bus fields empty; on data it fills the bus name
                        // and vehicle text, stores busid, and chains the auth request.
                        if (busbean!=null){
                            tv_busname.setText(busbean.getBusname());
                            tv_vehicle.setText(busbean.getVehicleno());
                            busid=busbean.getBusid();
                            getBusdriverauth();
                        }
                    }

                    @Override
                    protected void handleFailMessage(String message) {
                        // Only the failure path touches progressDialog, closing it with the
                        // server's message.
                        progressDialog.dismiss(message);
                    }

                    @Override
                    protected void dismissDialog(String message) {

                    }

                    @Override
                    protected void showDialog(String message) {

                    }
                });
    }

    /**
     * Runs right after initView, so both date fields start as today and each fragment's busid and
     * vehicleno come from whatever is set at this moment; values that arrive later reach the
     * fragments through updateArguments.
     */
    private void initDate() {
        tv_start.setText(setData(0));
        tv_end.setText(setData(0));
        tabFragments = new ArrayList<>();
        for (int i = 0; i < tabIndicators.length; i++) {
            fragment = new RouteInquireComputingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("daytype",""+(i+1));
            bundle.putString("busid", busid);
            bundle.putString("vehicleno", tv_vehicle.getText().toString());
            fragment.setArguments(bundle);
            tabFragments.add(fragment);
        }
        RouteInquireComputingAdapter adapter = new RouteInquireComputingAdapter(getSupportFragmentManager());
        main_viewpager.setAdapter(adapter);
        // 设置缓存的页数
        main_viewpager.setOffscreenPageLimit(tabIndicators.length - 1);

        // setupWithViewPager links tab titles to getPageTitle and keeps tab and page selection in
        // step.
        main_tab.setupWithViewPager(main_viewpager);
        main_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab rewrites the date fields for its preset and restores the blue
                // indicator, which a custom range turns white.
                linkageViewpager(tab.getPosition());
                main_tab.setSelectedTabIndicatorColor(Color.parseColor("#3d9af0"));
                main_tab.setTabTextColors(Color.parseColor("#333333"),Color.parseColor("#3d9af0"));
                // Every fragment, not only the visible one, gets the new daytype with the custom
                // start and end cleared.
                for (RouteInquireComputingFragment item : tabFragments) {
                    item.updateTypeArguments(""+(tab.getPosition()+1),"","");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting repeats the selection work and also reloads the visible fragment;
                // setStartAndEndDate relies on this when it selects a tab that is already
                // selected, because TabLayout then calls onTabReselected.
                linkageViewpager(tab.getPosition());
                main_tab.setSelectedTabIndicatorColor(Color.parseColor("#3d9af0"));
                main_tab.setTabTextColors(Color.parseColor("#333333"),Color.parseColor("#3d9af0"));
                for (RouteInquireComputingFragment item : tabFragments) {
                    item.updateTypeArguments(""+(tab.getPosition()+1),"","");
                }
                int item = main_tab.getSelectedTabPosition();
                RouteInquireComputingFragment fragment = tabFragments.get(item);
                fragment.refreshData();
            }
        });
    }

    /**
     * Routes clicks on the injected layouts; each branch opens another screen and handles its
     * result in onActivityResult.
     */
    @Override
    public void setListenerAction(View view) {
        Intent intent =null;
        switch (view.getId()) {
            case R.id.ll_vehicle:
                // An empty vehicle field opens RouteApplyActivity without a result; otherwise the
                // picker opens with type "2" and the current vehicle.
                if (tv_vehicle.getText().toString().equals("")){
                    startActivity(new Intent(this,RouteApplyActivity.class));
                }else {
                    intent=new Intent(mContext, RouteTicketStationandVehicleActivity.class);
                    intent.putExtra("type","2");
                    intent.putExtra("vehicleno",tv_vehicle.getText().toString());
                    startActivityForResult(intent, CODE_START_LINE);
                }

                break;
            case R.id.rv_busname:
                // Same pattern for the bus: type "1" with the current bus name, and the result
                // carries both busname and busid.
                if (tv_busname.getText().toString().equals("")){
                    startActivity(new Intent(this,RouteApplyActivity.class));
                }else {
                    intent=new Intent(mContext, RouteTicketStationandVehicleActivity.class);
                    intent.putExtra("type","1");
                    intent.putExtra("busname",tv_busname.getText().toString());
                    startActivityForResult(intent, CODE_ARRIVE_LINE);
                }

                break;
            case R.id.ll_start:
                intent = new Intent(mContext, CalendarActivity.class);
                intent.putExtra("choicedate",tv_start.getText().toString().trim());
                // The start picker spans 3650 days before today up to day 0, today.
                intent.putExtra("startday", -3650);
                intent.putExtra("endday", 0);
                startActivityForResult(intent,Request_CalendarStartdate);
                mContext.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;
            case R.id.ll_end:
                // The end picker needs a start date, since its earliest allowed day is computed
                // from it.
                if (StringUtil.isEmpty(tv_start.getText().toString().trim())){
                    MyApplication.toast("请先选择开始日期!");
                    return;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                int todaydiff = 0;
                try {
                    // Whole days from now back to the start date's midnight, cut toward zero: a
                    // start three days ago, read at 10:00 today, gives -(3 days 10 h) and so -3;
                    // today's date gives 0. On a parse error it stays 0.
                    todaydiff = (int) ((sdf.parse(tv_start.getText().toString().trim()).getTime() - System.currentTimeMillis()) / (1000 * 3600 * 24));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                intent = new Intent(mContext, CalendarActivity.class);
                intent.putExtra("choicedate",tv_end.getText().toString().trim());
                // The end picker's range runs from the start date (todaydiff) to today, and it
                // also gets the current start date.
                intent.putExtra("startday", todaydiff);
                intent.putExtra("endday", 0);
                intent.putExtra("currentstartdate",tv_start.getText().toString().trim());
                startActivityForResult(intent, Request_CalendarEnddate);
                mContext.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or results without data change nothing.
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case CODE_START_LINE:
                    String vehicle = data.getStringExtra("vehicle");
                    tv_vehicle.setText(vehicle);
                    // A new vehicle reaches every fragment along with the current busid and the
                    // receipt values from the last auth reply.
                    for (RouteInquireComputingFragment fragment : tabFragments) {
                        fragment.updateArguments(busid, vehicle,busdriverauthbean==null?"0":busdriverauthbean.data.receiptlist,busdriverauthbean==null?"0":busdriverauthbean.data.receipt);
                    }

                    // Re-applies the shown date range so the tab state and the fragments' date
                    // arguments match before the visible page reloads.
                    if(StringUtil.isNotEmpty(tv_start.getText().toString().trim())&&StringUtil.isNotEmpty(tv_end.getText().toString().trim())){
                        setStartAndEndDate(tv_start.getText().toString().trim(),tv_end.getText().toString().trim());
                    }

                    int item = main_tab.getSelectedTabPosition();
                    RouteInquireComputingFragment fragment = tabFragments.get(item);
                    fragment.refreshData();
                    break;
                case CODE_ARRIVE_LINE:
                    String busname = data.getStringExtra("busname");
                    // A new bus replaces busid; getBusdriverauth then updates the fragments, the
                    // tab state and the visible page.
                    busid = data.getStringExtra("busid");
                    tv_busname.setText(busname);

                    getBusdriverauth();
                    break;
                case Request_CalendarStartdate:
                    // The calendar returns a string array; only its first entry is used as the
                    // date.
                    String[] mCalendarDateStart = data.getStringArrayExtra("date");
                    if (mCalendarDateStart != null) {
                        String datestart = mCalendarDateStart[0];
                        tv_start.setText(datestart);
                        // With no end date yet, only the start text changes and the fragments keep
                        // their current arguments.
                        if (StringUtil.isNotEmpty(tv_end.getText().toString().trim())){
                            try {
                                String dateEnd = tv_end.getText().toString().trim();
                                String[] dateStartSplit = datestart.split("-");
                                String[] dateEndSplit = dateEnd.split("-");
                                CalendarView.InnerDate endday = null;
                                CalendarView.InnerDate startday = null;
                                // Both dates are split on "-" into year, month and day; a value
                                // that does not split into three numbers throws and shows the
                                // toast.
                                endday = setEndDay(Integer.parseInt(dateEndSplit[0]),Integer.parseInt(dateEndSplit[1]),Integer.parseInt(dateEndSplit[2]));
                                startday =  setStartDay(Integer.parseInt(dateStartSplit[0]),Integer.parseInt(dateStartSplit[1]),Integer.parseInt(dateStartSplit[2]));
                                // 开始日期晚于结束日期时，结束日期跟随开始日期
                                if (daysOfTwo(startday,endday) > 0) {
                                    dateEnd=tv_start.getText().toString();
                                    tv_end.setText(dateEnd);
                                }
                                // Runs with the possibly raised end date, so a start after the old
                                // end gives a one-day range.
                                setStartAndEndDate(datestart,dateEnd);
                            } catch (Exception e) {
                                MyApplication.toast("时间获取错误!");
                            }
                        }

                    }
                    break;
                case Request_CalendarEnddate:
                    String[] mCalendarDateEnd = data.getStringArrayExtra("date");
                    if (mCalendarDateEnd != null) {
                        String dateend = mCalendarDateEnd[0];
                        try {
                            tv_end.setText(dateend);
                            String tart = tv_start.getText().toString().trim();
                            // Any parse failure inside setStartAndEndDate, such as an empty start
                            // date, lands in the catch and shows the toast.
                            setStartAndEndDate(tart,dateend);
                        } catch (Exception e) {
                            MyApplication.toast("时间获取错误!");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Serves pages from tabFragments instead of creating them, so the fragments it shows are the
     * ones the activity keeps updating.
     */
    class RouteInquireComputingAdapter extends FragmentPagerAdapter {

        public RouteInquireComputingAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the FragmentManager already holds rather
            // than the one from getItem; storing it back keeps tabFragments pointing at the
            // attached instance.
            Object item = super.instantiateItem(container, position);
            tabFragments.set(position, (RouteInquireComputingFragment) item);
            return item;
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators[position];
        }
    }

    /**
     * Formats the date day days from now: 0 is today, -1 yesterday, -6 six days ago.
     */
    private String setData(int day) {
        CalendarView.InnerDate day2 = new CalendarView.InnerDate();
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        // The 24L makes the millisecond offset long arithmetic, so large day counts do not
        // overflow int.
        instance.setTime(new Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000 * (day)));
        day2.year = instance.get(Calendar.YEAR);
        day2.month = instance.get(Calendar.MONTH) + 1;
        day2.day = instance.get(Calendar.DAY_OF_MONTH);
        return  day2.getFormatDate();
    }

    /**
     * Returns the number of days from the end to the start, also across year boundaries. For
     * example, a start on day 40 and an end on day 33 of the same year gives 7. A positive value
     * means the start is later than the end.
     */
    public int daysOfTwo(CalendarView.InnerDate startday,CalendarView.InnerDate endday) {

        // Month minus 1 because Date months are zero-based; both dates are built the same way at
        // midnight, so only their difference is used.
        Date date2 = new Date(startday.year,startday.month-1,startday.day,0,0);
        Date date1 = new Date(endday.year,endday.month -1,endday.day, 0, 0);

        // Dividing by a double day length and rounding turns a 23- or 25-hour gap into one whole
        // day instead of cutting it down.
        int betweendays = (int) Math.round((date2.getTime() - date1.getTime()) / (24d * 60 * 60 * 1000));
        return betweendays;
    }

    /**
     * setStartDay and setEndDay build the same date holder from a one-based month; the two names
     * only mark which end of the range is meant.
     */
    public CalendarView.InnerDate setStartDay(int year, int month, int day) {
        CalendarView.InnerDate date = new CalendarView.InnerDate();
        date.year = year;
        date.month = month;
        date.day = day;
        return date;
    }

    public CalendarView.InnerDate setEndDay(int year, int month, int day) {
        CalendarView.InnerDate date = new CalendarView.InnerDate();
        date.year = year;
        date.month = month;
        date.day = day;
        return date;
    }
    /**
     * Today's date with a one-based month, used as the reference in setStartAndEndDate's compare
     * calls.
     */
    public CalendarView.InnerDate setTodayDay() {
        CalendarView.InnerDate date = new CalendarView.InnerDate();
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        instance.setTime(new Date());
        date.year = instance.get(Calendar.YEAR);
        date.month = instance.get(Calendar.MONTH) + 1;
        date.day = instance.get(Calendar.DAY_OF_MONTH);
        return  date;
    }

    /**
     * The date 24 hours before now; 86400000 milliseconds still fits in an int.
     */
    public CalendarView.InnerDate setYesterdayDay() {
        CalendarView.InnerDate date = new CalendarView.InnerDate();
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        instance.setTime(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000 * (-1)));
        date.year = instance.get(Calendar.YEAR);
        date.month = instance.get(Calendar.MONTH) + 1;
        date.day = instance.get(Calendar.DAY_OF_MONTH);
        return  date;
    }

    /**
     * Writes the range a preset tab stands for; both ends are inclusive, so index 2 spans 7 days
     * (today-6 to today) and index 3 spans 30 (today-29 to today). Other indexes leave the fields
     * unchanged.
     */
    public void linkageViewpager(int pageIndex){
        if (pageIndex==0){
            tv_start.setText(setData(0));
            tv_end.setText(setData(0));
        }else if (pageIndex==1){
            tv_start.setText(setData(-1));
            tv_end.setText(setData(-1));
        }else if (pageIndex==2){
            tv_start.setText(setData(-6));
            tv_end.setText(setData(0));
        }else if (pageIndex==3){
            tv_start.setText(setData(-29));
            tv_end.setText(setData(0));
        }
    }

    private void setCustomdate(String start,String end){
        // The fragment field is updated first and is then updated again by the loop when it is
        // still in tabFragments.
        fragment.updateTypeArguments("5",start,end);

        int item = main_tab.getSelectedTabPosition();
        for (RouteInquireComputingFragment item1 : tabFragments) {
            // Every fragment switches to custom type "5" with the given range, but only the
            // visible one reloads now.
            item1.updateTypeArguments("5",start,end);
        }
        RouteInquireComputingFragment fragment = tabFragments.get(item);
        fragment.refreshData();

        // A white indicator with the same text color for selected and unselected tabs shows no tab
        // as active while the pager stays on its page.
        main_tab.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
        main_tab.setTabTextColors(Color.parseColor("#333333"),Color.parseColor("#333333"));
    }

    /**
     * Maps a start/end pair to a preset tab when one matches and to a custom range otherwise.
     * Selecting a tab hands the work to the tab listener, which rewrites the dates and daytype.
     * For example, with today the 10th, start the 4th and end the 10th give a 6-day difference
     * ending today, so tab 2 is chosen; the 3rd to the 9th falls to the custom branch.
     */
    private void setStartAndEndDate(String start,String end){
        String[] dateStartSplit = start.split("-");
        String[] dateEndSplit = end.split("-");
        CalendarView.InnerDate endday = setEndDay(Integer.parseInt(dateEndSplit[0]),Integer.parseInt(dateEndSplit[1]),Integer.parseInt(dateEndSplit[2]));
        CalendarView.InnerDate startday =  setStartDay(Integer.parseInt(dateStartSplit[0]),Integer.parseInt(dateStartSplit[1]),Integer.parseInt(dateStartSplit[2]));
        // A start later than the end collapses to the start day alone, either
        // through the today/yesterday tabs or through setCustomdate(start,start).
        if (daysOfTwo(startday,endday) > 0) {
            // In this case the end is earlier than the start, and the end date decides whether the
            // today or yesterday tab is used.
            if (endday.compare(setTodayDay())){
               main_tab.getTabAt(0).select();
                main_tab.setSelectedTabIndicatorColor(Color.parseColor("#3d9af0"));
                main_tab.setTabTextColors(Color.parseColor("#333333"),Color.parseColor("#3d9af0"));
            }else if (endday.compare(setYesterdayDay())){
                main_tab.getTabAt(1).select();
                main_tab.setSelectedTabIndicatorColor(Color.parseColor("#3d9af0"));
                main_tab.setTabTextColors(Color.parseColor("#333333"),Color.parseColor("#3d9af0"));
            }else {
                setCustomdate(start,start);
            }
        } else if (daysOfTwo(startday,endday) == 0){
            if (startday.compare(setTodayDay())){
                main_tab.getTabAt(0).select();
                main_tab.setSelectedTabIndicatorColor(Color.parseColor("#3d9af0"));
                main_tab.setTabTextColors(Color.parseColor("#333333"),Color.parseColor("#3d9af0"));
            }else if (startday.compare(setYesterdayDay())){
                main_tab.getTabAt(1).select();
                main_tab.setSelectedTabIndicatorColor(Color.parseColor("#3d9af0"));
                main_tab.setTabTextColors(Color.parseColor("#333333"),Color.parseColor("#3d9af0"));
            }else {
                setCustomdate(start,end);
            }
        } else if (daysOfTwo(endday,startday) == 6){
            if (endday.compare(setTodayDay())){
                main_tab.getTabAt(2).select();
                main_tab.setSelectedTabIndicatorColor(Color.parseColor("#3d9af0"));
                main_tab.setTabTextColors(Color.parseColor("#333333"),Color.parseColor("#3d9af0"));
            }else {
                setCustomdate(start,end);
            }
        }else if (daysOfTwo(endday,startday) == 29){
            if (endday.compare(setTodayDay())){
                main_tab.getTabAt(3).select();
                main_tab.setSelectedTabIndicatorColor(Color.parseColor("#3d9af0"));
                main_tab.setTabTextColors(Color.parseColor("#333333"),Color.parseColor("#3d9af0"));
            }else {
                setCustomdate(start,end);
            }
        } else {
            for (RouteInquireComputingFragment item1 : tabFragments) {
                item1.updateTypeArguments("5",start,end);
            }
            int item = main_tab.getSelectedTabPosition();
            RouteInquireComputingFragment fragment1 = tabFragments.get(item);
            fragment1.refreshData();

            main_tab.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
            main_tab.setTabTextColors(Color.parseColor("#333333"),Color.parseColor("#333333"));
        }
    }

    /**
     * Fetches auth data for the current busid; it runs after the bus lookup and after every bus
     * pick.
     */
    public void getBusdriverauth(){
        if (routeServer==null){
            routeServer=new RouteServer();
        }
        routeServer.getbusdriverauth(busid, new BaseHandler<BusdriverauthBean>() {
            @Override
            protected void handleSuccessMessage(BusdriverauthBean ba) {
                // A null reply keeps the previous auth data and leaves the fragments and tabs
                // unchanged.
                if (ba == null) {
                    return;
                }
                busdriverauthbean = ba;
                // Sends every fragment busid, the shown vehicle and the receiptlist and receipt
                // values from the reply.
                for (RouteInquireComputingFragment item : tabFragments) {
                    item.updateArguments(busid, tv_vehicle.getText().toString(),busdriverauthbean==null?"0":busdriverauthbean.data.receiptlist,busdriverauthbean==null?"0":busdriverauthbean.data.receipt);
                }

                // Both dates must be present, because setStartAndEndDate splits and parses each
                // one.
                if(StringUtil.isNotEmpty(tv_start.getText().toString().trim())&&StringUtil.isNotEmpty(tv_end.getText().toString().trim())){
                    setStartAndEndDate(tv_start.getText().toString().trim(),tv_end.getText().toString().trim());
                }

                // After the date range is re-applied, only the visible fragment reloads; the
                // others keep their new arguments until reselected or refreshed.
                int item = main_tab.getSelectedTabPosition();
                RouteInquireComputingFragment fragment = tabFragments.get(item);
                fragment.refreshData();
            }

            @Override
            protected void handleFailMessage(String message) {
                // Failure shows the server message as a toast; busdriverauthbean keeps its last
                // value.
                MyApplication.toast(message);
            }

            @Override
            protected void dismissDialog(String message) {

            }

            @Override
            protected void showDialog(String message) {

            }
        });
    }
}
