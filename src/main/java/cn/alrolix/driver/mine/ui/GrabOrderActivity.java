/*
 * Grab-order screen that only sets the activity_grab_order layout in onCreateFinish;
 * setListenerAction handles no clicks.
 */
package cn.alrolix.driver.mine.ui;

import android.os.Bundle;
import android.view.View;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;

/**
 * 抢单
 */
public class GrabOrderActivity extends BaseTranslucentActivity {


  @Override public void onCreateFinish(Bundle savedInstanceState) {
    setContentView(R.layout.activity_grab_order);

  }

  @Override public void setListenerAction(View view) {

  }
}
