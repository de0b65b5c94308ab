/*
 * Presenter that drives three check-in requests for one trip and reports each result to a view.
 * setISpeciallineReportView must come first, because it creates the server object and stores the
 * view that every request callback writes to. The set methods only store trip parameters;
 * getPreparecheckin, getCheckin and getVehiclemaxcheckinlog then send requests with whatever
 * values are stored at that moment. A successful prepare request chains into the max check-in log
 * request for the vehicle it returns. All three failure paths go to the same prepareFaileView
 * callback.
 */
package cn.alrolix.driver.specialline.present.impl;

import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.specialline.bean.MaxCheckInLog;
import cn.alrolix.driver.specialline.bean.PrepareCheckin;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.specialline.present.inter.ISpeciallineReport;

public class SpeciallineReportPresent implements ISpeciallineReport {
    SpeciallineReportPresent.ISpeciallineReportView iSpeciallineReportView;
    SpecaillineServer specaillineServer;
    String schedulecode;
    String departdate;
    String prepareVehicleNo;
    String maxcheckintime;
    String operationtype;
    MaxCheckInLog maxCheckInLog;
    PrepareCheckin prepareCheckin;

    @Override
    public void setISpeciallineReportView(SpeciallineReportPresent.ISpeciallineReportView iSpeciallineReportView) {
        // onCreate runs before the view is stored and replaces any previous server object; calling
        // a request method before this leaves specaillineServer null.
        this.onCreate();
        this.iSpeciallineReportView = iSpeciallineReportView;

    }


    @Override
    public void onCreate() {
        specaillineServer = new SpecaillineServer();
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setInitMes(String schedulecode, String departdate) {
        this.schedulecode = schedulecode;
        this.departdate = departdate;
    }

    /**
     * Stores all five values used by getCheckin. setInitMes and setVehiclemaxcheckView overwrite
     * only some of them, so any value they do not pass keeps its earlier contents.
     */
    @Override
    public void setReport(String schedulecode, String departdate, String prepareVehicleNo, String maxcheckintime, String operationtype) {
        this.schedulecode = schedulecode;
        this.departdate = departdate;
        this.prepareVehicleNo = prepareVehicleNo;
        this.maxcheckintime = maxcheckintime;
        this.operationtype = operationtype;
    }

    @Override
    public void setVehiclemaxcheckView(String schedulecode, String departdate, String prepareVehicleNo) {
        this.schedulecode = schedulecode;
        this.departdate = departdate;
        this.prepareVehicleNo = prepareVehicleNo;
    }

    @Override
    public void getPreparecheckin() {
        // Uses only schedulecode and departdate, so calling setInitMes is enough before this call.
        preparecheckin(schedulecode,departdate);
    }

    @Override
    public void getCheckin() {
        checkin(schedulecode,departdate,prepareVehicleNo,maxcheckintime,operationtype);
    }

    @Override
    public void getVehiclemaxcheckinlog() {
        vehiclemaxcheckinlog(schedulecode,departdate,prepareVehicleNo);
    }


    /**
     * Its showDialog and dismissDialog are empty, so this request shows no progress indicator,
     * unlike the other two.
     */
    private void preparecheckin(String schedulecode,String departdate){
        BaseHandler<PrepareCheckin> handler = new BaseHandler<PrepareCheckin>() {
            @Override
            protected void showDialog(String msg) {

            }

            @Override
            protected void dismissDialog(String msg) {

            }

            @Override
            protected void handleSuccessMessage(PrepareCheckin jsonObject) {
                prepareCheckin = jsonObject;
                iSpeciallineReportView.setPrepareMesView(prepareCheckin);
                // The follow-up log request uses the vehicle number from this response, not
                // prepareVehicleNo, and does not update that field. A number that
                // StringUtil.isEmpty reports as empty skips the follow-up.
                if(!StringUtil.isEmpty(prepareCheckin.getVehicleno())) {
                    vehiclemaxcheckinlog(schedulecode,departdate,prepareCheckin.getVehicleno());
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                iSpeciallineReportView.prepareFaileView(msg);
            }
        };
        specaillineServer.preparecheckin(schedulecode,departdate,handler);
    }

    /**
     * Public and independent of the stored fields, so callers can pass values directly; on success
     * the view receives the raw string result.
     */
    public void checkin(String schedulecode, String departdate, String vehicleno, String maxcheckintime, String operate){
        BaseHandler<String> handler = new BaseHandler<String>() {
            @Override
            protected void showDialog(String msg) {
                iSpeciallineReportView.visibleProgress();
            }

            @Override
            protected void dismissDialog(String msg) {
                iSpeciallineReportView.goneProgress();
            }

            @Override
            protected void handleSuccessMessage(String jsonObject) {
                iSpeciallineReportView.prepareSucessView(jsonObject);
            }

            @Override
            protected void handleFailMessage(String msg) {
                iSpeciallineReportView.prepareFaileView(msg);
            }
        };
        specaillineServer.checkin(schedulecode,departdate,vehicleno,maxcheckintime,operate,handler);
    }

    /**
     * Also reached from the prepare success callback; the result is kept in maxCheckInLog before
     * it is passed to setVehiclemaxcheckView.
     */
    public void vehiclemaxcheckinlog(String schedulecode, String departdate, String vehicleno){
        BaseHandler<MaxCheckInLog> handler = new BaseHandler<MaxCheckInLog>() {
            @Override
            protected void showDialog(String msg) {
                iSpeciallineReportView.visibleProgress();
            }

            @Override
            protected void dismissDialog(String msg) {
                iSpeciallineReportView.goneProgress();
            }

            @Override
            protected void handleSuccessMessage(MaxCheckInLog jsonObject) {
                maxCheckInLog = jsonObject;
                iSpeciallineReportView.setVehiclemaxcheckView(maxCheckInLog);
            }

            @Override
            protected void handleFailMessage(String msg) {
                iSpeciallineReportView.prepareFaileView(msg);
            }
        };
        specaillineServer.vehiclemaxcheckinlog(schedulecode,departdate,vehicleno,handler);
    }
}
