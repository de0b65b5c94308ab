/*
 * Camera screen that shows a preview behind a 1050 by 800 mask, takes a picture through the
 * CameraHelper singleton, shows the saved file for review and, on acceptance, returns its path
 * under RESULT_PATH with RESULT_OK. The screen switches between preview and review by changing
 * view visibility. The cancel button's text, "取消" or "重拍", records which state it is in and
 * decides what cancel does. filepath is set only by the onCapture callback.
 */
package cn.alrolix.driver.user.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.app.view.MyImageView;
import cn.alrolix.driver.view.CameraHelper;
import cn.alrolix.driver.view.MaskSurfaceView;
import cn.alrolix.driver.view.OnCaptureCallback;

import com.ta.annotation.TAInject;

public class CaptureActivity extends BaseTranslucentActivity implements
		OnCaptureCallback {

	public final static int CODE_TAKE_PHOTO_CODE = 2;// 拍照

	public final int START_ALBUM_REQUESTCODE = 1;
	private MaskSurfaceView surface_view;
	private MyImageView myiv_border;
	private TextView tv_hint;
	@TAInject
	private ImageView iv_capture;
	@TAInject
	private TextView tv_use;
	@TAInject
	private TextView tv_cancel;
	private ImageView image_view;

	private String filepath;

	public static String RESULT_PATH = "crop_image";

	@Override
	public void onCreateFinish(Bundle savedInstanceState) {
		setContentView(R.layout.activity_capture);
		setTitle(null);
		// 不能延伸
		setFitsSystemWindows(false);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		String tips = intent.getStringExtra("photo_tips");
		// The hint is hidden only when the caller passes false. When photo_tips is given, it
		// replaces the hint text.
		boolean is_tips = intent.getBooleanExtra("is_photo_tips", true);
		if (!is_tips) {
			tv_hint.setVisibility(View.INVISIBLE);
		}
		if (tips != null) {
			tv_hint.setText(tips);
		}
		myiv_border.setbagColor(1);
		// The mask and the border view get the same 1050 by 800 size, so the border frames the
		// masked area. These values are raw pixels because they are written straight into
		// LayoutParams.
		surface_view.setMaskSize(1050, 800);
		ViewGroup.LayoutParams layoutParams = myiv_border.getLayoutParams();
		layoutParams.height = 800;
		layoutParams.width = 1050;
		myiv_border.setLayoutParams(layoutParams);
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			iv_capture.setEnabled(true);
			// "取消" means the preview state, so any file is deleted and the screen closes.
			// Otherwise the text is "重拍": the photo is discarded, the preview views come back and
			// the preview restarts.
			if ("取消".equals(tv_cancel.getText().toString())) {
				Util.deleteFile(filepath);
				finish();
			} else {
				tv_hint.setVisibility(View.VISIBLE);
				tv_use.setVisibility(View.GONE);
				image_view.setVisibility(View.GONE);
				myiv_border.setVisibility(View.VISIBLE);
				surface_view.setVisibility(View.VISIBLE);
				tv_cancel.setText("取消");
				Util.deleteFile(filepath);
				CameraHelper.getInstance().startPreview();
			}
			break;
		case R.id.iv_capture:

			tv_cancel.setText("重拍");
			// Cancel stays disabled until onCapture re-enables it, so a retake cannot start while
			// a capture is in progress.
			tv_cancel.setEnabled(false);
			CameraHelper.getInstance().tackPicture(this);
			break;
		case R.id.tv_use:
			iv_capture.setEnabled(true);
			Intent intent = new Intent();
			intent.putExtra(RESULT_PATH, filepath);
			setResult(RESULT_OK, intent);
			finish();
			// finish only schedules the activity's end, so the camera is still released by this
			// call.
			CameraHelper.getInstance().releaseCamera();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCapture(boolean isSuccess, String filepath) {
		// filepath is stored even when the capture fails. The capture button is disabled before
		// the failure check, so after a failure the user re-enables it by pressing "重拍".
		this.filepath = filepath;
		tv_cancel.setEnabled(true);
		iv_capture.setEnabled(false);
		if (!isSuccess) {
			CameraHelper.getInstance().startPreview();
			image_view.setVisibility(View.GONE);
			surface_view.setVisibility(View.VISIBLE);
			return;
		}
		// Decodes the whole file at full size for the review image.
		image_view.setImageBitmap(BitmapFactory.decodeFile(this.filepath));
		tv_use.setVisibility(View.VISIBLE);
		tv_hint.setVisibility(View.INVISIBLE);
		myiv_border.setVisibility(View.INVISIBLE);
		image_view.setVisibility(View.VISIBLE);
		surface_view.setVisibility(View.GONE);
	}
}
