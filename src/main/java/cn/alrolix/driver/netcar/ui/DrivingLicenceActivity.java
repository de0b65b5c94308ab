package cn.alrolix.driver.netcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;

import com.bumptech.glide.Glide;

/**
 * @Description: (驾驶证照片)
 */

public class DrivingLicenceActivity extends BaseTranslucentActivity {

    private ImageView drivinglicence_img;
    private ImageView drivinglicence_fan_img;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_driving_licence);
        // The 0 for the right icon matches the other photo screens here.
        setTitle("驾驶证照片", R.drawable.back, 0);
        Intent intent = getIntent();
        String ximg = intent.getStringExtra("licenceImg");
        String yimg = intent.getStringExtra("licenceImgBack");
        Glide.with(this).load(ximg).into(drivinglicence_img);
        Glide.with(this).load(yimg).into(drivinglicence_fan_img);
    }

    /**
     * This screen has no clickable actions.
     */
    @Override
    public void setListenerAction(View view) {

    }
}
