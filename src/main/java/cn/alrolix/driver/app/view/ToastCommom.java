package cn.alrolix.driver.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.Util;

/**
 * Centred toast with a dark rounded background, used for confirmations such as "派单成功". One
 * toast is shared, so a new message replaces the one still showing.
 */
public class ToastCommom {

    private static ToastCommom toastCommom;
    private Toast toast;

    private ToastCommom() {
    }

    public static synchronized ToastCommom createToastConfig() {
        if (toastCommom == null) {
            toastCommom = new ToastCommom();
        }
        return toastCommom;
    }

    /**
     * Shows msg. root is the screen's toast container if it has one; it only lends its context
     * and may be null.
     */
    public void ToastShow(Context context, ViewGroup root, String msg) {
        Context ctx = root != null ? root.getContext() : context;
        ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        TextView text = new TextView(ctx);
        int padH = Util.dp2px(ctx, 20);
        int padV = Util.dp2px(ctx, 12);
        text.setPadding(padH, padV, padH, padV);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setText(msg);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(ctx, R.color.mytoastbackground));
        background.setCornerRadius(Util.dp2px(ctx, 8));
        text.setBackground(background);

        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(ctx);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(text);
        toast.show();
    }
}
