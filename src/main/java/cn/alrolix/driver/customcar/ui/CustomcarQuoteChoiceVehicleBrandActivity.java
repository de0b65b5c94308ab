/*
 * Lets a driver pick a vehicle brand for a quote and hands the pick back to the calling screen.
 * onCreateFinish sets the layout, then initData and initView read the intent extras, wire both
 * lists and request the full brand list. Each non-empty edit of the search box sends a filtered
 * request, and the response fills either the full list or the word-match list depending on whether
 * a name was sent. Tapping a row in either list packs the passed-in vehicle type with that brand
 * into a VehicleChoice, sets RESULT_OK and finishes.
 */
package cn.alrolix.driver.customcar.ui;

import android.app.Activity;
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
import cn.alrolix.driver.customcar.adapter.CustomcarQuoteDriverVehicleBrandAdapter;
import cn.alrolix.driver.customcar.bean.QuoteVehicleBrand;
import cn.alrolix.driver.customcar.bean.VehicleChoice;
import cn.alrolix.driver.customcar.business.CustomcarServer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 司机车型品牌选择.
 */

public class CustomcarQuoteChoiceVehicleBrandActivity extends BaseTranslucentActivity implements TextWatcher, ClearEditText.OtherClickListener {
    private ClearEditText ed_search;
    private ListView lv_result_all;
    private ListView lv_result_word;
    /**
     * These empty defaults are replaced in initView by getStringExtra, which yields null when the
     * caller omitted the extra.
     */
    private String orderno = "";
    private String vttypeid = "";//车型id;
    private String vttypename = "";//车型name;
    private String seatnum = "";
    private String showvttypename = "";
    /**
     * Backs quoteDriverAdapter, so it is cleared and refilled in place rather than replaced,
     * keeping the adapter bound to the same list.
     */
    private List<QuoteVehicleBrand.VehicleBrand> mAllVehicleList;
    private CustomcarQuoteDriverVehicleBrandAdapter quoteDriverAdapter;//全部匹配的 列表
    private CustomcarQuoteDriverVehicleBrandAdapter mWordResultAdapter;//文字匹配的 列表
    private CustomcarServer mCustomcarServer;
    /**
     * Refilled in place like mAllVehicleList, and only by a response whose search text still
     * matches the box.
     */
    private List<QuoteVehicleBrand.VehicleBrand> mWordVehicleList;//文字匹配的所有品牌
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customcar_quote_choice_vehicle_brand);
        setTitle("选择品牌", R.drawable.back, 0);
        initData();
        initView();
    }

    private void initView() {
        ed_search.addTextChangedListener(this);
        ed_search.setOtherClickListener(this);
        Intent intent = getIntent();
        // Re-reads the two values initData already set, then adds the type name, seat count and
        // display name that the result needs.
        orderno = intent.getStringExtra("orderno");
        vttypeid = intent.getStringExtra("vttypeid");
        vttypename = intent.getStringExtra("vttypename");
        seatnum = intent.getStringExtra("seatnum");
        showvttypename = intent.getStringExtra("showvttypename");
        mCustomcarServer = new CustomcarServer();
        mAllVehicleList = new ArrayList<>();
        quoteDriverAdapter = new CustomcarQuoteDriverVehicleBrandAdapter(mAllVehicleList, this);
        lv_result_all.setAdapter(quoteDriverAdapter);
        lv_result_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mAllVehicleList directly, which holds as long as that list is
                // the one bound to this adapter.
                QuoteVehicleBrand.VehicleBrand vehicleBrand = mAllVehicleList.get(position);
                Intent intent = getIntent();
                VehicleChoice vehicleChoice = new VehicleChoice();
                vehicleChoice.vttypeid = vttypeid;
                vehicleChoice.vttypename = vttypename;
                vehicleChoice.showvttypename = showvttypename;
                vehicleChoice.seatnum = seatnum;
                vehicleChoice.brandid = vehicleBrand.getBrandid();
                vehicleChoice.brandname = vehicleBrand.getBrandname();
                // The result is put on the intent that started this activity and returned with it,
                // so the caller's original extras come back too.
                intent.putExtra("VehicleChoice", vehicleChoice);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        mWordVehicleList = new ArrayList<>();
        mWordResultAdapter = new CustomcarQuoteDriverVehicleBrandAdapter(mWordVehicleList, this);
        lv_result_word.setAdapter(mWordResultAdapter);
        lv_result_word.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                QuoteVehicleBrand.VehicleBrand vehicleBrand = mWordVehicleList.get(i);
                Intent intent = getIntent();
                VehicleChoice vehicleChoice = new VehicleChoice();
                vehicleChoice.vttypeid = vttypeid;
                vehicleChoice.vttypename = vttypename;
                vehicleChoice.showvttypename = showvttypename;
                vehicleChoice.seatnum = seatnum;
                vehicleChoice.brandid = vehicleBrand.getBrandid();
                vehicleChoice.brandname = vehicleBrand.getBrandname();
                intent.putExtra("VehicleChoice", vehicleChoice);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // A null brand name asks for every brand, and handleSuccessMessage routes that response to
        // the full list.
        vehicleSeatBrand(null);
    }

    /**
     * A null or empty brandname fills the full list; any other name fills the word-match list.
     */
    private void vehicleSeatBrand(final String brandname) {
        mCustomcarServer.vehicleSeatBrand(orderno, vttypeid, brandname , new BaseHandler<QuoteVehicleBrand>() {
            @Override
            protected void showDialog(String message) {
            }

            @Override
            protected void dismissDialog(String message) {
            }

            @Override
            protected void handleSuccessMessage(QuoteVehicleBrand job) {
                //不为空的就加载车辆品牌到列表里
                if(job.getVehiclebrands() == null || job.getVehiclebrands().size() <= 0) {
                    // An empty answer clears the word list only if it belongs to the current text;
                    // the full list is left untouched. For example, a reply for "A" that arrives
                    // after the box reads "Au" is dropped, so a late reply cannot overwrite newer
                    // results.
                    if(!StringUtil.isEmpty(brandname) && brandname.equals(ed_search.getText().toString())){
                        mWordVehicleList.clear();
                        mWordResultAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                if(StringUtil.isEmpty(brandname)){
                    mAllVehicleList.clear();
                    mAllVehicleList.addAll(job.getVehiclebrands());
                    quoteDriverAdapter.notifyDataSetChanged();
                }else if(brandname.equals(ed_search.getText().toString())){
                    mWordVehicleList.clear();
                    mWordVehicleList.addAll(job.getVehiclebrands());
                    mWordResultAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleFailMessage(String failMessage) {
                // Failures only show a toast, so both lists keep whatever they showed before.
                MyApplication.toast(failMessage);
            }
        });
    }

    /**
     * Sets the two identifiers before initView, which reads them again along with the other
     * extras.
     */
    private void initData() {
        orderno = getIntent().getStringExtra("orderno");
        vttypeid = getIntent().getStringExtra("vttypeid");
    }

    @Override
    public void setListenerAction(View v) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text sends its own request, so typing "Au" sends one request for "A" and
        // another for "Au"; the equality check in handleSuccessMessage discards the older reply.
        if (!TextUtils.isEmpty(s)) {
            lv_result_all.setVisibility(View.GONE);
            lv_result_word.setVisibility(View.VISIBLE);
            vehicleSeatBrand(s.toString());
        } else {
            // Emptying the box sends no request; the word list keeps its old rows but is hidden.
            lv_result_all.setVisibility(View.VISIBLE);
            lv_result_word.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void handleOtherListener() {
        // Runs when the ClearEditText reports its other click, bringing back the full list without
        // a new request.
        lv_result_all.setVisibility(View.VISIBLE);
        lv_result_word.setVisibility(View.GONE);
    }
}
