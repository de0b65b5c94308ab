/*
 * Shows the passengers who get off at one stop of a schedule. The launching intent supplies the
 * serialized schedule detail, a stop position and an optional "flow" marker. These choose the stop
 * from either the first flow-operation schedule's stop list or the schedule's own stop list. The
 * station name is shown first, then the server is asked for that stop's off-station tickets. On
 * success the count and a vertical ticket list are filled in.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.specialline.adapter.DeBusAdapter;
import cn.alrolix.driver.specialline.bean.FlowOperationSchedule;
import cn.alrolix.driver.specialline.bean.OffStationTicketVO;
import cn.alrolix.driver.specialline.bean.ScheduleDetailResult;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;

import java.util.List;

public class SpeciallineDebusDetailActivity extends BaseTranslucentActivity {

    private TextView passenger_num;
    private TextView tv_station;
    private LinearLayout ll_topmes;
    private RecyclerView rv_show;
    private List<OffStationTicketVO> offStationTicketVOs;
    private DeBusAdapter deBusAdapter;
    private SpecaillineServer specaillineServer;
    private ScheduleDetailResult.RoutevialistBean selectRouteviaVO;
    private ScheduleDetailResult scheduleDetailResult;
    private int selectPosition;
    /**
     * Set only from whether the intent carries a "flow" extra; the extra's value is never read.
     */
    private boolean isFlow = false;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_specialline_debus_detail);
        setTitle("下车详情", R.drawable.back, 0);
        init();
    }

    /**
     * Intent data must be read first, because the stop lookup below indexes into the deserialized
     * schedule with the passed position, and initView reads the chosen stop.
     */
    private void init(){
        getIntentdata();
        specaillineServer = new SpecaillineServer();
        // In flow mode the position indexes the first flow-operation schedule's stops, otherwise
        // the schedule's own stops. A missing position extra yields -1, which List.get rejects
        // with IndexOutOfBoundsException.
        List<ScheduleDetailResult.RoutevialistBean> list = isFlow?scheduleDetailResult.flowoperationscheduleList.get(0).routevialist:scheduleDetailResult.getRoutevialist();
        selectRouteviaVO  = list.get(selectPosition);
        initView();
        queryoffstationticket();

    }

    private void getIntentdata(){
        Intent intent = getIntent();
        scheduleDetailResult = (ScheduleDetailResult) intent.getSerializableExtra("scheduledetailresult");
        selectPosition = intent.getIntExtra("position",-1);
        isFlow = getIntent().hasExtra("flow");
    }

    private void initView() {
        tv_station.setText(selectRouteviaVO.getStationname());
    }

    @Override
    public void setListenerAction(View target) {

    }

    private void queryoffstationticket(){
        // Vehicle number and check-in time come from the first flow-operation schedule and are
        // sent only in flow mode; otherwise both go to the server as null.
        String vehicleno = isFlow?((FlowOperationSchedule) scheduleDetailResult.getFlowoperationscheduleList().get(0)).vehicleno:null;
        String checkintime = isFlow?((FlowOperationSchedule) scheduleDetailResult.getFlowoperationscheduleList().get(0)).checkintime:null;
        specaillineServer.queryoffstationticket(scheduleDetailResult.getSchedulecode(), scheduleDetailResult.getDepartdate(),selectRouteviaVO.getStationcode(),vehicleno,checkintime, new BaseHandler<List<OffStationTicketVO>>() {
            @Override

            protected void handleSuccessMessage(List<OffStationTicketVO> offStationTicketVOS) {
                // The top summary row is made visible here, so it shows only after a successful
                // response.
                ll_topmes.setVisibility(View.VISIBLE);
                offStationTicketVOs = offStationTicketVOS;
                // The count is the size of the returned list, so 4 tickets display as "4".
                passenger_num.setText(String.valueOf(offStationTicketVOS.size()));
                setDataShow();
            }

            @Override
            protected void handleFailMessage(String strError) {

            }

            @Override
            protected void showDialog(String strWaitMessage) {

            }

            @Override
            protected void dismissDialog(String strErrorCode) {

            }

        });
    }

    /**
     * The layout manager and adapter are created only on the first call. The adapter takes the
     * list held in offStationTicketVOs at that moment, so the field must be assigned before this
     * runs.
     */
    private void  setDataShow(){
        if (deBusAdapter == null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
            rv_show.setLayoutManager(linearLayoutManager);
            deBusAdapter = new DeBusAdapter(this,offStationTicketVOs);
            rv_show.setAdapter(deBusAdapter);
        }
    }

}
