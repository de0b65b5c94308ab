/*
 * Shows the driver's account page: name, username, app version, and entries for authentication,
 * password, settings, help, the promotion center and logout. Each time the page becomes visible it
 * fetches user info again, updates the password label and name rows, and writes the result to the
 * "user_userinfo" cache that HomeAllFragment also reads. The last fetched userinfoBean decides the
 * password screen mode and supplies the phone for logout and for the promotion token request.
 * Logout clears stored login state and restarts at LoginActivity.
 */
package cn.alrolix.driver.bus.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.mine.ui.AuthInfoActivity;
import cn.alrolix.driver.mine.ui.PromotionCenterWebActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineSettingsActivity;
import cn.alrolix.driver.ui.bean.UserinfoBean;
import cn.alrolix.driver.ui.bussiness.HomeServer;
import cn.alrolix.driver.user.ui.HelpCenterWebBrowseActivity;
import cn.alrolix.driver.user.ui.LoginActivity;
import cn.alrolix.driver.user.ui.SetPasswordActivity;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;

public class HomeSelfFragment extends BaseFragment {
    /**
     * Hidden in setUpData when the logged-in user's UI version is "v2.0".
     */
    private LinearLayoutCompat ll_top_auth;

    @TAInject
    private TextView tv_pass;
    @TAInject
    private TextView tv_log_out;
    private TextView tv_username;
    private TextView tv_driver_phone;
    private TextView tv_version;
    @TAInject
    private RelativeLayout spread_rl;
    @TAInject
    private RelativeLayout auth_rl;
    @TAInject
    private RelativeLayout wallet_rl;
    @TAInject
    private RelativeLayout reset_pwd_rl;
    @TAInject
    private RelativeLayout help_center_rl;
    @TAInject
    private RelativeLayout rl_settings;
    @TAInject
    private RelativeLayout version_rl;

    /**
     * Result of the last successful fetch; it stays null until then, and every reader checks it
     * first.
     */
    private UserinfoBean userinfoBean;
    private HomeServer homeServer;
    private ProgressDialog progressDialog;
    private TipDialog loginoutDialog = null;

    /**
     * These request parameters start empty and keep the values assigned in earlier calls.
     */
    private String phone = "";
    private String name = "";
    private String idcardno = "";


    private boolean nowIsVisibleToUser;

    public HomeSelfFragment() {
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_self;
    }

    @Override
    protected void setUpView() {
        // Later methods recreate the server and dialog if they are null, so calls made before
        // setup still work.
        homeServer = new HomeServer();
        progressDialog = new ProgressDialog(mContext);
    }

    @Override
    protected void setUpData() {
        Util.setFakeBold(tv_username);
        tv_version.setText(Util.getVerName(getContext()));
        // Requires AppLiveData.user to be non-null when the data setup runs.
        if ("v2.0".equals(AppLiveData.user.uiversion)) {
            ll_top_auth.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        nowIsVisibleToUser = isVisibleToUser;
        // Refetching on every show means a password set on another screen flips the label once the
        // page is shown again.
        if (isVisibleToUser) {
            //显示到前台，需要进行更新操作时，可以在此进行刷新操作
            setUserdata();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_rl:
                startActivity(new Intent(getContext(), AuthInfoActivity.class));
                break;
            case R.id.wallet_rl:
                MyApplication.toast("该功能正在维护中！");
                break;
            case R.id.reset_pwd_rl:
                Intent intent = new Intent(getContext(), SetPasswordActivity.class);
                // Type "1" when a password already exists; otherwise, including when no user info
                // has loaded yet, type "2".
                if (userinfoBean != null && userinfoBean.data != null && userinfoBean.data.issetpassword)
                    intent.putExtra("type", "1");
                else
                    intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.tv_log_out:
                // The first button dismisses the dialog and logs out, the second only dismisses.
                // The dialog is kept in a field so both handlers can reach it.
                loginoutDialog = new TipDialog(mContext, "", "确认要退出登录吗？", new String[]{"退出", "取消"}, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loginoutDialog != null) loginoutDialog.dismiss();
                        loginOut();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loginoutDialog != null) loginoutDialog.dismiss();
                    }
                }});
                if (loginoutDialog != null) loginoutDialog.show();
                break;
            case R.id.rl_settings:
                startActivity(new Intent(mContext, SpeciallineSettingsActivity.class));
                break;
            case R.id.help_center_rl:
                mContext.startOneActivity(HelpCenterWebBrowseActivity.class);
                break;

            case R.id.spread_rl:
                getPromotionClienttoken();
                break;
            default:
                break;
        }
    }

    private void setUserdata() {
        getUserinfo();
    }

    /**
     * The name row is hidden when the name is empty. The username line shows Util.isNum applied to
     * the username and its full length. The bean is cached even when its data is null.
     */
    private void getUserinfo() {
        if (homeServer == null)
            homeServer = new HomeServer();
        homeServer.getUserinfo(new BaseHandler<UserinfoBean>() {
            @Override
            protected void showDialog(String loadMsg) {
            }

            @Override
            protected void dismissDialog(String loadMsg) {
            }

            @Override
            protected void handleSuccessMessage(UserinfoBean userinfoBean) {
                if (userinfoBean == null) return;
                HomeSelfFragment.this.userinfoBean = userinfoBean;
                if (userinfoBean.data != null) {
                    if (userinfoBean.data.issetpassword) {
                        tv_pass.setText("修改密码");
                    } else {
                        tv_pass.setText("设置密码");
                    }
                    if (StringUtil.isEmpty(userinfoBean.data.name)) {
                        tv_username.setVisibility(View.GONE);
                    } else
                        tv_username.setText(StringUtil.getString(userinfoBean.data.name));
                    tv_driver_phone.setText(Util.isNum(userinfoBean.data.username, userinfoBean.data.username.length()));
                }

                String json = new Gson().toJson(userinfoBean);
                MyApplication.getConfig().setString("user_userinfo", json);
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
            }
        });
    }


    private void loginOut() {

        if (progressDialog == null)
            progressDialog = new ProgressDialog(mContext);

        if (homeServer == null) {
            homeServer = new HomeServer();
        }
        // The phone comes from the last fetch; without one, the field's earlier value, initially
        // empty, is sent.
        if (userinfoBean != null && userinfoBean.data != null) {
            phone = userinfoBean.data.username;
        }
        homeServer.forceLogout(phone, new BaseHandler<String>() {
            @Override
            protected void showDialog(String loadMsg) {
                if (progressDialog != null)
                    progressDialog.show(loadMsg);
            }

            @Override
            protected void dismissDialog(String loadMsg) {
                if (progressDialog != null)
                    progressDialog.dismiss(loadMsg);
            }

            @Override
            protected void handleSuccessMessage(String responseInfo) {
                // Clears the in-memory user, the stored "user" preference and the cached user info
                // before opening login. commit writes synchronously, so the empty value is stored
                // before this activity finishes.
                AppLiveData.user = null;
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("user", "");
                editor.commit();// 提交
                MyApplication.getConfig().setString("user_userinfo", "");
                MyApplication.cleanCach();
                Intent intent = new Intent(mContext, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP lets an existing LoginActivity in the task take over,
                // and the zero transition makes the switch show no animation.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                mContext.finish();
                mContext.overridePendingTransition(0, 0);

            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                // On failure the user stays logged in and only a toast is shown.
                MyApplication.toast(errorMsg);
            }
        });

    }

    //获取推广中心客户登录的令牌
    public void getPromotionClienttoken() {
        if (homeServer == null)
            homeServer = new HomeServer();
        if (progressDialog == null)
            progressDialog = new ProgressDialog(mContext);
        //优先使用用户信息中的手机号，有身份证信息时带上姓名和身份证号
        if (AppLiveData.user != null) {
            phone = AppLiveData.user.username;
        }
        if (userinfoBean != null && userinfoBean.data != null) {
            phone = userinfoBean.data.username;
            if (userinfoBean.data.idcard != null) {
                name = userinfoBean.data.idcard.name;
                idcardno = userinfoBean.data.idcard.idcardno;
            }
        }

        homeServer.promotionAccessgateway(phone, name, idcardno, new BaseHandler<String>() {
            @Override
            protected void showDialog(String loadMsg) {
                progressDialog.show(loadMsg);
            }

            @Override
            protected void dismissDialog(String loadMsg) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(String responseInfo) {
                Intent i = new Intent(mContext, PromotionCenterWebActivity.class);
                // The raw response string is passed on as the client token.
                i.putExtra("promotionclienttoken", responseInfo);
                startActivity(i);
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                MyApplication.toast(errorMsg);
                // The dialog is dismissed here as well as in dismissDialog.
                progressDialog.dismiss();
            }
        });
    }
}
