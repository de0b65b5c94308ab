/*
 * Presenter contract for the check-in report screen. It combines the base lifecycle callbacks with
 * setters for schedule and vehicle data and three query calls. A nested view interface receives
 * progress toggles, success or failure tips and the loaded check-in beans. A view is attached
 * through setISpeciallineReportView so that query results have somewhere to go.
 */
package cn.alrolix.driver.specialline.present.inter;

import cn.alrolix.driver.specialline.bean.MaxCheckInLog;
import cn.alrolix.driver.specialline.bean.PrepareCheckin;

public interface ISpeciallineReport extends IBasePrsent {
    /**
     * Callbacks the presenter drives: progress on and off, a tip string for each outcome, and the
     * PrepareCheckin or MaxCheckInLog result to render.
     */
    interface ISpeciallineReportView {
        void visibleProgress();

        void goneProgress();

        void prepareSucessView(String tip);

        void prepareFaileView(String tip);

        void setPrepareMesView(PrepareCheckin speciallineSchedulePrepare);

        void setVehiclemaxcheckView(MaxCheckInLog speciallineSchedulePrepare);
    }

    void setInitMes(String qiandaoType,String speciallineResult);

    //构造点名签到信息
    void setReport(String scheduleCode, String departDate, String vehicleNo, String scheduleStatus, String passengerReportInfoResult);

    /**
     * Shares its name with the view callback but takes plain strings, so it is the presenter-side
     * input rather than a render call.
     */
    void setVehiclemaxcheckView(String checkinType,String vehicleNo,String vehicleCode);

    //发车前查询
    void getPreparecheckin();

    void getCheckin();

    void getVehiclemaxcheckinlog();

    void setISpeciallineReportView(ISpeciallineReportView iSpeciallineReportView);
}
