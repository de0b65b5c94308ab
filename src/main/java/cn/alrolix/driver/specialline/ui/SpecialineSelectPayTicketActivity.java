/*
 * Offers two ways to sell tickets for one schedule, special discount tickets and group tickets,
 * and opens the matching screen. The schedule and the flow flag are read from the launching intent
 * in onCreateFinish and forwarded under the same extra keys, so both target screens receive what
 * this one got.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.specialline.bean.ScheduleDetailResult;

import com.ta.annotation.TAInject;

/**
 * @describe: 售票管理--售票
 */
public class SpecialineSelectPayTicketActivity extends BaseTranslucentActivity {

    @TAInject
    private ImageView iv_discount_bg, iv_group_bg;
    private ImageView iv_discount, iv_group;
    private TextView tv_discount, tv_group;
    /**
     * The initial empty object is replaced in onCreateFinish by the intent extra, which is null
     * when the extra is absent.
     */
    private ScheduleDetailResult scheduleDetailResult = new ScheduleDetailResult();
    private boolean flow;//普通售票/拼车售票

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_specialine_select_pay_ticket); //售票
        setTitle("售票", R.drawable.back, 0);


        scheduleDetailResult = (ScheduleDetailResult) getIntent().getSerializableExtra("scheduledetailresult");
        flow = getIntent().getBooleanExtra("flow", false);
    }

    @Override
    public void setListenerAction(View view) {
        // Each option reacts to its icon, its background and its label, so all three ids must stay
        // grouped under the same case.
        switch (view.getId()) {
            case R.id.iv_discount:
            case R.id.iv_discount_bg:
            case R.id.tv_discount:
                //特殊折扣票
                Intent discountIntent = new Intent(this, SpecialineDiscountTicketsActivity.class);
                discountIntent.putExtra("scheduledetailresult", scheduleDetailResult);
                discountIntent.putExtra("flow", flow);
                // This screen is not finished, so returning from either target screen comes back
                // here.
                startActivity(discountIntent);
                break;
            case R.id.iv_group:
            case R.id.iv_group_bg:
            case R.id.tv_group:
                //团队票
                Intent groupIntent = new Intent(this, GroupTicketsActivity.class);
                groupIntent.putExtra("scheduledetailresult", scheduleDetailResult);
                groupIntent.putExtra("flow", flow);

                startActivity(groupIntent);
                break;
        }
    }


}
