/*
 * Shows stop-schedule reasons as chips labelled with each ReasonBean's value. A chip is styled
 * blue when the ChoiceRecycleAdapter reports its row as selected and gray otherwise. The
 * superclass handles taps and selection; this class only restyles rows as they are bound.
 */
package cn.alrolix.driver.bus.adapter;

import android.content.Context;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.adapter.ChoiceRecycleAdapter;
import cn.alrolix.driver.app.util.ColorUtil;
import cn.alrolix.driver.bus.bean.ReasonBean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class StopScheduleReasonAdapter extends ChoiceRecycleAdapter<ReasonBean, BaseViewHolder> {
    private Context mContext;
    private boolean isMultiple;

    public StopScheduleReasonAdapter(Context mContext, boolean isMultiple, List<ReasonBean> list) {
        super(R.layout.item_stop_schedule_reason, list);
        this.mContext = mContext;
        this.isMultiple = isMultiple;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ReasonBean bean) {
        baseViewHolder.setText(R.id.tvContent, bean.value);

        // Both branches set the background and text colour, so a recycled chip always shows its
        // own row's state: btn_blue_color text when selected, common_text_second otherwise.
        if (isSelected(baseViewHolder.getLayoutPosition())) {
            baseViewHolder.setBackgroundResource(R.id.tvContent, R.drawable.bg_oval_white_solid_blue_radius);
            baseViewHolder.setTextColor(R.id.tvContent, ColorUtil.getColor(mContext, R.color.btn_blue_color));
        } else {
            baseViewHolder.setBackgroundResource(R.id.tvContent, R.drawable.bg_oval_white_solid_gray_radius);
            baseViewHolder.setTextColor(R.id.tvContent, ColorUtil.getColor(mContext, R.color.common_text_second));
        }
    }
}
