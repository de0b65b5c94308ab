/*
 * Lets the user pick a driver for the order named by the "orderno" extra and hands the choice back
 * to the caller as an activity result. Two list views share one adapter class. One holds the full
 * driver list fetched at start, the other holds server search results rerun on each non-empty edit
 * of the search box, and only one is visible at a time. Taps on either list pass the same check
 * against the "drivernum" extra before the driver is returned.
 */
package cn.alrolix.driver.customcar.ui;

import android.content.Intent;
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
import cn.alrolix.driver.customcar.adapter.CustomcarDriverAdapter;
import cn.alrolix.driver.customcar.bean.SelectDriver;
import cn.alrolix.driver.customcar.business.CustomcarServer;

import java.util.ArrayList;
import java.util.List;

public class CustomcarChoiceDriverActivity extends BaseTranslucentActivity implements TextWatcher,ClearEditText.OtherClickListener {

    private ClearEditText ed_search;
    private ListView lv_result_all;//全部数据
    private ListView lv_result_word;//搜索数据
    private List<SelectDriver> mAllVehicleList;//全部数据
    private List<SelectDriver> mWordVehicleList;//搜索出来的数据
    private CustomcarDriverAdapter mAllVehcileAdapter;
    private CustomcarDriverAdapter mWordResultAdapter;//搜索
    private CustomcarServer mCustomcarServer;
    /**
     * Driver numbers the order must not be given to again; it stays null when the intent lacks the
     * extra, which turns the duplicate check off.
     */
    private List<String> drivernums;
    private String orderno;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("选择司机", R.drawable.back, 0);
        setContentView(R.layout.customcar_activity_choicedriver);
        // initData must run before initView, because initView starts the first fetch, which needs
        // orderno and mCustomcarServer.
        initData();
        initView();
    }
    private void initData() {
        orderno = this.getIntent().getStringExtra("orderno");
        if (this.getIntent().getStringArrayListExtra("drivernum")!=null) {
            drivernums = this.getIntent().getStringArrayListExtra("drivernum");
        }
        mCustomcarServer = new CustomcarServer();
    }

    private void initView() {
        ed_search.addTextChangedListener(CustomcarChoiceDriverActivity.this);
        mAllVehicleList = new ArrayList<>();
        mAllVehcileAdapter = new CustomcarDriverAdapter(mAllVehicleList, CustomcarChoiceDriverActivity.this);
        lv_result_all.setAdapter(mAllVehcileAdapter);
        lv_result_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check drops a tap whose position no longer exists after the list was
                // refilled. A driver whose drivernum is in drivernums is refused with a toast and
                // the screen stays open; any other driver is returned at once.
                if (mAllVehicleList != null && mAllVehicleList.size() > position) {
                    if (drivernums !=null && drivernums.size()>0) {
                        if (drivernums.contains(mAllVehicleList.get(position).drivernum)) {
                            MyApplication.toast("订单不能重复派给同一司机");
                            return;
                        }else {
                            SelectDriver(mAllVehicleList.get(position));
                        }
                    }else{
                        SelectDriver(mAllVehicleList.get(position));
                    }
                }
            }
        });
        mWordVehicleList = new ArrayList<>();
        mWordResultAdapter = new CustomcarDriverAdapter(mWordVehicleList, CustomcarChoiceDriverActivity.this);
        lv_result_word.setAdapter(mWordResultAdapter);
        lv_result_word.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the full list, applied to the search results.
                if (mWordVehicleList != null && mWordVehicleList.size() > position) {
                    if (drivernums !=null && drivernums.size()>0) {
                        if (drivernums.contains(mWordVehicleList.get(position).drivernum)) {
                            MyApplication.toast("订单不能重复派给同一司机");
                            return;
                        }else {
                            SelectDriver(mWordVehicleList.get(position));
                        }
                    }else{
                        SelectDriver(mWordVehicleList.get(position));
                    }
                }
            }
        });
        ed_search.setOtherClickListener(CustomcarChoiceDriverActivity.this);
        // A null word asks the server for the whole driver list of this order.
        getDataLists(null);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text switches to the search list and sends one request per change. Cleared
        // text switches back to the full list without a request, so the full list keeps what it
        // loaded first.
        if (!TextUtils.isEmpty(s)) {
            lv_result_all.setVisibility(View.GONE);
            lv_result_word.setVisibility(View.VISIBLE);
            getDataLists(s.toString());

        } else {
            lv_result_all.setVisibility(View.VISIBLE);
            lv_result_word.setVisibility(View.GONE);
        }
    }


    private void getDataLists(String word) {
        // An empty word makes no request once the full list has entries; if the earlier fetch came
        // back empty, a later empty-word call fetches again.
        if ((StringUtil.isEmpty(word)) && (mAllVehicleList != null &&mAllVehicleList.size() > 0)) {
            return;
        }

        mCustomcarServer.pendorderselectdriver(orderno,word, new BaseHandler<List<SelectDriver>>() {

            @Override
            protected void showDialog(String msg) {

            }

            @Override
            protected void handleSuccessMessage(List<SelectDriver> data) {
                // The word captured at request time decides which list the reply fills: empty
                // means the full list, anything else means the search list while it still
                // matches the search text.
                if (StringUtil.isEmpty(word)) {
                    mAllVehicleList.clear();
                    mAllVehicleList.addAll(data);
                    mAllVehcileAdapter.notifyDataSetChanged();
                } else if (word.equals(ed_search.getText().toString())) {
                    mWordVehicleList.clear();
                    mWordVehicleList.addAll(data);
                    mWordResultAdapter.notifyDataSetChanged();
                }

            }

            @Override
            protected void handleFailMessage(String msg) {

            }

            @Override
            protected void dismissDialog(String msg) {

            }
        });
    }
    @Override
    public void handleOtherListener() {
        lv_result_all.setVisibility(View.VISIBLE);
        lv_result_word.setVisibility(View.GONE);
    }

    @Override
    public void setListenerAction(View v) {

    }
    private void SelectDriver(SelectDriver selectDrver){
        // A null driver is ignored; otherwise the driver goes back under the "data" extra with
        // RESULT_OK and the activity closes, so the caller reads it in its result callback.
        if(selectDrver==null){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("data",selectDrver);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public void afterTextChanged(Editable s) {

    }
}
