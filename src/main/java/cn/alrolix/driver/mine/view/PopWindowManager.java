/*
 * Shows a large letter centred on the screen in a non-focusable 80dp PopupWindow. While the popup
 * is already showing, showPopup only changes the text; dismissPopup hides it.
 */
package cn.alrolix.driver.mine.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 城市索引：滑动字母时在屏幕中间显示当前字母
 */
public class PopWindowManager {
    /**
     * Reassigned by every getInstance call, which builds a new manager with its own popup, so a
     * popup shown through one instance can be dismissed only through that same instance.
     */
    private static PopWindowManager instance;
    private final PopupWindow popupWindow;
    private final TextView letterView;

    private PopWindowManager(Activity activity) {
        letterView = new TextView(activity);
        letterView.setTextSize(40);
        letterView.setTextColor(Color.WHITE);
        letterView.setGravity(Gravity.CENTER);
        letterView.setBackgroundColor(Color.parseColor("#99000000"));
        // Converts 80dp to pixels, for example 240px at density 3.0, and uses it for both width
        // and height.
        int size = (int) (80 * activity.getResources().getDisplayMetrics().density);
        popupWindow = new PopupWindow(letterView, size, size, false);
    }

    public static PopWindowManager getInstance(Activity activity) {
        instance = new PopWindowManager(activity);
        return instance;
    }

    public void showPopup(View anchor, String letter) {
        letterView.setText(letter);
        if (!popupWindow.isShowing()) popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismissPopup() {
        if (popupWindow.isShowing()) popupWindow.dismiss();
    }
}
