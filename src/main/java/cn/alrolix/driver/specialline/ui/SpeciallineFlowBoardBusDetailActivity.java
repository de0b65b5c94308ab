/*
 * Shows the passengers boarding at one stop of a flow-operation schedule. The intent supplies the
 * serialized schedule detail and a stop position. Stop, vehicle number and check-in time are all
 * read from the first entry of the flow-operation schedule list. After the station name is shown,
 * a dispatcher ticket query for that stop runs. Its ticket list fills the passenger count and a
 * vertical list.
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
import cn.alrolix.driver.specialline.adapter.BoardAdapter;
import cn.alrolix.driver.specialline.bean.FlowOperationSchedule;
import cn.alrolix.driver.specialline.bean.QueryTicketBean;
import cn.alrolix.driver.specialline.bean.ScheduleDetailResult;
import cn.alrolix.driver.specialline.bean.TicketVO;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;

import java.util.List;

public class SpeciallineFlowBoardBusDetailActivity extends BaseTranslucentActivity {

    private TextView passenger_num;
    private TextView tv_station;
    private LinearLayout ll_topmes;
    private RecyclerView rv_show;
    private List<TicketVO> list;
    private BoardAdapter mAdapter;
    private SpecaillineServer specaillineServer;
    private ScheduleDetailResult.RoutevialistBean selectRouteviaVO;
    private ScheduleDetailResult scheduleDetailResult;
    /**
     * Defaults to -1 when the intent has no "position" extra; that value makes the stop lookups
     * throw IndexOutOfBoundsException.
     */
    private int selectPosition;
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("上车详情", R.drawable.back, 0);
        setContentView(R.layout.activity_specialline_flow_board_bus_detail);
        init();
    }

    /**
     * Intent data is read before anything else because both the stop lookup and the query below
     * index into the deserialized schedule.
     */
    private void init(){
        getIntentData();
        specaillineServer = new SpecaillineServer();
        // Only the first flow-operation schedule is used; its stop list is indexed by the passed
        // position.
        selectRouteviaVO = ((FlowOperationSchedule) scheduleDetailResult.getFlowoperationscheduleList().get(0)).routevialist.get(selectPosition);
        initView();
        queryOnstationticket();
    }

    private void getIntentData(){
        Intent intent = getIntent();
        scheduleDetailResult = (ScheduleDetailResult) intent.getSerializableExtra("scheduledetailresult");
         selectPosition = intent.getIntExtra("position",-1);
    }

    private void initView(){
        tv_station.setText(selectRouteviaVO.getStationname());

    }

    @Override
    public void setListenerAction(View target) {

    }

    private void queryOnstationticket(){
        String vehicleno = ((FlowOperationSchedule) scheduleDetailResult.getFlowoperationscheduleList().get(0)).vehicleno;
        String checkintime = ((FlowOperationSchedule) scheduleDetailResult.getFlowoperationscheduleList().get(0)).checkintime;
        // This resolves to the same stop as selectRouteviaVO, so the station code matches the name
        // shown in tv_station.
        String stationcode = ((FlowOperationSchedule) scheduleDetailResult.getFlowoperationscheduleList().get(0)).routevialist.get(selectPosition).getStationcode();
        // The remaining arguments null, "1" and "" are passed unchanged on every call; success
        // delivers a QueryTicketBean whose ticketlist is displayed.
        specaillineServer.dispatcherQueryTicket(scheduleDetailResult.getSchedulecode(),scheduleDetailResult.getDepartdate(),stationcode,null,vehicleno,checkintime,String.valueOf(1),"",new BaseHandler<QueryTicketBean>() {
            @Override

            protected void handleSuccessMessage(QueryTicketBean queryTicketBean) {
                ll_topmes.setVisibility(View.VISIBLE);
                // The field takes the bean's list itself, and the count below is that list's size,
                // e.g. 2 tickets show "2".
                list = queryTicketBean.ticketlist;
                passenger_num.setText(String.valueOf(queryTicketBean.ticketlist.size()));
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
     * Layout manager and adapter are set up only once; the adapter receives the list stored in the
     * field, so it must be assigned first.
     */
    private void setDataShow(){
        if (mAdapter == null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
            rv_show.setLayoutManager(linearLayoutManager);
            mAdapter = new BoardAdapter(this,list);
            rv_show.setAdapter(mAdapter);
        }
    }

}
