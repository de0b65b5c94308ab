/*
 * Filter screen that collects a date range, and optionally a schedule status and a vehicle number,
 * then hands them back to the caller as intent extras. The caller passes its current values under
 * the CODE_* keys, plus two boolean flags. initData reads these, falls back to today for missing
 * dates, and builds the status list or the vehicle search section only when the matching flag is
 * true. Date taps open a calendar screen whose answer returns through onActivityResult, matched by
 * request code. The confirm tap packs the current state into a RESULT_OK intent, writing only the
 * sections the flags enabled, and finishes.
 */
package cn.alrolix.driver.bus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.ui.MixCalendarActivity;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.ColorUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.bus.adapter.FilterAdapter;
import cn.alrolix.driver.bus.adapter.VehicleListAdapter;
import cn.alrolix.driver.bus.bean.VehicleListBean;
import cn.alrolix.driver.bus.business.DriverServer;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainConditionsActivity extends BaseTranslucentActivity {

    /**
     * Request codes for the two calendar launches; onActivityResult uses them to tell which date
     * field the returned choicedate belongs to.
     */
    private static final int REQUEST_CODE_START_DATE = 100;
    private static final int REQUEST_CODE_END_DATE = 101;
    /**
     * Public so a caller can launch this screen with it and match it in its own onActivityResult,
     * as OutStationInspectListActivity does.
     */
    public static final int REQUEST_FILTER_CODE = 102;

    /**
     * Extra keys used in both directions: callers put their current values under them, and confirm
     * writes the edited values back under the same keys.
     */
    public static final String CODE_START_DATE = "startdate";
    public static final String CODE_END_DATE = "enddate";
    public static final String CODE_SCHEDULE_STATUS = "schedulestatus";
    public static final String CODE_VEHICLE = "vehicle";
    /**
     * Boolean extras that switch on the status and vehicle sections; both read as false when
     * absent.
     */
    public static final String CODE_IS_SCHEDULE_STATUS = "isshowschedulestatus";
    public static final String CODE_IS_VEHICLE = "isshowvehicle";

    @TAInject
    private TextView tvStartDate;
    @TAInject
    private TextView tvEndDate;
    @TAInject
    private TextView tvScheduleAllNeed;
    @TAInject
    private TextView tvConfirm;
    private RecyclerView rvSchedule;
    private RecyclerView rvVehicle;
    private ClearEditText edSearch;

    private LinearLayout llSchedule;
    private LinearLayout llVehicle;

    /**
     * Both dates default to today and are replaced in initData only when the intent carries a
     * non-empty value.
     */
    private String startDate = CalendarUtil.getCurrentDate();
    private String endDate = CalendarUtil.getCurrentDate();

    //报班状态筛选列表Adapter
    private FilterAdapter mScheduleStatusListAdapter;
    /**
     * Holds "0" or "1" after a row is picked, or "" after the all option is tapped; otherwise it
     * keeps whatever the caller passed, which may be null.
     */
    private String mScheduleStatus;
    private boolean isschedulestatus;
    private boolean isvehicle;

    /**
     * Vehicle number returned on confirm. It comes only from the intent or from a tapped search
     * result, and confirm resets it to "" if the search box is empty.
     */
    private String mSelectVehicle;
    private VehicleListAdapter mVehicleAdapter;
    /**
     * Backing list shared with mVehicleAdapter; query results are copied into it in place so the
     * adapter sees them without being rebuilt.
     */
    private List<VehicleListBean> mVehicleList;
    private VehicleListBean mSelectVehicleBean;


    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_conditions);
        setTitle("筛选条件", R.drawable.back, 0);

        initData();
    }

    private void initData() {
        // These locals shadow the fields, so the this. assignments below overwrite the today
        // defaults only for non-empty extras.
        String startDate = getIntent().getStringExtra(CODE_START_DATE);
        String endDate = getIntent().getStringExtra(CODE_END_DATE);
        mSelectVehicle = getIntent().getStringExtra(CODE_VEHICLE);
        mScheduleStatus = getIntent().getStringExtra(CODE_SCHEDULE_STATUS);
        isschedulestatus = getIntent().getBooleanExtra(CODE_IS_SCHEDULE_STATUS, false);
        isvehicle = getIntent().getBooleanExtra(CODE_IS_VEHICLE, false);
        if (StringUtil.isNotEmpty(startDate)) {
            this.startDate = startDate;
        }

        if (StringUtil.isNotEmpty(endDate)) {
            this.endDate = endDate;
        }

        tvStartDate.setText(this.startDate);
        tvEndDate.setText(this.endDate);

        // Each section is set up only when its flag is on; otherwise its views, adapter and
        // listeners are never touched.
        if (isschedulestatus) {
            initScheduleStatusData();
        }

        if (isvehicle) {
            initVehicle();
        }
    }

    private void initVehicle() {
        llVehicle.setVisibility(View.VISIBLE);
        // The null checks stop the list and adapter from being replaced if this runs again, so the
        // adapter keeps pointing at the list that queries fill.
        if (mVehicleList == null) {
            mVehicleList = new ArrayList<>();
        }

        if (mVehicleAdapter == null) {
            mVehicleAdapter = new VehicleListAdapter(mVehicleList);
        }

        rvVehicle.setAdapter(mVehicleAdapter);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change sends a new query; clearing the box sends nothing and
                // leaves the last results on screen.
                if (!TextUtils.isEmpty(s)) {
                    postVehicleQuery(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mVehicleAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Reads from mVehicleList, the same list the adapter shows, so the position maps to
            // the visible row. Setting the box text fires the watcher above, which queries again
            // for the chosen number, and the cursor is moved to the end.
            mSelectVehicleBean = mVehicleList.get(position);
            mSelectVehicle = mSelectVehicleBean.vehicleno;
            edSearch.setText(mSelectVehicle);
            edSearch.setSelection(mSelectVehicle.length());
        });

        // A vehicle passed in by the caller is prefilled, which through the text watcher also
        // starts a search for it.
        if (StringUtil.isNotEmpty(mSelectVehicle)) {
            edSearch.setText(mSelectVehicle);
            edSearch.setSelection(mSelectVehicle.length());
        }
    }

    /**
     * 报班状态
     */
    private void initScheduleStatusData() {
        llSchedule.setVisibility(View.VISIBLE);
        // Order matters: index 0 corresponds to code "0" and index 1 to code "1", matching both
        // the switch below and the label switch on confirm.
        List<String> scheduleStatus = new ArrayList<>();
        scheduleStatus.add("已报班");
        scheduleStatus.add("已发车");
        if (mScheduleStatusListAdapter == null) {
            mScheduleStatusListAdapter = new FilterAdapter(MainConditionsActivity.this, true, scheduleStatus);
        }
        rvSchedule.setAdapter(mScheduleStatusListAdapter);
        // At most one status row can be chosen at a time.
        mScheduleStatusListAdapter.setMaxCount(1);
        // The adapter's flag is inverted before styling the all button, so the all button and a
        // chosen row are never shown as active together.
        mScheduleStatusListAdapter.setClick(isSelected -> clickOrgAll(!isSelected, tvScheduleAllNeed));

        // When a status came in, the all button is styled active first and then the matching row
        // is chosen. A code other than "0" or "1" chooses no row.
        if (StringUtil.isNotEmpty(mScheduleStatus)) {
            clickOrgAll(true, tvScheduleAllNeed);
            switch (mScheduleStatus) {
                case "0":
                    mScheduleStatusListAdapter.setChoice(0);
                    break;
                case "1":
                    mScheduleStatusListAdapter.setChoice(1);
                    break;
            }
        }
    }


    private void postVehicleQuery(String inputword) {
        // A new server object and request body are built for every keystroke that reaches here.
        DriverServer driverServer = new DriverServer();
        JSONObject requestValue = new JSONObject();
        try {
            // Any exception from put is swallowed, so the request still goes out with whatever
            // fields were added before it.
            requestValue.put("targetorgcode", AppLiveData.getCurOrg());
            requestValue.put("inputword", inputword);
        } catch (Exception e) {

        }

        driverServer.postVehicleQuery(requestValue.toString(), new BaseHandler<List<VehicleListBean>>() {
            @Override
            protected void handleSuccessMessage(List<VehicleListBean> response) {
                // A null or empty result returns early, leaving the previous results on screen
                // rather than clearing them.
                if (response == null || response.size() == 0) {
                    return;
                }

                mVehicleList.clear();
                mVehicleList.addAll(response);
                mVehicleAdapter.notifyDataSetChanged();
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }
        });

    }

    @Override
    public void setListenerAction(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tvStartDate:
                // Both date pickers get the same range extras; only the preselected choicedate and
                // the request code differ.
                intent = new Intent(mContext, MixCalendarActivity.class);
                intent.putExtra("todaybeforedays", 180);
                intent.putExtra("todaylaterdays", 1);
                intent.putExtra("whetheropen", true);
                intent.putExtra("choicedate", startDate);
                startActivityForResult(intent, REQUEST_CODE_START_DATE);
                break;

            case R.id.tvEndDate:
                intent = new Intent(mContext, MixCalendarActivity.class);
                intent.putExtra("todaybeforedays", 180);
                intent.putExtra("todaylaterdays", 1);
                intent.putExtra("whetheropen", true);
                intent.putExtra("choicedate", endDate);
                startActivityForResult(intent, REQUEST_CODE_END_DATE);
                break;
            case R.id.tvConfirm:
                intent = new Intent();
                intent.putExtra(CODE_START_DATE, startDate);
                intent.putExtra(CODE_END_DATE, endDate);
                if (isschedulestatus) {
                    List<String> choiceBeans = mScheduleStatusListAdapter.getChoiceBeans();
                    // With nothing chosen, mScheduleStatus keeps the value it arrived with
                    // (possibly null), or "" once "all" was tapped.
                    if (choiceBeans.size() > 0) {
                        // Maps the chosen label back to its code, e.g. "已发车" becomes "1". Only the
                        // first choice is read, which is enough because setMaxCount(1) allows just
                        // one.
                        switch (choiceBeans.get(0)) {
                            case "已报班":
                                mScheduleStatus = "0";
                                break;
                            case "已发车":
                                mScheduleStatus = "1";
                                break;
                        }
                    }
                    intent.putExtra(CODE_SCHEDULE_STATUS, mScheduleStatus);
                }

                if (isvehicle) {
                    // An empty box means no vehicle filter. Otherwise the last tapped or passed
                    // vehicle is returned, not the raw typed text: typing a number without tapping
                    // a result returns the earlier value.
                    if (StringUtil.isEmpty(edSearch.getText().toString())) {
                        mSelectVehicle = "";
                    }
                    intent.putExtra(CODE_VEHICLE, mSelectVehicle);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tvScheduleAllNeed:
                // Tapping all clears the chosen row and sets "", so confirm sends an empty status
                // instead of the incoming one.
                clickOrgAll(true, tvScheduleAllNeed);
                mScheduleStatusListAdapter.clearChoice();
                mScheduleStatus = "";
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or missing data leaves the current date unchanged.
        if (RESULT_OK != resultCode || null == data) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_START_DATE:
                // The field and the label are updated together, because confirm returns the field,
                // not the label text.
                startDate = data.getStringExtra("choicedate");
                tvStartDate.setText(startDate);
                break;
            case REQUEST_CODE_END_DATE:
                endDate = data.getStringExtra("choicedate");
                tvEndDate.setText(endDate);
                break;
        }

    }

    /**
     * 点击全部状态
     */
    private void clickOrgAll(boolean click, TextView textView) {
        // false gives the gray inactive style and true gives the blue active style.
        if (!click) {
            textView.setBackgroundResource(R.drawable.bg_oval_white_solid_gray_radius);
            textView.setTextColor(ColorUtil.getColor(MainConditionsActivity.this, R.color.common_text));
        } else {
            textView.setBackgroundResource(R.drawable.bg_oval_white_solid_blue_radius);
            textView.setTextColor(ColorUtil.getColor(MainConditionsActivity.this, R.color.btn_blue_color));
        }
    }
}
