/*
 * Shows a route list and highlights the rows that the ChoiceRecycleAdapter reports as selected. A
 * Click callback is told after every tap. onItemClick runs the superclass's tap handling first, so
 * the callback runs only after that handling is done.
 */
package cn.alrolix.driver.bus.adapter;

import android.view.View;
import android.widget.LinearLayout;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.adapter.ChoiceRecycleAdapter;
import cn.alrolix.driver.bus.bean.RouteBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class PlanFilterRouteAdapter extends ChoiceRecycleAdapter<RouteBean, BaseViewHolder> {
    /**
     * Must be set with setClick before any tap, because onItemClick calls it on every tap without
     * checking it.
     */
    private Click click;

    public void setClick(Click click) {
        this.click = click;
    }

    public PlanFilterRouteAdapter(List<RouteBean> list) {
        super(R.layout.item_bus_route_list, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RouteBean routeBean) {
        baseViewHolder.setText(R.id.tv_route, routeBean.d1);

        LinearLayout lin = baseViewHolder.findView(R.id.ll_route);
        // Both branches set a background, so a recycled row never keeps the previous row's
        // highlight.
        if (isSelected(baseViewHolder.getLayoutPosition())){
            lin.setBackgroundResource(R.drawable.bg_plan_filter_route_radius);
        }else {
            lin.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        click.onClickChoice();
    }

    public interface Click {
        void onClickChoice();
    }
}
