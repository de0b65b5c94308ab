/*
 * Builds a new quote for a custom-car order. On start it loads the pending quote for the order
 * number passed in the launching intent and fills the intro, price, cost note, penalty sum,
 * payment-item choices and the vehicle list. Vehicles are added through a chooser screen and
 * removed by tapping them in the list. The price screen returns the vehicles and a price, from
 * which the total and the penalty sum are worked out. Saving checks the form and posts it with the
 * loaded quote id. The values ratio, maxnum, passengernum, quoteid and awaitQuoteBean are set only
 * by fillViewData, so the seat check and the price result rely on that load having run.
 */
package cn.alrolix.driver.customcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.NoDoubleClick;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.customcar.adapter.CustomcarSelectCarAdapter;
import cn.alrolix.driver.customcar.bean.AwaitquoteBean;
import cn.alrolix.driver.customcar.bean.QuoteInfo;
import cn.alrolix.driver.customcar.bean.VehicleChoice;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增分销商查看报价
 */

public class CustomcarDistributionQuotationSchemeActivity extends BaseTranslucentActivity {

    @TAInject
    private LinearLayout li_selectcar, ll_quoteprice;
    @TAInject
    private TextView tv_totalprice, tv_one, tv_two, tv_addcar;
    @TAInject
    private EditText tv_costexplain, tv_intro;
    private ImageView arrows_right;
    @TAInject
    private RecyclerView tv_car;
    private TextView tv_penalsum,tv_extrafeeprice;
    private CustomcarServer customcarServer;
    private TipDialog saveDialog;
    /**
     * orderno comes from the "orderno" intent extra in initView. ratio and maxnum stay as strings
     * until the price result parses them as doubles, and passengernum is parsed as an integer for
     * the seat check.
     */
    private String orderno = "", passengernum, quoteid, ratio, maxnum;
    private RecyclerView rv_select_car;
    private CustomcarSelectCarAdapter selectCarAdapter;
    /**
     * The vehicles shown in the list. After every add or remove it is reassigned from the adapter,
     * so this field and the adapter keep referring to the same data.
     */
    private List<VehicleChoice> objectvehicleChoicesList;
    private TipDialog exiteDialog;
    private ProgressDialog progressDialog;
    /**
     * Request codes that let onActivityResult tell the vehicle chooser result apart from the price
     * screen result.
     */
    private final int SELECTCAR_CODE = 111;
    private final int SELECTCAR_ALLPRICE = 500;
    /**
     * Running seat total. It is reset to 0 and summed again before each seat check, so a value
     * left over from an earlier check never carries into the next one.
     */
    private int Maxnum = 0;
    /**
     * Kept so the price result can add this bean's extrafeeprice to the returned price.
     */
    private AwaitquoteBean awaitQuoteBean;


    /**
     * initView must run before initData. It sets orderno, which the load needs, and it creates the
     * list that the adapter is built on.
     */
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customcar_distribution_quotation_scheme);
        // The right title button runs the save checks in titleRightonClick. The left one opens the
        // confirm-exit dialog.
        setTitle("新增报价", null, "保存", R.drawable.back, 0);
        initView();
        initData();

    }

    @Override
    protected void titleLeftonClick(TextView v) {
        exiteDialog();
    }

    /**
     * The checks run in order and stop at the first failure, with a toast: intro, at least one
     * vehicle, price, cost note, enough seats, then a payment item.
     */
    @Override
    protected void titleRightonClick(TextView v) {
        super.titleRightonClick(v);
        if (NoDoubleClick.isFastClick()) return;
        if (StringUtil.isEmpty(tv_intro.getText().toString())) {
            MyApplication.toast("请输入方案简介!");
            return;
        }
        if (objectvehicleChoicesList != null && objectvehicleChoicesList.size() > 0) {
            if (StringUtil.isEmpty(tv_totalprice.getText().toString().trim())) {
                MyApplication.toast("请输入费用!");
                return;
            }
            if (StringUtil.isEmpty(tv_costexplain.getText().toString())) {
                MyApplication.toast("请填写费用说明!");
                return;
            }
            // Adds up seatnum over all chosen vehicles, which must each be an integer string. For
            // example, vehicles with 7 and 5 seats give 12, which passes for 10 passengers but
            // fails for 14.
            Maxnum = 0;
            for (int i = 0; i < objectvehicleChoicesList.size(); i++) {
                String seatnum = objectvehicleChoicesList.get(i).seatnum;
                Maxnum += Integer.valueOf(seatnum);    //计数器
            }
            if (Maxnum < Integer.valueOf(passengernum)) {
                MyApplication.toast("目前车辆座位数不满足乘客要求!");
                return;
            }
            if (StringUtil.isEmpty(payitem)) {
                MyApplication.toast("请选择支付项目!");
                return;
            }

            // Sends the raw text of the price and penalty views, and sends the chosen vehicles
            // serialized to JSON with GsonUtil.
            saveQuote(orderno, ratio, maxnum, tv_intro.getText().toString(), tv_totalprice.getText().toString(), tv_costexplain.getText().toString(), tv_penalsum.getText().toString(), GsonUtil.GsonString(objectvehicleChoicesList));
        } else {
            MyApplication.toast("请选择车辆!");
        }

    }


    private void initView() {
        customcarServer = new CustomcarServer();
        progressDialog = new ProgressDialog(this);
        orderno = getIntent().getStringExtra("orderno");
        // Clears the list rather than replacing it when one already exists, so any holder of the
        // existing instance sees the reset.
        if (objectvehicleChoicesList == null) {
            objectvehicleChoicesList = new ArrayList<>();
        } else {
            objectvehicleChoicesList.clear();
        }
    }

    /**
     * The adapter wraps the same list instance that fillViewData later clears and refills. This is
     * why notifyDataSetChanged there is enough to show the loaded vehicles.
     */
    private void initData() {
        getAwaitQuoteList();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv_select_car.setLayoutManager(linearLayoutManager);
        rv_select_car.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.white)));
        selectCarAdapter = new CustomcarSelectCarAdapter(this, objectvehicleChoicesList);
        rv_select_car.setAdapter(selectCarAdapter);
        // Tapping a vehicle removes it through the adapter and re-reads the adapter's data. The
        // add-more text shows while vehicles remain, and the arrow shows once the list is empty.
        selectCarAdapter.setClick(new CustomcarSelectCarAdapter.Click() {
            @Override
            public void onItemClick(int position) {
                selectCarAdapter.removeData(position);
                objectvehicleChoicesList = selectCarAdapter.getUpdateData();
                if (objectvehicleChoicesList.size() > 0) {
                    tv_addcar.setVisibility(View.VISIBLE);
                    arrows_right.setVisibility(View.GONE);
                    Maxnum = 0;
                } else {
                    tv_addcar.setVisibility(View.GONE);
                    arrows_right.setVisibility(View.VISIBLE);
                    Maxnum = 0;
                }
            }
        });
    }


    /**
     * Vehicle row and add-more text both open the chooser. The price row and price text open the
     * price screen. tv_one and tv_two pick the payment item.
     */
    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.li_selectcar:
            case R.id.tv_addcar:
                //添加车辆
                Intent intent = new Intent(this, CustomcarQuoteChoiceVehicleActivity.class);
                intent.putExtra("orderno", orderno);//订单号
                startActivityForResult(intent, SELECTCAR_CODE);
                break;
            case R.id.ll_quoteprice:
            case R.id.tv_totalprice:
                // The price screen is reachable only when a vehicle is selected and the seat total
                // covers passengernum. The current list is passed to it as a Serializable extra.
                if (objectvehicleChoicesList.size() == 0 || objectvehicleChoicesList == null) {
                    MyApplication.toast("请先选择车型");
                    return;
                }
                Maxnum = 0;
                for (int i = 0; i < objectvehicleChoicesList.size(); i++) {
                    String seatnum = objectvehicleChoicesList.get(i).seatnum;
                    Maxnum += Integer.valueOf(seatnum);    //计数器
                }
                if (Maxnum < Integer.valueOf(passengernum)) {
                    MyApplication.toast("目前车辆座位数不满足乘客要求!");
                    return;
                }
                Intent selectintent = new Intent(this, CustomcarSetQuotationActivity.class);
                //当前车辆
                selectintent.putExtra("vehiclelist", (Serializable) objectvehicleChoicesList);
                startActivityForResult(selectintent, SELECTCAR_ALLPRICE);
                break;
            // Maps the label on this option to a payitem code: the deposit label gives "1" and the
            // full-amount label gives "0". Any other label clears payitem, which makes save
            // refuse. The option is then marked selected and the other unselected.
            case R.id.tv_one:
                String one = tv_one.getText().toString().trim();
                if ("定金".equals(one)) {
                    payitem = "1";
                } else if ("全额".equals(one)) {
                    payitem = "0";
                } else {
                    payitem = "";
                }

                tv_one.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.route_ticket_select_yes), null, null, null);
                tv_two.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.route_ticket_select_no), null, null, null);
                break;
            // Mirror of the tv_one case, with the selected and unselected icons swapped.
            case R.id.tv_two:
                String two = tv_two.getText().toString().trim();
                if ("定金".equals(two)) {
                    payitem = "1";
                } else if ("全额".equals(two)) {
                    payitem = "0";
                } else {
                    payitem = "";
                }
                tv_two.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.route_ticket_select_yes), null, null, null);
                tv_one.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.route_ticket_select_no), null, null, null);
                break;
        }
    }

    /**
     * Payment item code sent with the save. It starts empty, so save refuses until one is chosen
     * here or preselected by fillViewData.
     */
    private String payitem = "";//支付方式  0 是全款，1是定金

    /**
     * Copies the loaded quote into the form and stores the values needed later for the checks and
     * the penalty math.
     */
    private void fillViewData(AwaitquoteBean bean) {
        if (bean == null) return;
        ratio = StringUtil.getString(bean.ratio);
        maxnum = StringUtil.getString(bean.maxnum);
        passengernum = StringUtil.getString(bean.passengernum);//需要的座位数
        awaitQuoteBean = bean;
        List<AwaitquoteBean.Payitems> payitemsList = bean.payitems;
        // With exactly two payitems, both options show and the first with isselect "1" is
        // preselected; if neither is, payitem is cleared. Any other non-empty count shows only the
        // first entry; for example, three entries show just entry 0. With no entries, both options
        // are hidden.
        if (payitemsList != null && payitemsList.size() > 0) {
            tv_one.setVisibility(View.VISIBLE);
            tv_two.setVisibility(View.VISIBLE);
            if (payitemsList.size() == 2) {
                tv_one.setText(payitemsList.get(0).payitemval);
                tv_two.setText(payitemsList.get(1).payitemval);
                if ("1".equals(payitemsList.get(0).isselect)) {
                    tv_one.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.route_ticket_select_yes), null, null, null);
                    tv_two.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.route_ticket_select_no), null, null, null);
                    String one = tv_one.getText().toString().trim();
                    if ("定金".equals(one)) {
                        payitem = "1";
                    } else if ("全额".equals(one)) {
                        payitem = "0";
                    } else {
                        payitem = "";
                    }
                } else if ("1".equals(payitemsList.get(1).isselect)) {
                    tv_two.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.route_ticket_select_yes), null, null, null);
                    tv_one.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.route_ticket_select_no), null, null, null);
                    String two = tv_two.getText().toString().trim();
                    if ("定金".equals(two)) {
                        payitem = "1";
                    } else if ("全额".equals(two)) {
                        payitem = "0";
                    } else {
                        payitem = "";
                    }
                } else {
                    tv_one.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.route_ticket_select_no), null, null, null);
                    tv_two.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.route_ticket_select_no), null, null, null);
                    payitem = "";
                }
            } else {
                tv_one.setText(payitemsList.get(0).payitemval);
                if ("1".equals(payitemsList.get(0).isselect)) {
                    tv_one.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.route_ticket_select_yes), null, null, null);
                    String one = tv_one.getText().toString().trim();
                    if ("定金".equals(one)) {
                        payitem = "1";
                    } else if ("全额".equals(one)) {
                        payitem = "0";
                    } else {
                        payitem = "";
                    }

                } else {
                    tv_one.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.route_ticket_select_no), null, null, null);
                    payitem = "";
                }
                tv_two.setVisibility(View.GONE);
            }
        } else {
            tv_one.setVisibility(View.GONE);
            tv_two.setVisibility(View.GONE);
        }

        // Only the first element of infos is used, and infos must hold at least one entry. Its
        // quoteid is what saveQuote later sends.
        QuoteInfo info = bean.infos.get(0);
        quoteid = info.quoteid;
        tv_extrafeeprice.setText(StringUtil.getString(bean.extrafeeprice));
        tv_intro.setText(StringUtil.getString(info.intro));
        // The price is filled only when it parses to a number above zero. A stored "0" leaves the
        // view untouched, so the user must set a price through the price screen.
        if (StringUtil.isNotEmpty(info.totalprice)) {
            if (Float.parseFloat(info.totalprice) > 0) {
                tv_totalprice.setText(StringUtil.getString(info.totalprice));
            }
        }

        tv_costexplain.setText(StringUtil.getString(info.costexplain));
        tv_penalsum.setText(StringUtil.getString(info.penalsum));
        // The list is refilled in place rather than replaced, because the adapter holds this same
        // instance.
        objectvehicleChoicesList.clear();
        objectvehicleChoicesList.addAll(info.vehicleseatbrands);
        selectCarAdapter.notifyDataSetChanged();
        if (info.vehicleseatbrands.size() > 0) {
            tv_addcar.setVisibility(View.VISIBLE);
            arrows_right.setVisibility(View.GONE);
        } else {
            tv_addcar.setVisibility(View.GONE);
            arrows_right.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The dialog is built on first use and reused afterwards. Cancel only dismisses it, while
     * confirm dismisses it and finishes the activity without saving.
     */
    private void exiteDialog() {
        if (exiteDialog == null) {
            exiteDialog = new TipDialog(mContext, "提示", "返回将不保存已填入的信息，\n确认返回吗？", new String[]{"取消", "确认"}, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exiteDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exiteDialog.dismiss();
                    finish();
                }
            }});
            exiteDialog.show();
        } else {
            exiteDialog.show();
        }
    }

    /**
     * Creates the server and progress dialog if they are not there yet. Without an order number it
     * returns silently, leaving the form empty.
     */
    private void getAwaitQuoteList() {
        if (customcarServer == null) customcarServer = new CustomcarServer();
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        if (StringUtil.isEmpty(orderno))
            return;
        customcarServer.awaitQuoteList(orderno, new BaseHandler<AwaitquoteBean>() {

            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss(msg);
            }

            // The result is ignored when bean is null, so the fields set by fillViewData stay
            // unset.
            @Override
            protected void handleSuccessMessage(AwaitquoteBean bean) {
                if (bean != null) {
                    fillViewData(bean);
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }
        });
    }

    /**
     * On success, shows the server's message, opens the home screen with CurrentItem "1", and
     * finishes this screen. On failure, shows the message and dismisses the progress dialog.
     */
    private void saveQuote(String orderno, String ratio, String maxnum, String intro, String totalprice, String costexplain, String penalsum, String vehiclelist) {
        customcarServer.saveQuote(orderno, ratio, maxnum, intro, totalprice, costexplain, penalsum, vehiclelist, quoteid,payitem, new BaseHandler<String>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(String bean) {
                MyApplication.toast(bean);
                Intent it = new Intent(mContext, CustomcarHomeActivity.class);
                it.putExtra("CurrentItem", "1");
                startActivity(it);
                finish();
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
                progressDialog.dismiss(msg);
            }
        });
    }

    /**
     * Results are ignored unless they came back with RESULT_OK and carry an Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        // The chosen vehicle is appended at the end of the list through the adapter. The list is
        // then re-read and the add-more text or arrow is toggled, as on removal.
        if (SELECTCAR_CODE == requestCode) {
            VehicleChoice choice = (VehicleChoice) data.getSerializableExtra("VehicleChoice");
            //添加车辆
            if (selectCarAdapter != null) {
                selectCarAdapter.addData(objectvehicleChoicesList.size(), choice);
                objectvehicleChoicesList = selectCarAdapter.getUpdateData();
            }
            if (objectvehicleChoicesList.size() > 0) {
                tv_addcar.setVisibility(View.VISIBLE);
                arrows_right.setVisibility(View.GONE);
                Maxnum = 0;
            } else {
                tv_addcar.setVisibility(View.GONE);
                arrows_right.setVisibility(View.VISIBLE);
                Maxnum = 0;
            }
        } else if (SELECTCAR_ALLPRICE == requestCode) {
            if (data == null) return;
            // The price screen returns the vehicle list it was given under "vehiclelist", and it
            // replaces the current selection here. The adapter is given it too, so later edits
            // keep the prices.
            objectvehicleChoicesList = (List<VehicleChoice>) data.getSerializableExtra("vehiclelist");
            if (selectCarAdapter != null && objectvehicleChoicesList != null) {
                selectCarAdapter.setData(objectvehicleChoicesList);
            }
            // The total is the returned price plus the loaded extrafeeprice, and each of these
            // counts as 0 when empty. The penalty is the total times ratio, capped at maxnum. For
            // example, price 1000 and extra fee 200 give 1200; with ratio 0.1 and maxnum 500 the
            // penalty is "120.00", while ratio 0.5 gives 600, so it shows "500".
            String price_one = data.getStringExtra("quotationprice");
            float price = 0;
            if (!StringUtil.isEmpty(price_one)) {
                price = Float.parseFloat(StringUtil.getString(price_one));
            }
            float allprice_p = 0;
            if (!StringUtil.isEmpty(awaitQuoteBean.extrafeeprice)) {
                allprice_p = Float.parseFloat(StringUtil.getString(awaitQuoteBean.extrafeeprice));
            }
            float allprice = price + allprice_p;
            tv_totalprice.setText(StringUtil.getFormatPrice(allprice));
            if (StringUtil.isNotEmpty(StringUtil.getFormatPrice(allprice))) {
                if (Double.valueOf(StringUtil.getFormatPrice(allprice)) * Double.valueOf(ratio) <= Double.valueOf(maxnum)) {
                    // The pattern "#.00" always gives two decimals but drops a leading zero, so a
                    // penalty of 0.5 shows as ".50".
                    DecimalFormat df = new DecimalFormat("#.00");
                    tv_penalsum.setText(df.format(Double.valueOf(StringUtil.getFormatPrice(allprice)) * Double.valueOf(ratio)));
                } else {
                    tv_penalsum.setText(maxnum);
                }
            } else {
                // When the formatted total is empty, the penalty sum shows "0".
                tv_penalsum.setText("0");
            }
        }
    }

    /**
     * The back key goes through the same confirm-exit dialog as the left title button.
     */
    @Override
    public void onBackPressed() {
        exiteDialog();
    }
}
