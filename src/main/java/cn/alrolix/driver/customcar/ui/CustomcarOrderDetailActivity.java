/*
 * Shows one chartered-car order, fetched by its order number, and lets the driver rate it once the
 * order is finished. init binds the route and clock-in adapters to the field lists and starts
 * queryOrderDetail; the refresh button on the title bar starts the same query. A successful reply
 * goes to setViewValue, which fills every section and decides whether the rating bar can be
 * edited. Tapping submit sends the chosen rating through submitEvaluate, and confirming its
 * success dialog queries the order again so the screen shows the stored score. Both requests share
 * the ProgressDialog and the CustomcarServer.
 */
package cn.alrolix.driver.customcar.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.adapter.CustomcarOrderDetailRouteAdapter;
import cn.alrolix.driver.customcar.adapter.StartOffLogcatAdapter;
import cn.alrolix.driver.customcar.bean.ClockinInfo;
import cn.alrolix.driver.customcar.bean.DriverOrderDetail;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.specialline.view.ListViewInScrollView;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

// 定制包车
public class CustomcarOrderDetailActivity extends BaseTranslucentActivity {

    private LinearLayout ll_routerinfo, ll_contactinfo, ll_carinfo, ll_remark_info, ll_goout_logcat,ll_service_orderfor,ll_service_contentView,ll_service_item;
    private ListViewInScrollView routelist,logcatListView;
    private CustomcarOrderDetailRouteAdapter routeAdapter;
    /**
     * Backing list handed to routeAdapter in init. It must be changed in place with clear and
     * addAll, because the adapter keeps this same list object.
     */
    private List<DriverOrderDetail.DriverviaBean> routeLists = new ArrayList<>();
    /**
     * Backing list of startOffLogcatAdapter, changed in place for the same reason as routeLists.
     */
    private List<ClockinInfo> clockinInfos = new ArrayList<>();
    private StartOffLogcatAdapter startOffLogcatAdapter;
    private CustomcarServer customcarServer;
    private String orderno;
    private TextView tv_router_satrtoff_date;// 开始时间
    private TextView tv_router_overdate;// 结束时间
    private LinearLayout ll_overtime_layout;// 结束时间
    private TextView tv_cartype, tv_drivernum, tv_depart_date, tv_over_date, tv_status, tv_passengernum,tv_service_shouldorder,tv_useday;// 服务供方提供的
    private TextView contact_name, contact_phone,tv_triptypeval,tv_remark,  tv_routing_date;
    /**
     * Last order shown. Submit reads its orderno, and it is set before the submit button can
     * become visible.
     */
    private DriverOrderDetail orderDetail;
    private RatingBar rating;
    @TAInject
    private TextView tv_submit;
    private TipDialog tipDialog;
    private ProgressDialog pd;
    private LinearLayout ll_passenger_evaluate;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("订单详情", R.drawable.back, R.drawable.home_refresh);
        setContentView(R.layout.custom_activity_routedetail);
        // Sizes the rating bar to the height of the heart drawable before the first query fills
        // the screen.
        setRatingBarHeight(this, rating, R.drawable.heart_one);
        init();
    }


    private void init() {
        routeAdapter = new CustomcarOrderDetailRouteAdapter(this, routeLists);
        routelist.setAdapter(routeAdapter);

        startOffLogcatAdapter = new StartOffLogcatAdapter(this, clockinInfos);
        logcatListView.setAdapter(startOffLogcatAdapter);
        pd = new ProgressDialog(this);
        // Without an order number no query is made and the screen stays empty; the refresh button
        // checks the same condition.
        orderno = getIntent().getStringExtra("orderno");
        if (StringUtil.isNotEmpty(orderno)) {
            queryOrderDetail(orderno);
        }
    }


    @Override
    protected void titleRightonClick(TextView titleRightImgBtn) {
        if (StringUtil.isNotEmpty(orderno)) {
            queryOrderDetail(orderno);
        }
    }

    /**
     * Copies the reply into the views and sets which sections are visible. It runs again on every
     * refresh and after a rating, so each section either replaces its content or hides itself.
     */
    private void setViewValue(DriverOrderDetail result) {
        orderDetail = result;
        tv_status.setText(StringUtil.getString(result.ordershowstatus));
        tv_cartype.setText(StringUtil.getString(result.vttypename));
        tv_drivernum.setText(StringUtil.getString(result.vehicleno));
        tv_triptypeval.setText(result.triptypeval);
         // 用车天数
         tv_useday.setText(StringUtil.getString(result.useday)+"天");
        tv_depart_date.setText(StringUtil.getString(result.departtime));
        // The end-time row is shown only when reachtime has text, though its text view is filled
        // either way.
        if (StringUtil.isNotEmpty(result.reachtime)) {
            ll_overtime_layout.setVisibility(View.VISIBLE);
        } else {
            ll_overtime_layout.setVisibility(View.GONE);
        }

        tv_over_date.setText(StringUtil.getString(result.reachtime));
        tv_passengernum.setText(StringUtil.getString(result.passengernum)+"人");

        contact_name.setText(StringUtil.getString(result.passengername));
        contact_phone.setText(StringUtil.getString(result.passengerphone));

        // Clock-in records are copied into the adapter list when present; otherwise the whole
        // section is hidden.
        if (result.clockinInfo != null && result.clockinInfo.size() > 0) {
            ll_goout_logcat.setVisibility(View.VISIBLE);
            clockinInfos.clear();
            clockinInfos.addAll(result.clockinInfo);
            startOffLogcatAdapter.notifyDataSetChanged();
        } else {
            ll_goout_logcat.setVisibility(View.GONE);
        }

        // Routes are replaced only when the reply has some; an empty or missing drivervia leaves
        // the earlier routes on screen.
        if (result.drivervia != null && result.drivervia.size() > 0) {
            routeLists.clear();
            routeLists.addAll(result.drivervia);
            routeAdapter.notifyDataSetChanged();
        }

        // 服务供方提供的listview
        if (result.supplierprovided != null && result.supplierprovided.size() > 0){
            ll_service_orderfor.setVisibility(View.VISIBLE);
            // 每次重新设置数据，都要移除所有子View
            ll_service_contentView.removeAllViews();
            for (int i = 0; i < result.supplierprovided.size(); i++) {

                // One inflated item per supplier-provided entry, added in order into
                // ll_service_contentView.
                View itemView = View.inflate(this, R.layout.service_shouldorder_item, null);
                TextView te_service_item = ((TextView)itemView.findViewById(R.id.tv_service_shouldorder));
                te_service_item.setText(result.supplierprovided.get(i));
                try {
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                    // Every item after the first gets a 10 dp left margin as spacing. On a screen
                    // with density 2.0 that is 20 px, while the first item keeps 0.
                    if (i != 0) {
                        layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                ll_service_contentView.addView(itemView);
            }
        } else {
            ll_service_orderfor.setVisibility(View.GONE);
        }

        if (StringUtil.isNotEmpty(result.remarks)) {
            ll_remark_info.setVisibility(View.VISIBLE);
            tv_remark.setText(result.remarks);
        } else {
            ll_remark_info.setVisibility(View.GONE);
        }

        // 7:服务完成

        if ("7".equals(result.orderstatus)) {
            ll_passenger_evaluate.setVisibility(View.VISIBLE);
        }else{
            ll_passenger_evaluate.setVisibility(View.GONE);
        }


        // A non-empty score such as "4.5" becomes 4.5, locks the bar as a read-only indicator and
        // hides submit. An empty score or "0" leaves the bar editable and shows submit.
        String score = result.score;
        float rateValue = 0;
        if (StringUtil.isNotEmpty(score)) {
            rateValue = Float.valueOf(score);
        }

        if (StringUtil.isEmpty(score) || rateValue == 0) {
            rating.setIsIndicator(false);
            tv_submit.setVisibility(View.VISIBLE);
        } else {
            tv_submit.setVisibility(View.GONE);
            rating.setRating(rateValue);
            rating.setIsIndicator(true);
        }
    }

    /**
     * 按图片大小设置RatingBar的高度
     *
     * @param ratingStar
     * @param resId
     */
    public static void setRatingBarHeight(Context mContext, RatingBar ratingStar, int resId) {
        // Reads the pixel height of the decoded drawable and writes it into the bar's existing
        // layout params, so the bar must already have layout params.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
        int height = bitmap.getHeight();
        ViewGroup.LayoutParams lp = ratingStar.getLayoutParams();
        lp.height = height;
        ratingStar.setLayoutParams(lp);
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // A rating of zero is ignored. Any other rating is sent as the float turned to
                // text, so 3 stars goes out as "3.0".
                float numStars = rating.getRating();
                if (numStars <= 0) {
                    return;
                }
                submitEvaluate(orderDetail.orderno, numStars + "");
                break;
        }
    }


    private void queryOrderDetail(String orderno) {
        // The server object is created here on first use and reused afterwards. submitEvaluate
        // uses it without creating it, which works because submit only appears after a query has
        // run.
        if (customcarServer == null) {
            customcarServer = new CustomcarServer();
        }
        customcarServer.queryDzbcOrderdetail(orderno, new BaseHandler<DriverOrderDetail>() {

            @Override
            protected void showDialog(String msg) {
                pd.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                pd.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(DriverOrderDetail result) {
                // A null result leaves the screen as it was, and failures are ignored without a
                // message.
                if (result != null) {
                    setViewValue(result);
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
            }
        });
    }

    private void submitEvaluate(final String orderno, String score) {
        customcarServer.setScore(orderno, score, new BaseHandler<String>() {

            @Override
            protected void showDialog(String msg) {
                pd.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                pd.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(String result) {
                // After success the bar is locked and submit hidden at once, before the re-query
                // from the dialog's button brings back the stored score.
                tv_submit.setVisibility(View.GONE);
                rating.setIsIndicator(true);
                // The dialog has a single button, whose click closes it and reloads the order by
                // the same number.
                tipDialog = new TipDialog(mContext, "提示", "提交评价成功", new String[]{"好",}, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        queryOrderDetail(orderno);
                    }
                }});
                tipDialog.show();

            }

            @Override
            protected void handleFailMessage(String msg) {
                // On failure the bar stays editable and submit stays visible, so the driver can
                // try again.
                MyApplication.toast(msg);
            }
        });
    }
}
