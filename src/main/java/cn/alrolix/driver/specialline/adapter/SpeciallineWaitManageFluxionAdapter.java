/*
 * Shows a plain list of operation schedules, each row giving the vehicle number, driver name and
 * checkintime value of one FlowOperationSchedule, with no click handling.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.bean.FlowOperationSchedule;

import java.util.List;

public class SpeciallineWaitManageFluxionAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<FlowOperationSchedule> flowOperationSchedules;

    /**
     * The list is kept as given. A null list shows zero rows, and changes to the list appear only
     * after notifyDataSetChanged is called on this adapter.
     */
    public SpeciallineWaitManageFluxionAdapter(Context context, List<FlowOperationSchedule> flowOperationSchedules) {
        this.mContext = context;
        this.flowOperationSchedules = flowOperationSchedules;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return flowOperationSchedules == null ? 0 : flowOperationSchedules.size();
    }

    @Override
    public Object getItem(int position) {
        // Like getView, this reads the list directly, so it needs a non-null list and a position
        // below getCount.
        return flowOperationSchedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first call for a row inflates the layout and caches its three text views in a
        // ViewHolder tag; recycled views reuse that tag instead of searching the layout again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_speciallinewaitmanagefluxion, null);
            holder = new ViewHolder();
            holder.tv_plate_number = convertView.findViewById(R.id.tv_plate_number);
            holder.tv_drivername = convertView.findViewById(R.id.tv_drivername);
            holder.tv_plate_time = convertView.findViewById(R.id.tv_plate_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each text is set on every bind so a recycled row never keeps the previous schedule's
        // values.
        final FlowOperationSchedule flowOperationSchedule = flowOperationSchedules.get(position);
        //车牌号
        holder.tv_plate_number.setText(flowOperationSchedule.vehicleno);
        //驾驶员姓名
        holder.tv_drivername.setText(flowOperationSchedule.drivername);
        //排位时间
        holder.tv_plate_time.setText(flowOperationSchedule.checkintime);
        return convertView;
    }

    class ViewHolder {
        TextView tv_plate_number, tv_drivername, tv_plate_time;
    }
}
