/*
 * Lets the driver pick a vehicle type for a quote, either from the full list or from the results
 * of typing a name, and hands the pick to a brand-selection screen. initData loads the full list
 * by calling vehicleSeat with no name. Every text change calls it again with the typed text, and
 * each reply goes into the full list or the search list depending on that name. Both lists open
 * the brand screen for a result, and that result is passed back to whoever opened this screen.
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
import cn.alrolix.driver.customcar.adapter.CustomcarQuoteDriverVehicleAdapter;
import cn.alrolix.driver.customcar.bean.QuoteVehicleSeat;
import cn.alrolix.driver.customcar.business.CustomcarServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择报价车型界面
 */
public class CustomcarQuoteChoiceVehicleActivity extends BaseTranslucentActivity implements
        TextWatcher, ClearEditText.OtherClickListener {

    private String orderno="";
    private ClearEditText ed_search;
    private ListView lv_result_all, lv_result_word;
    /**
     * Request code for the brand screen; onActivityResult does not check it.
     */
    private final int SELECTCAR_CODE = 111;
    /**
     * Full list, shown while the search box is empty and filled by the query sent without a name.
     */
    private List<QuoteVehicleSeat.VehicleSeat> mAllVehicleList;
    private CustomcarQuoteDriverVehicleAdapter quoteDriverAdapter;
    /**
     * Search results for the current text, shown instead of the full list while the box has text.
     */
    private List<QuoteVehicleSeat.VehicleSeat> mWordVehicleList;
    private CustomcarQuoteDriverVehicleAdapter mWordResultAdapter;
    private CustomcarServer mCustomcarServer;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customcar_quote_choice_vehicle);
        setTitle("选择车型", null, null, R.drawable.back, 0);
        initView();
        initData();
    }

    private void initView() {
        if (mCustomcarServer == null){
            mCustomcarServer = new CustomcarServer();
        }
        orderno  = getIntent().getStringExtra("orderno");
        ed_search.addTextChangedListener(this);
        ed_search.setOtherClickListener(this);

    }

    private void initData() {
        mAllVehicleList = new ArrayList<>();
        // Each adapter wraps its own list object, so replies change the lists in place with clear
        // and addAll.
        quoteDriverAdapter = new CustomcarQuoteDriverVehicleAdapter(mAllVehicleList,this);
        lv_result_all.setAdapter(quoteDriverAdapter);
        lv_result_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position indexes the same list the adapter shows, so the type id, names
                // and seat count passed on belong to the tapped row.
                QuoteVehicleSeat.VehicleSeat vehicleSeat = mAllVehicleList.get(position);
                Intent intent = new Intent(CustomcarQuoteChoiceVehicleActivity.this, CustomcarQuoteChoiceVehicleBrandActivity.class);
                intent.putExtra("orderno",orderno);
                intent.putExtra("vttypeid",vehicleSeat.getVttypeid());
                intent.putExtra("vttypename",vehicleSeat.getVttypename());
                intent.putExtra("showvttypename",vehicleSeat.showvttypename);
                intent.putExtra("seatnum",vehicleSeat.getSeatnum());
                startActivityForResult(intent,SELECTCAR_CODE);
            }
        });


        mWordVehicleList = new ArrayList<>();
        mWordResultAdapter = new CustomcarQuoteDriverVehicleAdapter(mWordVehicleList,this);
        lv_result_word.setAdapter(mWordResultAdapter);
        lv_result_word.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuoteVehicleSeat.VehicleSeat vehicleSeat = mWordVehicleList.get(position);
                Intent intent = new Intent(CustomcarQuoteChoiceVehicleActivity.this, CustomcarQuoteChoiceVehicleBrandActivity.class);
                intent.putExtra("orderno",orderno);
                intent.putExtra("vttypeid",vehicleSeat.getVttypeid());
                intent.putExtra("vttypename",vehicleSeat.getVttypename());
                intent.putExtra("showvttypename",vehicleSeat.showvttypename);
                intent.putExtra("seatnum",vehicleSeat.getSeatnum());
                startActivityForResult(intent,SELECTCAR_CODE);
            }
        });
        // A null name asks for every vehicle type, and its reply fills mAllVehicleList.
        vehicleSeat(null);
    }

    /**
     * 查询车座位列表
     *
     * @param vttypename
     */
    private void vehicleSeat(final String vttypename) {
        // The handler keeps the name the request was sent with and compares it with the box text
        // when the reply arrives.
        mCustomcarServer.vehicleSeat(orderno, vttypename, new BaseHandler<QuoteVehicleSeat>() {
            @Override
            protected void handleSuccessMessage(QuoteVehicleSeat result) {
                if (result == null)return;
                List<QuoteVehicleSeat.VehicleSeat> vehicleseats = result.getVehicleseats();
                // An empty answer returns early. For a search still matching the search text it
                // first empties the shown search results.
                if (vehicleseats == null || vehicleseats.size() < 1){
                    if (!StringUtil.isEmpty(vttypename) && vttypename.equals(ed_search.getText().toString())) {
                        mWordVehicleList.clear();
                        mWordResultAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                if (StringUtil.isEmpty(vttypename)) {
                    mAllVehicleList.clear();
                    mAllVehicleList.addAll(vehicleseats);
                    quoteDriverAdapter.notifyDataSetChanged();
                }else if (vttypename.equals(ed_search.getText().toString())){
                    mWordVehicleList.clear();
                    mWordVehicleList.addAll(vehicleseats);
                    mWordResultAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
            }

            @Override
            protected void showDialog(String msg) {
            }
        });

    }

    @Override
    public void setListenerAction(View v) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text switches to the search list and queries it. Clearing the box only
        // switches back to the full list and sends no request.
        if (!TextUtils.isEmpty(s)) {
            lv_result_all.setVisibility(View.GONE);
            lv_result_word.setVisibility(View.VISIBLE);
            vehicleSeat(s.toString());
        } else {
            lv_result_all.setVisibility(View.VISIBLE);
            lv_result_word.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Called from ClearEditText's other-click hook. It shows the full list again without touching
     * the search text or results.
     */
    @Override
    public void handleOtherListener() {
        lv_result_all.setVisibility(View.VISIBLE);
        lv_result_word.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The brand screen's result and its data are passed up whatever the request and result
        // codes are. This screen closes only when data came back, so a return without data leaves
        // the driver here to choose again.
        setResult(Activity.RESULT_OK, data);
        if (data != null) {
            finish();
        }
    }

}
