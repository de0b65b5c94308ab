/*
 * Shows an order's fee breakdown and its receipt ways, then settles the remaining tail payment in
 * the way the driver picks. The order number comes from the launching intent, and chargetailDetail
 * fetches the fee detail and the list of ways, which fill three text views and the list adapter.
 * Clicking a row dispatches on that way's payway code. Codes 0 and 1 open a confirm dialog whose
 * OK button posts the settlement and closes the screen. Codes 2 and 3 request a QR-code URL and
 * show it in a popup that dims the window through the shared attributes field until it is
 * dismissed.
 */
package cn.alrolix.driver.customcar.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.adapter.CustomPayAdapter;
import cn.alrolix.driver.customcar.bean.OrderReceiptways;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.specialline.view.ListViewInScrollView;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomcarGatheringOrderActivity extends BaseTranslucentActivity {

    private TextView tv_order_allmoney;
    private TextView tv_pay_money;
    private TextView tv_quatation_money;
    private ListViewInScrollView lv_pay;
    private CustomPayAdapter customPayAdapter;
    private CustomcarServer customcarServer;
    private ProgressDialog progressDialog;
    private String orderno;
    /**
     * Receipt ways from the latest detail response. Clicks index into it by row position, matching
     * the list passed to the adapter. It is null until a response has been parsed.
     */
    private List<OrderReceiptways.ReceiveWay> receiptways;
    /**
     * Kept in a field so the two button listeners, created before the dialog is assigned, can
     * reach and dismiss it.
     */
    private TipDialog cashPayDialog = null;
    /**
     * Body text of the confirm dialog for payway 0. The next string plays the same role for payway
     * 1.
     */
    private String cashString = "点击确定后，该订单将自动结算尾款，请确定已收取现金,避免产生损失，如果由于您的操作产生损失请自负盈亏，谢谢。";
    private String corporateString = "点击确定后，该订单将自动结算尾款，请确定已完成转账,避免产生损失，如果由于您的操作产生损失请自负盈亏，谢谢。";
    //二维码弹框时的窗口属性
    private WindowManager.LayoutParams attributes;
    /**
     * The layout must be set before initView and initData, since both use its views. The detail
     * reply is delivered through customPayAdapter, which initData creates right after the request
     * is started.
     */
    @Override
    public void onCreateFinish(Bundle bundle) {
        setTitle("订单收款", R.drawable.back, 0);
        setContentView(R.layout.activity_customcar_gathering_order);
        initView();
        initData();
    }
    private void initView() {
        // A missing extra leaves orderno null, and it is still passed unchanged to every server
        // request below.
        orderno = getIntent().getStringExtra("orderno");
        customcarServer = new CustomcarServer();
        progressDialog = new ProgressDialog(this);
        //明细
        chargetailDetail();
    }

    /**
     * The server and progress dialog are recreated if null, so this can run on its own. The
     * success payload is a JSON object with a feedetail object and a receiptways array, and each
     * is parsed with Gson.
     */
    private void chargetailDetail() {
        if (customcarServer == null) {
            customcarServer = new CustomcarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        customcarServer.chargetaildetail(orderno, new BaseHandler<String>() {
            @Override
            protected void showDialog(String s) {
                progressDialog.show("查询中");
            }

            @Override
            protected void dismissDialog(String s) {
                progressDialog.dismiss("查询中");
            }

            @Override
            protected void handleSuccessMessage(String s) {
                try {
                    // A body that is not JSON falls to the catch below and leaves the views
                    // unchanged. optString gives an empty string for a missing key instead of
                    // throwing.
                    JSONObject jsonObject=new JSONObject(s);
                    //费用明细
                    OrderReceiptways.FeeDetail feeDetail= GsonUtil.GsonToBean(jsonObject.optString("feedetail"), OrderReceiptways.FeeDetail.class);
                    upInitView(feeDetail);


                    // 收款方式
                    receiptways=GsonUtil.GsonToList(jsonObject.optString("receiptways"),new TypeToken<List<OrderReceiptways.ReceiveWay>>() {}.getType());
                    // Only a non-empty list is pushed to the adapter, but the field above has
                    // already been replaced either way.
                    if (receiptways!=null&&receiptways.size()>0){
                        customPayAdapter.setData(receiptways);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void handleFailMessage(String s) {
                MyApplication.toast(s);
            }
        });
    }
    /**
     * Writes the order total, the amount paid and the tail amount. Each is the StringUtil text of
     * the price plus the yuan suffix, placed into the money_front_with_rmb format. A null detail
     * leaves all three views untouched.
     */
    private void upInitView(OrderReceiptways.FeeDetail feeDetail){
        if (feeDetail==null){
            return;
        }
        // 订单总价
        tv_order_allmoney.setText(getString(R.string.money_front_with_rmb, StringUtil.getString(feeDetail.orderprice)+"元"));
        // 已付款
        tv_pay_money.setText(getString(R.string.money_front_with_rmb, StringUtil.getString(feeDetail.payprice)+"元"));
        // 尾款金额
        tv_quatation_money.setText(getString(R.string.money_front_with_rmb,  StringUtil.getString(feeDetail.tailprice)+"元"));
    }
    private void initData() {
        customPayAdapter = new CustomPayAdapter(mContext);
        lv_pay.setAdapter(customPayAdapter);
        // Rows map one-to-one to receiptways by position. Clicks before any list has arrived are
        // ignored.
        lv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (receiptways==null) {
                    return;
                }
                //收款方式（ 0-现金，1-对公转账，2-微信,3-支付宝）
                OrderReceiptways.ReceiveWay item=receiptways.get(position);
                String payway=receiptways.get(position).payway;
                // For example, a row with payway "1" opens the transfer-titled dialog with the
                // transfer warning. Any code other than 0 to 3 does nothing.
                if ("0".equals(payway)){
                    CashorCorporateDialog("0","现金收款",cashString);
                }else if ("1".equals(payway)){
                    CashorCorporateDialog("1","对公转账",corporateString);
                }else if ("2".equals(payway)){
                    // The QR branches send the way's id, while the cash and transfer branches send
                    // only the payway code.
                    AlipayOrWechat(item.id,"微信收款");
                }else if ("3".equals(payway)){
                    AlipayOrWechat(item.id,"支付宝收款");
                }
            }
        });
    }
    /**
     * @param payway 0-现金，1-对公转账
     * @param cashString 提示内容
     */
    private void CashorCorporateDialog(final String payway,String title,String cashString) {
        // Each call builds a new dialog and replaces the field. The first button only dismisses.
        // The second dismisses and then posts the settlement for this payway.
        cashPayDialog = new TipDialog(mContext,title,cashString,  new String[]{"取消", "确定"},
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cashPayDialog != null) {
                            cashPayDialog.dismiss();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cashPayDialog != null) {
                            cashPayDialog.dismiss();
                            // The settlement is sent only from the confirm button, so cancelling
                            // sends nothing to the server.
                            CashorCorporate(payway);
                        }
                    }
                }});
        if (cashPayDialog != null) {
            cashPayDialog.show();
        }
    }
    /**
     * 现金和对公转账
     * @param payway 0-现金，1-对公转账
     */
    private void CashorCorporate(final String payway) {
        if (customcarServer == null) {
            customcarServer = new CustomcarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        // On success the server message is toasted and the screen finishes. On failure only the
        // message is shown and the screen stays open.
        customcarServer.chargetail(orderno, payway, new BaseHandler<String>() {
            @Override
            protected void showDialog(String s) {
                progressDialog.show("确认中...");
            }

            @Override
            protected void dismissDialog(String s) {
                progressDialog.dismiss("确认中...");
            }

            @Override
            protected void handleSuccessMessage(String s) {
                MyApplication.toast(s);
                finish();
            }

            @Override
            protected void handleFailMessage(String s) {
                MyApplication.toast(s);
            }
        });
    }
    /**
     * @param wayId 收款方式ID
     */
    private void AlipayOrWechat(String wayId,final String payment) {
        if (customcarServer == null) {
            customcarServer = new CustomcarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        // Asks the server for a QR code for the chosen way. The success string is used directly as
        // the image URL and passed to the popup along with the title.
        customcarServer.chargetailpayqrcode(orderno, wayId, new BaseHandler<String>() {
            @Override
            protected void showDialog(String s) {
                progressDialog.show("加载中...");
            }

            @Override
            protected void dismissDialog(String s) {
                progressDialog.dismiss("加载中...");
            }

            @Override
            protected void handleSuccessMessage(String s) {
                AlipayOrWechatPop(s,payment);
            }

            @Override
            protected void handleFailMessage(String s) {
                MyApplication.toast(s);
            }
        });
    }
    /**
     * 支付宝/微信收款二维码弹框
     */
    private void AlipayOrWechatPop(String url,String payment) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_alipayorwechat_qr, null);
        TextView tv_payment=contentView.findViewById(R.id.tv_payment);
        ImageView iv_back = contentView.findViewById(R.id.iv_back);
        ImageView iv_qr = contentView.findViewById(R.id.iv_qr);
        tv_payment.setText(payment);
        // The popup is focusable and 800 pixels wide with wrap-content height, built from the
        // inflated QR layout.
        final PopupWindow pop = new PopupWindow(contentView, 800, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The same attributes object is kept in the field so touchoutsidedismiss can restore alpha
        // to 1 once the popup closes. Here it dims the window to 0.3.
        attributes = getWindow().getAttributes();
        attributes.alpha = 0.3f;
        // With an empty URL the image is not loaded, but the popup still opens.
        if (StringUtil.isNotEmpty(url)){
            Glide.with(this).load(url).into(iv_qr);
        }
        getWindow().setAttributes(attributes);
        pop.setContentView(contentView);
        pop.setTouchable(true);
        pop.setFocusable(true);
        // A background drawable is set so that touches outside the popup reach it and dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);// 设置点击popupWindow外让其消失
        // Both the back icon and an outside touch dismiss through this listener, which undoes the
        // dimming.
        pop.setOnDismissListener(touchoutsidedismiss);
        // The -50 offset lifts the popup 50 pixels above the exact centre of the decor view.
        pop.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, -50);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
    }
    /**
     * Restores full window opacity. It depends on attributes having been set when the popup was
     * shown.
     */
    public PopupWindow.OnDismissListener touchoutsidedismiss=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            attributes.alpha = 1f;
            getWindow().setAttributes(attributes);
        }
    };
      @Override
    public void setListenerAction(View v) {
        // No view ids are handled here, so every click falls to the default branch.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
