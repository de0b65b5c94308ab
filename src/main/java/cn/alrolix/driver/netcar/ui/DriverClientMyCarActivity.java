/*
 * Shows the driver's car. On creation it requests the car info from the server; on success it
 * loads the car picture with Glide and fills in the car description and plate number. A failed
 * request leaves the views empty, and the screen has no click actions.
 */
package cn.alrolix.driver.netcar.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.netcar.bean.MyCarInfo;
import cn.alrolix.driver.netcar.business.DriverclientServer;

import com.bumptech.glide.Glide;

/**
 *  我的车辆 出租车
 */

public class DriverClientMyCarActivity extends BaseTranslucentActivity{
    private ImageView mycar_img;
    private TextView mycar_name;
    private TextView mycar_licenseplate;

    /**
     * Created along with the activity, so it is ready when setdata runs from onCreateFinish.
     */
    DriverclientServer driverclientServer = new DriverclientServer();

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("我的车辆", R.drawable.back, 0);
        setContentView(R.layout.activity_driver_client_my_car);
        setdata();
    }

    private void setdata() {
        driverclientServer.getMyCarInfo(new BaseHandler<MyCarInfo>() {
            @Override
            protected void showDialog(String hintMsg) {

            }

            @Override
            protected void dismissDialog(String hintMsg) {

            }

            @Override
            protected void handleSuccessMessage(MyCarInfo myCarInfo) {

                // Glide is tied to this activity, so the image load follows the activity's
                // lifecycle.
                Glide.with(DriverClientMyCarActivity.this).load(myCarInfo.getCarImg()).into(mycar_img);
                mycar_name.setText(myCarInfo.getCarInfo());
                mycar_licenseplate.setText(myCarInfo.getVehicleno());


            }

            @Override
            protected void handleFailMessage(String errorMsg) {

            }
        });
    }

    @Override
    public void setListenerAction(View v) {
    }
}
