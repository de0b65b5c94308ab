/*
 * Acts as an invisible host that lets the user pick a navigation app and then starts navigation to
 * a target. onCreateFinish reads the name and two coordinate strings, then opens
 * ChoiceSelectActivity with the app list from UrlSkipTool. onActivityResult hands the chosen app
 * and the matching coordinates to UrlSkipTool.gotoNavigateByName and then finishes.
 */
package cn.alrolix.driver.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.amap.AMapUtil;
import cn.alrolix.driver.app.bean.SwLocation;
import cn.alrolix.driver.app.tool.UrlSkipTool;

import java.io.Serializable;
import java.util.Map;

/**
 * 
 * 弹出导航应用选择，按所选应用导航到目标位置
 *
 */
public class NavigateActivity extends BaseTranslucentActivity {

    public static final int MSG_RESULT_NAVIGATION = 101;

    private String name = "";
    private String latlog = "";
    private String bdlatlog = "";

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle(null);
        setFitsSystemWindows(false);
        setDefautBackgroundResource(R.color.alltransparent);
        name = getIntent().getStringExtra("name");
        latlog = getIntent().getStringExtra("latlog");
        bdlatlog = getIntent().getStringExtra("bdlatlog");
        Map<String, String> navigationTerminals = UrlSkipTool.getNavigationTerminals(this);
        Intent intent = new Intent(this, ChoiceSelectActivity.class);
        // The map is cast to Serializable for the extra; ChoiceSelectActivity reads it back as a
        // HashMap.
        intent.putExtra("items", (Serializable) navigationTerminals);
        startActivityForResult(intent, MSG_RESULT_NAVIGATION);
    }

    @Override
    public void setListenerAction(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (MSG_RESULT_NAVIGATION == requestCode && RESULT_OK == resultCode && null != data) {
            // "currentType" is the same key as ChoiceSelectActivity.TYPE_TAG and holds the tapped
            // map key.
            String currentType = data.getStringExtra("currentType");
            SwLocation endAmapLocation = AMapUtil.parseLatlonToSwLocation(latlog);
            SwLocation endBDLocation = AMapUtil.parseLatlonToSwLocation(bdlatlog);
            try {
                // The "BaiduMap" choice gets the bdlatlog coordinates; every other choice gets
                // latlog.
                if ("BaiduMap".equals(currentType)) {
                    UrlSkipTool.gotoNavigateByName(this, currentType, name, endBDLocation);
                }
                else {
                    UrlSkipTool.gotoNavigateByName(this, currentType, name, endAmapLocation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every result, including a cancel, so this host never stays open after the list
        // closes.
        this.finish();
    }

}
