/*
 * Settings screen that shows and saves three preferences in the app config: the voice switch, the
 * ticket-scanning mode and the push channel state. initView reads the voice switch and wires the
 * Switch to write it back, and initData fills the scanner and push labels. Clicks are routed by
 * view id to one of two places. One is a bottom popup for choosing the scanning mode, which dims
 * the window until its dismiss listener restores it. The other is a reused dialog whose two
 * buttons turn push off or on through the push agent and record the result.
 */
package cn.alrolix.driver.specialline.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

public class SpeciallineSettingsActivity extends BaseTranslucentActivity {

    /**
     * Window attributes captured when the scanning popup opens. The dismiss listener reuses this
     * same object to restore full opacity, so initPop must run before any dismissal.
     */
    private WindowManager.LayoutParams attributes;

    @TAInject
    private RelativeLayout rl_scanning;
    private TextView tv_scanname;
    @TAInject
    private LinearLayout ll_notification;
    private Switch swh_status;
    TextView tv_notification;

    /**
     * Stored values for the voice switch: "0" means on and "1" means off. The push key uses a
     * different mapping, "1" after enabling and "0" after disabling, so these constants do not
     * describe it.
     */
    public static final String ON = "0";
    public static final String OFF = "1";
    public static final String VOICE_SWITCH_KEY = "voiceswitch";
    public static final String PUSH_SWITCH_KEY = "pushswitch";
    TipDialog notificationDialog;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_specialline_settings);
        initView();
        initData();
    }

    private void initView() {
        setTitle("\u901a\u7528\u8bbe\u7f6e", R.drawable.back, 0);
        // 初始化语音播报开关
        String voiceSwitch = MyApplication.getConfig().getString(VOICE_SWITCH_KEY, null);
        // A missing value is mapped to the empty string so the switch can run. With no stored
        // value, or any value other than "0" or "1", the default branch turns the switch on and
        // writes ON, so the first visit saves "0".
        switch (voiceSwitch == null ? "" : voiceSwitch) {
            case OFF:
                swh_status.setChecked(false);
                break;
            case ON:
                swh_status.setChecked(true);
                break;
            default:
                swh_status.setChecked(true);
                MyApplication.getConfig().setString(VOICE_SWITCH_KEY, ON);
                break;
        }
        // Every toggle writes back at once: checked stores ON ("0") and unchecked stores OFF
        // ("1").
        swh_status.setOnCheckedChangeListener((buttonView, isChecked) -> MyApplication.getConfig().setString(VOICE_SWITCH_KEY, isChecked ? ON : OFF));
    }

    private void initData() {

        // The scanning mode defaults to "0" when unset, so only an explicit "1" shows the label
        // that the re_infrared row sets. Every other value shows the label that the re_camera row
        // sets.
        if ("1".equals(MyApplication.getConfig().getString("scanningmode", "0"))) {
            tv_scanname.setText("\u7ea2\u5916\u626b\u63cf\u5934");
        } else {
            tv_scanname.setText("\u540e\u7f6e\u6444\u50cf\u5934");
        }
        // With no stored push state the default is empty, neither branch matches, and the label
        // keeps whatever the layout provides.
        String push = MyApplication.getConfig().getString(PUSH_SWITCH_KEY, "");
        if ("0".equals(push)) {
            tv_notification.setText("\u63a8\u9001\u901a\u9053\u5df2\u5173\u95ed");
        } else if ("1".equals(push)) {
            tv_notification.setText("\u63a8\u9001\u901a\u9053\u5df2\u5f00\u542f");
        }
    }

    @Override
    public void setListenerAction(View view) {
        // Dispatches clicks by view id; any other id is ignored.
        switch (view.getId()) {
            case R.id.rl_scanning:
                initPop();
                break;
            case R.id.ll_notification:
                showNotificationDialog();
                break;
        }
    }

    private void showNotificationDialog() {
        // The dialog is built once and kept in notificationDialog, so later taps show the same
        // instance with the same button listeners.
        if (null == notificationDialog) {
            notificationDialog = new TipDialog(
                    this, "\u6e29\u99a8\u63d0\u9192 ",
                    "\u6253\u5f00\u63a8\u9001\u901a\u77e5\u6709\u52a9\u4e8e\u60a8\u968f\u65f6\u83b7\u53d6\u73ed\u6b21\u4fe1\u606f\uff0c\u8ba2\u5355\u72b6\u6001\u63d0\u9192\uff0c\u884c\u7a0b\u64ad\u62a5\u7b49\uff0c" +
                            "\u63a8\u8350\u60a8\u4fdd\u6301\u5f00\u542f\uff0c\u5982\u4e0d\u5f00\u542f\u4f1a\u9020\u6210\u90e8\u5206\u529f\u80fd\u6cd5\u4f7f\u7528\uff01", new String[]{"\u72e0\u5fc3\u5173\u95ed", "\u4fdd\u6301\u5f00\u542f"},
                    new View.OnClickListener[]{
                            (v) -> {
                                // First button: asks the push agent to disable push. The stored
                                // value and the label change only in onSuccess.
                                PushAgent.getInstance(this).disable(new IUmengCallback() {
                                    @Override
                                    public void onSuccess() {
                                        MyApplication.getConfig().setString(PUSH_SWITCH_KEY, "0");
                                        // runOnUiThread makes the label update run on the UI
                                        // thread, whichever thread delivers the callback.
                                        runOnUiThread(() -> {
                                            tv_notification.setText("\u63a8\u9001\u901a\u9053\u5df2\u5173\u95ed");
                                        });
                                        if (null != notificationDialog) {
                                            notificationDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String s, String s1) {

                                    }
                                });
                            }, (v) -> {
                        // Second button mirrors the first: it enables push and, on success, stores
                        // "1", switches the label and dismisses the dialog.
                        PushAgent.getInstance(this).enable(new IUmengCallback() {
                            @Override
                            public void onSuccess() {
                                MyApplication.getConfig().setString(PUSH_SWITCH_KEY, "1");
                                runOnUiThread(() -> {
                                    tv_notification.setText("\u63a8\u9001\u901a\u9053\u5df2\u5f00\u542f");
                                });
                                if (null != notificationDialog) {
                                    notificationDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(String s, String s1) {

                            }
                        });
                    }});
            notificationDialog.show();
        } else {
            notificationDialog.show();
        }
    }

    private void initPop() {
        // Each call inflates a fresh layout and popup, and the row handlers below close over this
        // contentView and popupWindow.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_scanning_mode, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Dims the whole activity window to 30% opacity while the popup is shown;
        // touchoutsidedismiss sets it back to 1.
        attributes = getWindow().getAttributes();
        attributes.alpha = 0.3f;
        getWindow().setAttributes(attributes);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup dismisses it, which then fires the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(touchoutsidedismiss);
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Marks the currently stored mode as selected, using the same "0" default as initData.
        if ("1".equals(MyApplication.getConfig().getString("scanningmode", "0"))) {
            contentView.findViewById(R.id.iv_camera).setBackgroundResource(R.drawable.route_ticket_select_no);
            contentView.findViewById(R.id.iv_infrared).setBackgroundResource(R.drawable.route_ticket_select_yes);
        } else {
            contentView.findViewById(R.id.iv_camera).setBackgroundResource(R.drawable.route_ticket_select_yes);
            contentView.findViewById(R.id.iv_infrared).setBackgroundResource(R.drawable.route_ticket_select_no);
        }
        RelativeLayout re_camera = (RelativeLayout) contentView.findViewById(R.id.re_camera);
        re_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the camera row stores "0", swaps the marks, updates the screen label
                // and dismisses the popup. The dismissal restores window opacity through the
                // listener.
                MyApplication.getConfig().setString("scanningmode", "0");
                contentView.findViewById(R.id.iv_camera).setBackgroundResource(R.drawable.route_ticket_select_yes);
                contentView.findViewById(R.id.iv_infrared).setBackgroundResource(R.drawable.route_ticket_select_no);
                tv_scanname.setText("\u540e\u7f6e\u6444\u50cf\u5934");
                popupWindow.dismiss();
            }
        });
        RelativeLayout re_infrared = (RelativeLayout) contentView.findViewById(R.id.re_infrared);
        re_infrared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the infrared row stores "1" and then follows the same sequence as the
                // camera row.
                MyApplication.getConfig().setString("scanningmode", "1");
                contentView.findViewById(R.id.iv_camera).setBackgroundResource(R.drawable.route_ticket_select_no);
                contentView.findViewById(R.id.iv_infrared).setBackgroundResource(R.drawable.route_ticket_select_yes);
                tv_scanname.setText("\u7ea2\u5916\u626b\u63cf\u5934");
                popupWindow.dismiss();
            }
        });
    }

    /***
     * PopupWindow消失时触发的事件
     */
    public PopupWindow.OnDismissListener touchoutsidedismiss = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Runs on every dismissal, whether from an outside touch or a row click. It relies on
            // attributes having been assigned by initPop.
            attributes.alpha = 1f;
            getWindow().setAttributes(attributes);
        }
    };

}
