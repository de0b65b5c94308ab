/*
 * Lets the driver reassign a schedule to another vehicle. The schedule codes, departure date,
 * current vehicle number and check-in time arrive as intent extras. The full vehicle list loads at
 * start with a null search word, and any non-empty text in the search box switches to a second
 * list filled by a query with that text. Tapping a row in either list opens a confirmation dialog
 * showing the current and chosen vehicle numbers; confirming calls reassignmentvehicle, and on
 * success the screen toasts and closes.
 */
package cn.alrolix.driver.specialline.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.specialline.adapter.CarsAdapter;
import cn.alrolix.driver.specialline.bean.Vehicle;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @todo <p>改派车辆Activity</p>
 */
public class SpeciallineChangeCarActivity extends BaseTranslucentActivity implements TextWatcher, ClearEditText.OtherClickListener {


    private ClearEditText ed_searchdriver;

    private ListView lv_driver;
    private ListView lv_driver_result;

    /**
     * Read from the intent once in initView and passed unchanged to the server calls; vehicleno
     * here is the current vehicle, shown in the confirmation text.
     */
    private String schedulecodelist;
    private String departdate;
    private String vehicleno;
    private String checkintime;

    private ProgressDialog progressDialog;
    private SpecaillineServer specaillineServer;

    //    专线原有车辆数据
    private List<Vehicle> vehicleList;

    //    专线搜索车辆集合
    private List<Vehicle> vehicleResultList = new ArrayList<>();

    /**
     * carsAdapter backs lv_driver with vehicleList and carsResultAdapter backs lv_driver_result
     * with vehicleResultList. Each list is cleared and refilled in place, so the adapters keep
     * valid references.
     */
    private CarsAdapter carsAdapter;
    private CarsAdapter carsResultAdapter;

    /**
     * Holds the latest confirmation dialog so its buttons can dismiss it; each tap builds a new
     * one.
     */
    private TipDialog tipDialog;


    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("改派车辆", R.drawable.back, 0);
        setContentView(R.layout.specialline_activity_changecar);
        initView();

    }


    private void initView() {
        schedulecodelist = getIntent().getStringExtra("schedulecodelist");
        departdate = getIntent().getStringExtra("departdate");
        vehicleno = getIntent().getStringExtra("vehicleno");
        checkintime = getIntent().getStringExtra("checkintime");

        progressDialog = new ProgressDialog(mContext);
        specaillineServer = new SpecaillineServer();
        // Registered before the first query so typing is tracked from the start.
        ed_searchdriver.addTextChangedListener(this);
        vehicleList = new ArrayList<>();
        carsAdapter = new CarsAdapter(vehicleList, SpeciallineChangeCarActivity.this);
        lv_driver.setAdapter(carsAdapter);

        lv_driver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The row is looked up again by position in vehicleList when confirm is pressed,
                // not at the moment of the tap.
                tipDialog = new TipDialog(SpeciallineChangeCarActivity.this, "提示", "当前车辆:"+SpeciallineChangeCarActivity.this.vehicleno+"\n"+"改派车辆:"+vehicleList.get(position).vehicleno,
                        new String[]{"取消", "确认"},
                        new View.OnClickListener[]{
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipDialog.dismiss();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipDialog.dismiss();
                                        changeOtherVehicle(schedulecodelist, departdate, vehicleList.get(position).vehicleno, checkintime);
                                    }
                                }

                        });
                tipDialog.show();
            }
        });

        carsResultAdapter = new CarsAdapter(vehicleResultList, SpeciallineChangeCarActivity.this);
        lv_driver_result.setAdapter(carsResultAdapter);
        // Same confirm flow as the original list, but rows come from vehicleResultList.
        lv_driver_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                tipDialog = new TipDialog(SpeciallineChangeCarActivity.this, "提示", "当前车辆:"+SpeciallineChangeCarActivity.this.vehicleno+"\n"+"改派车辆"+vehicleResultList.get(position).vehicleno,
                        new String[]{"取消", "确认"},
                        new View.OnClickListener[]{
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipDialog.dismiss();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipDialog.dismiss();
                                        changeOtherVehicle(schedulecodelist, departdate, vehicleResultList.get(position).vehicleno, checkintime);
                                    }
                                }

                        });
                tipDialog.show();
            }
        });

        // A null word takes the original-list branch in getDriverLists; departdate fills the
        // second argument.
        getDriverLists(schedulecodelist, departdate, null);


        ed_searchdriver.setOtherClickListener(this);
    }

    @Override
    public void setListenerAction(View view) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every change that leaves text in the box sends a new query; getDriverLists drops replies
        // for text that has since changed.
        if (!TextUtils.isEmpty(charSequence)) {
            lv_driver.setVisibility(View.GONE);
            lv_driver_result.setVisibility(View.VISIBLE);
            getDriverLists(schedulecodelist, departdate, charSequence.toString());
        } else {
            lv_driver.setVisibility(View.VISIBLE);
            lv_driver_result.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * 获取可改派车辆；word为空时刷新原有列表，否则刷新搜索结果
     */
    private void getDriverLists(String schedulecode, String line, final String word) {
        specaillineServer.driversVehicle(schedulecode, line, word, new BaseHandler<List<Vehicle>>() {

            @Override
            protected void showDialog(String msg) {

            }

            @Override
            protected void dismissDialog(String msg) {

            }

            @Override
            protected void handleSuccessMessage(List<Vehicle> response) {
                // A null or empty word refreshes the original list.
                if (StringUtil.isEmpty(word)) {
                    vehicleList.clear();
                    vehicleList.addAll(response);
                    carsAdapter.notifyDataSetChanged();
                } else if (word.equals(ed_searchdriver.getText().toString())) {
                    vehicleResultList.clear();
                    vehicleResultList.addAll(response);
                    carsResultAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // Failures of either list query only toast; the lists keep their old rows.
                MyApplication.toast(msg);
            }
        });

    }

    @Override
    public void handleOtherListener() {
        // Same visibility switch as emptying the search text.
        lv_driver.setVisibility(View.VISIBLE);
        lv_driver_result.setVisibility(View.GONE);
    }

    /**
     * 改派其他车辆
     */
    private void changeOtherVehicle(String schedulecodelist, String departdate, String vehicleno,
                                    String checkintime) {
        // The vehicleno parameter shadows the field: here it is the chosen vehicle, while the
        // field still holds the current one.
        specaillineServer.reassignmentvehicle(schedulecodelist, departdate, vehicleno, checkintime,
                new BaseHandler<String>() {

                    @Override
                    protected void showDialog(String msg) {
                        // Only the reassignment shows a progress dialog; the list queries leave
                        // showDialog empty.
                        progressDialog.show(msg);

                    }

                    @Override
                    protected void dismissDialog(String msg) {
                        progressDialog.dismiss();

                    }

                    @Override
                    protected void handleSuccessMessage(String response) {
                        MyApplication.toast("改派成功");
                        finish();
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        // Dismissed here as well so a failure does not leave the progress dialog
                        // open.
                        progressDialog.dismiss();
                        MyApplication.toast(msg);

                    }
                });

    }


}
