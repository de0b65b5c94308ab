/*
 * Lets the driver enter a quote for each vehicle type passed in as the serializable "vehiclelist"
 * extra, then returns the total. The adapter edits the items of that list; on confirm, if the
 * adapter reports every quote filled, the quoteprice strings are summed as floats and the
 * formatted total and the list go back to the caller with RESULT_OK.
 */
package cn.alrolix.driver.customcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.customcar.adapter.CustomcaSetQuotationRecycleAdapter;
import cn.alrolix.driver.customcar.bean.VehicleChoice;

import com.ta.annotation.TAInject;

import java.io.Serializable;
import java.util.List;

/**
 * 设置报价
 */

public class CustomcarSetQuotationActivity extends BaseTranslucentActivity{
    private RecyclerView rv_setprice;
    private CustomcaSetQuotationRecycleAdapter customcaSetQuotationRecycleAdapter;
    @TAInject
    private TextView tv_quotation;
    private List<VehicleChoice> vehiclelist;
    /**
     * Running total, reset to zero before each sum so repeated confirm taps do not add onto the
     * previous result.
     */
    private float quotationprice = 0;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customcar_set_quotation);
        initView();
        initData();
    }

    private void initView() {
        setTitle("设置报价", R.drawable.back,0);
        // Null when the extra is missing; then initData creates no adapter and the confirm tap
        // returns early.
        vehiclelist = (List<VehicleChoice>) getIntent().getSerializableExtra("vehiclelist");
        rv_setprice.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));
        rv_setprice.addItemDecoration(new RecycleViewDivider(mContext,
                LinearLayoutManager.VERTICAL, 30, getResources().getColor(R.color.background)));
    }

    private void initData() {
        if (vehiclelist!=null&&vehiclelist.size()>0){
            customcaSetQuotationRecycleAdapter = new CustomcaSetQuotationRecycleAdapter(mContext, vehiclelist);
            rv_setprice.setAdapter(customcaSetQuotationRecycleAdapter);
        }
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tv_quotation:
                //返回填写的报价数据
                if (customcaSetQuotationRecycleAdapter==null){
                    return;
                }
                if (customcaSetQuotationRecycleAdapter.isquoteprice()){
                    quotationprice = 0;
                    // Example: quoteprice values "120" and "80.5" sum to 200.5, which
                    // getFormatPrice then formats for the result.
                    for (int i = 0; i < vehiclelist.size(); i++) {
                        quotationprice += Float.parseFloat(
                                vehiclelist.get(i).quoteprice);
                    }
                    // Reusing the launching intent returns its original extras together with the
                    // two added below.
                    Intent intent = getIntent();
                    //设置返回数据
                    intent.putExtra("quotationprice", StringUtil.getFormatPrice(quotationprice));//返回报价合计
                    // The same list objects the adapter was given, so the prices summed above and
                    // the list returned match.
                    intent.putExtra("vehiclelist",(Serializable) vehiclelist);//返回车型列表
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    MyApplication.toast("有未填写的报价金额");
                }

                break;
            default:
        }

    }
}
