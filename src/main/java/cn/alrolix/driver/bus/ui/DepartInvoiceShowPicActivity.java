/*
 * Lets a driver submit an outbound station check for a departure invoice. The driver picks a
 * schedule in ScheduleListActivity, takes a photo through UserChoiceHeadActivity once permissions
 * are granted, and can turn on a freeze behind a confirmation dialog. These choices collect in the
 * shared inspectBean, and setBtnSaveState enables saving only once both the invoice id and the
 * photo's Base64 text are present. Saving copies the memo and freeze state into inspectBean and
 * posts it as JSON through DriverServer. On success the form is cleared and the screen closes.
 */
package cn.alrolix.driver.bus.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.bus.bean.DepartInvoiceBean;
import cn.alrolix.driver.bus.bean.InspectBean;
import cn.alrolix.driver.bus.business.DriverServer;
import cn.alrolix.driver.user.ui.CaptureActivity;
import cn.alrolix.driver.user.ui.UserChoiceHeadActivity;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.List;

import org.json.JSONObject;

public class DepartInvoiceShowPicActivity extends BaseTranslucentActivity {
    private DriverServer driverServer = null;
    private TextView tv_departinvoice;
    private LinearLayout ll_departinvoice,ll_photo;
    private ImageView img_photo;
    private TextView tv_vehicle;
    private CheckedTextView chk_outtime;
    private Drawable img_nocheck;
    private Drawable img_check;
    private EditText edt_memo;
    private TipDialog confiremDialog;
    private Button btn_save;
    private TextView tvPhoto;
    /**
     * Single request object filled step by step: departinvoicesid comes from the schedule result,
     * checkimgbase64 from the photo result, and lockreason and lockstatus are set at save time.
     */
    private InspectBean inspectBean=new InspectBean();




    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        // The layout must be set before initView touches the widgets, and initData must create
        // driverServer before postStationoutCheck can use it.
        setContentView(R.layout.activity_bus_departinvoice_showpic);
        setTitle(getText(R.string.home_title_departinvoice_showpic), R.drawable.back, 0);

        initView();
        initEvent();
        initData();
    }

    void initView(){
        img_nocheck  =getResources().getDrawable(R.drawable.agree_normal);
        // setCompoundDrawables draws nothing for a drawable without bounds, so both icons are
        // given explicit 48 by 48 pixel bounds before use.
        img_nocheck.setBounds(0, 0, 48, 48);
        img_check = getResources().getDrawable(R.drawable.agree_checked);
        img_check.setBounds(0, 0, 48, 48);
        chk_outtime.setCompoundDrawables(img_nocheck, null, null, null);
    }
    private void initEvent(){
        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍照
                setEasyPermission();
            }
        });

        ll_departinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择计划
                Intent intent=new Intent(mContext, ScheduleListActivity.class);
                // Request code 10 routes the chosen schedule back to onActivityResult.
                startActivityForResult(intent, 10);

            }
        });

        chk_outtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择超时
                final boolean checked=chk_outtime.isChecked();
                // Turning the freeze off needs no confirmation; only turning it on goes through
                // the dialog.
                if(checked){
                    chk_outtime.setCompoundDrawables(img_nocheck, null, null, null);
                    chk_outtime.setChecked(!checked);
                }else{

                    // The dialog is kept in a field so both button listeners can dismiss it; the
                    // icon and checked state change only in the confirm branch, so cancelling
                    // leaves the freeze off.
                    confiremDialog=new TipDialog(mContext,"","冻结的结算单将无法结算，确认冻结吗？",new String[]{"确定","取消"},new View.OnClickListener[]{new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(confiremDialog!=null){
                                //确认冻结
                                confiremDialog.dismiss();
                                chk_outtime.setCompoundDrawables(img_check, null, null, null);
                                chk_outtime.setChecked(!checked);
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(confiremDialog!=null){
                                confiremDialog.dismiss();
                            }

                        }
                    }});
                    if(confiremDialog!=null){
                        confiremDialog.show();
                    }
                }

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交出站检查
                inspectBean.lockreason=edt_memo.getText().toString();
                if(chk_outtime.isChecked()){
                    inspectBean.lockstatus="1";
                }else{
                    inspectBean.lockstatus="0";
                }

                postStationoutCheck();
            }
        });
    }

    private  void setBtnSaveState(){
        // Both the photo and the departure invoice are required; if either is missing, saving is
        // disabled, and clearInfo re-runs this check after wiping the photo so the button turns
        // off again.
        if(StringUtil.isNullOrEmpty(inspectBean.checkimgbase64)){
            btn_save.setEnabled(false);
            return;
        }

        if(StringUtil.isNullOrEmpty(inspectBean.departinvoicesid)){
            btn_save.setEnabled(false);
            return;
        }

        btn_save.setEnabled(true);
    }

    private void clearInfo(){
        edt_memo.setText("");
        chk_outtime.setChecked(false);
        // departinvoicesid is not cleared, so after clearing, a new photo alone is enough to
        // enable saving again.
        inspectBean.checkimgbase64 ="";
        inspectBean.checkid="";
        inspectBean.lockstatus="";
        inspectBean.lockreason="";
        setBtnSaveState();
    }

    private void initData(){
        driverServer = new DriverServer(mContext);
    }

    public void setEasyPermission(){

        String camera_alert_title = this.mContext.getString(R.string.permission_alert_title_camera);
        String camera_alert_message = this.mContext.getString(R.string.permission_alert_message_camera);
        // Request code 1104 identifies this request; takePhoto runs only from onPermissionsAccess,
        // that is, after the listed storage and camera permissions are granted.
        EasyPermission.build()
                .mContext(this.mContext)
                .mAlertInfo( new PermissionAlertInfo(camera_alert_title,camera_alert_message))
                .mRequestCode(1104)
                .mPerms(android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.CAMERA)
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        takePhoto();
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                        super.onPermissionsDismiss(requestCode, permissions);
                        MyApplication.toast("读取信息权限被拒绝!");
                    }

                    @Override
                    public boolean onDismissAsk(int requestCode, List<String> permissions) {
                        MyApplication.toast("获取读写存储权限失败");
                        return super.onDismissAsk(requestCode, permissions);
                    }
                }).requestPermission();
    }


    //拍照
    private void takePhoto() {
        // The false flag is passed as the is_photo_tips extra, and the result comes back under
        // request code 100.
        boolean isPhotoTips = false;
        
        Intent intent = new Intent(this, UserChoiceHeadActivity.class);
        intent.putExtra("is_photo_tips", isPhotoTips);
        startActivityForResult(intent, 100);
    }
    @Override
    public void setListenerAction(View listener) {
        // No view ids are handled, so this listener hook does nothing here.
        switch (listener.getId()) {

        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void postStationoutCheck(){

        JSONObject param = new JSONObject();
        try {
            // The body carries the current org code from AppLiveData plus four inspectBean values;
            // an exception while building it is only toasted, and the request is still sent with
            // whatever keys were put before the failure.
            param.put("targetorgcode", AppLiveData.getCurOrg());
            param.put("departinvoicesid", inspectBean.departinvoicesid);
            param.put("lockreason", inspectBean.lockreason);
            param.put("lockstatus", inspectBean.lockstatus);
            param.put("checkimgbase64",inspectBean.checkimgbase64);
        }catch (Exception e){
            MyApplication.toast(e.getMessage());
        }
        String json = param.toString();
        // On success the server's message field is toasted, the form is cleared and the screen
        // closes; a response that is not valid JSON is swallowed and the screen stays open. A
        // failure only toasts, so the entered data stays for another try.
        driverServer.postStationoutCheck(json, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String message = jsonObject.optString("message");
                    MyApplication.toast(message);
                    clearInfo();
                    finish();
                } catch (Exception e) {
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case 10:
                    if(data!=null){
                        // The selection arrives as a serialized DepartInvoiceBean under
                        // selectdata; its route name is displayed and its departinvoiceid becomes
                        // the id sent on save. The vehicle label is shown only when that extra is
                        // non-empty and otherwise stays as it was.
                        DepartInvoiceBean bean=(DepartInvoiceBean)data.getSerializableExtra("selectdata");
                        String vehicle=data.getStringExtra("vehicle");
                        tv_departinvoice.setText(bean.routename);
                        if(StringUtil.isNotEmpty(vehicle)){
                            tv_vehicle.setVisibility(View.VISIBLE);
                            tv_vehicle.setText(vehicle);
                        }
                        inspectBean.departinvoicesid=bean.departinvoiceid;
                        setBtnSaveState();
                    }
                    break;

                case 100:
                //拍照
                tvPhoto.setVisibility(View.GONE);
                String path = data.getStringExtra(CaptureActivity.RESULT_PATH);
                if(StringUtil.isNotEmpty(path)){
                    Uri uri = Uri.parse(path);
                    img_photo.setImageURI(uri);
                    // The image at the path is both displayed and converted to Base64 text, which
                    // is what the request sends under checkimgbase64.
                    inspectBean.checkimgbase64= Util.imageToBase64(path);
                    setBtnSaveState();
                }
                break;
            }
        }
    }
}
