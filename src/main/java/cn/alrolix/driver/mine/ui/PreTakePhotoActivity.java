/*
 * Shows a sample image and a label for the document the driver is about to photograph, then
 * launches CaptureActivity and passes the cropped image path on. Intent extras decide the flow.
 * "isAgain" skips the preview and opens the camera at once. "ischeckticket" shows the reminder
 * row, whose checkbox is saved to config. "upLoadImage" chooses between forwarding the path to
 * ConfirmInfoActivity and only returning it as the result. Both launches use the same request
 * code, so onActivityResult treats them alike.
 */
package cn.alrolix.driver.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.user.ui.CaptureActivity;
import cn.alrolix.driver.user.ui.ClipImageActivity;

import com.ta.annotation.TAInject;

public class PreTakePhotoActivity extends BaseTranslucentActivity {

    @TAInject
    private ImageView btn_back;
    @TAInject
    private Button btn_take;

    private TextView tv_name;
    private ImageView iv_card;
    private LinearLayout ll_remind;
    private CheckBox ch_remind;

    private boolean upLoadImage;//是否需要上传图片在当前页面 true(不需要返回值,直接调取上传代码)
    private boolean ischeckticket;//是否显示检票提醒
    private boolean isAgain;//是否需要重拍
    private String name;
    /**
     * Request code shared by both startActivityForResult calls; onActivityResult accepts a result
     * only when the request code matches it.
     */
    private final int CAMERA_WITH_DATA = 1;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pre_take_photo);
        setTitle(null);
        setFitsSystemWindows(false);
        initData();
    }

    private void initData() {
        upLoadImage = getIntent().getBooleanExtra("upLoadImage",false);
        ischeckticket = getIntent().getBooleanExtra("ischeckticket",false);
        isAgain = getIntent().getBooleanExtra("isAgain",false);
        // For a retake the camera opens at once and the method returns early. The label, sample
        // image, sizing and checkbox listener are then never set up.
        if (isAgain){
            Intent intent = new Intent(PreTakePhotoActivity.this,
                    CaptureActivity.class);
            startActivityForResult(intent, CAMERA_WITH_DATA);
            return;
        }else {
            if (ischeckticket){
                ll_remind.setVisibility(View.VISIBLE);
            }
        }

        String name = getIntent().getStringExtra("name");
        // The name extra drives both the sample image and the label. For example, "驾驶证正面" gives
        // the label "驾驶证正面照片".
        setSefaultImage(name);
        tv_name.setText(name+"照片");

        // The width is known only after layout, so the height is set in a posted runnable. With
        // integer math a 800 px wide card gets 800*5/8 = 500 px, and 801 px also gives 4005/8 =
        // 500.
        iv_card.post(new Runnable() {
            @Override
            public void run() {
                int width = iv_card.getWidth();
                ViewGroup.LayoutParams layoutParams = iv_card.getLayoutParams();
                layoutParams.height = width * 5 / 8;

                iv_card.setLayoutParams(layoutParams);
            }
        });

        // Each toggle writes the checked state to the "routecheckticketremind" config key right
        // away.
        ch_remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.getConfig().setBoolean("routecheckticketremind",isChecked);
            }
        });
    }

    /**
     * Picks the sample drawable by exact match against fixed labels. Any other name falls back to
     * the same image as "身份证正面".
     */
    private void setSefaultImage(String name) {
        String[] person_card_list = MyApplication.getApplication().getResources().getStringArray(R.array.person_card_list);
        String[] car_card_list = MyApplication.getApplication().getResources().getStringArray(R.array.car_card_list);
        String[] net_car_card_list = MyApplication.getApplication().getResources().getStringArray(R.array.net_car_card_list);

        switch (name){
            case "人车合照":
                iv_card.setBackgroundResource(R.drawable.icon_card_44);
                break;
            case "身份证正面":
                iv_card.setBackgroundResource(R.drawable.icon_card_00);
                break;
            case  "身份证反面"  :
                iv_card.setBackgroundResource(R.drawable.icon_card_11);
                break;
            case  "驾驶证正面"  :
                iv_card.setBackgroundResource(R.drawable.icon_card_22);
                break;
            case  "驾驶证反面"  :
                iv_card.setBackgroundResource(R.drawable.icon_card_33);
                break;
            case  "行驶证正面"  :
                iv_card.setBackgroundResource(R.drawable.icon_card_77);
                break;
            case  "行驶证反面"  :
                iv_card.setBackgroundResource(R.drawable.icon_card_88);
                break;

            case  "网约车证件照正面"  :
                iv_card.setBackgroundResource(R.drawable.icon_card_55);
                break;
            case  "网约车证件照反面"  :
                iv_card.setBackgroundResource(R.drawable.icon_card_66);
                break;

            default:
                iv_card.setBackgroundResource(R.drawable.icon_card_00);
                break;
        }

    }

    @Override
    public void setListenerAction(View view) {
         switch (view.getId()){
             case R.id.btn_back:
                 finish();
                 break;
             case R.id.btn_take:
                 Intent intent = new Intent(PreTakePhotoActivity.this,
                         CaptureActivity.class);
                 startActivityForResult(intent, CAMERA_WITH_DATA);
                 break;
             default:
                 break;
         }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is used only when the capture succeeded for this request code; a cancelled
        // capture leaves this page open.
        if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {
            if (upLoadImage){
                Intent intent = new Intent(PreTakePhotoActivity.this,
                        ConfirmInfoActivity.class);
                // The cropped path comes back under ClipImageActivity.RESULT_PATH and is passed on
                // under the same key. This page's own "imagetype" extra goes with it.
                String path = data.getStringExtra(ClipImageActivity.RESULT_PATH);
                intent.putExtra(ClipImageActivity.RESULT_PATH, path);
                String imagetype = getIntent().getStringExtra("imagetype");
                intent.putExtra("imagetype", imagetype);

                setResult(RESULT_OK, intent);
                startActivity(intent);
            }else {
                // Without upLoadImage the caller receives only the path as its result.
                Intent intent = new Intent();
                String path = data.getStringExtra(ClipImageActivity.RESULT_PATH);
                intent.putExtra(ClipImageActivity.RESULT_PATH, path);

                setResult(RESULT_OK, intent);
            }

            // In both branches this page finishes after a successful capture.
            finish();
        }
    }

}
