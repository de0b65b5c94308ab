package cn.alrolix.driver.netcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;

import com.bumptech.glide.Glide;

/**
 * @Description: (身份证照片)
 */

public class IDCardActivity extends BaseTranslucentActivity {

    private ImageView idcard_img;
    private ImageView idcard_fan_img;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_idcard);
        // Back icon on the left and 0 for the right icon, as on the licence screen.
        setTitle("身份证照片", R.drawable.back, 0);
        Intent intent = getIntent();
        String ximg = intent.getStringExtra("idcardImg");
        String yimg = intent.getStringExtra("idcardImgBack");
        Glide.with(this).load(ximg).into(idcard_img);
        Glide.with(this).load(yimg).into(idcard_fan_img);
    }

    /**
     * Nothing on this screen reacts to clicks.
     */
    @Override
    public void setListenerAction(View view) {

    }
}
