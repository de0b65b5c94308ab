/*
 * Shows vehicles to pick from, one item_vehicle_list row per VehicleListBean with its plate number
 * in tv_text. BaseQuickAdapter keeps the list given to the constructor and calls convert for each
 * row.
 */
package cn.alrolix.driver.bus.adapter;

import cn.alrolix.driver.R;
import cn.alrolix.driver.bus.bean.VehicleListBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

//选择车辆adapter
public class VehicleListAdapter extends BaseQuickAdapter<VehicleListBean, BaseViewHolder> {

    private List<VehicleListBean> mData = new ArrayList<>();

    public VehicleListAdapter(List<VehicleListBean> lists) {
        super(R.layout.item_vehicle_list, lists);
    }

    @Override
    protected void convert(BaseViewHolder helper, VehicleListBean item) {
        // A null entry is skipped, so a reused row keeps its previous text.
        if (item == null) return;

        helper.setText(R.id.tv_text, item.vehicleno);
    }
}
