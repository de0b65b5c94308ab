/*
 * Lists the vehicles a flowing ticket check can be made on and starts a scan screen for the one
 * the driver taps. initView reads the intent extras and binds the adapter to
 * belongvehiclelistBeans, and only then does initData call FlowCheckTicket, whose callbacks refill
 * that same list in place and notify the adapter. The title's right button calls FlowCheckTicket
 * again to reload. A row tap marks the row selected and asks for camera permission; only when it
 * is granted does checkTicket build the intent from that row and the stored schedule extras.
 */
package cn.alrolix.driver.specialline.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.specialline.adapter.SpeciallineFluxionTicketCarAdapter;
import cn.alrolix.driver.specialline.bean.FlowCheckTicketBean;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 流动检票选择检票车辆界面
 */
public class SpeciallineFluxionTicketCarActivity extends BaseTranslucentActivity {

    private ListView lv_change_car;
    private LinearLayout ll_nodata_result; //暂无行程

    private SpecaillineServer specaillineServer;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same instance.
     */
    private List<FlowCheckTicketBean.BelongvehiclelistBean> belongvehiclelistBeans;

    /**
     * vehicleno is only handed to the adapter; schedulecode, departdate and ticketentry are sent
     * to the server, and schedulecode and departdate also decide which extras checkTicket
     * forwards.
     */
    private String vehicleno, departdate, schedulecode, type, ticketentry;

    private SpeciallineFluxionTicketCarAdapter speciallineFluxionTicketCarAdapter;

    private ProgressDialog progressDialog;


    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("选择检票车辆",R.drawable.back,R.drawable.home_refresh);
        setContentView(R.layout.activity_specialline_fluxion_ticket_car);
        // initView must run first: it creates the adapter and the list that the FlowCheckTicket
        // callbacks started from initData write to.
        initView();
        initData();
    }

    @Override
    protected void titleRightonClick(TextView title_right_text) {
        // Reloads the vehicle list with the same intent extras read at creation.
        FlowCheckTicket();
        super.titleRightonClick(title_right_text);
    }

    @Override
    public void setListenerAction(View v) {
    }

    private void initView() {
        vehicleno = getIntent().getStringExtra("vehicleno");
        ticketentry = getIntent().getStringExtra("ticketentry");
        type = getIntent().getStringExtra("type");
        // Without the extra, schedulecode keeps its field default of null, which is then sent to
        // the server as is.
        if (getIntent().getStringExtra("schedulecode")!=null){
            schedulecode = getIntent().getStringExtra("schedulecode");
            }
        if (getIntent().getStringExtra("departdate")!=null){
            departdate = getIntent().getStringExtra("departdate");
        }
        specaillineServer = new SpecaillineServer();
        progressDialog = new ProgressDialog(this);
        belongvehiclelistBeans = new ArrayList<>();
        speciallineFluxionTicketCarAdapter = new SpeciallineFluxionTicketCarAdapter(SpeciallineFluxionTicketCarActivity.this, belongvehiclelistBeans, vehicleno);
        // The adapter shows belongvehiclelistBeans directly, so positions in the ListView are
        // indexes into that list.
        lv_change_car.setAdapter(speciallineFluxionTicketCarAdapter);

    }

    private void initData() {
        FlowCheckTicket();
        lv_change_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                //刷新颜色
                speciallineFluxionTicketCarAdapter.setselectedposition(position);
                // Redraws every row so the highlight moves from the old selected row to the tapped
                // one.
                speciallineFluxionTicketCarAdapter.notifyDataSetInvalidated();
                String permissionAlertTitle = mContext.getString(R.string.permission_alert_title_camera);
                String permissionAlertMessage = mContext.getString(R.string.permission_alert_message_camera);
                // Request code 1104 identifies this camera request; the scan screen is opened from
                // onPermissionsAccess only, and a denial ends with a toast.
                EasyPermission.build()
                        .mRequestCode(1104)
                        .mAlertInfo(new PermissionAlertInfo(permissionAlertTitle, permissionAlertMessage))
                        .mPerms(Manifest.permission.CAMERA) // 设置申请的权限
                        .mResult(new EasyPermissionResult() {
                            @Override
                            public void onPermissionsAccess(int requestCode) {
                                super.onPermissionsAccess(requestCode);
                                // position is the row tapped before the permission prompt and
                                // indexes belongvehiclelistBeans at the time of the grant.
                                checkTicket(position);
                            }

                            @Override
                            public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                                super.onPermissionsDismiss(requestCode, permissions);
                                MyApplication.toast("获取相机权限失败!");
                            }
                        }).requestPermission();
            }
        });
    }

    private void checkTicket(int position) {
        Intent intent = null;
        // Config "scanningmode" picks the scanner: "1" opens the infrared scanning screen; any
        // other value, including the default "0" when the key is missing, opens the code scan
        // screen.
        if ("1".equals(MyApplication.getConfig().getString("scanningmode", "0"))) {
            intent = new Intent(mContext, SpeciallineInfraredScanningActivity.class);
        } else {
            intent = new Intent(mContext, SpeciallineFluxionScanCodeActivity.class);
        }

        // Both type branches put the same extras. The outgoing "type" and "scheduletype" are
        // always "0", whatever type arrived in the intent.
        if ("0".equals(type)) {
            // When both a schedule code and a depart date came in, they are forwarded with
            // ticketentry "1"; for example, a set schedulecode and departdate give schedulecode,
            // departdate and ticketentry "1" on the intent.
            if (StringUtil.isNotEmpty(schedulecode) && StringUtil.isNotEmpty(departdate)) {
                FlowCheckTicketBean.BelongvehiclelistBean belongvehiclelistBean = belongvehiclelistBeans.get(position);
                intent.putExtra("schedulecode", schedulecode);
                // The ticketentry received in the intent is not forwarded; "1" or "0" is chosen
                // only by whether schedulecode and departdate are both non-empty.
                intent.putExtra("ticketentry", "1");
                intent.putExtra("departdate", departdate);
                intent.putExtra("scheduletype", "0");
                // The checkticket2 extras and checkintime, vehicleno and drivername are taken from
                // the tapped row, not from this screen's intent.
                intent.putExtra("checkintime", belongvehiclelistBean.getCheckintime());
                intent.putExtra("checkticket2drivernum", belongvehiclelistBean.getDrivernum());
                intent.putExtra("checkticket2vehicleno", belongvehiclelistBean.getVehicleno());
                intent.putExtra("vehicleno", belongvehiclelistBean.getVehicleno());
                intent.putExtra("drivername", belongvehiclelistBean.getDrivername());
                intent.putExtra("type", "0");
                intent.putExtra("checkticket2schedulecode", belongvehiclelistBean.getSchedulecode());
                intent.putExtra("checkticket2departdate", belongvehiclelistBean.getDepartdate());
                startActivity(intent);
            } else {
                FlowCheckTicketBean.BelongvehiclelistBean belongvehiclelistBean = belongvehiclelistBeans.get(position);
                // Without a full schedule, empty strings are sent for schedulecode and departdate,
                // and ticketentry is "0".
                intent.putExtra("schedulecode", "");
                intent.putExtra("ticketentry", "0");
                intent.putExtra("departdate", "");
                intent.putExtra("scheduletype", "0");
                intent.putExtra("checkintime", belongvehiclelistBean.getCheckintime());
                intent.putExtra("checkticket2drivernum", belongvehiclelistBean.getDrivernum());
                intent.putExtra("checkticket2vehicleno", belongvehiclelistBean.getVehicleno());
                intent.putExtra("vehicleno", belongvehiclelistBean.getVehicleno());
                intent.putExtra("drivername", belongvehiclelistBean.getDrivername());
                intent.putExtra("type", "0");
                intent.putExtra("checkticket2schedulecode", belongvehiclelistBean.getSchedulecode());
                intent.putExtra("checkticket2departdate", belongvehiclelistBean.getDepartdate());
                startActivity(intent);
            }
        } else {
            if (StringUtil.isNotEmpty(schedulecode) && StringUtil.isNotEmpty(departdate)) {
                FlowCheckTicketBean.BelongvehiclelistBean belongvehiclelistBean = belongvehiclelistBeans.get(position);
                String drivername = belongvehiclelistBeans.get(position).getDrivername();
                intent.putExtra("schedulecode", schedulecode);
                intent.putExtra("ticketentry", "1");
                intent.putExtra("departdate", departdate);
                intent.putExtra("scheduletype", "0");
                intent.putExtra("checkintime", belongvehiclelistBean.getCheckintime());
                intent.putExtra("checkticket2drivernum", belongvehiclelistBean.getDrivernum());
                intent.putExtra("checkticket2vehicleno", belongvehiclelistBean.getVehicleno());
                intent.putExtra("vehicleno", belongvehiclelistBean.getVehicleno());
                intent.putExtra("drivername", belongvehiclelistBean.getDrivername());
                intent.putExtra("type", "0");
                intent.putExtra("checkticket2schedulecode", belongvehiclelistBean.getSchedulecode());
                intent.putExtra("checkticket2departdate", belongvehiclelistBean.getDepartdate());
                startActivity(intent);
            } else {
                FlowCheckTicketBean.BelongvehiclelistBean belongvehiclelistBean = belongvehiclelistBeans.get(position);
                String drivername = belongvehiclelistBeans.get(position).getDrivername();
                intent.putExtra("schedulecode", "");
                intent.putExtra("ticketentry", "0");
                intent.putExtra("departdate", "");
                intent.putExtra("scheduletype", "0");
                intent.putExtra("checkintime", belongvehiclelistBean.getCheckintime());
                intent.putExtra("checkticket2drivernum", belongvehiclelistBean.getDrivernum());
                intent.putExtra("checkticket2vehicleno", belongvehiclelistBean.getVehicleno());
                intent.putExtra("vehicleno", belongvehiclelistBean.getVehicleno());
                intent.putExtra("drivername", belongvehiclelistBean.getDrivername());
                intent.putExtra("type", "0");
                intent.putExtra("checkticket2schedulecode", belongvehiclelistBean.getSchedulecode());
                intent.putExtra("checkticket2departdate", belongvehiclelistBean.getDepartdate());
                startActivity(intent);
            }
        }
    }

    /**
     * 流动检票获取所属车辆接口
     */
    private void FlowCheckTicket() {
        // Rebuilds the server object if it is missing, so a reload from the title button does not
        // depend on initView having set it.
        if (specaillineServer == null) {
            specaillineServer = new SpecaillineServer();
        }
        specaillineServer.flowcheckticketbelongvehicle(ticketentry, schedulecode, departdate, new BaseHandler<FlowCheckTicketBean>() {
            @Override
            protected void showDialog(String showMessage) {
                // The progress dialog is shown and dismissed through these hooks, which
                // BaseHandler calls around the request.
                progressDialog.show(showMessage);
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(FlowCheckTicketBean bean) {
                List<FlowCheckTicketBean.BelongvehiclelistBean> belongvehiclelist = bean.getBelongvehiclelist();
                // A non-empty result shows the list and hides the "no trip" panel; an empty one
                // does the reverse.
                if (belongvehiclelist.size() > 0) {
                    ll_nodata_result.setVisibility(View.GONE);
                    lv_change_car.setVisibility(View.VISIBLE);
                    belongvehiclelistBeans.clear();
                    belongvehiclelistBeans.addAll(belongvehiclelist);
                    speciallineFluxionTicketCarAdapter.notifyDataSetChanged();
                } else {
                    ll_nodata_result.setVisibility(View.VISIBLE);
                    lv_change_car.setVisibility(View.GONE);
                    // Clearing the list as well as hiding it leaves no stale rows that a later tap
                    // position could index.
                    belongvehiclelistBeans.clear();
                    speciallineFluxionTicketCarAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleFailMessage(String errorMessage) {
                // A failed request is shown the same way as an empty result, and the error message
                // is not displayed.
                ll_nodata_result.setVisibility(View.VISIBLE);
                lv_change_car.setVisibility(View.GONE);
                belongvehiclelistBeans.clear();
                speciallineFluxionTicketCarAdapter.notifyDataSetChanged();

            }
        });
    }
}
