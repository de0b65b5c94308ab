package cn.alrolix.driver.user.ui;

/**
 * 图片结果：与拍照页使用同一个返回键
 */
public class ClipImageActivity {
    public static final String RESULT_PATH = "crop_image";
}
