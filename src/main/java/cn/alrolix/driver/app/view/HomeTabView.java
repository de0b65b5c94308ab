/*
 * Stacks two same-size icons in a FrameLayout above a label. setProgress cross-fades the icons and
 * blends the label colour, so a tab can move smoothly from unselected (0) to selected (1).
 * setIconAndText supplies both icon images and the title.
 */
package cn.alrolix.driver.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

/**
 * 底部标签：图标与文字，progress 从 0 到 1 由未选中渐变到选中
 */
public class HomeTabView extends LinearLayout {
    private static final int COLOR_NOR = Color.parseColor("#666666");
    private static final int COLOR_SEL = Color.parseColor("#1E88E5");
    private final ImageView iconNor;
    private final ImageView iconSel;
    private final TextView text;

    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        FrameLayout icons = new FrameLayout(context);
        iconNor = new ImageView(context);
        iconSel = new ImageView(context);
        // 24dp in pixels, truncated, e.g. 63 px at density 2.625.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        icons.addView(iconNor, new FrameLayout.LayoutParams(size, size));
        // Added second, so the selected icon draws on top of the unselected one.
        icons.addView(iconSel, new FrameLayout.LayoutParams(size, size));
        addView(icons);
        text = new TextView(context);
        text.setTextSize(12);
        addView(text);
        // Starts in the unselected look until a caller sets progress.
        setProgress(0f);
    }

    public void setIconAndText(int norRes, int selRes, String title) {
        iconNor.setImageResource(norRes);
        iconSel.setImageResource(selRes);
        text.setText(title);
    }

    public void setProgress(float progress) {
        // The two alphas always sum to 1, e.g. at 0.25 the selected icon shows at 25% and the
        // unselected one at 75%.
        iconSel.setAlpha(progress);
        iconNor.setAlpha(1f - progress);
        // blendARGB interpolates each colour channel linearly between the grey and the blue.
        text.setTextColor(ColorUtils.blendARGB(COLOR_NOR, COLOR_SEL, progress));
    }
}
