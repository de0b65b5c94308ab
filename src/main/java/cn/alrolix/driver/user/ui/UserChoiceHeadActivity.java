/*
 * Lets the user get a head image either from CaptureActivity or from the system gallery and
 * returns its file path to the caller under ClipImageActivity.RESULT_PATH. setListenerAction
 * starts one of the two sub-activities with its own request code. onActivityResult ignores any
 * result other than RESULT_OK, resolves the path, and startCropImageActivity, which starts nothing
 * itself, finishes this screen with RESULT_OK and that path.
 */
package cn.alrolix.driver.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.PhotoUtils;

import com.ta.annotation.TAInject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 选择头像：拍照或从相册选取
 */
public class UserChoiceHeadActivity extends BaseTranslucentActivity {

	@TAInject
	private TextView btn_take;
	@TAInject
	private TextView btn_select, btn_cancel;

	@TAInject
	private View v_topbg;

	/**
	 * Request codes that onActivityResult uses to tell which sub-activity returned.
	 */
	private final int START_ALBUM_REQUESTCODE = 1;
	private final int CAMERA_WITH_DATA = 2;
	private final int CROP_RESULT_CODE = 3;

	public static String TMP_PATH = "myHeadImg.jpg";
	public static final int GET_IMAGE_CODE = 100;

	@Override
	public void onCreateFinish(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_choice_head);
		setTitle(null);
		setFitsSystemWindows(false);
		setDefautBackgroundResource(R.color.alltransparent);
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_take:
			btn_take();
			break;
		case R.id.btn_select:
			btn_selectByAlbum();
			break;
		case R.id.btn_cancel:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		// A tap on the top background area closes the chooser with a fade.
		case R.id.v_topbg:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 设置动画效果
			break;
		}
	}

	private void btn_take() {
		Intent intentCamera = new Intent(this, CaptureActivity.class);
		// Passes every extra this screen was started with on to the capture screen.
		intentCamera.putExtras(getIntent().getExtras());
		this.startActivityForResult(intentCamera, CAMERA_WITH_DATA);
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}

	private void btn_selectByAlbum() {
		Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
		albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(albumIntent, START_ALBUM_REQUESTCODE);
	}

	private void startCropImageActivity(String sourceFilePath) {

		Intent intent = new Intent();
		intent.putExtra(ClipImageActivity.RESULT_PATH, sourceFilePath);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case START_ALBUM_REQUESTCODE:
			if (data != null) {
				// The gallery returns a content URI; PhotoUtils turns it into a file path before
				// it is handed back.
				String path = PhotoUtils.getFilePathFromURI(this, data.getData());
				startCropImageActivity(path);
			} else
				MyApplication.toast("选取照片失败");
			break;

		case CAMERA_WITH_DATA:// 拍照返回
			// The capture screen returns its path under the same RESULT_PATH key; a null path does
			// nothing and the chooser stays open.
			String path = data.getStringExtra(ClipImageActivity.RESULT_PATH);
			final File file = new File(getExternalCacheDir(), TMP_PATH);
			if (path != null) {
				startCropImageActivity(path);
			}
			break;
		case CROP_RESULT_CODE:
			// 裁剪后在此接受返回的数据
			String cropPath = data.getStringExtra(ClipImageActivity.RESULT_PATH);
			// The result is set and the screen finished from a Runnable posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.putExtra(ClipImageActivity.RESULT_PATH, cropPath);
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			break;

		default:
			break;
		}
	}
}
