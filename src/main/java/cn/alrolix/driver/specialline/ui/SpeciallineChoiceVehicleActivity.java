/*
 * Lets the user choose the vehicle for one schedule, which arrives as the "schedule" extra. The
 * vehicle can come from three sources: the schedule's own default vehicle, a grid of recently
 * chosen vehicles kept in local SQLite, or a server list that can be narrowed by typing a search
 * word. Every choice writes the vehicle number into the schedule object and returns it as the
 * "currentschule" extra with RESULT_OK. Picks from the server lists go through a confirm dialog
 * that warns when the vehicle is in use. A confirmed server pick is added to the local history
 * unless the recent-history query already contains it.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.dataoperate.SqliteHanler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.specialline.adapter.HistoryAdapter;
import cn.alrolix.driver.specialline.adapter.VehicleAdapter;
import cn.alrolix.driver.specialline.bean.Schedule;
import cn.alrolix.driver.specialline.bean.Vehicle;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择出车车辆界面
 */
public class SpeciallineChoiceVehicleActivity extends BaseTranslucentActivity
        implements ClearEditText.OtherClickListener {
    /** 默认出车车辆布局 */
    @TAInject
    private LinearLayout ll_defaultvehicle;
    /** 所有车辆 listview **/
    private ListView lv_vehicle;
    /** 所有车辆 适配器 */
    private VehicleAdapter vehicleAdapter;
    /** 所有车辆 集合 */
    private List<Vehicle> vehicleList;
    /** 默认出车车辆车辆编号显示 */
    private TextView tv_defaultvehicle;
    /** 当前Schedule **/
    private Schedule currentSchedule;
    /** 网络操作 */
    private SpecaillineServer specaillineServer;
    /** 查询结果 listview */
    private ListView lv_vehicle_result;
    /** 汉字拼音查询 edittext */
    private ClearEditText ed_vehicle;
    /** 查询结果 集合 */
    private List<Vehicle> vehicleResultList = new ArrayList<Vehicle>();
    /** 查询结果 适配器 */
    private VehicleAdapter resultAdapter;
    /** 历史出车车辆 gridview */
    private GridView history_vehicle;
    /** 历史出车车辆 集合 */
    private List<Vehicle> historyVehicles;
    /** 历史出车车辆 适配器 */
    private HistoryAdapter historyAdapter;
    /** 历史车辆操作 */
    private SqliteHanler<Vehicle> vehicleSqliteHanler;
    /** 提示框 */
    private TipDialog tipDialog;
    /** 历史车辆总ll */
    private LinearLayout ll_history_parent;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("选择出车车辆", R.drawable.back, 0);
        setContentView(R.layout.specialline_activity_choicevehicle);
        initView();
    }

    private void initView() {
        // This object is read for the default vehicle and the query keys, and is modified and
        // returned as the result. Every later step dereferences it, so the extra must be present.
        currentSchedule = (Schedule) getIntent().getSerializableExtra("schedule");
        // Shows the vehicle number the schedule had on entry; later choices change currentSchedule
        // only just before the screen closes.
        tv_defaultvehicle.setText(currentSchedule.vehicleno);
        // A single handler serves both history reads and writes, and each use is followed by
        // releaseSQLiteDatabase.
        vehicleSqliteHanler = new SqliteHanler<Vehicle>(Vehicle.class);
        historyVehicles = new ArrayList<Vehicle>();
        historyAdapter = new HistoryAdapter(historyVehicles, this);
        history_vehicle.setAdapter(historyAdapter);
        vehicleList = new ArrayList<Vehicle>();
        vehicleAdapter = new VehicleAdapter(vehicleList, this);
        lv_vehicle.setAdapter(vehicleAdapter);
        // vehicleResultList is created at its declaration, unlike the full list, which is created
        // just above.
        resultAdapter = new VehicleAdapter(vehicleResultList, this);
        lv_vehicle_result.setAdapter(resultAdapter);
        lv_vehicle_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only processstate "0" gets the plain confirm text. Any other value, null
                // included, gets the in-use wording, since "0".equals(null) is false.
                String message = "0".equals(vehicleResultList.get(position).processstate)
                        ? "是否确认选择" + vehicleResultList.get(position).vehicleno + "？"
                        : vehicleResultList.get(position).vehicleno + "正在使用中，是否确认选择？";
                // Replaces the shared tipDialog field, and the button listeners below dismiss
                // through it.
                tipDialog = new TipDialog(SpeciallineChoiceVehicleActivity.this, "", message,
                        new String[] {
                                "取消", "确定"
                        }, new View.OnClickListener[] {
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipDialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipDialog.dismiss();
                                        Intent intent = new Intent();
                                        // The schedule is changed only when the user confirms, so
                                        // cancelling leaves its vehicle number as it was.
                                        currentSchedule.vehicleno = vehicleResultList
                                                .get(position).vehicleno;
                                        intent.putExtra("currentschule", currentSchedule);
                                        // Runs the same history query as initHistoryVehicle. The
                                        // tapped vehicle is inserted only when the returned list
                                        // does not already contain it, as judged by Vehicle.equals
                                        // through List.contains.
                                        List<Vehicle> list = vehicleSqliteHanler.selectData(true,
                                                null, null, null, "id desc",
                                                "3");
                                        // A null query result is treated as having no history, so
                                        // the vehicle is inserted.
                                        if (list == null) {
                                            vehicleSqliteHanler.insertData(vehicleResultList.get(position));
                                        } else if (list != null && list.size() >= 0
                                                && !list.contains(vehicleResultList.get(position))) {
                                            vehicleSqliteHanler.insertData(vehicleResultList.get(position));
                                        }
                                        // Releases the database before the screen closes, after
                                        // both the read and any insert.
                                        vehicleSqliteHanler.releaseSQLiteDatabase();
                                        // The result is set before finish, so the caller receives
                                        // the changed schedule.
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                        });
                tipDialog.show();
            }
        });
        // Follows the same confirm, record-history and return flow as the results list, but reads
        // rows from vehicleList.
        lv_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                String message = "0".equals(vehicleList.get(position).processstate)
                        ? "是否确认选择" + vehicleList.get(position).vehicleno + "？"
                        : vehicleList.get(position).vehicleno + "正在使用中，是否确认选择？";
                tipDialog = new TipDialog(SpeciallineChoiceVehicleActivity.this, "", message,
                        new String[] {
                                "取消", "确定"
                        }, new View.OnClickListener[] {
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipDialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipDialog.dismiss();
                                        Intent intent = new Intent();
                                        currentSchedule.vehicleno = vehicleList.get(position).vehicleno;
                                        intent.putExtra("currentschule", currentSchedule);
                                        List<Vehicle> list = vehicleSqliteHanler.selectData(true,
                                                null, null, null, "id desc",
                                                "3");
                                        if (list == null) {
                                            vehicleSqliteHanler.insertData(vehicleList.get(position));
                                        } else if (list != null && list.size() >= 0
                                                && !list.contains(vehicleList.get(position))) {
                                            vehicleSqliteHanler.insertData(vehicleList.get(position));
                                        }
                                        vehicleSqliteHanler.releaseSQLiteDatabase();
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                        });
                tipDialog.show();
            }
        });
        // History taps return at once, with no confirm dialog and no history write, because the
        // vehicle is already stored.
        history_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                currentSchedule.vehicleno = historyVehicles.get(position).vehicleno;
                intent.putExtra("currentschule", currentSchedule);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The local history is loaded first, then the full server list is requested with a null
        // word.
        initHistoryVehicle();
        getDepartVehicleno(currentSchedule.schedulecode, currentSchedule.departdate, null);
        ed_vehicle.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change sends its own query with the current text. The reply
                // handler keeps only the reply whose word still matches the box.
                if (!TextUtils.isEmpty(s)) {
                    lv_vehicle.setVisibility(View.GONE);
                    lv_vehicle_result.setVisibility(View.VISIBLE);
                    getDepartVehicleno(currentSchedule.schedulecode, currentSchedule.departdate,
                            s.toString());
                } else {
                    // Emptying the box only switches back to the full list; the hidden results
                    // keep their last contents.
                    lv_vehicle.setVisibility(View.VISIBLE);
                    lv_vehicle_result.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The edit box's extra action calls handleOtherListener, which restores the history block
        // and the full list.
        ed_vehicle.setOtherClickListener(this);
    }

    @Override
    public void setListenerAction(View view) {
        // Only the default-vehicle layout is handled; clicks on any other view fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.ll_defaultvehicle:
                tipDialog = new TipDialog(SpeciallineChoiceVehicleActivity.this, "",
                        "是否确认选择" + currentSchedule.vehicleno + "？", new String[] {
                                "取消", "确定"
                        }, new View.OnClickListener[] {
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipDialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipDialog.dismiss();
                                        Intent intent = new Intent();
                                        // vehicleno is not touched here, so the returned schedule
                                        // keeps the default vehicle it arrived with. This path
                                        // does not write to history either.
                                        intent.putExtra("currentschule", currentSchedule);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                        });
                tipDialog.show();
                break;
        }
    }

    /**
     * 获取车辆列表
     * 
     * @param schedulecode
     *            班次编码
     * @param departDate
     *            出车日期
     * @param word
     *            车辆编号拼音/汉字
     */
    private void getDepartVehicleno(String schedulecode, String departDate, final String word) {
        // The server helper is created on the first query and reused by every later search.
        if (specaillineServer == null) {
            specaillineServer = new SpecaillineServer();
        }
        specaillineServer.driversVehicle(schedulecode, departDate, word,
                new BaseHandler<List<Vehicle>>() {
                    // Vehicle queries show no progress and only toast failures, so the lists keep
                    // their previous contents when a query fails.
                    @Override
                    protected void showDialog(String msg) {

                    }

                    @Override
                    protected void dismissDialog(String msg) {
                    }

                    @Override
                    protected void handleSuccessMessage(List<Vehicle> o) {
                        // A reply fills either the full list or the search results, according to
                        // the word the request was sent with. Search results are kept only when
                        // that word still matches the text now in the box.
                        if (TextUtils.isEmpty(word)) {
                            vehicleList.clear();
                            vehicleList.addAll(o);
                            vehicleAdapter.notifyDataSetChanged();

                        } else if (word.equals(ed_vehicle.getText().toString())) {
                            vehicleResultList.clear();
                            vehicleResultList.addAll(o);
                            resultAdapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        // Only failures give feedback; the visible list keeps whatever it showed
                        // before.
                        Toast.makeText(SpeciallineChoiceVehicleActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void handleOtherListener() {
        // Shows the history block again as well as the full list, and hides the search results.
        ll_history_parent.setVisibility(View.VISIBLE);
        lv_vehicle.setVisibility(View.VISIBLE);
        lv_vehicle_result.setVisibility(View.GONE);
    }

    /**
     * 初始化历史车辆模块
     */
    private void initHistoryVehicle() {
        // Loads the stored history with the same arguments the confirm handlers use, so the grid
        // and the duplicate check see the same rows.
        List<Vehicle> list = vehicleSqliteHanler.selectData(true, null, null, null,
                "id desc", "3");
        // The database is released right after the read, before the grid is filled.
        vehicleSqliteHanler.releaseSQLiteDatabase();
        historyVehicles.clear();
        historyVehicles.addAll(list);
        // The history block is shown only when at least one stored vehicle was read, and hidden
        // otherwise.
        if (historyVehicles != null && historyVehicles.size() > 0) {
            ll_history_parent.setVisibility(View.VISIBLE);
        } else {
            ll_history_parent.setVisibility(View.GONE);
        }
        // The grid adapter holds historyVehicles, so it is refilled in place and then notified.
        historyAdapter.notifyDataSetChanged();
    }

}
