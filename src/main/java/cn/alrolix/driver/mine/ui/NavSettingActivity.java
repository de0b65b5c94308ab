/*
 * Shows the navigation settings layout and nothing more, since setListenerAction is empty.
 */
package cn.alrolix.driver.mine.ui;

import android.os.Bundle;
import android.view.View;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;

/**
 * @ClassName: NavSettingActivity 导航设置
 */
public class NavSettingActivity extends BaseTranslucentActivity{
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nav_setting);
    }

    @Override
    public void setListenerAction(View view) {

    }
}
