/*
 * Profile screen of the driver app: each time the fragment becomes visible it fetches the user's
 * info through HomeServer, fills the name, phone and password-button label, and caches the whole
 * response as JSON under "user_userinfo". Taps on the rows open the auth, help, password, settings
 * or promotion screens, or start logout. Logout first asks for confirmation, then calls
 * forceLogout with the phone taken from the last fetched info; on success it clears the saved
 * session and returns to LoginActivity. The field userinfoBean, filled by the fetch, feeds the
 * password, logout and promotion actions, so before the first successful fetch they fall back to
 * defaults.
 */
package cn.alrolix.driver.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
	@TAInject
	private RelativeLayout auth_rl, reset_pwd_rl, help_center_rl, spread_rl, wallet_rl, version_rl, rl_settings;
	@TAInject
	private TextView tv_log_out, tv_pass;

	private TextView tv_driver_phone, tv_username, tv_version;
	private TipDialog loginoutDialog = null;
	private HomeServer homeServer;
	/**
	 * Last successful user-info response. It is null until the first fetch succeeds and is read by
	 * the password, logout and promotion actions.
	 */
	private UserinfoBean userinfoBean;
	private ProgressDialog progressDialog;
	/**
	 * Shared by loginOut and getPromotionClienttoken. Each call overwrites these only when it has
	 * a source, so a value left by an earlier call can persist; they start empty.
	 */
	private String phone = "";
	private String name = "";
	private String idcardno = "";

	@Override
	protected int setLayoutResourceID() {
		return R.layout.fragment_home_self;
	}

	@Override
	protected void setUpView() {
		homeServer = new HomeServer();
		progressDialog = new ProgressDialog(mContext);
	}

	@Override
	protected void setUpData() {
		Util.setFakeBold(tv_username);
		tv_version.setText(Util.getVerName(getContext()));
	}

	private boolean nowIsVisibleToUser;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.nowIsVisibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			setUserdata();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.auth_rl:
				intent = new Intent(getContext(), AuthInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.help_center_rl:// 帮助中心
				mContext.startOneActivity(HelpCenterWebBrowseActivity.class);
				break;
			case R.id.reset_pwd_rl:// 重置密码
				intent = new Intent(getContext(), SetPasswordActivity.class);
				// The extra is "1" when the server reports a password already set, and "2"
				// otherwise, which includes the case where no user info has loaded yet.
				if (userinfoBean != null && userinfoBean.data != null && userinfoBean.data.issetpassword) {
					intent.putExtra("type", "1");
				} else {
					intent.putExtra("type", "2");
				}
				startActivity(intent);
				break;
			case R.id.rl_settings://设置
				startActivity(new Intent(mContext, SpeciallineSettingsActivity.class));
				break;
			case R.id.spread_rl://推广
				getPromotionClienttoken();
				break;
			case R.id.wallet_rl:
				MyApplication.toast("该功能正在维护中！");
				break;
			case R.id.tv_log_out://退出登录
				// The label and listener arrays are parallel: the first listener dismisses the
				// dialog and logs out, and the second only dismisses it.
				loginoutDialog = new TipDialog(mContext,
						"",
						"确认要退出登录吗？",
						new String[]{"退出", "取消"},
						new View.OnClickListener[]{new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (loginoutDialog != null)
									loginoutDialog.dismiss();
								loginOut();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (loginoutDialog != null)
									loginoutDialog.dismiss();
							}
						}});
				if (loginoutDialog != null)
					loginoutDialog.show();
				break;
		}
	}

	/**
	 * 获取用户信息
	 */
	private void setUserdata() {
		getUserinfo();
	}

	private void getUserinfo() {
		if (homeServer == null)
			homeServer = new HomeServer();
		// The dialog hooks and the failure hook are empty, so this refresh runs silently; on
		// failure the previous userinfoBean stays in place.
		homeServer.getUserinfo(new BaseHandler<UserinfoBean>() {
			@Override
			protected void showDialog(String msg) {

			}

			@Override
			protected void dismissDialog(String msg) {

			}

			@Override
			protected void handleSuccessMessage(UserinfoBean msg) {
				if (msg == null) {
					return;
				}
				// The bean is stored before data is checked, so a response with null data still
				// replaces the earlier one, and later actions then use their defaults.
				userinfoBean = msg;
				if (msg.data != null) {
					if (msg.data.issetpassword) {
						tv_pass.setText("修改密码");
					} else {
						tv_pass.setText("设置密码");
					}
				}
				if (msg.data == null) {
					return;
				}

				if (!StringUtil.isEmpty(msg.data.name)) {
					tv_username.setText(StringUtil.getString(msg.data.name));
				} else {
					tv_username.setVisibility(View.GONE);
				}

				tv_driver_phone.setText(Util.isNum(msg.data.username, msg.data.username.length()));
				// The whole response is serialised and saved; loginOut sets this same key to an
				// empty string on success.
				Gson gson = new Gson();
				String sUserInfo = gson.toJson(msg);
				MyApplication.getConfig().setString("user_userinfo", sUserInfo);
			}

			@Override
			protected void handleFailMessage(String errorMsg) {

			}
		});
	}

	private void loginOut() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
		}
		if (homeServer == null) {
			homeServer = new HomeServer();
		}

		// With no user info loaded, phone keeps whatever an earlier call left in it, initially the
		// empty string.
		if (userinfoBean != null && userinfoBean.data != null) {
			phone = userinfoBean.data.username;
		}
		homeServer.forceLogout(phone, new BaseHandler<String>() {
			@Override
			protected void showDialog(String message) {
				if (progressDialog != null)
					progressDialog.show(message);
			}

			@Override
			protected void dismissDialog(String message) {
				if (progressDialog != null)
					progressDialog.dismiss(message);
			}

			@Override
			protected void handleSuccessMessage(String msg) {
				// The in-memory user, the "user" preference and the cached user info are all
				// cleared before leaving, so the login screen starts without a session.
				AppLiveData.user = null;

				SharedPreferences sp = mContext.getSharedPreferences("user", mContext.MODE_PRIVATE);
				// commit writes synchronously, so the cleared value is stored before the host
				// activity finishes.
				sp.edit().putString("user", "").commit();
				MyApplication.getConfig().setString("user_userinfo", "");
				MyApplication.cleanCach();

				// Finishing the host activity right after starting the login screen keeps Back
				// from returning to this logged-out screen.
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				mContext.finish();
				// 关闭界面动画效果
				mContext.overridePendingTransition(0, 0);
			}

			@Override
			protected void handleFailMessage(String errorMsg) {
				MyApplication.toast(errorMsg);
			}
		});
	}

	public void getPromotionClienttoken() {
		if (homeServer == null)
			homeServer = new HomeServer();
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
		}
		// phone is taken from the global user first and then replaced by the fetched info when
		// that exists. name and idcardno change only when the idcard block is present.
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
			protected void showDialog(String msg) {
				// progressDialog is non-null here because the method creates it above when
				// missing.
				progressDialog.show(msg);
			}

			@Override
			protected void dismissDialog(String msg) {
				progressDialog.dismiss();
			}

			@Override
			protected void handleSuccessMessage(String msg) {
				// The string returned on success is passed to the web screen as its
				// promotionclienttoken extra.
				Intent intent = new Intent(mContext, PromotionCenterWebActivity.class);
				intent.putExtra("promotionclienttoken", msg);
				startActivity(intent);
			}

			@Override
			protected void handleFailMessage(String errorMsg) {
				MyApplication.toast(errorMsg);
				progressDialog.dismiss();
			}
		});
	}

}
