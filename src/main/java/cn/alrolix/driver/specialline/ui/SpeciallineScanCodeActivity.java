/*
 * Scans ticket QR codes with the camera and checks each decoded text against the special-line
 * ticket service. onCreateFinish runs initView and then init, so the ScanManager exists before
 * onResume and onPause forward to it. Each decode reaches scanResult, which calls checkTicket. The
 * server reply is shown in tv_scancode_result and spoken aloud, and 1.5 s later a DISPLAY_SCAN
 * message hides it and restarts scanning. After layout, the masks above and below the scan frame
 * are resized from the screen height, the bar heights and the frame width.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.tool.FileDownLoader;
import cn.alrolix.driver.app.tool.VoicePlayTool;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.BeepManager;
import cn.alrolix.driver.app.util.HttpDownloader;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.MyImageView;
import cn.alrolix.driver.app.zxing.ScanListener;
import cn.alrolix.driver.app.zxing.ScanManager;
import cn.alrolix.driver.app.zxing.decode.Utils;
import cn.alrolix.driver.specialline.bean.Schedule;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;

import com.google.zxing.Result;
import com.ta.annotation.TAInject;
import com.util.AbScreenUtils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 扫码检票
 */
public class SpeciallineScanCodeActivity extends BaseTranslucentActivity implements ScanListener {

	private SurfaceView capture_preview;// 扫描图像
	private RelativeLayout capture_container;
	private RelativeLayout capture_crop_view;
	private ImageView capture_scan_line;
	private RelativeLayout top_mask;
	private RelativeLayout bottom_mask;

	private BeepManager beepManager;// 声音管理器
	/**
	 * Holds the text of the last decoded code. It is overwritten on every scan.
	 */
	private String resultCode = ""; // 扫描结果
	private HttpDownloader httpDownloader;// 下载工具类
	final int PHOTOREQUESTCODE = 1111;

	@TAInject
	private TextView iv_light;// 打开闪光灯
	@TAInject
	private TextView tv_input;// 直接输入
	@TAInject
	private MyImageView scan_image;// 扫描框
	private LinearLayout ll_bottom;
	private FileDownLoader fileDownLoader;

	private TextView scan_hint;
	private TextView middle_text;// 下面的提示语
	/**
	 * Defaults to the ticket mode. onResume replaces it only when the launching intent carries the
	 * extra.
	 */
	private String ticketentry = "1";// 验票方式(1:门票类型;0:非门票类型;)
	private String scheduletype = "1";// 线路类型(0:非校车线路;1:校车线路;)
	private TextView tv_scancode_result;// 检票结果
	/**
	 * The delayed message code that checkTicket posts to the handler so that scanning resumes.
	 */
	private final int DISPLAY_SCAN = 300;// 恢复扫码的消息标识

	private String schedulecode;// 车次号
	private String departdate;// 乘车日期
	private Schedule schedule;// 定制车线路信息

	private int baseTopHeight = 100;// 顶部布局的基准高度
	private int baseBottomHeight = 200;// 底部布局的基准高度
	/**
	 * The scale factor in resetTopAndBottomHeight is computed against this height; a 1920-pixel
	 * display gives k = 1.5.
	 */
	private int baseWindowheight = 1280;// 窗口基准高度

	private int myImageView_top = 100;// 扫码布局的高度
	private int myImageView_bottom = 200;// 扫码布局的高度
	private SpecaillineServer specaillineServer;// 扫码业务类

	@Override
	public void onCreateFinish(Bundle savedInstanceState) {
		setTitle("扫码检票", R.drawable.back, 0);
		setContentView(R.layout.specialline_activity_scancode);
		initView();
		init();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		httpDownloader = new HttpDownloader();
		specaillineServer = new SpecaillineServer();
		resetTopAndBottomHeight();
	}

	/**
	 * 根据分辨率调整扫描布局
	 */
	private void resetTopAndBottomHeight() {
		final Display display = getWindowManager().getDefaultDisplay();
		float k = (float) display.getHeight() / baseWindowheight;

		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, baseTopHeight * k, getResources().getDisplayMetrics());
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, baseBottomHeight * k, getResources().getDisplayMetrics());
		// These layout-param objects are captured here and changed inside the posted runnable, so
		// the new heights apply only once they are set back on the views.
		final LayoutParams lpTop = (LayoutParams) top_mask.getLayoutParams();
		final LayoutParams lpBottom = (LayoutParams) bottom_mask.getLayoutParams();

		final LayoutParams lpScan = (LayoutParams) scan_image.getLayoutParams();
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, myImageView_top * k, getResources().getDisplayMetrics());
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, myImageView_bottom * k, getResources().getDisplayMetrics());
		// The work is posted so that it runs after scan_image has been laid out and getHeight
		// returns its measured size.
		scan_image.post(new Runnable() {

			@Override
			public void run() {
				int width = display.getWidth();// 屏幕宽度
				// The frame is square, as wide as the screen less 50dp on each side. For example,
				// on a 1080-pixel-wide screen where 50dp converts to 150px, sao_w is 780.
				int sao_w = width - AbScreenUtils.dp2px(50) * 2;
				Log.i("woxx", "当前中间宽度:" + sao_w);
				Math.abs(sao_w - scan_image.getHeight());// 中间高度变化幅度
				// 调整位置

				Log.i("woxx", "topH：" + lpTop.height + ";bottomH:" + lpBottom.height + ";topMargin:" + lpScan.topMargin + ";bottomMargin:" + lpScan.bottomMargin);
				// 获取手机屏幕信息
				int statusBarHeight = 0, navBarHeight = 0;
				// The status-bar height comes from the framework dimen resource. It stays 0 if the
				// resource is absent.
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					statusBarHeight = getResources().getDimensionPixelSize(resourceId); // 状态栏高度
				}
				int titleBtnHeight = AbScreenUtils.dp2px(45);
				if (hasNavBar()) { // 虚拟键高度
					Resources res = getResources();
					int resourceId1 = res.getIdentifier("navigation_bar_height", "dimen", "android");
					if (resourceId1 > 0) {
						navBarHeight = res.getDimensionPixelSize(resourceId1);
					}
				}
				Log.i("woxx", "状态栏的高度：" + statusBarHeight);
				// This is the height left over for the two masks. Example: display 1920, title
				// 135, status bar 72, no nav bar, frame 780 gives 1920 - 135 - 72 - 0 - 780 = 933.
				int yscreenRestH = display.getHeight() - titleBtnHeight - statusBarHeight - navBarHeight - sao_w; // 除按扭区以外的屏幕高度
				Log.i("woxx", "当前屏幕的高度：" + display.getHeight() + "剩余高度：" + yscreenRestH);
				// The leftover height is split one third above and two thirds below, which places
				// the frame above centre. With 933 this gives a top of 311 and a bottom of 622.
				lpTop.height = (int) (yscreenRestH * 1 / 3f);
				top_mask.setLayoutParams(lpTop);
				lpBottom.height = (int) (yscreenRestH * 2 / 3f);
				bottom_mask.setLayoutParams(lpBottom);
				// The frame's margins match the mask heights, so it sits exactly between the two
				// masks.
				lpScan.topMargin = lpTop.height;
				lpScan.bottomMargin = lpBottom.height;
				scan_image.setLayoutParams(lpScan);
				Log.i("woxx", "顶部高度：" + lpTop.height + ";底部高度：" + lpBottom.height);
				Log.i("woxx", "二维码扫描的高度：" + scan_image.getHeight() + ";宽度为:" + scan_image.getWidth());
			}

		});

	}

	/**
	 * Starts from the framework flag config_showNavigationBar, and a system-property override can
	 * flip it. If the flag resource does not exist, a nav bar is assumed whenever the device has
	 * no permanent menu key.
	 */
	public boolean hasNavBar() {
		Resources res = getResources();
		int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (resourceId != 0) {
			boolean hasNav = res.getBoolean(resourceId);
			// check override flag
			String sNavBarOverride = getNavBarOverride();
			// The override value "1" means hardware keys are present, so there is no nav bar, and
			// "0" forces a nav bar. Any other value, or null, keeps the framework flag.
			if ("1".equals(sNavBarOverride)) {
				hasNav = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasNav = true;
			}
			return hasNav;
		} else { // fallback
			return !ViewConfiguration.get(this).hasPermanentMenuKey();
		}
	}

	/**
	 * 判断虚拟按键栏是否重写
	 * 
	 * @return
	 */
	private String getNavBarOverride() {
		// Reads a system property through reflection. It returns null below KitKat or when any
		// step throws, because the catch swallows every Throwable.
		String sNavBarOverride = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Class c = Class.forName("android.os.SystemProperties");
				Method m = c.getDeclaredMethod("get", String.class);
				m.setAccessible(true);
				sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable e) {
			}
		}
		return sNavBarOverride;
	}

	/**
	 * 初始化成员变量
	 */
	private void init() {
		fileDownLoader = FileDownLoader.getInstance(this);
		// The scanner draws into the preview, container, crop view and scan line, and reports back
		// to this activity through scanResult and scanError.
		scanManager = new ScanManager(this, capture_preview, capture_container, capture_crop_view, capture_scan_line, 768, this);
		// If BeepManager construction throws, the error is only printed and beepManager stays
		// null.
		try {
			beepManager = new BeepManager(this);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 设置监听
	 */
	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.iv_light:
			// 闪光灯
			scanManager.switchLight(iv_light);
			break;
		case R.id.tv_input:
			// Manual entry gets the current ticket mode and schedule, so its check uses the same
			// context as scanning.
			Intent intent_inputCode = new Intent(this, SpeciallineInputCodeActivity.class);
			intent_inputCode.putExtra("ticketentry", ticketentry);
			intent_inputCode.putExtra("schedule", schedule);
			startActivity(intent_inputCode);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the camera first; onPause stops it again.
		scanManager.onResume();
		scan_image.setVisibility(View.VISIBLE);
		scan_image.setbagColor(1);
		// Extras are read again on every resume. A missing string extra keeps the previous or
		// default value.
		if (getIntent().getStringExtra("scheduletype") != null) {
			scheduletype = getIntent().getStringExtra("scheduletype");
		}
		if (getIntent().getStringExtra("ticketentry") != null) {
			ticketentry = getIntent().getStringExtra("ticketentry");
		}
		// 非门票类型时隐藏提示语
		if ("0".equals(ticketentry)) {
			tv_input.setVisibility(View.GONE);
			middle_text.setVisibility(View.GONE);
		} else {
			tv_input.setVisibility(View.VISIBLE);
			middle_text.setVisibility(View.VISIBLE);
		}
		if (getIntent().getStringExtra("schedulecode") != null) {
			schedulecode = getIntent().getStringExtra("schedulecode");
		}
		if (getIntent().getStringExtra("departdate") != null) {
			departdate = getIntent().getStringExtra("departdate");
		}
		// Unlike the string extras, schedule is assigned unconditionally, so it becomes null when
		// the intent lacks it.
		schedule = (Schedule) getIntent().getSerializableExtra("schedule");
	}

	@Override
	protected void onPause() {
		super.onPause();
		scanManager.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The resultCode parameter shadows the field of the same name. Only a successful return
		// from the image picker is handled.
		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTOREQUESTCODE) {
				// 获取选中图片的路径
				String[] proj = { MediaStore.Images.Media.DATA };
				// Resolves the picked image's file path through the MediaStore DATA column. When
				// that column is null, it falls back to Utils.getPath, and the image is then
				// decoded by the scanner.
				Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String photo_path;
					photo_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					if (null == photo_path) {
						photo_path = Utils.getPath(getApplicationContext(), data.getData());
					}
					scanManager.scanningImage(photo_path);
				}
				// The cursor is closed whether or not a row was found.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	ScanManager scanManager;

	@Override
	public void scanResult(Result rawResult, Bundle bundle) {
		if (!scanManager.isScanning()) {
			scan_image.setVisibility(View.VISIBLE);
			scan_image.setbagColor(1);
		}
		scan_image.setVisibility(View.VISIBLE);
		resultCode = rawResult.getText();

		// In ticket mode the schedule code and departure date go with the code. Otherwise both are
		// sent empty and the mode argument is "0".
		if ("1".equals(ticketentry)) {
			// 根据扫描结果检票
			checkTicket("1", schedulecode, departdate, resultCode, scheduletype);

			return;
		} else {
			checkTicket("0", "", "", resultCode, scheduletype);

		}
	}

	@Override
	public void scanError(Exception e) {
		Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		// Only messages starting with the camera prefix hide the preview. Any other error is just
		// shown as a toast.
		if (e.getMessage() != null && e.getMessage().startsWith("相机")) {
			capture_preview.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * 扫码检票
	 * 
	 * @param ticketentry
	 *            验票方式(1:门票类型;0:非门票类型;)
	 * @param schedulecode
	 * @param departdate
	 *            乘车日期
	 * @param resultCode
	 *            扫描结果
	 * @param type
	 *            线路类型(0:非校车线路;1:校车线路;)
	 */
	private void checkTicket(String ticketentry, String schedulecode, String departdate, String resultCode, String type) {
		// Hides the previous result before the new request, so a stale reply is never shown beside
		// a new scan.
		tv_scancode_result.setVisibility(View.GONE);
		// 扫码查询
		specaillineServer.driverCheckTicket(ticketentry, schedulecode, departdate, resultCode, type, "", "", "", "", "",
				new BaseHandler<String>() {
			@Override
			protected void showDialog(String msg) {

			}

			@Override
			protected void dismissDialog(String msg) {

			}

			@Override
			protected void handleSuccessMessage(String message) {
				// An empty success reply returns early. Nothing is shown, and no DISPLAY_SCAN
				// message is queued here.
				if (StringUtil.isEmpty(message)) {
					return;
				}
				tv_scancode_result.setVisibility(View.VISIBLE);
				tv_scancode_result.setText(message);
				// A success shows on a transparent background, and a failure uses red. Both are
				// spoken and trigger a rescan after 1500 ms.
				tv_scancode_result.setBackgroundColor(getResources().getColor(R.color.alltransparent));
				VoicePlayTool.getInstance().syncPlayText(message);
				Message msg = new Message();
				msg.what = DISPLAY_SCAN;
				handler.sendMessageDelayed(msg, 1500);
			}

			@Override
			protected void handleFailMessage(String message) {
				tv_scancode_result.setVisibility(View.VISIBLE);
				tv_scancode_result.setText(message);
				tv_scancode_result.setBackgroundColor(getResources().getColor(R.color.red));
				VoicePlayTool.getInstance().syncPlayText(message);
				Message msg = new Message();
				msg.what = DISPLAY_SCAN;
				handler.sendMessageDelayed(msg, 1500);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				String result = (String) msg.obj;
				// Case 200 plays the beep from the path ".." + msg.obj, resolved to an absolute
				// path against the process working directory.
				File file = new File(".." + result);
				file.getAbsolutePath();
				beepManager.setFilePatth(file.getAbsolutePath());
				beepManager.playBeepSoundAndVibrate();
				break;

			// Clears the shown result and restarts decoding, ending the 1.5 s pause that follows
			// each check.
			case DISPLAY_SCAN:
				tv_scancode_result.setVisibility(View.GONE);
				scanManager.reScan();

				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the beep player when the screen is destroyed.
		beepManager.close();
	}
}
