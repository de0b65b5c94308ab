/*
 * Presents a one-key phone-number login screen and reports the outcome to the caller through
 * setResult. initData parses the JSON held by AppLiveData to show the phone number and a sentence
 * with clickable agreement links, and setListenerAction routes taps. The one-key button reaches
 * loginAuth only when the agreement checkbox is ticked; otherwise showBottomAgreeDialog dims the
 * window and, on acceptance, ticks the box and clicks the button again. Every exit uses RESULT_OK,
 * so the caller tells outcomes apart by extras: "shanyanResult" for a token, "isFinish" for back,
 * none for switching to code or password login.
 */
package cn.alrolix.driver.user.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.inter.CustomClickSpan;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.ColorUtil;
import cn.alrolix.driver.app.util.HttpRequestUntil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.badgeview.DisplayUtil;
import cn.alrolix.driver.specialline.ui.WebBrowseActivity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.ta.annotation.TAInject;
import com.util.AbScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanyanLoginActivity extends BaseTranslucentActivity {


	@TAInject
	private ImageView btn_back;
	@TAInject
	private TextView codeorpassword_login;
	@TAInject
	private TextView shanyan_login;

	private TextView user_phone;
	@TAInject
	private TextView mAgreementView;
	@TAInject
	private LinearLayout ll_protocol;
	private CheckBox checkbox;

	@Override
	public void onCreateFinish(Bundle savedInstanceState) {
		setTitle(null);
		setFitsSystemWindows(true);
		setDefautBackgroundResource(R.color.white);
		setContentView(R.layout.activity_shanyan_login);
		initData();
	}

	/**
	 * Reads the stored pre-fetch payload with the keys "number", "protocolName" and "protocolUrl";
	 * when the payload is empty the screen stays with blank phone and agreement text.
	 */
	private void initData() {
		String shanYanData = AppLiveData.getShanYanData();
		if(StringUtil.isEmpty(shanYanData)){
			return;
		}else{
			try {
				JSONObject jsonObject = new JSONObject(shanYanData);
				String phone = jsonObject.getString("number");
				String protocolName = jsonObject.getString("protocolName");
				String protocolUrl = jsonObject.getString("protocolUrl").replace("\\","");
				user_phone.setText(phone);
				// The sentence includes the protocol name, the user agreement text and the privacy
				// policy text, so each phrase passed to addSpan below appears in it.
				String string = "同意"+ "《" +protocolName+ "》" +"和"+getString(R.string.useragreement)+getString(R.string.privacypolicy)+"并授权365司机助手获取手机号";
				String protocolName_tip = protocolName;
				String useragreementTip = getString(R.string.useragreement);
				String privacypolicyTip = getString(R.string.privacypolicy);
				new CustomClickSpan.SpanBuilder()
						.addSpan(protocolName_tip,
								new CustomClickSpan(ColorUtil.parseColor("#fa9520"), false, v -> {
									//跳转第三方协议
									Intent intent = new Intent(mContext, WebBrowseActivity.class);
									intent.putExtra("url", protocolUrl);
									// The carrier protocol page is opened with needtoken false and
									// no title, unlike the two app pages below, which pass a
									// title.
									intent.putExtra("needtoken",false);
									startActivity(intent);
								}))
						.addSpan(useragreementTip,
								new CustomClickSpan(ColorUtil.parseColor("#fa9520"), false, v -> {
									//跳转用户协议
									Intent intent1 = new Intent(mContext, WebBrowseActivity.class);
									intent1.putExtra("url", GlobalUrlConfig.MAIN_HOST+"/public/www/driver/privacy/userprotocol.html");
									intent1.putExtra("title", "用户协议");
									startActivity(intent1);
								}))
						.addSpan(privacypolicyTip,
								new CustomClickSpan(ColorUtil.parseColor("#fa9520"), false, v -> {
									//跳转隐私政策
									Intent intent2 = new Intent(mContext, WebBrowseActivity.class);
									intent2.putExtra("url", GlobalUrlConfig.MAIN_HOST+"/drivermember/privacy-iframe.html");
									intent2.putExtra("title", "隐私政策");
									startActivity(intent2);
								}))
						.build(mAgreementView, string);

			} catch (JSONException e) {
				// A malformed payload or a missing key makes getString throw, and this turns it
				// into a crash instead of a half-filled screen.
				throw new RuntimeException(e);
			}
		}
	}


	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.codeorpassword_login:
			// Returns RESULT_OK with no extras, which the caller can distinguish from the back
			// result that carries "isFinish".
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case R.id.shanyan_login:
			shanyanLogin();
			break;
            case R.id.ll_protocol:
                // Tapping the protocol row can only tick the box; it never unticks it.
                if(!checkbox.isChecked()) checkbox.setChecked(true);
                break;
		default:
			break;
		}
	}

	private void shanyanLogin() {
		if (checkbox.isChecked()) {
			loginAuth();
		} else {
			showBottomAgreeDialog(shanyan_login);
		}
	}

	private void loginAuth() {
		OneKeyLoginManager.getInstance().loginAuth(new LoginAuthListener() {
			@Override
			public void getLoginTokenStatus(int code, String result) {
				//code为1000且结果不为空时视为获取token成功
				if (code == 1000 && StringUtil.isNotEmpty(result)) {
					Intent intent = new Intent();
					// The raw result string is passed to the caller unparsed.
					intent.putExtra("shanyanResult", result);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					MyApplication.toast("闪验登录失败");
				}
			}
		});
	}

	private void showBottomAgreeDialog(View view) {
		View contentView =  View.inflate(mContext,R.layout.dialog_user_loginagreement, null);
		// The popup width is the screen width minus 50dp; for example, a 1080px screen at density
		// 3 gives 1080 - 150 = 930px.
		PopupWindow pw = new PopupWindow(contentView,
				AbScreenUtils.getScreenWidth(this) - DisplayUtil.dp2px(ShanyanLoginActivity.this, 50), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setTouchable(true);
		pw.setFocusable(false);
		pw.setBackgroundDrawable(new ColorDrawable(0));
		pw.setOutsideTouchable(false);
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		// Dims the whole activity window to 30% opacity behind the popup; both dialog buttons set
		// it back to 1 before dismissing.
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
		String str = "　　进入下一步前，请阅读并同意本产品的"+getString(R.string.useragreement)+"和"+getString(R.string.privacypolicy)+"。";
		String useragreementTip = getString(R.string.useragreement);
		String privacypolicyTip = getString(R.string.privacypolicy);
		SpannableString build = new CustomClickSpan.SpanBuilder()
				.addSpan(useragreementTip,
						new CustomClickSpan(ColorUtil.parseColor("#fa9520"), false, v -> {
							//跳转用户协议
							Intent intent1 = new Intent(mContext, WebBrowseActivity.class);
							// Unlike the links in initData, these links append a token query
							// parameter to the page URL.
							String token1 = HttpRequestUntil.makeToken();
							intent1.putExtra("url", GlobalUrlConfig.MAIN_HOST+"/public/www/driver/privacy/userprotocol.html"+"?token="+token1);
							intent1.putExtra("title", "用户协议");
							startActivity(intent1);
						}))
				.addSpan(privacypolicyTip,
						new CustomClickSpan(ColorUtil.parseColor("#fa9520"), false, v -> {
							//跳转隐私政策
							Intent intent2 = new Intent(mContext, WebBrowseActivity.class);
							intent2.putExtra("url", GlobalUrlConfig.MAIN_HOST+"/drivermember/privacy-iframe.html"+
									"?token="+HttpRequestUntil.makeToken());
							intent2.putExtra("title", "隐私政策");
							startActivity(intent2);
						}))
				.buildToSpan(str);

		TextView tvAgreement = (TextView) contentView.findViewById(R.id.tv_agreement);
		CustomClickSpan.setClickable(tvAgreement);
		tvAgreement.setText(build);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_ok:
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
						checkbox.setChecked(true);
						//同意后延迟触发一键登录
						view.postDelayed(() ->
								view.performClick(), 500);
						pw.dismiss();
						break;
					case R.id.btn_quit:
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
						pw.dismiss();
						break;
				}

			}
		};
		contentView.findViewById(R.id.btn_ok).setOnClickListener(onClickListener);
		contentView.findViewById(R.id.btn_quit).setOnClickListener(onClickListener);
		pw.showAtLocation(view, Gravity.CENTER, 0, 0);
	}


	@Override
	public void onBackPressed() {
		// Back is reported as RESULT_OK with "isFinish" true, not as a cancel.
		setResult(RESULT_OK, new Intent().putExtra("isFinish",true));
		finish();
	}
}
