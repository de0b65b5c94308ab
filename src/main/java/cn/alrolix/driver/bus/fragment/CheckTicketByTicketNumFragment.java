/*
 * Checks tickets by a number typed into a text field, submitted either with the button or as soon
 * as a newline appears in the field. Schedule details, station selection and request building
 * follow the same presenter flow as the camera screen: setFragmentData loads details,
 * setCheckStation records the station, and setCheckTicket posts the check. A success clears the
 * field, and each result shows a green or red banner that hides after three seconds.
 * setCheckTicket reads fields of mDriverTaskBean, detailBean and currentStation directly, so those
 * must be set before a submit.
 */
package cn.alrolix.driver.bus.fragment;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.bus.bean.CheckStationBean;
import cn.alrolix.driver.bus.bean.CheckTicketDetail;
import cn.alrolix.driver.bus.bean.DriverTaskBean;
import cn.alrolix.driver.bus.presenter.CheckTicketInterface;
import cn.alrolix.driver.bus.presenter.CheckTicketPresenterImpl;

import com.noober.background.view.BLTextView;
import com.ta.annotation.TAInject;

import org.json.JSONObject;

public class CheckTicketByTicketNumFragment extends BaseFragment implements CheckTicketInterface.CheckTicketView{

    @TAInject
    private BLTextView btn_check_ticket;
    @TAInject
    private LinearLayout ll_select_station;
    @TAInject
    private LinearLayout ll_check_ticket_detail;
    private LinearLayout ll_check_ticket_msg;
    private TextView tv_routename;
    private TextView tv_schedule_code;
    private TextView tv_departtime;
    private TextView tv_departdate;
    private TextView tv_check_num;
    private TextView tv_check_sum;
    private TextView tv_msg;
    private EditText et_card_no;
    private TextView tv_select_station;
    private TextView tv_station_hint;
    /**
     * Starts empty so a check can read vehiclereportid before details arrive; setCheckTicketDetail
     * replaces it.
     */
    private CheckTicketDetail detailBean = new CheckTicketDetail();
    private CheckStationBean currentStation;
    private DriverTaskBean mDriverTaskBean;
    private CheckTicketPresenterImpl detailPresenter;

    public static CheckTicketByTicketNumFragment newInstance() {
        return new CheckTicketByTicketNumFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_check_ticket_by_ticket_num;
    }

    @Override
    protected void setUpView() {
        tv_select_station.setText(AppLiveData.getOrgStation().orgname);

        // Treats a newline as a submit key. For example, "123\n" becomes "123", and the cursor
        // moves to the end before the check is sent. Every newline is removed, so "12\n3" is sent
        // as "123". Setting the cleaned text fires this watcher again, but with no newline left
        // there is no second submit.
        et_card_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // 输入中出现换行时去掉换行并提交检票
                if (str.contains("\n")) {
                    str = str.replace("\n", "");
                    et_card_no.setText(str);
                    et_card_no.setSelection(str.length());
                    setCheckTicket(str);
                }

            }
        });
    }

    @Override
    protected void setUpData() {
        if (detailPresenter == null)
            detailPresenter = new CheckTicketPresenterImpl(mContext, this);
    }

    /**
     * Same request as the camera screen: exceptions from put are swallowed, and the request is
     * sent anyway.
     */
    public void setFragmentData(DriverTaskBean bean) {
        this.mDriverTaskBean = bean;
        JSONObject jo = new JSONObject();
        try {
            jo.put("targetorgcode", AppLiveData.getCurOrg());//当前机构
            jo.put("departdate", bean.departdate);//发班日期
            jo.put("vehiclereportid", bean.vehiclereportid);
            jo.put("schedulecode", bean.schedulecode);//班次号
            jo.put("scheduleplanid", bean.scheduleplanid);//班次计划Id

        } catch (Exception e) {

        }
        if (detailPresenter == null)
            detailPresenter = new CheckTicketPresenterImpl(mContext, this);

        detailPresenter.postCheckTicketDetail(jo.toString());
    }

    @Override
    public void setCheckTicketDetail(CheckTicketDetail bean) {
        detailBean = bean;
        tv_routename.setText(bean.routename);
        tv_schedule_code.setText(bean.schedulecode);
        tv_departtime.setText(bean.departtime);
        tv_check_num.setText(bean.checkedcount);
        tv_check_sum.setText(bean.shouldcheckcount);

    }

    @Override
    public void checkTicketSuccess(String str) {

        // No progress indicator is shown on this screen, so there is nothing to hide here.
        ll_check_ticket_msg.setVisibility(View.VISIBLE);
        ll_check_ticket_msg.setBackgroundColor(Color.GREEN);
        tv_msg.setText("检票成功");
        // Clearing the field fires the watcher, but empty text has no newline, so no check
        // follows.
        et_card_no.setText("");
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                ll_check_ticket_msg.setVisibility(View.GONE);

            }
        }.start();
    }

    @Override
    public void setCheckStation(CheckStationBean station) {
        currentStation = station;
        tv_select_station.setText(station.stationname);
    }

    @Override
    public void checkTicketFail(String str) {
        // The field keeps its text on failure; only the banner changes, and it is hidden after
        // 3000 ms.
        ll_check_ticket_msg.setVisibility(View.VISIBLE);
        ll_check_ticket_msg.setBackgroundColor(Color.RED);
        tv_msg.setText(str);
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                ll_check_ticket_msg.setVisibility(View.GONE);

            }
        }.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard through the field's window token whenever the fragment pauses.
        hideSoftInput(et_card_no.getWindowToken());
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_ticket:
                // Sends the field text as it is, with no check for empty input.
                setCheckTicket(et_card_no.getText().toString());
                break;
            case R.id.ll_check_ticket_detail:
                detailPresenter.gotoCheckTicketDetail(mDriverTaskBean);
                break;
            case R.id.ll_select_station:
                detailPresenter.selectCheckStation(mDriverTaskBean);
                break;
        }
    }

    /**
     * 提交检票请求
     */

    private void setCheckTicket(String input) {
        // The input is the typed text. Plan, vehicle report and station come from the stored task,
        // the loaded detail and the selected station.
        JSONObject jo = new JSONObject();
        try {
            jo.put("targetorgcode", AppLiveData.getCurOrg());
            jo.put("input", input);
            jo.put("scheduleplanid", mDriverTaskBean.scheduleplanid);
            jo.put("vehiclereportid", detailBean.vehiclereportid);
            jo.put("checkstationcode", currentStation.stationcode);
        } catch (Exception e) {

        }
        detailPresenter.postCheckTicket(jo.toString());
    }
}
