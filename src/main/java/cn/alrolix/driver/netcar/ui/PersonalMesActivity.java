/*
 * Driver profile screen: on creation it requests MyInfo through DriverclientServer, fills the text
 * views and head image, and keeps the front and back image addresses of the ID card and driving
 * licence. Tapping the ID card or licence row opens a viewer activity with those two addresses as
 * extras, so the rows only carry images once the request has succeeded.
 */
package cn.alrolix.driver.netcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.netcar.bean.MyInfo;
import cn.alrolix.driver.netcar.business.DriverclientServer;
import cn.alrolix.driver.view.imageview.CircleImageView;

import com.bumptech.glide.Glide;
import com.ta.annotation.TAInject;

public class PersonalMesActivity extends BaseTranslucentActivity {
    private CircleImageView personal_headimg;
    @TAInject
    private RelativeLayout idcard_rl;
    @TAInject
    private RelativeLayout drivinglicence_rl;
    private TextView personal_name;
    private TextView personal_sex;
    private TextView personal_identity;
    private TextView personal_phone;
    private TextView personal_drivingdata;
    private TextView personal_platephone;
    private TextView personal_cartype;
    private TextView personal_carperson;
    private TextView personal_drivingtime;
    private String idcardImg;
    private String licenceImg;
    private String getIdcardImgBack;
    private String getLicenceImgBack;


    DriverclientServer driverclientServer;

    /**
     * The layout is set before the request, so the views exist when the success callback fills
     * them; the title uses the back icon.
     */
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_mes);
        setTitle("个人资料", R.drawable.back, 0);
        initData();
    }

    private void initData() {
        if (driverclientServer == null) {
            driverclientServer = new DriverclientServer();
        }
        // Only success is handled: the empty dialog and failure callbacks leave the text views as
        // laid out and the image fields null.
        driverclientServer.getMyInfo(new BaseHandler<MyInfo>() {
            @Override
            protected void handleSuccessMessage(MyInfo myInfo) {
                // Stored for setListenerAction, which forwards them to the viewer activities.
                idcardImg = myInfo.getIdcardImg();
                licenceImg = myInfo.getLicenceImg();
                getIdcardImgBack = myInfo.getIdcardImgBack();
                getLicenceImgBack = myInfo.getLicenceImgBack();
                personal_name.setText(StringUtil.getString(myInfo.getDrivername()));
                Glide.with(PersonalMesActivity.this).load(myInfo.getDriverhead()).placeholder(R.drawable.netcar_imghead).error(R.drawable.netcar_imghead).into(personal_headimg);
                personal_sex.setText(StringUtil.getString(myInfo.getSex()));
                StringUtil.getString(String.valueOf(myInfo.getIdcard()));
                String.valueOf(myInfo.getIdcard());
                // Non-string fields pass through String.valueOf first, because every text view
                // here is filled through StringUtil.getString.
                personal_identity.setText(StringUtil.getString(String.valueOf(myInfo.getIdcard())));
                personal_phone.setText(StringUtil.getString(myInfo.getPhone()));
                personal_drivingdata.setText(StringUtil.getString(String.valueOf(myInfo.getGetDirverLicenseDate())));
                personal_platephone.setText(StringUtil.getString(myInfo.getVehicleno()));
                personal_cartype.setText(StringUtil.getString(String.valueOf(myInfo.getVehicletype())));
                personal_carperson.setText(StringUtil.getString(myInfo.getOrgname()));
                personal_drivingtime.setText(StringUtil.getString(String.valueOf(myInfo.getValidity())));
            }

            @Override
            protected void dismissDialog(String dialog) {
            }

            @Override
            protected void handleFailMessage(String msg) {
            }

            @Override
            protected void showDialog(String message) {
            }
        });
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            // The extra keys differ from the field names: getIdcardImgBack goes out as
            // "idcardImgBack" and getLicenceImgBack as "licenceImgBack". Before the info arrives,
            // all four image extras are null.
            case R.id.idcard_rl:
                Intent intent = new Intent(this, IDCardActivity.class);
                intent.putExtra("idcardImg", idcardImg);
                intent.putExtra("idcardImgBack", getIdcardImgBack);
                startActivity(intent);
                break;
            case R.id.drivinglicence_rl:
                Intent intent1 = new Intent(this, DrivingLicenceActivity.class);
                intent1.putExtra("licenceImg", licenceImg);
                intent1.putExtra("licenceImgBack", getLicenceImgBack);
                startActivity(intent1);
                break;

        }
    }
}
