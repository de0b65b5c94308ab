/*
 * Shows a cropped certificate photo, sends it for recognition and fills editable fields with the
 * values that come back, then submits the edited values with the same image. The intent's
 * imagetype picks which of three field groups is visible and which submit call the confirm button
 * makes. The cropped image path is both shown and encoded to base64 for each server call.
 * onCreateFinish runs initView and then initData, which starts recognition; on success setData
 * fills the fields. Confirm checks the visible group's fields and uploads them, and a successful
 * upload closes the screen.
 */
package cn.alrolix.driver.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.mine.bean.CertificateDataBean;
import cn.alrolix.driver.ui.bussiness.HomeServer;
import cn.alrolix.driver.user.ui.ClipImageActivity;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.bumptech.glide.Glide;
import com.ta.annotation.TAInject;

public class ConfirmInfoActivity extends BaseTranslucentActivity {
    @TAInject
    private ImageView iv_back;
    @TAInject
    private Button btn_confirm;
    @TAInject
    private Button btn_take;
    private ImageView iv_card;

    private EditText et_name, et_idnum, et_number, et_class, et_dateoffirstissue;
    private EditText et_plateno, et_model, et_owner, et_registerdate;
    private LinearLayoutCompat llc_identity, llc_drivinglizence, llc_vehiclelicense;
    //【idcard识别身份证：drivinglicense识别驾驶证：vehiclelicense识别行驶证】
    private String imagetype;
    /**
     * The request code that onActivityResult reacts to.
     */
    private final int CAMERA_WITH_DATA = 1;
    /**
     * Kept in a field so the dialog's own button can dismiss the instance that is showing.
     */
    private TipDialog emptyDialog = null;
    private HomeServer homeServer;
    /**
     * The cropped image path; it is loaded into iv_card and encoded again on each recognition or
     * upload call.
     */
    private String path;
    private TextView tv_papers_message;

    private ProgressDialog progressDialog;
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_confirm_info);
        setTitle(null);
        setFitsSystemWindows(false);
        // Expected to be "idcard", "drivinglicense" or "vehiclelicense". A null extra makes the
        // String switch in initView throw, and any other value leaves all groups as the layout
        // defines them.
        imagetype = getIntent().getStringExtra("imagetype");
        initView();
        initData();
    }

    private void initView() {
        // Created before initData so that recognition has a server object; the update methods
        // create it again if it is null.
        homeServer = new HomeServer();
        progressDialog = new ProgressDialog(ConfirmInfoActivity.this);
        // Exactly one of the three groups is made visible, and the heading text is set to match
        // the type.
        switch (imagetype){
            case "idcard"://idcard识别身份证
                llc_identity.setVisibility(View.VISIBLE);
                tv_papers_message.setText("\u8eab\u4efd\u8bc1\u4eba\u50cf\u9762\u4fe1\u606f");
                llc_drivinglizence.setVisibility(View.GONE);
                llc_vehiclelicense.setVisibility(View.GONE);
                break;
            case "drivinglicense"://drivinglicense识别驾驶证
                llc_identity.setVisibility(View.GONE);
                tv_papers_message.setText("\u9a7e\u9a76\u8bc1\u6b63\u9762\u4fe1\u606f");
                llc_drivinglizence.setVisibility(View.VISIBLE);
                llc_vehiclelicense.setVisibility(View.GONE);
                break;
            case "vehiclelicense"://vehiclelicense识别行驶证
                tv_papers_message.setText("\u884c\u9a76\u8bc1\u6b63\u9762\u4fe1\u606f");
                llc_identity.setVisibility(View.GONE);
                llc_drivinglizence.setVisibility(View.GONE);
                llc_vehiclelicense.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initData() {
        path = getIntent().getStringExtra(ClipImageActivity.RESULT_PATH);
        Glide.with(this).load(path).into(iv_card);
        // post runs after layout, so getWidth returns the measured width. The height is 5/8 of it,
        // for example 800 px wide gives 5*800/8 = 500 px tall; multiplying before dividing keeps
        // integer precision.
        iv_card.post(new Runnable() {
            @Override
            public void run() {
                int width = iv_card.getWidth();
                ViewGroup.LayoutParams params = iv_card.getLayoutParams();
                int height = 5*width/8;
                params.height = height;
                iv_card.setLayoutParams(params);
            }
        });
        // Recognition starts on its own as soon as the image has been requested, with no user
        // action.
        getUseraction();
    }


    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // CLEAR_TOP brings an existing AuthInfoActivity forward and closes the activities
                // above it; this screen then finishes as well.
                Intent i = new Intent(mContext, AuthInfoActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                break;
            case R.id.btn_confirm:
                // Each type needs all of its own fields to be non-empty; if one is empty, the
                // empty-field dialog opens and nothing is sent. An imagetype outside the three
                // cases makes the button do nothing.
                switch (imagetype){
                    case "idcard"://idcard识别身份证
                        String str_idnum = et_idnum.getText().toString();
                        String str_name = et_name.getText().toString();
                        if(!StringUtil.isEmpty(str_idnum)&&!StringUtil.isEmpty(str_name)){
                            updateIdcard(str_idnum,str_name);
                        }else {
                            setEmptyDialog();
                        }
                        break;
                    case "drivinglicense"://drivinglicense识别驾驶证
                        String str_number = et_number.getText().toString();
                        String str_class = et_class.getText().toString();
                        String str_dateoffirstissue = et_dateoffirstissue.getText().toString();
                        if(!StringUtil.isEmpty(str_number)&&!StringUtil.isEmpty(str_class)&&!StringUtil.isEmpty(str_dateoffirstissue)){
                            updatedrivinglicense(str_number,str_class,str_dateoffirstissue);
                        }else {
                            setEmptyDialog();
                        }
                        break;
                    case "vehiclelicense"://vehiclelicense识别行驶证
                        String str_plateno = et_plateno.getText().toString();
                        String str_model = et_model.getText().toString();
                        String str_owner = et_owner.getText().toString();
                        String str_registerdate = et_registerdate.getText().toString();
                        if(!StringUtil.isEmpty(str_plateno)&&!StringUtil.isEmpty(str_model)&&!StringUtil.isEmpty(str_owner)&&!StringUtil.isEmpty(str_registerdate)){
                            updatevehiclelicense(str_plateno,str_model,str_owner,str_registerdate);
                        }else {
                            setEmptyDialog();
                        }
                        break;
                }
                break;
            case R.id.btn_take:
                // Retake opens PreTakePhotoActivity with the same imagetype and with isAgain and
                // upLoadImage set to true, then finishes, so a new photo comes back to a new
                // instance of this screen.
                Intent photoIntent = new Intent(this,PreTakePhotoActivity.class);
                photoIntent.putExtra("isAgain",true);
                photoIntent.putExtra("imagetype",imagetype);
                photoIntent.putExtra("upLoadImage",true);
                startActivity(photoIntent);
                finish();
                break;
        }
    }
    //主页调用身份证驾驶证识别接口
    public void getUseraction() {
        // The image is read and encoded when this is called, and "homepage" is passed as a fixed
        // argument. The progress dialog follows the handler's showDialog and dismissDialog
        // callbacks, and a failure shows only the server's message.
        homeServer.getuseraction(imagetype, Util.imageToBase64(path), "homepage", new BaseHandler<CertificateDataBean>() {
            @Override
            protected void showDialog(String message) {
                progressDialog.show("\u8bc6\u522b\u4e2d");
            }

            @Override
            protected void dismissDialog(String object) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(CertificateDataBean userBean) {
                setData(userBean);
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.toast(message);
            }
        });

    }

    //赋值 show values
    private void setData(CertificateDataBean userBean) {
        // All nine fields are filled whatever the type, since the hidden groups do not affect the
        // submit. If data is null the exception is logged and the fields stay as they were.
        try {
            et_name.setText(StringUtil.getString(userBean.data.name));
            et_idnum.setText(StringUtil.getString(userBean.data.idnum));
            et_number.setText(StringUtil.getString(userBean.data.number));
            et_class.setText(StringUtil.getString(userBean.data.classs));
            et_dateoffirstissue.setText(StringUtil.getString(userBean.data.dateoffirstissue));
            et_plateno.setText(StringUtil.getString(userBean.data.plateno));
            et_model.setText(StringUtil.getString(userBean.data.model));
            et_owner.setText(StringUtil.getString(userBean.data.owner));
            et_registerdate.setText(StringUtil.getString(userBean.data.registerdate));
        } catch (Exception e) {
            Log.e("Gyz", e.toString());
        }
    }
/**
 * 证件校验提交接口
 * 【idcard识别身份证：drivinglicense识别驾驶证：vehiclelicense识别行驶证】
 * */
    //证件校验提交接口==身份证信息编辑
    private void updateIdcard(String idcard, String realname) {
        if (homeServer == null) {
            homeServer = new HomeServer();
        }
        // The argument order differs from this method's parameters: realname comes first, then the
        // encoded image, then idcard.
        homeServer.updateidcard(realname,Util.imageToBase64(path),idcard, "homepage",new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
                progressDialog.show("\u4e0a\u4f20\u4e2d");
            }

            @Override
            protected void dismissDialog(String userBean) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(String userBean) {
                // On success a toast is shown and the screen finishes; on failure it stays open so
                // the values can be corrected and sent again.
                MyApplication.toast("\u4e0a\u4f20\u6210\u529f");
                finish();
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.toast(message);
            }
        });
    }
    //证件校验提交接口==驾驶证信息编辑
    private void updatedrivinglicense(String number,String classs,String dateoffirstissue) {
        if (homeServer == null) {
            homeServer = new HomeServer();
        }
        // The arguments are number, class and first-issue date, then the encoded image and
        // "homepage".
        homeServer.updatedrivinglicense(number, classs,dateoffirstissue,Util.imageToBase64(path),"homepage",new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
                progressDialog.show("\u4e0a\u4f20\u4e2d");
            }

            @Override
            protected void dismissDialog(String userBean) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(String userBean) {
                MyApplication.toast("\u4e0a\u4f20\u6210\u529f");
                finish();
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.toast(message);
            }
        });
    }
    //证件校验提交接口==行驶证信息编辑
    private void updatevehiclelicense(String plateno, String model,  String owner,String registerdate) {
        if (homeServer == null) {
            homeServer = new HomeServer();
        }
        // The arguments are plate, model, owner and register date, then the encoded image and
        // "homepage".
        homeServer.updatevehiclelicense(plateno,model,owner,registerdate,Util.imageToBase64(path),"homepage",new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
                progressDialog.show("\u4e0a\u4f20\u4e2d");
            }

            @Override
            protected void dismissDialog(String object) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(String userBean) {
                MyApplication.toast("\u4e0a\u4f20\u6210\u529f");
                finish();
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.toast(message);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful CAMERA_WITH_DATA result is handled: its crop path is passed on to this
        // screen's caller and this screen finishes. data must not be null here. Other results are
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_WITH_DATA) {
                Intent result = new Intent();
                String path = data.getStringExtra(ClipImageActivity.RESULT_PATH);
                result.putExtra(ClipImageActivity.RESULT_PATH, path);
                setResult(RESULT_OK, result);
                finish();
            }
        }
    }

    //"您有信息还未填写！"提示弹窗 prompt
    private void setEmptyDialog() {
        // A new dialog is built on each call. Assigning it to the field lets its single button
        // dismiss that same instance.
        emptyDialog = new cn.alrolix.driver.view.dialog.TipDialog(mContext, "\u6e29\u99a8\u63d0\u793a", "\u60a8\u6709\u4fe1\u606f\u8fd8\u672a\u586b\u5199\uff01",
                new String[]{"\u77e5\u9053\u4e86"}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyDialog != null) {
                    emptyDialog.dismiss();
                }

            }
        }});
        if (emptyDialog != null) {
            emptyDialog.show();
            emptyDialog.changecolor();
        }
    }

}
