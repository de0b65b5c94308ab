/*
 * Lets a driver join an enterprise with an invitation code. The intent's "type" extra is read
 * first; it selects the path in getUrlstring and is sent with both server calls. initView builds
 * the service and dialog and at once requests a pre-filled invite code. The code input's
 * completion listener stores the code in data, and the commit button submits only when data is
 * non-empty. Success shows a centred custom toast and returns to MainActivity a second later. The
 * title-bar back button and the hardware back key both go back to OpeningGuideWebActivity with the
 * same extras.
 */
package cn.alrolix.driver.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.home.ui.OpeningGuideWebActivity;
import cn.alrolix.driver.mine.view.VerificationCodeInput;
import cn.alrolix.driver.ui.MainActivity;
import cn.alrolix.driver.ui.bussiness.HomeServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

/**
 * @ClassName: JoinEnterpriseActivity
 * @Description: 加入企业页面
 */
public class JoinEnterpriseActivity extends BaseTranslucentActivity {

    private VerificationCodeInput vci_num;
    @TAInject
    private Button btn_commit;

    private ProgressDialog progressDialog;
    private HomeServer homeServer;
    private String data;
    private String type;//bx标识bus365
    private String URLSTRING = "";

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("加入企业", R.drawable.back, -1);
        setContentView(R.layout.activity_join_enterprise);

        // type must be read before initView, because getEnterpriseinvitecode sends it with its
        // request.
        type = getIntent().getStringExtra("type");
        getUrlstring(type);
        initView();

        vci_num.setOnCompleteListener(new VerificationCodeInput.Listener() {//加入企业输入框监听
            @Override
            public void onComplete(String content) {
                // Empty content leaves data unchanged, so the last non-empty code reported by the
                // input is the one that gets submitted.
                if (StringUtil.isEmpty(content)) {
                    return;
                }
                data = content;
            }
        });
    }

    @Override
    protected void titleLeftonClick(TextView title_text_left_btn) {//后退键
        Intent intentD = new Intent(mContext, OpeningGuideWebActivity.class);
        // CLEAR_TOP removes the activities above an existing guide screen in this task instead of
        // stacking a new copy.
        intentD.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentD.putExtra("type", type);
        intentD.putExtra("hasupfile", "1");//资料已上传
        startActivity(intentD);
        finish();
    }

    /**
     * Maps the type code to a path segment. "zc", "bc" and "zx" share "/qtrip", "bx" gives
     * "/bus365" and "wyc" gives "/wyc". Any other code leaves URLSTRING at its initial "".
     */
    private void getUrlstring(String code) {
        switch (code) {
            case "zc":
                URLSTRING = "/qtrip";
                break;
            case "bc":
                URLSTRING = "/qtrip";
                break;

            case "zx":
                URLSTRING = "/qtrip";
                break;
            case "bx":
                URLSTRING = "/bus365";
                break;

            case "wyc":
                URLSTRING = "/wyc";
                break;

            default:
                break;
        }

    }

    private void initView() {
        homeServer = new HomeServer();
        progressDialog = new ProgressDialog(this);
        getEnterpriseinvitecode();
    }

    /**
     * 加入企业
     *
     * @param type
     */
    private void joinenterprise(String type) {
        // Sends the stored code together with the type. setListenerAction checks that data is
        // non-empty before calling this.
        homeServer.joinenterprise(type, data,
                new BaseHandler<String>() {

                    @Override
                    protected void showDialog(String msg) {
                        progressDialog.show("加载中");
                    }

                    @Override
                    protected void dismissDialog(String msg) {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void handleSuccessMessage(String msg) {
                        createToast().show();
                        // Posting on the button delays the switch to MainActivity by 1000 ms so
                        // the toast can be seen. CLEAR_TOP then clears the activities above an
                        // existing MainActivity, and this page finishes.
                        btn_commit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent idx = new Intent(mContext, MainActivity.class);
                                idx.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(idx);
                                finish();
                            }
                        }, 1000);


                    }

                    @Override
                    protected void handleFailMessage(String errString) {
                        // On failure the server's error text is shown and the page stays open, so
                        // the code can be edited and sent again.
                        MyApplication.toast(errString);
                    }

                });
    }

    @Override
    public void setListenerAction(View view) {
        int id = view.getId();
        if (id == R.id.btn_commit) {
            // Submission is blocked until the input listener has stored a non-empty code;
            // otherwise a prompt asks for the invite code.
            if (StringUtil.isNotEmpty(data)) {
                joinenterprise(type);
            } else {
                MyApplication.toast("请填写邀请码!");
            }
        }
    }

    //提交成功后的提示
    private Toast createToast() {
        // The toast is built on the application context, while the layout is inflated from the
        // activity. Inflating with a null parent means the root layout params from the XML are not
        // applied. Gravity CENTER with offsets 0,0 places it in the middle of the screen.
        Toast toast = new Toast(getApplicationContext());

        LayoutInflater inflater = LayoutInflater.from(this);
        View layoutView = inflater.inflate(R.layout.layout_custome_toast, null);

        toast.setView(layoutView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    public void getEnterpriseinvitecode() {
        // Tries to pre-fill the code for this type without showing a dialog. Failures are ignored,
        // and only a non-empty code is written into the input.
        homeServer.getEnterpriseinvitecode(type, new BaseHandler<String>() {
            @Override
            protected void showDialog(String msg) {

            }

            @Override
            protected void dismissDialog(String msg) {

            }

            @Override
            protected void handleSuccessMessage(String code) {
                if (StringUtil.isNotEmpty(code)) {
                    vci_num.setText(code);
                }
            }

            @Override
            protected void handleFailMessage(String errString) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Mirrors titleLeftonClick. Returning true consumes the back key so super's default
            // handling does not run; every other key falls through to super.
            case KeyEvent.KEYCODE_BACK:
                Intent intentD = new Intent(mContext, OpeningGuideWebActivity.class);
                intentD.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentD.putExtra("type", type);
                intentD.putExtra("hasupfile", "1");//资料已上传
                startActivity(intentD);
                finish();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
