/*
 * Renders a list of strings as chips whose look follows the selection state held by
 * ChoiceRecycleAdapter. In multiple mode it also tells a Click callback, after each tap, whether
 * any chip is chosen. convert restyles each row from isSelected. onItemClick lets the superclass
 * handle the tap first and only then reads getChoicePositions, so the callback sees the state left
 * by that tap.
 */
package cn.alrolix.driver.bus.adapter;

import android.content.Context;
import android.view.View;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.adapter.ChoiceRecycleAdapter;
import cn.alrolix.driver.app.util.ColorUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FilterAdapter extends ChoiceRecycleAdapter<String, BaseViewHolder> {
    private Context mContext;
    /**
     * Only when this is true does onItemClick read the choices and call the callback; in single
     * mode the callback is never called.
     */
    private boolean isMultiple;
    /**
     * Must be set through setClick before the first tap in multiple mode, because onItemClick
     * calls it directly.
     */
    private Click click;

    public void setClick(Click click) {
        this.click = click;
    }

    public FilterAdapter(Context mContext, boolean isMultiple, List<String> list) {
        super(R.layout.item_fliter, list);
        this.mContext = mContext;
        this.isMultiple = isMultiple;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        baseViewHolder.setText(R.id.tv_show, s);

        // Both branches set the background and the text colour, so a recycled view never keeps the
        // previous row's style: selected rows get blue, all others gray.
        if (isSelected(baseViewHolder.getLayoutPosition())) {
            baseViewHolder.setBackgroundResource(R.id.tv_show, R.drawable.bg_oval_white_solid_blue_radius);
            baseViewHolder.setTextColor(R.id.tv_show, ColorUtil.getColor(mContext, R.color.btn_blue_color));
        } else {
            baseViewHolder.setBackgroundResource(R.id.tv_show, R.drawable.bg_oval_white_solid_gray_radius);
            baseViewHolder.setTextColor(R.id.tv_show, ColorUtil.getColor(mContext, R.color.common_text_second));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        if (isMultiple) {
            Integer[] choicePositions = getChoicePositions();
            // A null array sends no callback. Otherwise the length decides the flag: with 2
            // positions the callback gets true, with 0 it gets false.
            if (choicePositions != null) {
                if (choicePositions.length != 0) {
                    click.onClickChoice(true);
                } else {
                    click.onClickChoice(false);
                }
            }
        }
    }

    public interface Click {
        void onClickChoice(boolean isChoice);
    }
}
