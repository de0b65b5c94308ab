/*
 * Shows the detail of a dispatched custom-car order and leads to the tail-charge or dispatch
 * screen. The order number comes from the launching intent; each onResume sends it to
 * CustomcarServer.pendorderdetail, and a successful response goes to setViewValue. setViewValue
 * stores the detail and its quote, rebuilds the car rows, route list and service tags, and shows
 * or hides each optional section by whether its fields are present. It then passes the button list
 * to bottomButton. The two bottom buttons open follow-up screens with the order number, and the
 * dispatch screen also gets the stored quote and the button's current label.
 */
package cn.alrolix.driver.customcar.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.FlowLayout;
import cn.alrolix.driver.customcar.adapter.CustomcarDispatchOrderDetailRouteAdapter;
import cn.alrolix.driver.customcar.bean.DispatchOrderDetailResult;
import cn.alrolix.driver.customcar.bean.OperateButton;
import cn.alrolix.driver.customcar.bean.Quote;
import cn.alrolix.driver.customcar.bean.VehicletypeVO;
import cn.alrolix.driver.customcar.bean.ViaStation;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.specialline.view.ListViewInScrollView;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class CustomcarDispatchOrderDetailActivity extends BaseTranslucentActivity {
    private TextView tv_quote_intro;
    private TextView tv_quote_totalprice;
    @TAInject
    private TextView tv_dispatch;

    private ListViewInScrollView lv_viastation;
    private TextView tv_journey_information;
    /**
     * The route adapter holds this same list object, so it is refilled in place and the adapter is
     * notified, rather than being replaced.
     */
    private List<ViaStation> routeLists = new ArrayList<>();
    private CustomcarDispatchOrderDetailRouteAdapter routeAdapter;
    private TextView tv_quote_penalsum;
    private TextView tv_use_day;
    private TextView tv_depart_date;
    private TextView tv_orderstatus;
    private TextView contact_name;
    private TextView contact_phone;
    private TextView tv_triptype;
    @TAInject
    private TextView tv_put_quatation;
    private LinearLayout ll_principal;
    private TextView tv_principal;
    private LinearLayout ll_refund;
    private LinearLayout ll_remark_info;
    private TextView tv_remark;
    private TextView pay_money, penal_sum, refund_pay;
    private LinearLayout ll_bottom;
    private TextView tv_paymoney;
    private TextView tv_balance_payment;
    private LinearLayout ll_carinfo;
    private TextView tv_quote_costexplain;
    private LinearLayout ll_penalsumexplain;
    private TextView tv_penalsumexplain;
    private LinearLayout ll_overtime_layout;
    private CustomcarServer customcarServer;
    private ProgressDialog pd;
    /**
     * Latest non-null detail that setViewValue received.
     */
    private DispatchOrderDetailResult orderDetail;
    /**
     * Read once in init; when it is null or empty no query is made, and it is forwarded unchanged
     * to both follow-up screens.
     */
    private String orderno;

    private LinearLayout ll_cars;
    private LinearLayout ll_contactinfo;
    private FlowLayout ll_service_appreciation_contentView;
    private FlowLayout ll_service_contentView;
    private LinearLayout ll_service_appreciation;
    private LinearLayout ll_service_item;
    private LinearLayout ll_service_orderfor;
    private LinearLayout ll_routerinfo;
    private TextView tv_service_shouldorder;

    /**
     * Replaced on every response, so a later response without a quote sets it back to null; it is
     * sent to the dispatch screen as the serializable extra "mQuote".
     */
    private Quote mQuote;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("派单详情", R.drawable.back, 0);
        setContentView(R.layout.custom_activity_dispatchorderdetail);
        // init runs after setContentView because it attaches the adapter to the route list view
        // from that layout.
        init();
    }

    private void init() {
        pd = new ProgressDialog(this);
        orderno = getIntent().getStringExtra("orderno");
        routeAdapter = new CustomcarDispatchOrderDetailRouteAdapter(this, routeLists);
        lv_viastation.setAdapter(routeAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in init reloads the detail each time the screen comes back to
        // the front, for example after a follow-up screen closes, so status and buttons follow the
        // server.
        if (StringUtil.isNotEmpty(orderno)) {
            queryOrderDetail(orderno);
        }
    }

    private void setViewValue(DispatchOrderDetailResult orderDetail) {
        // A null detail changes nothing, so the screen keeps the values from the previous
        // response.
        if(orderDetail==null){
            return;
        }
        this.orderDetail = orderDetail;
        try {
            mQuote = orderDetail.quote;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The car rows are rebuilt inside a catch, so a failure there still lets the rest of
            // the screen fill.
            showStations(orderDetail.vehicletypes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The route rows are replaced only when the response has stations; a null or empty list
        // keeps the rows already shown.
        if (orderDetail.vias != null && orderDetail.vias.size() > 0) {
            routeLists.clear();
            routeLists.addAll(orderDetail.vias);
            routeAdapter.notifyDataSetChanged();

        }
        // The passenger count is wrapped in fixed text, so a value of 7 shows as 可乘坐7人.
        tv_quote_intro.setText("可乘坐" + StringUtil.getString(orderDetail.passengernum) + "人");
        tv_depart_date.setText(StringUtil.getString(orderDetail.departtime));
        // Only the visibility of the overtime block depends on reachtime; its contents are not set
        // here.
        if (StringUtil.isNotEmpty(orderDetail.reachtime)) {

            ll_overtime_layout.setVisibility(View.VISIBLE);

        } else {

            ll_overtime_layout.setVisibility(View.GONE);

        }
        // The day suffix is appended before StringUtil.getString, so that call always receives a
        // non-null string.
        tv_use_day.setText(StringUtil.getString(orderDetail.useday + "天"));
        tv_orderstatus.setText(StringUtil.getString(orderDetail.orderstatusval));
        contact_name.setText(StringUtil.getString(orderDetail.passengername));
        contact_phone.setText(StringUtil.getString(orderDetail.passengerphone));
        tv_triptype.setText(StringUtil.getString(orderDetail.triptypeval));
        // The four amounts go straight into the money_front_with_rmb format string, while the
        // refund amounts below pass through StringUtil.getString first.
        tv_quote_penalsum.setText(getString(R.string.money_front_with_rmb, orderDetail.liquidateddamages));//违约金
        tv_quote_totalprice.setText(getString(R.string.money_front_with_rmb, orderDetail.totalprice));//总价
        tv_paymoney.setText(getString(R.string.money_front_with_rmb, orderDetail.paidprice));
        tv_balance_payment.setText(getString(R.string.money_front_with_rmb, orderDetail.tailprice));//尾款

        if (StringUtil.isNotEmpty(orderDetail.chargename)) {
            ll_principal.setVisibility(View.VISIBLE);
            tv_principal.setText(StringUtil.getString(orderDetail.chargename));
        } else {
            ll_principal.setVisibility(View.GONE);
        }

        // The refund block appears whenever refundinfo exists, even if its amounts are empty.
        if (orderDetail.refundinfo != null) {
            ll_refund.setVisibility(View.VISIBLE);
            pay_money.setText(getString(R.string.money_front_with_rmb, StringUtil.getString(orderDetail.refundinfo.userpay)));//用户已付
            penal_sum.setText(getString(R.string.money_front_with_rmb, StringUtil.getString(orderDetail.refundinfo.liquidateddamages)));//扣除违约金
            refund_pay.setText(getString(R.string.money_front_with_rmb, StringUtil.getString(orderDetail.refundinfo.refundmoney)));//应退款项
        } else {
            ll_refund.setVisibility(View.GONE);
        }


        bottomButton(orderDetail.buttons);

        // An ordertype of exactly "0" shows the supplier-provided items; any other value,
        // including null, shows the extra fees. At most one of the two sections is visible, and a
        // section with an empty list is hidden.
        if ("0".equals(orderDetail.ordertype)) {
            ll_service_appreciation.setVisibility(View.GONE);
            if (orderDetail.supplierprovids != null && orderDetail.supplierprovids.size() > 0) {
                ll_service_orderfor.setVisibility(View.VISIBLE);
                // The container is cleared first because showLinearLayoutItem only appends, so
                // repeated resumes would otherwise duplicate the tags.
                ll_service_contentView.removeAllViews();
                showLinearLayoutItem(orderDetail.supplierprovids,ll_service_contentView);
            } else {
                ll_service_orderfor.setVisibility(View.GONE);
            }

        } else {
            ll_service_orderfor.setVisibility(View.GONE);
            if (orderDetail.extrafees != null && orderDetail.extrafees.size() > 0) {
                ll_service_appreciation.setVisibility(View.VISIBLE);
                ll_service_appreciation_contentView.removeAllViews();
                showLinearLayoutItem(orderDetail.extrafees,ll_service_appreciation_contentView);
            } else {
                ll_service_appreciation.setVisibility(View.GONE);
            }
        }

        // The remark block shows only for non-empty remarks.
        if (StringUtil.isNotEmpty(orderDetail.remarks)) {
            ll_remark_info.setVisibility(View.VISIBLE);
            tv_remark.setText(orderDetail.remarks);
        } else {
            ll_remark_info.setVisibility(View.GONE);
        }

        // A response without a quote hides the cost explanation block.
        if (orderDetail.quote != null && StringUtil.isNotEmpty(orderDetail.quote.costexplain)) {
            ll_carinfo.setVisibility(View.VISIBLE);
            tv_quote_costexplain.setText(orderDetail.quote.costexplain);

        } else {
            ll_carinfo.setVisibility(View.GONE);
        }

        // The penalty explanation block follows the same rule as remarks, shown only when the text
        // is non-empty.
        if (StringUtil.isNotEmpty(orderDetail.penalsumexplain)) {
            ll_penalsumexplain.setVisibility(View.VISIBLE);
            tv_penalsumexplain.setText(StringUtil.getString(orderDetail.penalsumexplain));
        } else {
            ll_penalsumexplain.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty list shows the bottom bar and resets both buttons. "chargetail" then shows the
     * tail-charge button, and "assign" or "reassign" shows the dispatch button, each with the
     * server's label. Other codes are ignored, so a list holding only unknown codes leaves an
     * empty bar. For example, [assign "派单"] shows only tv_dispatch, labelled 派单.
     */
    private void bottomButton(List<OperateButton> btnlist) {
        if (btnlist != null && btnlist.size() > 0) {
            tv_put_quatation.setVisibility(View.GONE);
            tv_dispatch.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            // Both buttons are hidden before the loop and each matching code shows its button, so
            // the outcome does not depend on list order.
            for (int i = 0; i < btnlist.size(); i++) {
                String buttoncode = btnlist.get(i).buttoncode;
                String buttonname = btnlist.get(i).buttonname;
                if ("chargetail".equals(buttoncode)) {
                    tv_put_quatation.setVisibility(View.VISIBLE);
                    tv_put_quatation.setText(StringUtil.getString(buttonname));
                } else {
                    if ("assign".equals(buttoncode)) {
                        tv_dispatch.setVisibility(View.VISIBLE);
                        tv_dispatch.setText(StringUtil.getString(buttonname));
                    } else if ("reassign".equals(buttoncode)) {
                        tv_dispatch.setVisibility(View.VISIBLE);
                        tv_dispatch.setText(StringUtil.getString(buttonname));
                    }

                }
            }
        } else {
            // A null or empty list hides the whole bottom bar.
            tv_put_quatation.setVisibility(View.GONE);
            tv_dispatch.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tv_put_quatation:
                Bundle bundle = new Bundle();
                bundle.putString("orderno", orderno);
                // The tail-charge screen receives only the order number.
                startOneActivity(CustomcarGatheringOrderActivity.class, bundle);
                break;
            case R.id.tv_dispatch:
                Bundle bundle1 = new Bundle();
                bundle1.putString("orderno", orderno);
                bundle1.putSerializable("mQuote", mQuote);
                // The dispatch screen gets the button's current label, which bottomButton set from
                // the server's assign or reassign name, under the key sendorders.
                bundle1.putString("sendorders", tv_dispatch.getText().toString());
                startOneActivity(CustomcarDispatchOrderActivity.class, bundle1);
                break;
        }
    }

    /*
     * 查询派单详情
     */
    private void queryOrderDetail(String orderno) {
        // The server object is created on first query and reused by later resumes.
        if (customcarServer == null) {
            customcarServer = new CustomcarServer();
        }
        // The progress dialog is shown and dismissed through the handler's callbacks. A failure
        // shows the message text as a toast, and a success fills the screen.
        customcarServer.pendorderdetail(orderno, new BaseHandler<DispatchOrderDetailResult>() {

            @Override
            protected void showDialog(String hit) {
                pd.show(hit);
            }

            @Override
            protected void dismissDialog(String hit) {
                pd.dismiss(hit);
            }

            @Override
            protected void handleSuccessMessage(DispatchOrderDetailResult result) {
                // A null result is ignored, and exceptions while filling views are caught so a
                // malformed field does not end the activity.
                if (result != null) {

                    try {
                        setViewValue(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void handleFailMessage(String result) {
                MyApplication.toast(result);
            }
        });


    }

    /**
     * Joins the station names with "─", so stations A, B and C become A─B─C. It returns without
     * change for a null or empty list or when the text view is absent.
     */
    private void showJourneyInformation(List<ViaStation> viastationInfo) {
        if (viastationInfo == null || viastationInfo.size() < 1) {
            return;
        }

        if (tv_journey_information == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < viastationInfo.size(); i++) {
            sb.append(viastationInfo.get(i).stationname);
            // The separator is skipped after the last station, so no trailing dash appears.
            if (i < viastationInfo.size() - 1) {
                sb.append("─");
            }

        }
        tv_journey_information.setText(StringUtil.getString(sb.toString()));
    }

    /**
     * Inflates one tag view per string and appends it to the given container without clearing it;
     * callers clear it first and pass only non-null lists.
     */
    private void showLinearLayoutItem(List<String> orderLists,FlowLayout ll_appreciation) {
        for (int i = 0; i < orderLists.size(); i++) {
            View view = View.inflate(this, R.layout.service_shouldorder_item, null);
            TextView tv_service_shouldorder = (TextView) view.findViewById(R.id.tv_service_shouldorder);
            tv_service_shouldorder.setText(orderLists.get(i));
            try {
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            ll_appreciation.addView(view);
        }
    }


    /**
     * A null or empty list returns early and leaves earlier rows in place. Otherwise every row is
     * removed and one row is added per non-null entry, so null entries are skipped.
     */
    private void showStations(List<VehicletypeVO> vehicletypes) {
        if (vehicletypes == null || vehicletypes.size() < 1) {
            return;
        }

        if (ll_cars == null) {
            return;
        }
        ll_cars.removeAllViews();
        for (int i = 0; i < vehicletypes.size(); i++) {
            VehicletypeVO entity = vehicletypes.get(i);
            if (entity != null) {
                // The row is inflated without a parent and then added to ll_cars.
                View dropdownView = LayoutInflater.from(mContext).inflate(R.layout.custom_item_dispatchorder_carinfo, null);
                TextView tv_carType = (TextView) dropdownView.findViewById(R.id.tv_carType);
                TextView tv_carBrand = (TextView) dropdownView.findViewById(R.id.tv_carBrand);
                TextView tv_seatnum = (TextView) dropdownView.findViewById(R.id.tv_seatnum);
                TextView tv_vehiclenumber = (TextView) dropdownView.findViewById(R.id.tv_vehiclenumber);
                tv_carType.setText(StringUtil.getString(entity.vttypename));
                tv_carBrand.setText(StringUtil.getString(entity.brandname));
                // The seat count and vehicle count get their unit suffixes, so 5 seats and 2
                // vehicles show as 5人 and 2辆.
                tv_seatnum.setText(StringUtil.getString(entity.seatnum + "人"));
                tv_vehiclenumber.setText(StringUtil.getString(entity.vehiclenumber + "辆"));
                ll_cars.addView(dropdownView);

            }
        }


    }
}
