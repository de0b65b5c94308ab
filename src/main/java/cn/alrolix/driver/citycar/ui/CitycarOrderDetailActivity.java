/*
 * Shows one city-car order, identified by the "orderno" intent extra, lets the driver rate it
 * once, and prints a ticket from its details. refreshData fetches the detail, and its success path
 * hands the result both to refreshView, which fills the text fields, the progress timeline and the
 * rating block, and to printOrderDetail for later printing. The rating submit button calls
 * submitE, which on success locks the rating bar without reloading. Printing goes through a
 * GpPrinterPrsent that is set up once in onCreateFinish.
 */
package cn.alrolix.driver.citycar.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.tool.GpPrinterPrsent;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.citycar.bean.OrderDetail;
import cn.alrolix.driver.citycar.business.CityCarServer;
import cn.alrolix.driver.specialline.bean.CarPrintTicket;

import com.ta.annotation.TAInject;

import java.util.List;

public class CitycarOrderDetailActivity extends BaseTranslucentActivity {
    private CityCarServer server;
    private String orderno;
    private TextView tv_createtime, tv_orderno, tv_depart_reach, tv_status, tv_startname, tv_endname, tv_usecartime, tv_usecarmode;
    private TextView tv_cartype, tv_usecarcost, tv_usecarinvoice, tv_luggageamount, tv_remarkitems, tv_leavemessage;
    @TAInject
    private TextView tv_submit;
    private RatingBar rating_1;
    @TAInject
    private TextView tv_printticket;

    private LinearLayout ll_journeymessage, ll_evaluate, ll_process;
    private GpPrinterPrsent gpPrinterPrsent;
    /**
     * Starts as an empty OrderDetail, so a print before the detail has loaded builds a ticket from
     * empty fields. It is replaced with the server's object on each successful load.
     */
    private OrderDetail printOrderDetail = new OrderDetail();

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("订单详情", R.drawable.back, 0);
        setContentView(R.layout.citycar_activity_orderdetail);
        orderno = getIntent().getStringExtra("orderno");

        // Printer setup failures are only logged, so the screen still opens. A later print attempt
        // then ends in printInvoice's catch block.
        try {
            gpPrinterPrsent = new GpPrinterPrsent(this);
            gpPrinterPrsent.onCreatePresent();
        } catch (Exception e) {
            Log.e("PrinterInit", e.toString());
        }

        refreshData();
        setRatingBarHeight(CitycarOrderDetailActivity.this, rating_1, R.drawable.heart_one);
        startPageLoading();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tv_printticket:// 打印发票
                printInvoice();
                break;
            case R.id.tv_submit:
                float score = rating_1.getRating();
                // A rating of zero is ignored. Otherwise the float is sent as text, e.g. 4.5f
                // becomes "4.5".
                if (score <= 0) return;
                submitE(String.valueOf(score));
                break;
        }
    }

    private void printInvoice() {
        if (printOrderDetail == null) {
            MyApplication.toast("车票详情有误");
            return;
        }
        try {
            // Maps order fields onto the ticket model: the order number goes into seatno, and the
            // organisation and schedule fields are left blank.
            CarPrintTicket ticket = new CarPrintTicket();
            ticket.departdate = printOrderDetail.printdepartdate;
            ticket.departname = printOrderDetail.startname;
            ticket.reachname = printOrderDetail.reachname;
            ticket.startaddress = printOrderDetail.startaddress;
            ticket.reachaddress = printOrderDetail.reachaddress;
            ticket.price = printOrderDetail.totalticketprice;
            ticket.departtime = printOrderDetail.printdeparttime;
            ticket.orgcode = "";
            ticket.orgname = "";
            ticket.orgphone = "";
            ticket.schedulecode = "";
            ticket.seatno = printOrderDetail.orderno;

            gpPrinterPrsent.printCarTicket(ticket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshView(OrderDetail orderDetail) {
        if (orderDetail == null) {
            return;
        }
        // The print button is offered only when the order's needinvoice is exactly "1".
        if ("1".equals(orderDetail.needinvoice)) {// 发票可打印
            tv_printticket.setVisibility(View.VISIBLE);
        } else {
            tv_printticket.setVisibility(View.GONE);
        }
        tv_createtime.setText(StringUtil.getString(orderDetail.createtime));
        tv_orderno.setText(StringUtil.getString(orderDetail.orderno));
        tv_depart_reach.setText(StringUtil.getString(orderDetail.startname) + "-" + StringUtil.getString(orderDetail.reachname));
        tv_status.setText(StringUtil.getString(orderDetail.statusval));
        tv_startname.setText(StringUtil.getString(orderDetail.startaddress));//出发地
        tv_endname.setText(StringUtil.getString(orderDetail.reachaddress));//目的地
        tv_usecartime.setText("用车时间：" + StringUtil.getString(orderDetail.departtimeval));
        tv_usecarmode.setText("用车模式：" + StringUtil.getString(orderDetail.scheduleflagval) + StringUtil.getString(orderDetail.passengernum) + "人");
        tv_cartype.setText("车型：" + StringUtil.getString(orderDetail.vehicletypename));
        tv_usecarcost.setText("用车费用：" + StringUtil.getString(orderDetail.totalticketprice) + "元");
        tv_usecarinvoice.setText("发票：" + StringUtil.getString(orderDetail.printTicket));
        tv_luggageamount.setText("大件行李数：" + StringUtil.getString(orderDetail.luggageamount));
        tv_remarkitems.setText("行程备注：" + StringUtil.getString(orderDetail.remarkitems));
        tv_leavemessage.setText("乘客留言：" + StringUtil.getString(orderDetail.leavemessage));

        // 行程轨迹
        List<OrderDetail.OrderProcess> orderprocesslist = orderDetail.orderprocesslist;
        if (orderprocesslist != null && orderprocesslist.size() > 0) {
            if (ll_journeymessage.getVisibility() == View.GONE) {
                ll_journeymessage.setVisibility(View.VISIBLE);
            }
            // The timeline is rebuilt from scratch on each refresh, so repeated loads don't add
            // duplicate rows.
            ll_process.removeAllViews();
            for (OrderDetail.OrderProcess process : orderprocesslist) {
                addOneProcess(process);
            }

        } else {
            ll_journeymessage.setVisibility(View.GONE);
        }


        // The evaluation section is shown only for order status "3".
        if("3".equals(orderDetail.orderstatus)) {
            ll_evaluate.setVisibility(View.VISIBLE);
        } else {
            ll_evaluate.setVisibility(View.GONE);
        }
        String evaluatevalue = orderDetail.evaluatevalue;
        float score = 0;
        // A null or non-numeric evaluatevalue throws here and is caught, leaving score at 0. For
        // example, "4" gives 4.0 and a locked bar, while "" or "0" leave the bar editable with the
        // submit button shown.
        try {
            score = Float.valueOf(evaluatevalue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(evaluatevalue) || score == 0) {
            rating_1.setIsIndicator(false);
            tv_submit.setVisibility(View.VISIBLE);
        } else {
            tv_submit.setVisibility(View.GONE);
            rating_1.setRating(score);
            rating_1.setIsIndicator(true);
        }
    }

    private void addOneProcess(OrderDetail.OrderProcess process) {
        if (process == null) return;
        try {
            // Each step is a single TextView row reading "process：time". It is inflated without a
            // parent and then appended to ll_process.
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.citycar_orderdetail_item_process, null);
            String operatename = StringUtil.getString(process.orderprocess);
            String createtime = StringUtil.getString(process.createtime);
            tv.setText(operatename + "：" + createtime);
            ll_process.addView(tv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the bar's height to the pixel height of the given drawable's bitmap. This requires the
     * bar to already have layout params from its layout.
     */
    public static void setRatingBarHeight(Context context, RatingBar ratingBar, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        int h = bitmap.getHeight();
        ViewGroup.LayoutParams layoutParams = ratingBar.getLayoutParams();
        layoutParams.height = h;
        ratingBar.setLayoutParams(layoutParams);
    }

    private void refreshData() {
        // Without an order number there is nothing to show, so the activity closes itself.
        if (StringUtil.isEmpty(orderno)) {
            finish();
            return;
        }
        if (server == null) {
            server = new CityCarServer();
        }
        server.cityCarDriverOrderDetail(orderno, new BaseHandler<OrderDetail>() {
            @Override
            protected void showDialog(String content) {
                showBaseProgress();
            }

            @Override
            protected void dismissDialog(String content) {
                hideBaseProgress();
            }

            @Override
            protected void handleSuccessMessage(OrderDetail orderDetail) {
                // Ends the page-loading state started in onCreateFinish. This happens only on
                // success; a failure just shows a toast.
                stopPageLoading();
                refreshView(orderDetail);

                printOrderDetail = orderDetail;//打印用订单详情
            }

            @Override
            protected void handleFailMessage(String content) {
                MyApplication.toast(content);
            }
        });
    }

    private void submitE(String score) {
        // The order number is checked again here because the rating is saved against it.
        if (StringUtil.isEmpty(orderno)) {
            finish();
            return;
        }
        if (server == null) server = new CityCarServer();
        server.cityCarDriverSaveassessment(orderno, score, new BaseHandler<String>() {
            @Override
            protected void showDialog(String content) {
                showBaseProgress();
            }

            @Override
            protected void dismissDialog(String content) {
                hideBaseProgress();
            }

            @Override
            protected void handleSuccessMessage(String s) {
                // After a successful save the bar becomes read-only and submit is hidden, without
                // reloading the detail.
                tv_submit.setVisibility(View.GONE);
                rating_1.setIsIndicator(true);
            }

            @Override
            protected void handleFailMessage(String content) {
                MyApplication.toast(content);
            }
        });
    }
}
