package cn.alrolix.driver.view;

/**
 * 拍照结果回调
 */
public interface OnCaptureCallback {
    void onCapture(boolean isSuccess, String filepath);
}
