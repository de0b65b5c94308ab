/*
 * Screen for reviewing ticket refunds, with two pages in a NoScrollViewPager: pending reviews
 * (index 0) and all reviews (index 1). On creation it sets the layout and title, then queries
 * pending refunds to fill a count badge before building the pages. Taps on either tab switch the
 * page and move the highlight colour and underline. setPushText repeats the badge query when given
 * type "1", reusing the same server object.
 */
package cn.alrolix.driver.specialline.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.view.NoScrollViewPager;
import cn.alrolix.driver.specialline.adapter.SpeciallineHomeViewPagerAdapter;
import cn.alrolix.driver.specialline.bean.AuditOrder;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 退票审核
 */
public class SpeciallineRefundtheAuditActivity extends BaseTranslucentActivity{
    @TAInject
    private TextView refundtheaudit_waitaudit,refundtheaudit_allaudit;
    @TAInject
    private LinearLayout refundtheaudit_li_waitaudit,refundtheaudit_li_allaudit;
    /**
     * Underlines under the two tabs; exactly one is visible, matching the current page.
     */
    private View refundtheaudit_waitaudit_xian,refundtheaudit_allaudit_xian;
    @TAInject
    private TextView refundtheaudit_dian;
    /**
     * Badge container; it is visible only while the pending query returns at least one entry.
     */
    private RelativeLayout refundtheaudit_rl_dian;
    private NoScrollViewPager refundtheaudit_pager;
    private SpeciallineHomeViewPagerAdapter mViewPagerFragmentAdapter;
    private List<Fragment> mFragmentList;
    /**
     * Created once on first query and reused by each later refresh.
     */
    private SpecaillineServer specaillineServer;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_specialline_refundthe_audit);
        setTitle("退票审核",R.drawable.back,0);
        initView();
    }

    @Override
    protected void titleLeftonClick(TextView imageView) {
        super.titleLeftonClick(imageView);
        finish();
    }

    private void initView() {
        // Starts the badge query before the pager exists; its result comes back through the
        // handler callbacks.
        initPushNum();
        //待审核
        mFragmentList = new ArrayList<>();
        // List order fixes the page indexes that setListenerAction relies on: 0 is pending, 1 is
        // all.
        mFragmentList.add(new SpeciallineAwaitAuditOrderFragment());
        // 全部审核
        mFragmentList.add(new SpeciallineAllAuditOrderFragment());

        mViewPagerFragmentAdapter = new SpeciallineHomeViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        refundtheaudit_pager.setAdapter(mViewPagerFragmentAdapter);
        refundtheaudit_pager.setCurrentItem(0);
    }

    private void initPushNum() {
        if (specaillineServer == null) {
            specaillineServer = new SpecaillineServer();
        }
        // The dialog and failure callbacks are empty, so a failed query shows no message and
        // leaves the badge as it was.
        specaillineServer.querySpecialrefund("", "1", "", "", "", new BaseHandler<AuditOrder>() {
            @Override
            protected void dismissDialog(String tag) {

            }

            @Override
            protected void handleFailMessage(String errorMessage) {

            }

            @Override
            protected void showDialog(String tag) {

            }

            @Override
            protected void handleSuccessMessage(AuditOrder auditOrder) {
                // A null list hides the badge; for example, three entries show the badge with "3".
                if(auditOrder.getData().getSpecialrefundResponses() !=null){
                    List<AuditOrder.DataBean.SpecialrefundResponsesBean> list = auditOrder.getData().getSpecialrefundResponses();
                    if (list.size() > 0) {
                        refundtheaudit_rl_dian.setVisibility(View.VISIBLE);
                        refundtheaudit_dian.setText(String.valueOf(list.size()));
                    } else {
                        refundtheaudit_rl_dian.setVisibility(View.GONE);
                    }
                }else{
                    refundtheaudit_rl_dian.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void setListenerAction(View v) {
        // The tab's text and its surrounding layout share a case, so a tap on either selects the
        // same page.
        switch (v.getId()) {
            case R.id.refundtheaudit_waitaudit:
            case R.id.refundtheaudit_li_waitaudit:
                refundtheaudit_pager.setCurrentItem(0);
                // The selected tab gets the specialline colour and its underline, and the other
                // tab goes back to black with no underline.
                refundtheaudit_waitaudit.setTextColor(getResources().getColor(R.color.specialline_itemtrip_color));
                refundtheaudit_allaudit.setTextColor(getResources().getColor(R.color.black));
                refundtheaudit_waitaudit_xian.setVisibility(View.VISIBLE);
                refundtheaudit_allaudit_xian.setVisibility(View.GONE);
                break;
                case R.id.refundtheaudit_allaudit:
            case R.id.refundtheaudit_li_allaudit:
                refundtheaudit_pager.setCurrentItem(1);
                refundtheaudit_waitaudit.setTextColor(getResources().getColor(R.color.black));
                refundtheaudit_allaudit.setTextColor(getResources().getColor(R.color.specialline_itemtrip_color));
                refundtheaudit_waitaudit_xian.setVisibility(View.GONE);
                refundtheaudit_allaudit_xian.setVisibility(View.VISIBLE);
                break;
            // Other view ids are ignored.
            default:
                break;
        }
    }

    /**
     * 类型为"1"时重新查询待审核数量
     * @param type
     */
    public void setPushText(String type) {
        // Any other type leaves the badge unchanged.
        if ("1".equals(type)){
            initPushNum();
        }
    }
}
