/*
 * Lists the tickets sold on one schedule, either at a single route stop or at all stops when
 * position is -100, and lets the driver check or print each ticket. Two lists share one screen:
 * lv_tickets shows the full list, and lv_tickets_result shows search results, with the search box
 * switching between them as its text changes. getTicketLists fills whichever list matches its
 * search word, and a successful checkTicket calls it again to reload the full list. Both adapters
 * share the same actions: checking may first ask for an identity number in a dialog, and printing
 * sends the ticket to the printer presenter and then reports the print to the server. In flow mode
 * the stop is taken from the first flow schedule, while the vehicle number and check-in time come
 * from the flow schedule at scheduleposition.
 */
package cn.alrolix.driver.specialline.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.tool.GpPrinterPrsent;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.specialline.adapter.TicketsAdapter;
import cn.alrolix.driver.specialline.bean.CarPrintTicket;
import cn.alrolix.driver.specialline.bean.QueryTicketBean;
import cn.alrolix.driver.specialline.bean.ScheduleDetailResult;
import cn.alrolix.driver.specialline.bean.TicketVO;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.specialline.view.InputBoxView;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 售票详情
 */

public class SpeciallineSellDetailActivity extends BaseTranslucentActivity implements ClearEditText.OtherClickListener {
    private ClearEditText ed_search;
    private LinearLayout ll_nodata_result;
    private TicketsAdapter ticketsAdapter;
    private TicketsAdapter resultTicketAdapter;
    private ListView lv_tickets, lv_tickets_result;
    private List<TicketVO> ticketList;
    private List<TicketVO> resultTicketList = new ArrayList<>();
    private SpecaillineServer specaillineServer;
    private ProgressDialog progressDialog;
    private ScheduleDetailResult scheduleDetailResult;
    private GpPrinterPrsent gpPrinterPrsent;
    /**
     * Index into the stop list of the schedule; -100 means all stops and sends an empty station
     * code.
     */
    private int position;
    /**
     * Ticket type sent with each query; it becomes "0" when the extra is missing or empty.
     */
    private String type;
    private TextView tv_tips, tip_text;
    private String drivernum;
    /**
     * Index into the flow schedule list, used only for the vehicle number and check-in time.
     */
    private int scheduleposition;
    /**
     * Set from the mere presence of the "flow" extra; the extra's value is never read.
     */
    private boolean isFlow = false;
    private Dialog identityCheckDialog;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("售票详情", R.drawable.back, 0);
        setContentView(R.layout.specialline_activity_selldetail);
        specaillineServer = new SpecaillineServer();
        progressDialog = new ProgressDialog(this);
        // The printer presenter is created inside try, so a failure to start the printer does not
        // stop the screen from opening.
        try {
            gpPrinterPrsent = new GpPrinterPrsent(this);
            gpPrinterPrsent.onCreatePresent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {

        if (getIntent().hasExtra("flow")) {
            isFlow = true;

        }
        if (isFlow) {
            tip_text.setVisibility(View.VISIBLE);
        } else {
            tip_text.setVisibility(View.GONE);
        }
        scheduleDetailResult = (ScheduleDetailResult) getIntent().getSerializableExtra("scheduledetailresult");
        position = getIntent().getIntExtra("position", 0);
        type = getIntent().getStringExtra("type");
        drivernum = getIntent().getStringExtra("drivernum");
        scheduleposition = getIntent().getIntExtra("scheduleposition", 0);

        ticketList = new ArrayList<>();
        ticketsAdapter = new TicketsAdapter(ticketList, this);

        // The result adapter is bound once to resultTicketList, so that list is always cleared and
        // refilled in place rather than replaced.
        resultTicketAdapter = new TicketsAdapter(resultTicketList, this);
        lv_tickets_result.setAdapter(resultTicketAdapter);
        // Both lists use the same no-data view, and only the visible list decides whether it is
        // shown.
        lv_tickets_result.setEmptyView(ll_nodata_result);
        resultTicketAdapter.setOutterListener(new TicketsAdapter.OutterListener() {
            @Override
            public void checkTicketListener(TicketVO vo) {
                // A ticket flagged "1" needs an identity number from the dialog first; any other
                // ticket is checked at once with an empty identity number.
                if ("1".equals(vo.isticketcheck)) {
                    showIdentityCheck(vo);
                } else {
                    checkTicket(vo.orderno, vo.ticketid, vo.checkticketno, "");
                }
            }

            @Override
            public void printTicketListener(TicketVO vo) {
                // The ticket's route, time, price, operator and seat fields are copied into a
                // print bean, printed locally, and then reported through getPrint, whose reply the
                // shared handler shows as a toast.
                CarPrintTicket carPrintTicket = new CarPrintTicket();
                carPrintTicket.departdate = vo.departdate;
                carPrintTicket.departname = vo.departname;
                carPrintTicket.reachname = vo.reachname;
                carPrintTicket.startaddress = vo.startaddress;
                carPrintTicket.reachaddress = vo.reachaddress;
                carPrintTicket.price = vo.price;
                carPrintTicket.departtime = vo.departtime;
                carPrintTicket.orgcode = vo.orgcode;
                carPrintTicket.orgname = vo.orgname;
                carPrintTicket.orgphone = vo.orgphone;
                carPrintTicket.schedulecode = vo.schedulecode;
                carPrintTicket.seatno = vo.seatno;
                gpPrinterPrsent.printCarTicket(carPrintTicket);
                specaillineServer.getPrint(vo.ticketid, handler);
            }
        });
        lv_tickets.setAdapter(ticketsAdapter);
        // This listener is the same as the one on the result list, so a ticket behaves the same
        // way from either list.
        lv_tickets.setEmptyView(ll_nodata_result);
        ticketsAdapter.setOutterListener(new TicketsAdapter.OutterListener() {
            @Override
            public void checkTicketListener(TicketVO vo) {
                if ("1".equals(vo.isticketcheck)) {
                    showIdentityCheck(vo);
                } else {
                    checkTicket(vo.orderno, vo.ticketid, vo.checkticketno, "");
                }
            }

            @Override
            public void printTicketListener(TicketVO vo) {
                CarPrintTicket carPrintTicket = new CarPrintTicket();
                carPrintTicket.departdate = vo.departdate;
                carPrintTicket.departname = vo.departname;
                carPrintTicket.reachname = vo.reachname;
                carPrintTicket.startaddress = vo.startaddress;
                carPrintTicket.reachaddress = vo.reachaddress;
                carPrintTicket.price = vo.price;
                carPrintTicket.departtime = vo.departtime;
                carPrintTicket.orgcode = vo.orgcode;
                carPrintTicket.orgname = vo.orgname;
                carPrintTicket.orgphone = vo.orgphone;
                carPrintTicket.schedulecode = vo.schedulecode;
                carPrintTicket.seatno = vo.seatno;
                gpPrinterPrsent.printCarTicket(carPrintTicket);
                specaillineServer.getPrint(vo.ticketid, handler);
            }
        });
        // The first load passes a null word, so the reply fills the full list. Any exception here,
        // such as a stop index outside the list, is only printed and the list stays empty.
        try {
            if (position == -100) {//全部
                getTicketLists(scheduleDetailResult.getSchedulecode(), scheduleDetailResult.getDepartdate(), "", null);
            } else {
                // For example, position 2 picks the third stop, and its stationcode limits the
                // query to that stop. In flow mode the stops always come from flow schedule 0,
                // whatever scheduleposition is.
                ScheduleDetailResult.RoutevialistBean routevialistBean = isFlow ? scheduleDetailResult.getFlowoperationscheduleList().get(0).routevialist.get(position) : scheduleDetailResult.getRoutevialist().get(position);
                String stationcode = routevialistBean.getStationcode();
                getTicketLists(scheduleDetailResult.getSchedulecode(), scheduleDetailResult.getDepartdate(), stationcode, null);
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        ed_search.setOtherClickListener(this);
        //输入监听
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to non-empty text sends a new query and shows the result list.
                // Clearing the box shows the full list again without sending a request.
                if (StringUtil.isNotEmpty(s.toString())) {
                    lv_tickets.setVisibility(View.GONE);
                    lv_tickets_result.setVisibility(View.VISIBLE);
                    if (position == -100) {
                        getTicketLists(scheduleDetailResult.getSchedulecode(), scheduleDetailResult.getDepartdate(), "", s.toString());
                    } else {
                        ScheduleDetailResult.RoutevialistBean routevialistBean = isFlow ? scheduleDetailResult.getFlowoperationscheduleList().get(0).routevialist.get(position) : scheduleDetailResult.getRoutevialist().get(position);
                        String stationcode = routevialistBean.getStationcode();
                        getTicketLists(scheduleDetailResult.getSchedulecode(), scheduleDetailResult.getDepartdate(), stationcode, s.toString());
                    }
                } else {
                    lv_tickets.setVisibility(View.VISIBLE);
                    lv_tickets_result.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void setListenerAction(View v) {
    }

    //获取车票列表
    private void getTicketLists(String routeplancode, String departdate, String stationcode, final String word) {
        String vehicleno = null;
        String checkintime = null;
        // Outside flow mode, the vehicle number and check-in time are sent as null.
        if (isFlow) {
            vehicleno = scheduleDetailResult.getFlowoperationscheduleList().get(scheduleposition).vehicleno;
            checkintime = scheduleDetailResult.getFlowoperationscheduleList().get(scheduleposition).checkintime;
        }
        String ticketType = StringUtil.isNotEmpty(type) ? type : String.valueOf(0);
        // showDialog and dismissDialog are empty, so queries run without a progress dialog.
        specaillineServer.dispatcherQueryTicket(routeplancode, departdate, stationcode, word, vehicleno, checkintime, ticketType, drivernum, new BaseHandler<QueryTicketBean>() {
            @Override
            protected void showDialog(String message) {

            }

            @Override
            protected void dismissDialog(String message) {

            }

            @Override
            protected void handleSuccessMessage(QueryTicketBean result) {
                if (StringUtil.isEmpty(word)) {
                    ticketList.clear();
                    ticketList.addAll(result.ticketlist);
                    try {
                        ticketsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        System.out.println(e.getCause().getMessage());
                    }
                } else if (word.equals(ed_search.getText().toString())) {
                    resultTicketList.clear();
                    resultTicketList.addAll(result.ticketlist);
                    resultTicketAdapter.notifyDataSetChanged();
                }
            }

            // On failure the screen goes back to the full list and shows the server message in
            // tv_tips.
            @Override
            protected void handleFailMessage(String msg) {
                lv_tickets.setVisibility(View.VISIBLE);
                lv_tickets_result.setVisibility(View.GONE);
                tv_tips.setText(msg);
            }
        });
    }

    /**
     * Shared by both print listeners to report print results: success shows the server message,
     * and failure is ignored.
     */
    private BaseHandler<String> handler = new BaseHandler<String>() {
        @Override
        protected void showDialog(String message) {

        }

        @Override
        protected void dismissDialog(String message) {

        }

        @Override
        protected void handleSuccessMessage(String s) {
            MyApplication.toast(s);
        }

        @Override
        protected void handleFailMessage(String msg) {

        }
    };

    @Override
    public void handleOtherListener() {
        lv_tickets.setVisibility(View.VISIBLE);
        lv_tickets_result.setVisibility(View.GONE);
    }

    //核验票号
    private void checkTicket(String orderno, String ticketid, String checkticketno, String identityno) {
        String vehicleno = null;
        String checkintime = null;
        // Here the flow vehicle number and check-in time come from the flow schedule at scheduleposition.
        if (isFlow) {
            vehicleno = scheduleDetailResult.getFlowoperationscheduleList().get(scheduleposition).vehicleno;
            checkintime = scheduleDetailResult.getFlowoperationscheduleList().get(scheduleposition).checkintime;
        }

        specaillineServer.checkTicketAndOrderno(orderno, ticketid, checkticketno, vehicleno, checkintime, identityno, new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
                // Unlike the list queries, a ticket check shows the progress dialog while it runs.
                progressDialog.show(message);
            }

            @Override
            protected void dismissDialog(String message) {
                progressDialog.dismiss(message);
            }

            @Override
            protected void handleSuccessMessage(String s) {
                // After a successful check, the full list is reloaded for the same stop, or for
                // all stops when position is -100. The search results are not refreshed.
                String stationcode = "";
                if (position != -100) {
                    ScheduleDetailResult.RoutevialistBean routevialistBean = isFlow ? scheduleDetailResult.getFlowoperationscheduleList().get(0).routevialist.get(position) : scheduleDetailResult.getRoutevialist().get(position);
                    stationcode = routevialistBean.getStationcode();
                }
                getTicketLists(scheduleDetailResult.getSchedulecode(), scheduleDetailResult.getDepartdate(), stationcode, null);
            }

            @Override
            protected void handleFailMessage(String s) {
                // On failure only the message is shown, and the lists are left as they were.
                MyApplication.toast(s);
            }
        });
    }

    private void showIdentityCheck(final TicketVO ticketVO) {
        // A new dialog is built on every call and stored in identityCheckDialog, replacing the
        // previous reference.
        identityCheckDialog = new Dialog(mContext, R.style.MyDialogStyle);
        Window window = identityCheckDialog.getWindow();
        View view = mContext.getLayoutInflater().inflate(R.layout.dialog_identity_check_special, null);
        // The 100 dp bottom padding on the decor view raises the dialog's content above the centre
        // of the screen.
        window.getDecorView().setPadding(0, 0,//window属性关联的是当前dialog实例  padding为内边距
                0, Util.dp2px(mContext, 100));//设置内边距，单位像素
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is the display width minus a 20 dp margin on each side. For example, if
        // dp2px(20) returns 60 on a 1080 px display, the dialog is 960 px wide.
        lp.width = Util.getDisplayWidth(mContext) - Util.dp2px(mContext, 20) * 2;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;//对齐方式
        window.setAttributes(lp);
        InputBoxView inputBoxView = (InputBoxView) view.findViewById(R.id.v_input);
        inputBoxView.setOnInputListener(new InputBoxView.OnInputListener() {
            @Override
            public void onInput() {

            }

            @Override
            public void onSucess(String content) {
                if (identityCheckDialog != null)
                    identityCheckDialog.dismiss();
                checkTicket(ticketVO.orderno, ticketVO.ticketid, ticketVO.checkticketno, content);
            }
        });
        identityCheckDialog.setContentView(view);
        // The dialog was created a few lines above, so it is not showing yet when this check runs.
        if (identityCheckDialog.isShowing()) {
            identityCheckDialog.dismiss();
        }
        identityCheckDialog.show();
    }

}
