package cn.alrolix.driver.customcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.customcar.adapter.CustomcarVehcileAdapter;
import cn.alrolix.driver.customcar.bean.SelectVehicle;
import cn.alrolix.driver.customcar.business.CustomcarServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking a vehicle for order orderno; the chosen SelectVehicle goes back to the caller
 * as the "data" extra with RESULT_OK.
 */
public class CustomcarChoiceVehicleActivity extends BaseTranslucentActivity implements TextWatcher,ClearEditText.OtherClickListener {

    private ClearEditText ed_search;
    private ListView lv_result_all;//全部数据
    private ListView lv_result_word;//搜索数据
    private TextView tv_nodata;//无数据
    private List<SelectVehicle> mAllVehicleList;//全部数据
    private List<SelectVehicle> mWordVehicleList;//搜索出来的数据
    private CustomcarVehcileAdapter mAllVehcileAdapter;
    private CustomcarVehcileAdapter mWordResultAdapter;//搜索
    private CustomcarServer mCustomcarServer;
    private List<String> vehiclenos;
    private String orderno;
    private String vttypeid;
    private String brandid;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("选择车辆", R.drawable.back, 0);
        setContentView(R.layout.customcar_activity_choicevehicle);
        initData();
        initView();
    }
    private void initData() {
        orderno = this.getIntent().getStringExtra("orderno");
        vttypeid = this.getIntent().getStringExtra("vttypeid");
        brandid = this.getIntent().getStringExtra("brandid");
        // The "vehicleno" extra is optional; without it vehiclenos stays null and no vehicle is
        // refused.
        if (this.getIntent().getStringArrayListExtra("vehicleno")!=null) {
            vehiclenos = this.getIntent().getStringArrayListExtra("vehicleno");
        }
        mCustomcarServer = new CustomcarServer();
    }

    private void initView() {
        ed_search.addTextChangedListener(CustomcarChoiceVehicleActivity.this);
        mAllVehicleList = new ArrayList<>();
        mAllVehcileAdapter = new CustomcarVehcileAdapter(mAllVehicleList, CustomcarChoiceVehicleActivity.this);
        lv_result_all.setAdapter(mAllVehcileAdapter);
        lv_result_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check keeps a stale click position from reading past the end of a
                // refilled list.
                if (mAllVehicleList != null && mAllVehicleList.size() > position) {
                    if (vehiclenos !=null && vehiclenos.size()>0) {
                        // Vehicles whose vehicleno is already in the "vehicleno" list get a toast
                        // and are not returned, so one order is never handed back to the same
                        // vehicle twice.
                        if (vehiclenos.contains(mAllVehicleList.get(position).vehicleno)) {
                            MyApplication.toast("订单不能重复派给同一车辆");
                            return;
                        }else {
                            SelectVehicle(mAllVehicleList.get(position));
                        }
                    }else{
                        SelectVehicle(mAllVehicleList.get(position));
                    }
                }
            }
        });

        mWordVehicleList = new ArrayList<>();
        mWordResultAdapter = new CustomcarVehcileAdapter(mWordVehicleList, CustomcarChoiceVehicleActivity.this);
        lv_result_word.setAdapter(mWordResultAdapter);
        lv_result_word.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mWordVehicleList != null && mWordVehicleList.size() > position) {
                    if (vehiclenos !=null && vehiclenos.size()>0) {
                        if (vehiclenos.contains(mWordVehicleList.get(position).vehicleno)) {
                            MyApplication.toast("订单不能重复派给同一车辆");
                            return;
                        }else {
                            SelectVehicle(mWordVehicleList.get(position));
                        }
                    }else{
                        SelectVehicle(mWordVehicleList.get(position));
                    }
                }
            }
        });
        ed_search.setOtherClickListener(CustomcarChoiceVehicleActivity.this);
        // A null word loads the full list on first open.
        getDataLists(null);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text hides the full list and searches. Empty text only swaps the visible list
        // back and sends no request.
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
        // An empty word with a full list already loaded returns early, so the full list is fetched
        // once and then reused.
        if ((StringUtil.isEmpty(word)) && (mAllVehicleList != null &&mAllVehicleList.size() > 0)) {
            return;
        }

        // vttypeid and brandid from the intent are sent with every request, the search ones
        // included.
        mCustomcarServer.pendorderselectvehicle(orderno,vttypeid,brandid,word, new BaseHandler<List<SelectVehicle>>() {
            @Override
            protected void handleSuccessMessage(List<SelectVehicle> data) {
                // A search reply whose word no longer matches the search text is dropped.
                if (StringUtil.isNotEmpty(word) && !word.equals(ed_search.getText().toString())) {
                    return;
                }
                // Only a non-null, non-empty reply replaces list contents. A null or empty reply
                // shows tv_nodata and hides both lists, but leaves their old contents in place.
                if(data!=null && data.size()>=1){
                    tv_nodata.setVisibility(View.GONE);
                    lv_result_word.setVisibility(View.VISIBLE);
                    lv_result_all.setVisibility(View.VISIBLE);
                    // The word captured at request time picks the target list: empty means the
                    // full list, anything else means the search list.
                    if (StringUtil.isEmpty(word)) {
                        mAllVehicleList.clear();
                        mAllVehicleList.addAll(data);
                        mAllVehcileAdapter.notifyDataSetChanged();
                    } else {
                        mWordVehicleList.clear();
                        mWordVehicleList.addAll(data);
                        mWordResultAdapter.notifyDataSetChanged();
                    }
                }else{
                    tv_nodata.setVisibility(View.VISIBLE);
                    lv_result_word.setVisibility(View.GONE);
                    lv_result_all.setVisibility(View.GONE);
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // Failure empties both lists. With mAllVehicleList at size 0, the early return in
                // getDataLists no longer applies, so the next call with an empty word fetches the
                // full list again.
                mAllVehicleList.clear();
                mWordVehicleList.clear();
                mWordResultAdapter.notifyDataSetChanged();
                mAllVehcileAdapter.notifyDataSetChanged();
                tv_nodata.setVisibility(View.VISIBLE);
            }

            @Override
            protected void showDialog(String msg) {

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
    private void SelectVehicle(SelectVehicle selectVehicle){
        if(selectVehicle==null){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("data",selectVehicle);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public void afterTextChanged(Editable s) {

    }
}
