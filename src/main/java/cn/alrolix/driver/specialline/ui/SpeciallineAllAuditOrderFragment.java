/*
 * Lists refund orders for audit, paged from SpecaillineServer.querySpecialrefund into one shared
 * list that backs AuditOrderAdapter, either unfiltered or filtered by the search box text. The
 * field text picks the mode: null or empty means the unfiltered listing paged by allpage,
 * otherwise a keyword search paged by searchpage, and both modes read totalpage from the last
 * successful response. Pull-to-refresh reloads page 1 and load-more asks for the next page of the
 * current mode. Each row's approve and reject buttons open dialogs that send refundTicke with
 * status "2" or "0", then reload page 1 and call setPushText("1") on the host activity. While the
 * fragment is visible, push messages arriving on onlinetimeHandler also reload page 1.
 */
package cn.alrolix.driver.specialline.ui;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeciallineAllAuditOrderFragment extends BaseFragment {


    /**
     * Shown instead of the refresh layout when a load returns no rows; allaudit_nosearch holds its
     * message.
     */
    private LinearLayout ll_nodata_result;

    private EditText allaudit_search;
    private ImageView allaudit_refreshcircle;

    private TextView allaudit_nosearch;

    /**
     * One list instance is handed to the adapter and then cleared and refilled in place, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<AuditOrder.DataBean.SpecialrefundResponsesBean> list;
    private RecyclerView allaudit_recycler;
    private SmartRefreshLayout allaudit_refresh;
    private AuditOrderAdapter adapter;
    private SpecaillineServer specaillineServer;
    /**
     * Page counter for the unfiltered listing. getAllQuerySpecialrefund(1) resets it to 1, and
     * load-more raises it before the request.
     */
    private int allpage = 1;
    /**
     * Page counter for the keyword search, reset to 1 by getQuerySpecialrefund with page 1.
     */
    private int searchpage = 1;
    /**
     * Total page count from whichever mode last loaded rows successfully; both load-more branches
     * compare their own counter against it.
     */
    private int totalpage;
    /**
     * Current keyword. It is set by each search call and set to null when the box is emptied.
     * Refresh, load-more and the post-audit reload all use it to choose a mode.
     */
    private String text;
    private Dialog dialogyes, dialogno;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_specialline_all_audit_order;
    }


    @Override
    protected void setUpView() {
        //下拉刷新上拉加载
        allaudit_refresh.setRefreshHeader(new ClassicsHeader(mContext));
        allaudit_refresh.setRefreshFooter(new ClassicsFooter(mContext));
        // The server is created only once, so a repeated setUpView keeps the existing instance.
        if (specaillineServer == null) {
            specaillineServer = new SpecaillineServer();
        }
        // The list must exist before the first request, because its success handler clears it and
        // adds to it.
        list=new ArrayList<>();
        //加载动画
        initAnimation();
        // The spinner started just above is stopped only by the success or fail callback of this
        // unfiltered load.
        getAllQuerySpecialrefund(1);
        //监听输入框
        allaudit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke sends a request. An empty box clears text and reloads unfiltered
                // page 1, and any other content searches page 1 for the whole current text.
                if (StringUtil.isEmpty(s.toString())) {
                    text = null;
                    getAllQuerySpecialrefund(1);
                } else {
                    getQuerySpecialrefund(s,1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shows the spinner and rotates it about its own centre once per 1000 ms, indefinitely. It
     * stops only where a handler calls clearAnimation.
     */
    private void initAnimation() {
        allaudit_refreshcircle.setVisibility(View.VISIBLE);
        // Pivot types RELATIVE_TO_SELF with 0.5f put the pivot at half the view's own width and
        // height.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);// 参数：起始角度, 结束角度, pivotXType, pivotXValue, pivotYType,pivotYValue
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        allaudit_refreshcircle.startAnimation(rotateAnimation);
    }

    @Override
    protected void setUpData() {
        //下拉刷新
        allaudit_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Rows are removed at once, and the adapter is notified and the refresh header
                // closed before the request returns. The success handler fills the list later.
                list.clear();
                if (StringUtil.isEmpty(text)) {
                    getAllQuerySpecialrefund(1);
                    adapter.notifyDataSetChanged();
                    allaudit_refresh.finishRefresh();
                } else {
                    getQuerySpecialrefund(text,1);
                    adapter.notifyDataSetChanged();
                    allaudit_refresh.finishRefresh();
                }

            }
        });
        //上拉加载
        allaudit_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: totalpage is 3 and allpage is 3. The increment gives 4, which is above
                // 3, so the toast shows and no request is sent. The counter stays at 4 and keeps
                // rising on later pulls until a page-1 load resets it.
                if (StringUtil.isEmpty(text)) {
                    // The two ifs test opposite conditions, so exactly one runs after the
                    // increment.
                    allpage++;
                    if (allpage > totalpage) {
                        MyApplication.toast("已经是最后一页");
                        allaudit_refresh.finishLoadMore();
                    }
                    if (allpage <= totalpage) {
                        getAllQuerySpecialrefund(allpage);
                        adapter.notifyDataSetChanged();
                        allaudit_refresh.finishLoadMore();
                    }
                } else {
                    // Same check as the unfiltered branch, using searchpage and the keyword kept
                    // in text.
                    searchpage++;
                    if (searchpage > totalpage) {
                        MyApplication.toast("已经是最后一页");
                        allaudit_refresh.finishLoadMore();
                    }
                    if (searchpage <= totalpage) {
                        getQuerySpecialrefund(text,searchpage);
                        adapter.notifyDataSetChanged();
                        allaudit_refresh.finishLoadMore();
                    }
                }

            }
        });

    }

    /**
     * 查询的结果
     *
     * @param s
     */
    private void getQuerySpecialrefund(CharSequence s,int querypage) {
        // Storing the keyword first means a later refresh or load-more follows this search instead
        // of the unfiltered listing.
        text = s.toString();
        if (querypage == 1) {
            searchpage = 1;
        }
        //请求网络
        specaillineServer.querySpecialrefund("", "", s.toString(), querypage + "", "", new BaseHandler<AuditOrder>() {
            @Override
            protected void showDialog(String message) {

            }

            @Override
            protected void dismissDialog(String message) {

            }

            @Override
            protected void handleSuccessMessage(AuditOrder auditOrder) {
                try {
                    List<AuditOrder.DataBean.SpecialrefundResponsesBean> specialrefundResponses = auditOrder.getData().getSpecialrefundResponses();
                    // A null or empty page hides the list and shows the no-data view. totalpage is
                    // then left as it was, and allaudit_nosearch keeps the text last set by an
                    // unfiltered load.
                    if (auditOrder.getData().getSpecialrefundResponses() != null && specialrefundResponses.size() > 0) {
                        // Page 1 of a search replaces the list; later pages are appended to it.
                        if (querypage == 1) {
                            list.clear();
                        }
                        totalpage=auditOrder.getData().getTotalpage();
                        ll_nodata_result.setVisibility(View.GONE);
                        allaudit_refresh.setVisibility(View.VISIBLE);
                        list.addAll(specialrefundResponses);
                        // The adapter and layout manager are attached on the first page that has
                        // rows, in either mode; after that only a notify is needed.
                        if (adapter == null) {
                            adapter = new AuditOrderAdapter(mContext, list);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                            allaudit_recycler.setLayoutManager(linearLayoutManager);
                            allaudit_recycler.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // The row click listener is set again on every successful load; it reads
                        // rows by position from the shared list.
                        initClick();
                    }else{
                        allaudit_refresh.setVisibility(View.GONE);
                        ll_nodata_result.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            protected void handleFailMessage(String errmessage) {
                MyApplication.toast(errmessage);
            }
        });
    }

    /**
     * Loads the unfiltered listing; the empty keyword argument is what separates it from a search
     * request.
     */
    public void getAllQuerySpecialrefund(int pages) {
        if (pages == 1) {
            allpage = 1;
        }
        //请求网络
        specaillineServer.querySpecialrefund("", "", "", pages + "", "", new BaseHandler<AuditOrder>() {
            @Override
            protected void showDialog(String message) {

            }

            @Override
            protected void dismissDialog(String message) {

            }

            @Override
            protected void handleSuccessMessage(AuditOrder auditOrder) {
                // Page 1 clears the list before the null check, so a null result leaves an empty
                // list behind the no-data view.
                if(pages==1){
                    list.clear();
                }
                // Stops the spinner started by initAnimation, whether the load came from
                // setUpView, a push or an audit.
                allaudit_refreshcircle.clearAnimation();
                allaudit_refreshcircle.setVisibility(View.GONE);
                // Only null counts as no data here; an empty non-null page still shows the list
                // view, unlike the search handler, which also treats size 0 as empty.
                if (auditOrder.getData().getSpecialrefundResponses() != null) {
                    List<AuditOrder.DataBean.SpecialrefundResponsesBean> specialrefundResponses = auditOrder.getData().getSpecialrefundResponses();
                    // Sets the message shown if a later keyword search finds nothing, because the
                    // search handler never writes this view.
                    allaudit_nosearch.setText("未查询到相应的订单信息，请确认是否输入正确");
                    ll_nodata_result.setVisibility(View.GONE);
                    allaudit_recycler.setVisibility(View.VISIBLE);
                    allaudit_refresh.setVisibility(View.VISIBLE);
                    // Taken from the unfiltered response, so after this load, load-more in search
                    // mode also compares against the unfiltered page count.
                    totalpage=auditOrder.getData().getTotalpage();
                    list.addAll(specialrefundResponses);
                    if (adapter == null) {
                        adapter = new AuditOrderAdapter(mContext, list);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                        allaudit_recycler.setLayoutManager(linearLayoutManager);
                        allaudit_recycler.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    initClick();
                } else {
                    allaudit_nosearch.setText("暂无订单");
                    allaudit_refresh.setVisibility(View.GONE);
                    ll_nodata_result.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected void handleFailMessage(String errmessage) {
                allaudit_refreshcircle.clearAnimation();
                allaudit_refreshcircle.setVisibility(View.GONE);
                MyApplication.toast(errmessage);
            }
        });
    }

    /**
     * Registered through SpeciallinePushListener while the fragment is visible. A message whose
     * obj is a non-empty String other than "0" reloads unfiltered page 1 and marks the host
     * activity's push text. A wrong obj type or host activity type throws inside the try and is
     * only logged.
     */
    Handler onlinetimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String message = (String) msg.obj;
                if (!StringUtil.isEmpty(message) && !"0".equals(message)) {
                    getAllQuerySpecialrefund(1);
                    ((SpeciallineRefundtheAuditActivity) getActivity()).setPushText("1");
                }
            } catch (Exception e) {
                Log.i("audit111111", "错误:" + e.getMessage());
            }
        }
    };

    @Override
    public void onClick(View v) {

    }
    /**
     * The listener resolves the row with list.get(position) at click time, so it always reads the
     * current contents of the shared list.
     */
    private void initClick() {
        if (adapter != null) {
            adapter.setClickListener(new AuditOrderAdapter.AuditOrderClickListener() {
                @Override
                public void noOnClickListener(View v,int position) {
                    initNoDialog(list.get(position));
                }

                @Override
                public void yesOnClickListener(View v,int position) {
                    initYesDialog(list.get(position));
                }
            });
        }
    }

    /**
     * Builds a new non-cancelable approve dialog for each click, 800 pixels wide, prefilled with
     * the order price and the suggested refund.
     */
    private void initYesDialog(AuditOrder.DataBean.SpecialrefundResponsesBean bean) {
        dialogyes = new Dialog(mContext, R.style.tip_dialog);
        dialogyes.setCancelable(false);
        dialogyes.getWindow().setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_awaitorder_yes, null);
        dialogyes.setContentView(view);
        WindowManager.LayoutParams lp = dialogyes.getWindow().getAttributes();
        lp.width = 800;
        dialogyes.getWindow().setAttributes(lp);
        TextView price = (TextView) dialogyes.findViewById(R.id.dialogorder_yes_price);
        EditText refundmoney = (EditText) dialogyes.findViewById(R.id.dialogorder_yes_refundmoney);
        TextView title = (TextView) dialogyes.findViewById(R.id.dialogorder_yes_title);
        Button yes_no = (Button) dialogyes.findViewById(R.id.dialogorder_yes_no);
        Button yes_yes = (Button) dialogyes.findViewById(R.id.dialogorder_yes_yes);
        price.setText(String.valueOf(bean.getPrice()));
        refundmoney.setText(String.valueOf(bean.getRefundmoney()));
        yes_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogyes.dismiss();
            }
        });
        yes_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: price shows 50.0. Input "abc" fails to parse and puts an error in the
                // title. Input "60" is above the price and also only sets the title. Input "30"
                // passes and is sent as the typed string "30", not as the parsed double. In the
                // error cases the dialog stays open.
                String priceaa = price.getText().toString();
                String refundmoneyaa = refundmoney.getText().toString();
                double refundValue;
                try {
                    refundValue = Double.parseDouble(refundmoneyaa);
                } catch (NumberFormatException e) {
                    title.setText("请输入正确的退还金额");
                    return;
                }
                if (refundValue <= Double.parseDouble(priceaa)) {
                    consent(refundmoneyaa, bean);
                    // The spinner runs from here until the refundTicke callback in consent clears
                    // it.
                    initAnimation();
                    dialogyes.dismiss();
                } else {
                    title.setText("退还金额不能大于订单金额");
                }
            }
        });
        dialogyes.show();
    }


    /**
     * Same dialog setup as the approve dialog, but with a free-text reason field and no amount.
     */
    private void initNoDialog(AuditOrder.DataBean.SpecialrefundResponsesBean bean) {
        dialogno = new Dialog(mContext, R.style.tip_dialog);
        dialogno.setCancelable(false);
        dialogno.getWindow().setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_awaitorder_no, null);
        dialogno.setContentView(view);
        WindowManager.LayoutParams lp = dialogno.getWindow().getAttributes();
        lp.width = 800;
        dialogno.getWindow().setAttributes(lp);
        EditText message_et = (EditText) dialogno.findViewById(R.id.dialogorder_no_message);
        Button yes_no = (Button) dialogno.findViewById(R.id.dialogorder_no_no);
        Button yes_yes = (Button) dialogno.findViewById(R.id.dialogorder_no_yes);
        yes_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogno.dismiss();
            }
        });
        yes_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = message_et.getText().toString();
                // A reason is required; an empty field only shows a toast.
                if (StringUtil.isEmpty(message)) {
                    MyApplication.toast("请填写审核不通过原因");
                } else {
                    noConsent(message, bean);
                    initAnimation();
                    // The dialog closes only after a reason is submitted; an empty reason shows
                    // the toast and keeps the dialog open.
                    dialogno.dismiss();
                }
            }
        });
        dialogno.show();
    }

    /**
     * 同意退款，审核状态传2
     *
     * @param refundmoney 退还金额
     * @param bean        退款订单
     */
    private void consent(String refundmoney, AuditOrder.DataBean.SpecialrefundResponsesBean bean) {
        // Arguments: empty first value, order id as a string, status "2", the refund amount, and
        // an empty reason.
        specaillineServer.refundTicke("", String.valueOf(bean.getId()), "2", refundmoney, "", new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
            }

            @Override
            protected void dismissDialog(String message) {

            }

            @Override
            protected void handleSuccessMessage(String s) {
                try {
                    allaudit_refreshcircle.clearAnimation();
                    allaudit_refreshcircle.setVisibility(View.GONE);
                    // The response is parsed as JSON and its "message" field is toasted. If the
                    // field is missing, getString throws JSONException, which skips the flag, the
                    // reload and setPushText below.
                    JSONObject json = new JSONObject(s);
                    MyApplication.toast(json.getString("message"));
                    // Sets a static flag on the other audit fragment before reloading this list.
                    SpeciallineAwaitAuditOrderFragment.isVisibleHint=true;
                    // Reloads page 1 in whichever mode is active, so a search stays filtered after
                    // the audit.
                    if (StringUtil.isEmpty(text)) {
                        getAllQuerySpecialrefund(1);
                        adapter.notifyDataSetChanged();
                    } else {
                        getQuerySpecialrefund(text,1);
                        adapter.notifyDataSetChanged();
                    }
                    ((SpeciallineRefundtheAuditActivity) getActivity()).setPushText("1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void handleFailMessage(String errmessage) {
                // On failure only the spinner and toast are handled; the list is not reloaded.
                allaudit_refreshcircle.clearAnimation();
                allaudit_refreshcircle.setVisibility(View.GONE);
                MyApplication.toast(errmessage);
            }
        });
    }

    /**
     * 审核不通过，审核状态传0
     *
     * @param message 原因
     * @param bean    退款订单
     */
    private void noConsent(String message, AuditOrder.DataBean.SpecialrefundResponsesBean bean) {
        // Rejection sends status "0", an empty refund amount and the reason as the last argument.
        specaillineServer.refundTicke("", String.valueOf(bean.getId()), "0", "", message, new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {

            }

            @Override
            protected void dismissDialog(String message) {

            }

            @Override
            protected void handleSuccessMessage(String s) {
                try {
                    allaudit_refreshcircle.clearAnimation();
                    allaudit_refreshcircle.setVisibility(View.GONE);
                    JSONObject json = new JSONObject(s);
                    MyApplication.toast(json.getString("message"));
                    SpeciallineAwaitAuditOrderFragment.isVisibleHint=true;
                    if (StringUtil.isEmpty(text)) {
                        getAllQuerySpecialrefund(1);
                        adapter.notifyDataSetChanged();
                    } else {
                        getQuerySpecialrefund(text,1);
                        adapter.notifyDataSetChanged();
                    }
                    ((SpeciallineRefundtheAuditActivity) getActivity()).setPushText("1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void handleFailMessage(String errmessage) {
                allaudit_refreshcircle.clearAnimation();
                allaudit_refreshcircle.setVisibility(View.GONE);
                MyApplication.toast(errmessage);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, it registers the push handler under the host
        // activity's class name, reloads unfiltered page 1 and empties the search box. If the box
        // held a keyword, emptying it triggers the TextWatcher, which sets text to null and
        // requests page 1 again.
        if (isVisibleToUser) {
            SpeciallinePushListener.setBroadListener(mContext.getClass().getName(), onlinetimeHandler);
            getAllQuerySpecialrefund(1);
            allaudit_search.setText("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same class-name key as the registration in setUserVisibleHint, so removal
        // matches what was registered there.
        SpeciallinePushListener.removeall(mContext.getClass().getName());
    }
}
