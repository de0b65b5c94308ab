/*
 * Driver home screen: on setup it fetches home statistics through DriverclientServer and fills the
 * profile and earnings views, and taps on the rows open the profile, trip, password, about-us,
 * service-phone and logout flows. The duty toggle home_collect sends a start-car or stop-car
 * request with the current position from LoactionService. On success each request starts or stops
 * HeartbeatService and tracking, rewrites the toggle label and sets the shared static
 * DriverClientHomeFragment.isrunCar to 1 or 2. setUserVisibleHint reads that flag back to relabel
 * the toggle once setUpView has run. One lazily created ProgressDialog is shared by the start,
 * stop and logout requests.
 */
package cn.alrolix.driver.netcar.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.ui.WebBrowseActivity;
import cn.alrolix.driver.citycar.service.LoactionService;
import cn.alrolix.driver.netcar.Present.LieyingPresent;
import cn.alrolix.driver.netcar.bean.HomeInfo;
import cn.alrolix.driver.netcar.business.DriverclientServer;
import cn.alrolix.driver.netcar.service.HeartbeatService;
import cn.alrolix.driver.user.bussiness.LoginServer;
import cn.alrolix.driver.user.ui.ChangePasswordActivity;
import cn.alrolix.driver.user.ui.LoginActivity;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;
import cn.alrolix.driver.view.imageview.CircleImageView;

import com.bumptech.glide.Glide;
import com.ta.annotation.TAInject;

import org.json.JSONException;
import org.json.JSONObject;

public class NetcarHomeFragment extends BaseFragment {
    @TAInject
    private RelativeLayout personal_data_rl;//跳转个人资料页面
    @TAInject
    private CircleImageView img_head;//头像
    @TAInject
    private TextView tv_name;//姓名
    @TAInject
    private TextView tv_phonenum;//电话号码
    @TAInject
    private TextView home_staramount;//评星数量
    @TAInject
    private TextView tv_ticketmoney;//今日票款
    @TAInject
    private TextView tv_ticketnum;//今日出车数量
    @TAInject
    private TextView tv_scheduling;//累计班次
    @TAInject
    private TextView tv_total_month;//本月累计
    @TAInject
    private TextView tv_total_grand;//历史累计
    @TAInject
    private RelativeLayout rl_netcar_switch;//跳转切换业务
    @TAInject
    private RelativeLayout rl_bussiness_switch;//跳转组织切换
    @TAInject
    private RelativeLayout rl_history_schedule;//跳转历史班次
    @TAInject
    private RelativeLayout rl_reset_password;//跳转修改密码页面
    @TAInject
    private RelativeLayout rl_reset_aboutus;//跳转关于我们页面
    @TAInject
    private RelativeLayout rl_reset_server;
    @TAInject
    private RelativeLayout rl_login_out;

    /**
     * Duty toggle whose label text doubles as its state: onClick checks whether it contains "出车"
     * to choose between starting and stopping, and the business-switch confirm checks for exactly
     * "点击收车".
     */
    @TAInject
    private TextView home_collect;//点击收车或出车刷新页面

    private DriverclientServer driverclientServer;
    /**
     * Each dialog field is assigned before show(), because its own button listeners read the field
     * at click time to dismiss that same dialog.
     */
    private TipDialog mCancelOrder;
    private TipDialog businessswitchDialog;
    private TipDialog loginoutDialog = null;
    private DriverClientHomeActivity activity;
    private Object serverPhone;
    /**
     * Set true in setUpView; until then setUserVisibleHint ignores visibility changes, so a hint
     * that arrives before setup does not touch home_collect.
     */
    boolean isPrepared;

    private int isrunCar;

    /**
     * Creates the server object only when it is missing, so a repeated setup reuses it, then marks
     * the fragment prepared and requests the home info.
     */
    @Override
    protected void setUpView() {
        if (driverclientServer == null) {
            driverclientServer = new DriverclientServer();
        }
        isPrepared = true;
        initDriverInfo();
    }

    /**
     * 获取司机信息
     */
    private void initDriverInfo() {
        // Only the success path does anything: the dialog and failure callbacks are empty, so no
        // spinner appears and a failed request leaves the views as laid out.
        driverclientServer.homeInfo(new BaseHandler<HomeInfo>() {
            @Override
            protected void handleSuccessMessage(HomeInfo homeInfo) {
                tv_name.setText(homeInfo.getUsername());
                // Glide shows the default head icon while loading and also when the image fails to
                // load.
                Glide.with(mContext).load(homeInfo.getHeadImge()).error(R.drawable.image_head_ico).placeholder(R.drawable.image_head_ico).into(img_head);//头像
                tv_phonenum.setText(homeInfo.getPhone());//电话号码
                home_staramount.setText(homeInfo.getAvgStarLevel());//评星数量
                tv_ticketmoney.setText(homeInfo.getTodayMoney());//今日票款
                tv_ticketnum.setText(homeInfo.getTodayOrderNum());//今日出车数量
                tv_scheduling.setText(homeInfo.getTotalOrderNum());//累计班次
                tv_total_month.setText(homeInfo.getMonthMoney());//本月累计
                tv_total_grand.setText(homeInfo.getTotalmoney());//历史累计
            }

            @Override
            protected void dismissDialog(String dialog) {
            }

            @Override
            protected void handleFailMessage(String msg) {
            }

            @Override
            protected void showDialog(String message) {
            }
        });
    }

    @Override
    protected void setUpData() {
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.netcar_home_fragment;
    }

    @Override
    public void onClick(View v) {
        // The head, name, phone and star count views, the personal row and home_star all open
        // PersonalMesActivity.
        switch (v.getId()) {
            case R.id.img_head:// 头像
                startActivity(new Intent(mContext, PersonalMesActivity.class));
                break;
            case R.id.tv_name:// 姓名
                startActivity(new Intent(mContext, PersonalMesActivity.class));
                break;
            case R.id.tv_phonenum:// 电话号码
                startActivity(new Intent(mContext, PersonalMesActivity.class));
                break;
            case R.id.personal_data_rl:// 个人资料
                startActivity(new Intent(mContext, PersonalMesActivity.class));
                break;
            case R.id.home_staramount://评星数量
                startActivity(new Intent(mContext, PersonalMesActivity.class));
                break;
            case R.id.rl_bussiness_switch://组织切换
                startActivity(new Intent(mContext, DriverClientMyCarActivity.class));
                break;
            case R.id.rl_history_schedule://历史班次
                startActivity(new Intent(mContext, MyTripActivity.class));
                break;
            case R.id.rl_reset_password://修改密码
                startActivity(new Intent(mContext, ChangePasswordActivity.class));
                break;
            case R.id.rl_reset_aboutus://关于我们
                Intent intent = new Intent(mContext, WebBrowseActivity.class);
                // The page address is GlobalUrlConfig.MAIN_HOST with a fixed page path appended,
                // passed to the browser activity under the "url" extra.
                intent.putExtra("url", GlobalUrlConfig.MAIN_HOST + "/public/www/aboutus.html");
                startActivity(intent);
                break;
            case R.id.rl_reset_server:
                // Requests the number from the server first; the dialog is only built in the
                // success callback.
                getServicePhone();
                break;
            case R.id.rl_login_out://注销登录
                // Labels and listeners are passed in matching order: the first, "退出", dismisses
                // the dialog and logs out, and the second only dismisses it.
                TipDialog dialog = new TipDialog(mContext, "", "确认要退出登录吗？", new String[]{"退出", "取消"}, new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (loginoutDialog != null) {
                                    loginoutDialog.dismiss();
                                }
                                loginOut();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (loginoutDialog != null) {
                                    loginoutDialog.dismiss();
                                }
                            }
                        }});
                loginoutDialog = dialog;
                if (loginoutDialog != null) {
                    loginoutDialog.show();
                }
                break;
            case R.id.rl_netcar_switch://切换业务
                // Here the order is reversed: the first listener cancels and the second confirms.
                // Confirming stops the car only when the toggle shows the on-duty label that
                // runcar sets; otherwise it just closes the dialog.
                TipDialog business = new TipDialog(mContext, "温馨提醒", "切换业务将会自动收车，确认切换业务吗？", new String[]{"取消", "确认"}, new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (businessswitchDialog != null) {
                                    businessswitchDialog.dismiss();
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (businessswitchDialog != null) {
                                    businessswitchDialog.dismiss();
                                }
                                if ("点击收车".equals(home_collect.getText().toString())) {
                                    initCollect();
                                }
                            }
                        }});
                businessswitchDialog = business;
                if (businessswitchDialog != null) {
                    businessswitchDialog.show();
                }
                break;
            case R.id.home_star:
                startActivity(new Intent(mContext, PersonalMesActivity.class));
                break;
            case R.id.home_collect:
                // Example: after a stop succeeds the label is "点击出车", which contains "出车", so the
                // next tap calls runcar; after a start it is "点击收车", which does not, so the tap
                // calls initCollect.
                if (home_collect.getText().toString().contains("出车")) {
                    runcar();
                } else {
                    initCollect();
                }
                break;

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only once setUpView has run and the fragment is visible. The shared flag is 1 after
        // a successful start and 2 after a successful stop; any other value leaves the label
        // unchanged.
        if (getUserVisibleHint() && isPrepared) {

            if (isVisibleToUser) {
                if (DriverClientHomeFragment.isrunCar == 1) {
                    home_collect.setText("点击收车");
                } else if (DriverClientHomeFragment.isrunCar == 2) {
                    home_collect.setText("点击出车");
                }
            }
        }
    }

    /**
     * 出车
     */
    private void runcar() {
        // Position is the latitude, a comma, then the longitude; for example 30.5 and 114.3 give
        // "30.5,114.3". The empty string makes the first + a string concatenation.
        String position = LoactionService.latLonPoint.getLatitude() + "" + "," + LoactionService.latLonPoint.getLongitude();
        driverclientServer.runCar(position, new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
                getProgressDialog().show(message);
            }

            @Override
            protected void dismissDialog(String dialog) {
                getProgressDialog().dismiss(dialog);
            }

            @Override
            protected void handleSuccessMessage(String result) {
                // The heartbeat service, tracking, label and shared flag all switch to the on-duty
                // state together, so setUserVisibleHint and the next toggle tap agree with the
                // server.
                Intent intent = new Intent(mContext, HeartbeatService.class);
                mContext.startService(intent);
                LieyingPresent.getlieyingPresent(mContext).start(true);
                home_collect.setText("点击收车");
                DriverClientHomeFragment.isrunCar = 1;
            }

            @Override
            protected void handleFailMessage(String msg) {
                // Failure only closes the progress dialog with the message; the label and flag
                // keep their previous state.
                getProgressDialog().dismiss(msg);
            }
        });
    }

    /**
     * 提示电话
     */

    public void getServicePhone() {
        // The reply is JSON holding the phone number. A dialog shows it with 取消 and 呼叫 buttons,
        // and 呼叫 opens the dialer prefilled through a tel: URI rather than placing the call.
        driverclientServer.getServicePhone(new BaseHandler<String>() {

            @Override
            protected void handleSuccessMessage(String result) {
                try {
                    // Malformed JSON is caught below and only printed, so no dialog appears; the
                    // other callbacks are empty, so a failed request is silent.
                    JSONObject jsonObject = new JSONObject(result);
                    // Declared final so the anonymous call listener can capture it.
                    final String phone = jsonObject.optString("phone");
                    mCancelOrder = new TipDialog(mContext, "提示", phone, new String[]{"取消", "呼叫"}, new View.OnClickListener[]{
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mCancelOrder != null) {
                                        mCancelOrder.dismiss();
                                    }
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mCancelOrder != null) {
                                        mCancelOrder.dismiss();
                                    }
                                    if (phone != null) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                        startActivity(intent);
                                    }
                                }
                            },
                    });
                    if (mCancelOrder != null) {
                        mCancelOrder.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void dismissDialog(String dialog) {
            }

            @Override
            protected void handleFailMessage(String msg) {
            }

            @Override
            protected void showDialog(String message) {
            }
        });
    }

    /**
     * 收车
     */

    private void initCollect() {
        // Builds the same latitude,longitude string as runcar.
        String position = LoactionService.latLonPoint.getLatitude() + "" + "," + LoactionService.latLonPoint.getLongitude();
        driverclientServer.stopCar(position, new BaseHandler<String>() {

            @Override
            protected void showDialog(String message) {
                getProgressDialog().show(message);
            }

            @Override
            protected void dismissDialog(String dialog) {
                getProgressDialog().dismiss(dialog);
            }

            @Override
            protected void handleSuccessMessage(String result) {
                // Mirror of runcar's success path: stops the heartbeat service and tracking, and
                // sets the label and the shared flag to the off-duty value 2.
                Intent intent = new Intent(mContext, HeartbeatService.class);
                mContext.stopService(intent);
                LieyingPresent.getlieyingPresent(mContext).stopTrack();
                home_collect.setText("点击出车");
                DriverClientHomeFragment.isrunCar = 2;
            }

            @Override
            protected void handleFailMessage(String msg) {
                getProgressDialog().dismiss(msg);
            }
        });
    }

    private ProgressDialog progressDialog;

    /**
     * 退出登录
     */
    private void loginOut() {
        // Created here as well as in getProgressDialog; whichever runs first creates the single
        // instance that all three requests use.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        // Sends the fixed tag "wyc" with the logout request.
        new LoginServer().driverlogout("wyc", new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
                if (progressDialog != null) {
                    progressDialog.show(message);
                }
            }

            @Override
            protected void dismissDialog(String dialog) {
                if (progressDialog != null) {
                    progressDialog.dismiss(dialog);
                }
            }

            @Override
            protected void handleSuccessMessage(String result) {
                // Proceeds only when the result is exactly "0000"; any other success payload does
                // nothing, while a failure shows its message as a toast.
                if ("0000".equals(result)) {
                    // This also sends the stop-car request, so the driver goes off duty on logout.
                    // It goes out with the driver's token, before the user is cleared; the login
                    // screen opens without waiting for its result.
                    initCollect();
                    // Clears the in-memory user and overwrites the stored "user" preference;
                    // commit() writes synchronously, so this is done before the login screen
                    // starts.
                    AppLiveData.user = null;
                    SharedPreferences sp1 = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = sp1.edit();
                    editor1.putString("user", "");
                    editor1.commit();
                    startActivity(new Intent(mContext, LoginActivity.class));
                    // Finishes the hosting activity and passes 0, 0 so no transition animation
                    // plays on the switch to login.
                    mContext.finish();
                    mContext.overridePendingTransition(0, 0);
                }
            }


            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }
        });
    }

    /**
     * Lazily creates the dialog on first use and then returns the same instance to runcar and
     * initCollect.
     */
    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        return progressDialog;
    }
}
