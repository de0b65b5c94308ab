/*
 * Change-password form. Every edit in the three fields clears the mismatch warning and recomputes
 * whether the commit button is enabled. Commit checks that all fields are filled and that the two
 * new passwords match, then calls LoginServer.driverchpassword with a BaseHandler. That handler
 * shows and dismisses a ProgressDialog, closes the screen on success and shows a toast with the
 * error on failure. The server and the dialog are created on first use and reused on later
 * commits.
 */
package cn.alrolix.driver.user.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.user.bean.VipUser;
import cn.alrolix.driver.user.bussiness.LoginServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

/**
 * @description 修改密码页面
 */
public class ChangePasswordActivity extends BaseTranslucentActivity implements
		TextWatcher {

	private LoginServer server;

	// 旧密码
	private ClearEditText ed_password_old;
	// 新密码
	private ClearEditText ed_password_new;
	// 确认新密码
	private ClearEditText ed_password_new2;
	// 输入密码不一致提示
	private TextView tv_errortip;
	// 新密码确认行
	private View line_password_new2;

	@TAInject
	private Button btn_commit;
	private ProgressDialog progressDialog;

	@Override
	public void onCreateFinish(Bundle savedInstanceState) {
		setTitle(getString(R.string.title_reset_secretnum), R.drawable.back, 0);
		setContentView(R.layout.user_activity_changepassword);
		initView();
	}

	private void initView() {
		// The activity watches all three fields, so an edit in any of them refreshes the button
		// and the error state.
		ed_password_old.addTextChangedListener(this);
		ed_password_new.addTextChangedListener(this);
		ed_password_new2.addTextChangedListener(this);
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			String oldPassword = ed_password_old.getText().toString();
			String newPassword = ed_password_new.getText().toString();
			String newPassword2 = ed_password_new2.getText().toString();
			// These checks repeat the button-enable rule and return without feedback.
			if (StringUtil.isEmpty(oldPassword)) {
				return;
			}
			if (StringUtil.isEmpty(newPassword)) {
				return;
			}
			if (StringUtil.isEmpty(newPassword2)) {
				return;
			}
			// On a mismatch the confirm line turns red and the tip appears. refreshBtnStatus
			// clears both on the next edit.
			if (!newPassword.equals(newPassword2)) {
				line_password_new2.setBackgroundResource(R.color.red);
				tv_errortip.setText("两次输入密码不一致");
				tv_errortip.setVisibility(View.VISIBLE);
				return;
			}

			changePassword(oldPassword, newPassword, newPassword2);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// Only afterTextChanged does work, once per edit in any field.
		refreshBtnStatus();
	}

	/**
	 * 刷新按钮点击状态
	 */
	private void refreshBtnStatus() {
		// The error state is cleared on every edit before the fields are evaluated.
		tv_errortip.setText(null);
		tv_errortip.setVisibility(View.INVISIBLE);
		line_password_new2.setBackgroundResource(R.color.common_text_gray);
		String oldPassword = ed_password_old.getText().toString();
		String newPassword = ed_password_new.getText().toString();
		String newPassword2 = ed_password_new2.getText().toString();
		// Enabled only when all three fields are non-empty. Whether the new passwords match is
		// checked only on commit.
		if (StringUtil.isNotEmpty(oldPassword) && StringUtil.isNotEmpty(newPassword)
				&& StringUtil.isNotEmpty(newPassword2)) {
			btn_commit.setEnabled(true);
		} else {
			btn_commit.setEnabled(false);
		}
	}

	private void changePassword(String oldPassword, String newPassword,
			String newPassword2) {

		// Created once and reused on later commits.
		if (server == null) {
			server = new LoginServer();
		}

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);

		}
		// The anonymous handler holds the activity and the dialog, and its callbacks act on them
		// when the request ends.
		server.driverchpassword(oldPassword, newPassword, newPassword2, new BaseHandler<VipUser>() {
			@Override
			protected void showDialog(String title) {
				progressDialog.show(title);
			}

			@Override
			protected void dismissDialog(String title) {
				// The title is ignored, and the one shared dialog is dismissed.
				progressDialog.dismiss();
			}

			@Override
			protected void handleSuccessMessage(VipUser data) {
				// The returned VipUser is not used; success just closes the screen.
				finish();
			}

			@Override
			protected void handleFailMessage(String errorMessage) {
				MyApplication.toast(errorMessage);
			}
		});

	}

}
