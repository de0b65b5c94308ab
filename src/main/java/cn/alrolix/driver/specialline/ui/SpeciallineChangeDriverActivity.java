/*
 * Lets the user reassign one or more schedules to a different driver. The schedule codes,
 * departure date, current driver and check-in time come from the launching intent and stay fixed
 * for the life of the screen. The full driver list is loaded once with no search word. Each
 * non-empty change to the search box sends a new query and swaps the full list for the results
 * list. Tapping a row in either list opens a confirm dialog, and confirming sends the reassignment
 * with that row's drivernum, closing the screen on success.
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
import cn.alrolix.driver.specialline.adapter.DriversAdapter;
import cn.alrolix.driver.specialline.bean.Driver;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 改派司机界面
 */
public class SpeciallineChangeDriverActivity extends BaseTranslucentActivity
        implements TextWatcher, ClearEditText.OtherClickListener {
    /** 所有司机 listview **/
    private ListView lv_driver;
    /** 搜索结果 listview */
    private ListView lv_driver_result;
    /** 汉字拼音查询 edittext */
    private ClearEditText ed_searchdriver;
    /** 所有司机 集合 */
    private List<Driver> driverList;
    /** 所有司机 适配器 */
    private DriversAdapter driversAdapter;
    /** 查询结果 集合 */
    private List<Driver> driverResultList = new ArrayList<Driver>();
    /** 查询结果 适配器 */
    private DriversAdapter driversResultAdapter;
    /** 进度条 */
    private ProgressDialog progressDialog;
    /** 网络操作 */
    private SpecaillineServer specaillineServer;
    /** 班次编码列表 */
    private String schedulecodelist;
    /** 出车日期 */
    private String departdate;
    /** 当前司机名字 */
    String nowdrivername;
    /** 当前司机电话 */
    String nowdriverphone;
    /** 提示框 */
    private TipDialog tipDialog;
    /**
     * Passed through unchanged as the last argument of the reassignment request; this screen never
     * shows or edits it.
     */
    private String checkintime;// 报到时间

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("改派司机", R.drawable.back, 0);
        setContentView(R.layout.specialline_activity_changedriver);
        initView();
    }

    private void initView() {
        // Each extra is read once here; an absent extra leaves its field null, and that null is
        // passed on to both queries and the reassignment.
        schedulecodelist = getIntent().getStringExtra("schedulecodelist");
        departdate = getIntent().getStringExtra("departdate");
        nowdrivername = getIntent().getStringExtra("nowdrivername");
        nowdriverphone = getIntent().getStringExtra("nowdriverphone");
        checkintime = getIntent().getStringExtra("checkintime");
        specaillineServer = new SpecaillineServer();
        progressDialog = new ProgressDialog(mContext);
        // The activity is its own watcher, so typing reaches onTextChanged below, which drives the
        // search.
        ed_searchdriver.addTextChangedListener(this); // 添加Edittext内容变化监听
        driverList = new ArrayList<Driver>();
        // The adapter holds this same list object, so query replies clear and refill it in place
        // and then notify, instead of assigning a new list.
        driversAdapter = new DriversAdapter(driverList, this);
        lv_driver.setAdapter(driversAdapter);
        lv_driver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The current-driver line is added only when both name and phone are non-empty.
                // Name and phone are joined with no separator, so a name followed by an 11-digit
                // phone shows as one run of text.
                StringBuffer sb = new StringBuffer();
                if (!StringUtil.isEmpty(nowdrivername) && !StringUtil.isEmpty(nowdriverphone)) {
                    sb.append("当前司机:");
                    sb.append(nowdrivername);
                    sb.append(nowdriverphone);
                    sb.append("\n");
                }
                sb.append("改派司机:");
                sb.append(driverList.get(position).drivername);
                sb.append(driverList.get(position).phone);
                // Each tap replaces the shared tipDialog field. Both button listeners dismiss
                // through that field, so they act on the dialog created most recently.
                tipDialog = new TipDialog(SpeciallineChangeDriverActivity.this, "提示",
                        sb.toString(), new String[] {
                                "取消", "确认"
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
                                        // The request identifies the new driver by drivernum, not
                                        // by the name and phone shown in the dialog.
                                        changeOtherDriver(schedulecodelist, departdate,
                                                driverList.get(position).drivernum, checkintime);
                                    }
                                }
                        });
                tipDialog.show();

            }
        });
        // driverResultList is created where it is declared, so it can be bound here without
        // further setup.
        driversResultAdapter = new DriversAdapter(driverResultList, this);
        lv_driver_result.setAdapter(driversResultAdapter);
        lv_driver_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                StringBuffer sb = new StringBuffer();
                if (!StringUtil.isEmpty(nowdrivername) && !StringUtil.isEmpty(nowdriverphone)) {
                    sb.append("当前司机:");
                    sb.append(nowdrivername);
                    sb.append(nowdriverphone);
                    sb.append("\n");
                }
                sb.append("改派司机:");
                // Reads from driverResultList because the positions belong to the visible results
                // list, not to the full list.
                sb.append(driverResultList.get(position).drivername);
                sb.append(driverResultList.get(position).phone);
                tipDialog = new TipDialog(SpeciallineChangeDriverActivity.this, "提示",
                        sb.toString(), new String[] {
                                "取消", "确认"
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
                                        changeOtherDriver(schedulecodelist, departdate,
                                                driverResultList.get(position).drivernum, checkintime);
                                    }
                                }
                        });
                tipDialog.show();
            }
        });
        // A null word asks for the full list; handleSuccessMessage uses that null to send the
        // reply to driverList.
        getDriverLists(schedulecodelist, departdate, null);
        // Lets the edit box's extra action call handleOtherListener, which brings the full list
        // back.
        ed_searchdriver.setOtherClickListener(this);
    }

    /**
     * No view clicks are handled on this screen.
     */
    @Override
    public void setListenerAction(View view) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each non-empty change sends its own query. Typing "z" and then "zh" sends two requests,
        // and only the reply whose word matches the box is shown.
        if (!TextUtils.isEmpty(s)) {
            lv_driver.setVisibility(View.GONE);
            lv_driver_result.setVisibility(View.VISIBLE);
            getDriverLists(schedulecodelist, departdate, s.toString());
        } else {
            lv_driver.setVisibility(View.VISIBLE);
            lv_driver_result.setVisibility(View.GONE);
        }
    }

    /**
     * 获取司机列表
     * 
     * @param schedulecode
     *            班次编码
     * @param departDate
     *            出车日期
     * @param word
     *            司机姓名拼音/汉字
     */
    private void getDriverLists(String schedulecode, String departDate, final String word) {
        // The empty showDialog, dismissDialog and handleFailMessage make driver queries silent. A
        // failed query leaves both lists as they were.
        specaillineServer.queryDrivers(schedulecode, departDate, word,
                new BaseHandler<List<Driver>>() {

                    @Override
                    protected void showDialog(String msg) {

                    }

                    @Override
                    protected void dismissDialog(String msg) {
                    }

                    @Override
                    protected void handleSuccessMessage(List<Driver> o) {
                        // The list a reply fills is chosen by the word this request was sent with,
                        // not by the current search text. A null or empty word refreshes the full
                        // list; anything else replaces the search results if it still matches the
                        // current search text.
                        if (StringUtil.isEmpty(word)) {
                            driverList.clear();
                            driverList.addAll(o);
                            driversAdapter.notifyDataSetChanged();
                        } else {
                            // Drops stale replies. If the reply for "z" arrives after the box
                            // already reads "zh", it is ignored, so older results cannot overwrite
                            // newer ones.
                            if (!word.equals(ed_searchdriver.getText().toString())) {
                                return;
                            }
                            driverResultList.clear();
                            driverResultList.addAll(o);
                            driversResultAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                    }
                });
    }

    /**
     * Does the same visibility switch as emptying the search text: full list shown, results
     * hidden.
     */
    @Override
    public void handleOtherListener() {
        lv_driver.setVisibility(View.VISIBLE);
        lv_driver_result.setVisibility(View.GONE);
    }

    /**
     * 改派司机请求
     * 
     * @param schedulecode
     *            班次编码
     * @param departDate
     *            出车日期
     * @param drivernum
     *            司机工号
     * @param checkintime
     *            报到时间
     */
    private void changeOtherDriver(final String schedulecode, final String departDate,
            final String drivernum, String checkintime) {
        // Unlike the driver queries, the reassignment shows a progress dialog through the
        // handler's showDialog and dismissDialog callbacks.
        specaillineServer.reassignmentDrivers(schedulecode, departDate, drivernum, checkintime,
                new BaseHandler<String>() {

                    @Override
                    protected void showDialog(String msg) {
                        progressDialog.show(msg);
                    }

                    @Override
                    protected void dismissDialog(String msg) {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void handleSuccessMessage(String o) {
                        MyApplication.toast("改派成功");
                        // The screen closes without calling setResult, so the only sign of success
                        // is the toast.
                        finish();
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        // On failure the progress dialog is also dismissed here and the message is
                        // toasted. The screen stays open so another driver can be chosen.
                        progressDialog.dismiss();
                        MyApplication.toast(msg);
                    }
                });

    }
}
