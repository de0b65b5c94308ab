/*
 * Shows refund requests waiting for audit on a special line and lets the driver approve one with a
 * refund amount or reject it with a reason. setUpView registers a push handler, creates the shared
 * list and server, starts the query and starts the spinning refresh icon. The query callback fills
 * the list, builds a new adapter and attaches the approve and reject listeners. Each button opens
 * a dialog whose confirm calls refundTicke through consent or noConsent, then restarts the
 * spinner; a successful call reloads the list. A push message with a non-empty value other than
 * "0" also reloads the list and updates the host activity's push text, as does becoming visible
 * while the static isVisibleHint flag is set.
 */
package cn.alrolix.driver.specialline.ui;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.specialline.adapter.AuditOrderAdapter;
import cn.alrolix.driver.specialline.bean.AuditOrder;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.specialline.listener.SpeciallinePushListener;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @todo <p> 专线退票审核-待审核的订单</p>
 */
public class SpeciallineAwaitAuditOrderFragment extends BaseFragment {

    @TAInject
    private RecyclerView awaitaudit_recycler;
    @TAInject
    private LinearLayout ll_nodata_await;
    @TAInject
    private ImageView awaitaudit_refresh;

    /**
     * Created in setUpView only when still null; every query and audit call goes through this one
     * instance.
     */
    private SpecaillineServer specaillineServer;

    /**
     * Backing list shared by the adapter and the click callbacks, so a position from the adapter
     * indexes straight into it. It is cleared and refilled on every successful query.
     */
    private List<AuditOrder.DataBean.SpecialrefundResponsesBean> list;
    private AuditOrderAdapter adapter;

    /**
     * Hold the most recently opened dialogs so their button listeners can dismiss them; each open
     * replaces the previous reference.
     */
    private Dialog dialogyes, dialogno;

    /**
     * Static, so it is shared by all instances of this fragment; setUserVisibleHint reloads once
     * while it is true and then clears it.
     */
    public static boolean isVisibleHint = false;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setUpView() {
        // The handler is registered under the host activity's class name, and onDestroy removes
        // listeners by the same key.
        SpeciallinePushListener.setBroadListener(mContext.getClass().getName(), onlinetimeHandlers);
        // Created before the first query so the callbacks never see a null list.
        list = new ArrayList<>();
        if (null == specaillineServer) {
            specaillineServer = new SpecaillineServer();
        }
        initquerySpecialrefund();
        // The spinner starts after the request is issued; both query callbacks stop and hide it.
        initAnimation();
    }

    private void initAnimation() {
        // Made visible again because every callback hides it with GONE.
        awaitaudit_refresh.setVisibility(View.VISIBLE);
        // Rotates a full turn about the view's centre (0.5 of its own width and height), one turn
        // per 1000 ms, repeating until clearAnimation is called.
        final RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);//动画播放时长
        rotateAnimation.setRepeatCount(Animation.INFINITE);//设定循环次数
        rotateAnimation.setFillAfter(true);
        awaitaudit_refresh.startAnimation(rotateAnimation);//开始播放动画
    }


    private void initquerySpecialrefund() {
        // Only the second argument is set; the others go as empty strings. The same callback
        // serves the first load and every reload after an audit, push message or visibility
        // change.
        specaillineServer.querySpecialrefund("", "1", "", "", "", new BaseHandler<AuditOrder>() {

            @Override
            protected void handleSuccessMessage(AuditOrder response) {
                // Cleared first so a reload replaces the rows instead of appending to them.
                list.clear();
                awaitaudit_refresh.clearAnimation();
                awaitaudit_refresh.setVisibility(View.GONE);
                // A null or empty order list switches to the no-data view.
                if (null != response.getData().getSpecialrefundResponses()
                        && !response.getData().getSpecialrefundResponses().isEmpty()) {
                    List<AuditOrder.DataBean.SpecialrefundResponsesBean> data = response.getData().getSpecialrefundResponses();
                    awaitaudit_recycler.setVisibility(View.VISIBLE);
                    ll_nodata_await.setVisibility(View.GONE);
                    list.addAll(data);
                    // A new layout manager and adapter are set on every successful load, so
                    // initClick must run again to attach listeners to the new adapter.
                    awaitaudit_recycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    adapter = new AuditOrderAdapter(mContext, list);
                    awaitaudit_recycler.setAdapter(adapter);
                    initClick();
                } else {
                    ll_nodata_await.setVisibility(View.VISIBLE);
                    awaitaudit_recycler.setVisibility(View.GONE);
                }

            }

            @Override
            protected void dismissDialog(String msg) {

            }

            @Override
            protected void showDialog(String msg) {

            }

            @Override
            protected void handleFailMessage(String msg) {
                awaitaudit_refresh.clearAnimation();
                awaitaudit_refresh.setVisibility(View.GONE);
                MyApplication.toast(msg);
                // Rows already shown stay visible after a failed reload; the no-data view appears
                // only when nothing has been loaded.
                if (list.isEmpty()) {
                    ll_nodata_await.setVisibility(View.VISIBLE);
                    awaitaudit_recycler.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initClick() {
        // Skips attaching listeners while no successful load has yet created an adapter.
        if (null != adapter) {
            adapter.setClickListener(new AuditOrderAdapter.AuditOrderClickListener() {
                @Override
                public void yesOnClickListener(View view, int position) {
                    initYesDialog(list.get(position));
                }

                @Override
                public void noOnClickListener(View view, int position) {
                    initNoDialog(list.get(position));
                }
            });
        }
    }

    private void initYesDialog(final AuditOrder.DataBean.SpecialrefundResponsesBean bean) {
        // A new dialog is built on every tap, so its views always show the tapped order.
        dialogyes = new Dialog(mContext, R.style.tip_dialog);
        // Not cancelable, so the back key and outside touches do not close it; only the two
        // buttons do.
        dialogyes.setCancelable(false);
        // An empty BitmapDrawable replaces the theme's window background, leaving only the
        // layout's own background.
        dialogyes.getWindow().setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_awaitorder_yes, null);
        dialogyes.setContentView(view);
        WindowManager.LayoutParams lp = dialogyes.getWindow().getAttributes();
        // Fixed width in pixels, not scaled by screen density.
        lp.width = 800; // 宽度
        dialogyes.getWindow().setAttributes(lp);
        //订单金额
        final TextView price = (TextView) view.findViewById(R.id.dialogorder_yes_price);
        //实退金额
        final EditText refundmoney = (EditText) view.findViewById(R.id.dialogorder_yes_refundmoney);
        final TextView title = (TextView) view.findViewById(R.id.dialogorder_yes_title);
        Button dialogorder_yes_no = (Button) view.findViewById(R.id.dialogorder_yes_no);
        Button dialogorder_yes_yes = (Button) view.findViewById(R.id.dialogorder_yes_yes);
        // The refund field starts at the order's current refund value and may be edited; the
        // confirm handler compares it with the price text set here.
        price.setText(String.valueOf(bean.getPrice()));
        refundmoney.setText(String.valueOf(bean.getRefundmoney()));

        dialogorder_yes_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogyes.dismiss();
            }
        });

        dialogorder_yes_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderprice = price.getText().toString();
                String money = refundmoney.getText().toString();
                // Both values are read back from the views as text. An empty or non-numeric refund
                // entry only changes the title and keeps the dialog open. Equal amounts pass: price
                // 50.0 with refund 50 is sent, while refund 50.01 only changes the title and keeps
                // the dialog open.
                double refund;
                try {
                    refund = Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    title.setText("请输入正确的退还金额");
                    return;
                }
                if (refund <= Double.parseDouble(orderprice)) {
                    // The amount is sent as the text the user typed, not as the parsed double, so
                    // "50" reaches the server as "50".
                    consent(money, bean);
                    // The spinner restarts here. Only the callbacks of consent and
                    // noConsent stop it.
                    initAnimation();
                    dialogyes.dismiss();
                } else {
                    title.setText("退还金额不能大于订单金额");
                }
            }
        });
        dialogyes.show();
    }

    private void initNoDialog(final AuditOrder.DataBean.SpecialrefundResponsesBean bean) {
        dialogno = new Dialog(mContext, R.style.tip_dialog);
        dialogno.setCancelable(false);
        dialogno.getWindow().setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_awaitorder_no, null);
        dialogno.setContentView(view);
        WindowManager.LayoutParams lp = dialogno.getWindow().getAttributes();
        lp.width = 800; // 宽度
        dialogno.getWindow().setAttributes(lp);
        // Views are looked up through the dialog, which finds them only because setContentView has
        // already run.
        final EditText message = (EditText) dialogno.findViewById(R.id.dialogorder_no_message);
        Button dialogorder_no_no = (Button) dialogno.findViewById(R.id.dialogorder_no_no);
        Button dialogorder_no_yes = (Button) dialogno.findViewById(R.id.dialogorder_no_yes);

        dialogorder_no_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogno.dismiss();
            }
        });

        dialogorder_no_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = message.getText().toString();
                if (StringUtil.isEmpty(s)) {
                    MyApplication.toast("请填写审核不通过原因");
                } else {
                    // The reason is sent exactly as typed.
                    noConsent(s, bean);
                    initAnimation();
                    // An empty reason shows the toast and keeps the dialog open.
                    dialogno.dismiss();
                }
            }
        });
        dialogno.show();
    }

    private void consent(String str, AuditOrder.DataBean.SpecialrefundResponsesBean bean) {
        // Sends the order id as text, the status argument "2" and the typed amount, with an empty
        // fifth argument.
        specaillineServer.refundTicke("", String.valueOf(bean.getId()), "2", str, "", new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String response) {
                try {
                    // Stops the spinner that the dialog's confirm button restarted.
                    awaitaudit_refresh.clearAnimation();
                    awaitaudit_refresh.setVisibility(View.GONE);
                    JSONObject json = new JSONObject(response);
                    // A reply that is not JSON or has no message field throws JSONException, which
                    // skips the reload and the rest of this block.
                    MyApplication.toast(json.getString("message"));
                    // The reload is asynchronous, so the notify and the empty check below run on
                    // the list as it stood before the new response arrives.
                    initquerySpecialrefund();
                    // The instanceof check keeps any other host activity from causing a
                    // ClassCastException.
                    if (getActivity() instanceof SpeciallineRefundtheAuditActivity) {
                        ((SpeciallineRefundtheAuditActivity) getActivity()).setPushText("1");
                    }
                    adapter.notifyDataSetChanged();
                    if (list.size() == 0) {
                        ll_nodata_await.setVisibility(View.VISIBLE);
                        awaitaudit_recycler.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void dismissDialog(String msg) {

            }

            @Override
            protected void showDialog(String msg) {

            }

            @Override
            protected void handleFailMessage(String msg) {
                // On failure the list is left as it was and no reload runs.
                awaitaudit_refresh.clearAnimation();
                awaitaudit_refresh.setVisibility(View.GONE);
                MyApplication.toast(msg);
            }
        });
    }

    private void noConsent(String str, AuditOrder.DataBean.SpecialrefundResponsesBean bean) {
        // Same call as consent but with status "0", an empty fourth argument and the reason as the
        // fifth.
        specaillineServer.refundTicke("", String.valueOf(bean.getId()), "0", "", str, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String response) {
                try {
                    awaitaudit_refresh.clearAnimation();
                    awaitaudit_refresh.setVisibility(View.GONE);
                    JSONObject json = new JSONObject(response);
                    MyApplication.toast(json.getString("message"));
                    initquerySpecialrefund();
                    ((SpeciallineRefundtheAuditActivity) getActivity()).setPushText("1");
                    adapter.notifyDataSetChanged();
                    if (list.size() == 0) {
                        ll_nodata_await.setVisibility(View.VISIBLE);
                        awaitaudit_recycler.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void dismissDialog(String msg) {

            }

            @Override
            protected void showDialog(String msg) {

            }

            @Override
            protected void handleFailMessage(String msg) {
                awaitaudit_refresh.clearAnimation();
                awaitaudit_refresh.setVisibility(View.GONE);
                MyApplication.toast(msg);
            }
        });
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so push
     * messages are handled there.
     */
    Handler onlinetimeHandlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // msg.obj must be a String; any other type, or a failed cast of the host activity,
                // lands in the catch and is only logged.
                String pushOrderNum = (String) msg.obj;
                if (!StringUtil.isEmpty(pushOrderNum)) {
                    // A value of "0" or an empty value does nothing; any other value reloads the
                    // list.
                    if (!"0".equals(pushOrderNum)) {
                        initquerySpecialrefund();
                        ((SpeciallineRefundtheAuditActivity) getActivity()).setPushText("1");
                    }
                }
            } catch (Exception e) {
                Log.i("yan111111", "错误:" + e.getMessage());

            }

        }
    };

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_specialline_await_audit_order;
    }

    @Override
    protected void setUpData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //isVisibleHint为true时，才需要加载数据
        if (isVisibleToUser && isVisibleHint) {
            initquerySpecialrefund();
            ((SpeciallineRefundtheAuditActivity) getActivity()).setPushText("1");
            isVisibleHint = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters by the same activity class name used in setUpView.
        SpeciallinePushListener.removeall(mContext.getClass().getName());
    }
}
