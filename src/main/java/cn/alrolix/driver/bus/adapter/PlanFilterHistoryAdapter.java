/*
 * Shows previously used routes as a one-line list, binding each RouteBean's d1 field into tv_route
 * of item_plan_filter_history.
 */
package cn.alrolix.driver.bus.adapter;

import cn.alrolix.driver.R;
import cn.alrolix.driver.bus.bean.RouteBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class PlanFilterHistoryAdapter extends BaseQuickAdapter<RouteBean, BaseViewHolder> {
    public PlanFilterHistoryAdapter(List<RouteBean> list) {
        super(R.layout.item_plan_filter_history, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RouteBean routeBean) {
        baseViewHolder.setText(R.id.tv_route, routeBean.d1);
    }
}
