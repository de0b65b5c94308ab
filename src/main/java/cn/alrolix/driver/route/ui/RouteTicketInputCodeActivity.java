/*
 * Lets a driver check a passenger's ticket in by typing an e-ticket or ID card number, or undo a
 * check-in when the intent asks for check-back mode. The intent extras read in initView fix the
 * mode and the trip identifiers that every request sends. Submitting calls RouteServer, and its
 * handler colours a result banner green or red and fills the passenger detail rows. The ID card
 * button asks for storage and camera permissions and then opens a capture screen. The photo path
 * comes back through onActivityResult into getIdCardInfo, which uploads the image as Base64 and
 * puts the recognised text into the input field.
 */
package cn.alrolix.driver.route.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.PhotoUtils;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.mine.ui.PreTakePhotoActivity;
import cn.alrolix.driver.route.bean.DriverticketsBean;
import cn.alrolix.driver.route.bussiness.RouteServer;
import cn.alrolix.driver.user.ui.CaptureActivity;
import cn.alrolix.driver.user.ui.ClipImageActivity;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 接解车，手输旅客车票
 */

public class RouteTicketInputCodeActivity extends BaseTranslucentActivity {

    /**
     * Config key read in takePhoto: when it is stored as true, the camera opens CaptureActivity
     * directly; otherwise the PreTakePhotoActivity screen is shown first.
     */
    public static final String SAVE_REMIND = "routecheckticketremind";
    @TAInject
    private TextView tv_scan;
    @TAInject
    private TextView tv_scan_card;
    @TAInject
    private Button btn_submit;

    private ClearEditText et_input;

    private String orgcode;
    private String scheduleplanid;
    private String vehiclereportid;
    private boolean isCheckback;
    private String busid;
    private String vehicleno;
    private ProgressDialog progressDialog;
    private RouteServer routeServer;

    private TextView tv_result_message;
    private LinearLayout ll_bottom;
    private TextView tv_departdate;
    private TextView tv_checkinstateval;
    private TextView tv_customername;
    private TextView tv_certificateno;
    private TextView tv_iscertificateno;


    private final int DISPLAY_SCAN = 300;
    /**
     * Request code matched in onActivityResult for an album pick; the camera flow uses the literal
     * request code 2.
     */
    private final int START_ALBUM_REQUESTCODE = 1;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_ticket_input_code);
        initView();
    }


    /**
     * A missing extra leaves its string field null, and a missing isCheckback defaults to false,
     * so the screen falls back to check-in mode.
     */
    private void initView() {
        orgcode = getIntent().getStringExtra("orgcode");
        scheduleplanid = getIntent().getStringExtra("scheduleplanid");
        vehiclereportid = getIntent().getStringExtra("vehiclereportid");
        isCheckback = getIntent().getBooleanExtra("isCheckback", false);
        busid = getIntent().getStringExtra("busid");
        vehicleno = getIntent().getStringExtra("vehicleno");

        // Check-back mode hides the detail rows because its handler only updates the result
        // banner, so those rows would never be filled.
        if (isCheckback) {
            setTitle("手输退检", R.drawable.back, 0);
            ll_bottom.setVisibility(View.GONE);
            btn_submit.setText("退 检");
        } else {
            setTitle("手输检票", R.drawable.back, 0);
            btn_submit.setText("检 票");
        }
        routeServer = new RouteServer();
        progressDialog = new ProgressDialog(this);

        // Only the soft keyboard's content type changes here. The field's key listener is left as
        // it is, so typed input is not limited to digits.
        et_input.setRawInputType(InputType.TYPE_CLASS_NUMBER);

    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tv_scan:
                finish();
                break;
            case R.id.btn_submit:
                // The empty check looks at the trimmed text, the same value that is passed on.
                if (TextUtils.isEmpty(et_input.getText().toString().trim())) {
                    MyApplication.toast("请输入电子票号或身份证号码");
                } else {
                    // In check-back mode only orgcode, scheduleplanid and the typed number are
                    // sent. The bus, vehicle and report ids are used only by check-in.
                    if (isCheckback) {
                        driverCheckback(et_input.getText().toString().trim());
                    } else {
                        checkTicket(orgcode, scheduleplanid, et_input.getText().toString().trim());
                    }
                }
                break;
            case R.id.tv_scan_card:
                // This label goes through setEasyPermission and takePhoto to PreTakePhotoActivity
                // as its "name" extra.
                setEasyPermission("身份证正面");
                break;

        }
    }

    /**
     * @param tickeCode 电子票号或身份证号码
     */
    private void checkTicket(String orgCode, String schedulePlanId, String tickeCode) {
        // busid, vehicleno and vehiclereportid come from the intent fields, and the other three
        // values come from the arguments. The handler's show and dismiss callbacks drive the
        // shared progress dialog.
        routeServer.Drivercheckin(busid, vehicleno, orgCode, schedulePlanId, tickeCode, vehiclereportid, new BaseHandler<DriverticketsBean>() {
            @Override
            protected void showDialog(String showMsg) {
                progressDialog.show(showMsg);
            }

            @Override
            protected void dismissDialog(String showMsg) {
                progressDialog.dismiss(showMsg);
            }

            @Override
            protected void handleSuccessMessage(DriverticketsBean driverticketsBean) {
                // If resultmsg is empty the handler returns at once, so the banner and rows keep
                // whatever an earlier lookup left there.
                if (StringUtil.isEmpty(driverticketsBean.resultmsg)) {
                    return;
                }
                tv_result_message.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                DriverticketsBean.DataBean model = driverticketsBean.data;
                // In both branches the banner colour depends only on the success flag. Whether
                // data is present only decides if the detail rows get real values or placeholders.
                if (driverticketsBean.data != null) {
                    if (driverticketsBean.success) {
                        tv_result_message.setBackgroundColor(getResources().getColor(R.color.green));
                    } else {
                        tv_result_message.setBackgroundColor(getResources().getColor(R.color.red));
                    }

                    tv_result_message.setText(driverticketsBean.resultmsg);
                    //获取当前系统时间
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String currentTime = format.format(new Date());
                    if (model.departdate.contains(currentTime)) {
                        tv_departdate.setText(model.departdate);
                        tv_departdate.setTextColor(getResources().getColor(R.color.common_text));
                    } else {
                        tv_departdate.setTextColor(getResources().getColor(R.color.red));
                        tv_departdate.setText(model.departdate);
                    }
                    tv_checkinstateval.setText(model.checkinstateval);
                    if (StringUtil.isNotEmpty(model.customername)) {
                        tv_customername.setText(model.customername);
                    } else {
                        tv_customername.setText("未获取到");
                    }
                    // The server's certificate type name replaces the row label. If it is empty,
                    // the generic label 证件号 is used instead.
                    if (StringUtil.isNotEmpty(model.certificatetypename)) {
                        tv_iscertificateno.setText(model.certificatetypename);
                    } else {
                        tv_iscertificateno.setText("证件号");
                    }
                    if (StringUtil.isNotEmpty(model.certificateno)) {
                        tv_certificateno.setText(model.certificateno);
                    } else {
                        tv_certificateno.setText("未获取到");
                    }
                } else {
                    // With no data, every row is reset to a placeholder, so details from a
                    // previously checked ticket do not stay on screen.
                    tv_departdate.setText("未获取到");
                    tv_checkinstateval.setText("未获取到");
                    tv_customername.setText("未获取到");
                    tv_certificateno.setText("未获取到");
                    tv_iscertificateno.setText("证件号");
                    tv_result_message.setText(driverticketsBean.resultmsg);
                    //判断是否检票成功
                    if (driverticketsBean.success) {
                        tv_result_message.setBackgroundColor(getResources().getColor(R.color.green));
                    } else {
                        tv_result_message.setBackgroundColor(getResources().getColor(R.color.red));
                    }
                }
            }

            @Override
            protected void handleFailMessage(String failReason) {
                ll_bottom.setVisibility(View.VISIBLE);
                tv_result_message.setVisibility(View.VISIBLE);
                tv_result_message.setText(failReason);
                tv_result_message.setBackgroundColor(getResources().getColor(R.color.red));
                tv_departdate.setText("未获取到");
                tv_checkinstateval.setText("未获取到");
                tv_customername.setText("未获取到");
                tv_certificateno.setText("未获取到");
                tv_iscertificateno.setText("证件号");

            }


        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String photoPath;
            switch (requestCode) {
                case START_ALBUM_REQUESTCODE:
                    if (data != null) {
                        String path = PhotoUtils.getFilePathFromURI(this, data.getData());
                        getIdCardInfo(path);
                    }
                    break;

                // Both camera branches in takePhoto start their screen with this code, so either
                // screen's result is read from the same extra.
                case 2:
                    photoPath = data.getStringExtra(ClipImageActivity.RESULT_PATH);
                    getIdCardInfo(photoPath);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 获取身份证信息
     */
    private void getIdCardInfo(String photoPath) {
        if (StringUtil.isEmpty(photoPath)) {
            MyApplication.toast("照片路径出错！");
            return;
        }

        // These guards create the server and dialog when the fields are still null, instead of
        // relying on initView having run.
        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        routeServer.getIdCardInfo(Util.imageToBase64(photoPath), new BaseHandler<String>() {
            @Override
            protected void showDialog(String showMsg) {
                progressDialog.show(showMsg);
            }

            @Override
            protected void dismissDialog(String showMsg) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(String s) {
                et_input.setText(s);
            }


            @Override
            protected void handleFailMessage(String failReason) {
                MyApplication.toast(failReason);
            }
        });
    }


    /**
     * The number is sent with orgcode and scheduleplanid. The reply text is shown on the banner in
     * green for success and red for failure.
     */
    private void driverCheckback(String ticketno) {

        if (routeServer == null) {
            routeServer = new RouteServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        routeServer.Drivercheckback(orgcode, scheduleplanid, ticketno, new BaseHandler<String>() {
            @Override
            protected void showDialog(String showMsg) {
                progressDialog.show(showMsg);
            }

            @Override
            protected void dismissDialog(String showMsg) {
                // The banner is made visible here, after either outcome, because the success and
                // failure callbacks only set its colour and text.
                progressDialog.dismiss();
                tv_result_message.setVisibility(View.VISIBLE);
            }

            @Override
            protected void handleSuccessMessage(String msg) {
                tv_result_message.setBackgroundColor(getResources().getColor(R.color.green));
                tv_result_message.setText(msg);
            }


            @Override
            protected void handleFailMessage(String failReason) {
                tv_result_message.setBackgroundColor(getResources().getColor(R.color.red));
                tv_result_message.setText(failReason);
            }
        });

    }


    /**
     * Asks for storage and camera permissions together under request code 1104, using the camera
     * alert strings. Only when access is granted does it go on to takePhoto with the given label.
     */
    public void setEasyPermission(final String name) {

        String permission_title = mContext.getString(R.string.permission_alert_title_camera);
        String permission_msg = mContext.getString(R.string.permission_alert_message_camera);

        EasyPermission.build().mContext(mContext)
                .mAlertInfo(new PermissionAlertInfo(permission_title, permission_msg))
                .mRequestCode(1104)
                .mPerms(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        takePhoto(name);

                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                        super.onPermissionsDismiss(requestCode, permissions);
                        MyApplication.toast("读取信息权限被拒绝!");
                    }

                    @Override
                    public boolean onDismissAsk(int requestCode, List<String> permissions) {
                        // The toast is shown first, and then the library's default decision is
                        // returned unchanged.
                        MyApplication.toast("获取读写存储权限失败");
                        return super.onDismissAsk(requestCode, permissions);
                    }
                })
                .requestPermission();
    }


    /**
     * 调用识别证件
     */
    private void takePhoto(String name) {
        if (MyApplication.getConfig().getBoolean(SAVE_REMIND, false)) {
            Intent intent = new Intent(this, CaptureActivity.class);
            this.startActivityForResult(intent, 2);
        } else {
            Intent takePhoto = new Intent(this, PreTakePhotoActivity.class);
            takePhoto.putExtra("name", name);
            takePhoto.putExtra("upLoadImage", false);  //是否上传图片
            takePhoto.putExtra("imagetype", "idcard");
            takePhoto.putExtra("ischeckticket", true);
            this.startActivityForResult(takePhoto, 2);

        }

    }
    /**
     * 相册选择照片方式
     */
    private void selectByAlbum() {
        Intent photo = new Intent(Intent.ACTION_PICK, null);
        photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(photo, START_ALBUM_REQUESTCODE);
    }

}
