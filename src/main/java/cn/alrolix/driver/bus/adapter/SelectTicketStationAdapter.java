/*
 * Lists stations for ticket checking, binding each CheckStationBean's station name and departure
 * time into one row of item_select_ticket_station.
 */
package cn.alrolix.driver.bus.adapter;

import cn.alrolix.driver.R;
import cn.alrolix.driver.bus.bean.CheckStationBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SelectTicketStationAdapter extends BaseQuickAdapter<CheckStationBean, BaseViewHolder> {
    public SelectTicketStationAdapter(List<CheckStationBean> list) {
        super(R.layout.item_select_ticket_station, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CheckStationBean checkStationBean) {
        // A null entry leaves the row's views as they were instead of throwing, so a recycled row
        // may show older text.
        if(checkStationBean == null){
            return;
        }
        baseViewHolder.setText(R.id.tv_station, checkStationBean.stationname);
        baseViewHolder.setText(R.id.tv_time, checkStationBean.departtime);
    }
}
