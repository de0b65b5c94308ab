/*
 * Presents a single-choice list built from a key-to-label map passed by the caller, highlights the
 * key given as currentType, and returns the tapped key. onCreateFinish resolves the two text
 * colors, reads the extras, builds one row per entry through initItems, then slides the list and
 * cancel button up into view. A row tap recolors the rows and finishes with RESULT_OK and the key
 * under TYPE_TAG; the cancel button or the top background finishes with RESULT_CANCELED. Every
 * exit goes through finish and its fragment fade animations.
 */
package cn.alrolix.driver.app.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;

import com.ta.annotation.TAInject;

import java.util.HashMap;
import java.util.Map;

public class ChoiceSelectActivity extends BaseTranslucentActivity {

    /**
     * Extra key used both for the incoming preselected key and for the returned choice.
     */
    public static final String TYPE_TAG = "currentType";

    @TAInject
    private View btn_cancel;
    private View v_typeall;
    @TAInject
    private View v_topbg;

    private LinearLayout ll_select_item;

    private String currentType;

    /**
     * Maps the value returned to the caller (key) to the text shown on its row (value); replaced
     * in onCreateFinish by the "items" extra.
     */
    private Map<String, String> items = new HashMap<String, String>();

    private int default_color;
    private int select_color;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choice_select);
        setTitle(null);
        setFitsSystemWindows(false);
        setDefautBackgroundResource(R.color.alltransparent);
        // Context.getColor(int) exists from API 23; older releases read the color through
        // Resources.
        if (Build.VERSION.SDK_INT >= 23) {
            default_color = getColor(R.color.text_bottom_title);
        }
        else {
            default_color = getResources().getColor(R.color.text_bottom_title);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            select_color = getColor(R.color.blue_title);
        }
        else {
            select_color = getResources().getColor(R.color.blue_title);
        }
        currentType = getIntent().getStringExtra(TYPE_TAG);
        // The caller must send "items" as a HashMap<String, String>, as the cast requires.
        items = (HashMap<String, String>) getIntent().getSerializableExtra("items");
        initItems();
        // Both views start 800 px below their laid-out position and move up to it over 500 ms.
        ObjectAnimator ani1 = ObjectAnimator.ofFloat(v_typeall, "translationY", 800F, 0F);
        ani1.setDuration(500);
        ani1.start();
        ObjectAnimator ani11 = ObjectAnimator.ofFloat(btn_cancel, "translationY", 800F, 0F);
        ani11.setDuration(500);
        ani11.start();
    }

    public void initItems() {
        int size = items.size();
        int i = 0;
        // Rows follow HashMap iteration order, which is not necessarily the order in which the
        // caller put the entries.
        for (Map.Entry<String, String> entry : items.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            TextView v = new TextView(this);
            int height = getPixelsFromDp(50);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            v.setLayoutParams(params);
            v.setGravity(Gravity.CENTER);
            v.setTextColor(default_color);
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            v.setText(value);
            // The tag keeps the map key on the row so comfimChoice can return it later.
            v.setTag(key);
            // A null currentType matches no key, so no row starts highlighted.
            if (key.equals(currentType)) {
                v.setTextColor(select_color);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshSelect(v);
                    comfimChoice(v);
                }
            });
            ll_select_item.addView(v);
            int divider_color;
            if (Build.VERSION.SDK_INT >= 23) {
                divider_color = this.getColor(R.color.divider_line);
            }
            else {
                divider_color = this.getResources().getColor(R.color.divider_line);
            }
            // A 1 px divider follows every row except the last.
            if (i < size - 1) {
                View view = new View(this);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                view.setLayoutParams(params2);
                view.setBackgroundColor(divider_color);
                ll_select_item.addView(view);
            }
            i++;
        }
    }

    @Override
    public void setListenerAction(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_cancel:
            case R.id.v_topbg:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
    }

    private void refreshSelect(View view) {
        int count = ll_select_item.getChildCount();
        View v = null;
        for (int i = 0; i < count; i++) {
            v = ll_select_item.getChildAt(i);
            // Dividers are plain Views, so only the row TextViews are reset to the default color
            // before the tapped one is highlighted.
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(default_color);
            }
        }
        ((TextView) view).setTextColor(select_color);
    }

    private int getPixelsFromDp(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // dp is scaled by densityDpi over the 160 dpi baseline with integer division: 50 dp at 480
        // dpi gives 150 px.
        return dp * displayMetrics.densityDpi / 160;
    }

    /**
     * Runs right after refreshSelect on the same row, so the highlight changes just before the
     * activity closes.
     */
    private void comfimChoice(View view) {
        currentType = view.getTag().toString();
        Intent intent = new Intent().putExtra(TYPE_TAG, currentType);
        setResult(RESULT_OK, intent);
        ChoiceSelectActivity.this.finish();
    }
}
