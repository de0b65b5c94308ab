/*
 * Shows the driver's history schedule list. init first fills driverhistoryschedule from the
 * serializable "driverhistoryschedule" intent extra when one is present, binds NormalAdapter to
 * that list, and then asks SpecaillineServer for fresh data. A non-empty reply replaces the list
 * contents in place; an empty reply or a failure shows the no-data panel, and a failure also puts
 * the error text in tv_tips.
 */
package cn.alrolix.driver.specialline.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.specialline.adapter.GlideAdapter;
import cn.alrolix.driver.specialline.adapter.NormalAdapter;
import cn.alrolix.driver.specialline.bean.DriverHistorySchedule;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：历史排班界面
 */
public class SpeciallineHistoryScheduleActivity extends BaseTranslucentActivity {

    @Override
    public void setListenerAction(View v) {

    }
    /**
     * Shared with NormalAdapter; it is refilled in place so the adapter always reads this same
     * instance.
     */
    private List<DriverHistorySchedule> driverhistoryschedule = new ArrayList<>();
    private ListView normal_listview;
    private NormalAdapter normalAdapter;
    private GlideAdapter glideAdapter;
    private SpecaillineServer specaillineServer;
    private LinearLayout ll_nodata_result;
    private TextView tv_tips;
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("历史排班", R.drawable.back, 0);
        setContentView(R.layout.specialline_activity_historyschedule);
        init();
    }

    private void init() {
        // Unchecked cast of the serializable extra; when the extra is absent the list stays empty
        // until the server answers.
        List<DriverHistorySchedule> driverhistoryscheduledata = (List<DriverHistorySchedule>) getIntent().getSerializableExtra("driverhistoryschedule");
        if (null != driverhistoryscheduledata) {
            driverhistoryschedule.clear();
            driverhistoryschedule.addAll(driverhistoryscheduledata);
        }
        normalAdapter = new NormalAdapter(SpeciallineHistoryScheduleActivity.this, driverhistoryschedule);
        specaillineServer = new SpecaillineServer();
        normal_listview.setAdapter(normalAdapter);
        getHistoryScheduleList();
    }

    private void getHistoryScheduleList() {
        specaillineServer.getDriverHistorySchedule(new BaseHandler<List<DriverHistorySchedule>>() {
            // Both dialog hooks are empty, so no progress dialog is shown while loading.
            @Override
            protected void dismissDialog(String msg) {

            }

            @Override
            protected void showDialog(String showMessage) {

            }

            @Override
            protected void handleSuccessMessage(List<DriverHistorySchedule> value) {
                if (value != null && value.size() > 0) {
                    ll_nodata_result.setVisibility(View.GONE);
                    driverhistoryschedule.clear();
                    driverhistoryschedule.addAll(value);
                    normalAdapter.notifyDataSetChanged();
                } else {
                    // On an empty reply the list is left as it was, so rows taken from the intent
                    // stay in the adapter under the no-data panel.
                    ll_nodata_result.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void handleFailMessage(String errorMessage) {
                ll_nodata_result.setVisibility(View.VISIBLE);
                tv_tips.setText(errorMessage);
            }
        });
    }
}
