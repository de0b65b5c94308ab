/*
 * Binds a list of vehicles, used as a vehicle filter for passenger ticket sales, showing plate
 * number, driver, route name and check-in time, with a check mark on each row. Until
 * setselectedposition is given a row, the mark follows the logged-in user's plate passed to the
 * constructor. Once a row is chosen, only that row is marked. The caller must refresh the list
 * after setselectedposition, because that method does not do so itself.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.bean.FlowCheckTicketBean;

import java.util.List;

/**
 * 专线乘客售票车辆筛选adapter
 *
 */
public class SpeciallineFluxionTicketCarAdapter extends BaseAdapter {
    private Context mContext;
    private List<FlowCheckTicketBean.BelongvehiclelistBean> list;
    /**
     * A value of -1 means nothing has been chosen yet; any other value is the index of the single
     * row that gets the selected mark.
     */
    private int selectedposition = -1;
    private LayoutInflater inflater;
    /**
     * Must be non-null, because getView calls equals on it; an empty string turns off marking by
     * plate.
     */
    private String vehicleno;//当前登录人车牌号

    public SpeciallineFluxionTicketCarAdapter(Context context,List<FlowCheckTicketBean.BelongvehiclelistBean> list,String vehicleno) {
        this.mContext = context;
        this.list = list;
        this.vehicleno =vehicleno;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the index is stored, and the list is not redrawn until the caller notifies it; passing
     * -1 goes back to marking by plate number.
     */
    public void setselectedposition(int position) {
        selectedposition = position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_speciallinefluxionticketcar, null);
            holder = new ViewHolder();
            holder.tv_vehicleno = (TextView) convertView.findViewById(R.id.tv_vehicleno);
            holder.tv_drivername = (TextView) convertView.findViewById(R.id.tv_drivername);
            holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
            holder.tv_routename = (TextView) convertView.findViewById(R.id.tv_routename);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FlowCheckTicketBean.BelongvehiclelistBean bean = list.get(position);
        holder.tv_vehicleno.setText(bean.getVehicleno());
        holder.tv_drivername.setText(bean.getDrivername());
        holder.tv_routename.setText("线路名:   " + bean.getRoutename());
        holder.tv_time.setText(bean.getCheckintime());

        // Example: with no row chosen and vehicleno "A1", a row whose plate is "A1" gets the
        // selected background and every other row gets the unselected one.
        if (selectedposition == -1) {

            // With an empty vehicleno this branch sets no background, so the row keeps the
            // drawable it was inflated with or was last bound with.
            if (!vehicleno.equals("")){
                // Each bean's plate must be non-null here, since equals is called on it.
                if (bean.getVehicleno().equals(vehicleno)){
                    holder.tv_check.setBackgroundResource(R.drawable.route_ticket_select_yes);
                }else {
                    holder.tv_check.setBackgroundResource(R.drawable.route_ticket_select_no);
                }
            }
        } else {
            if (selectedposition == position) {//当前是否选中为唯一的
                holder.tv_check.setBackgroundResource(R.drawable.route_ticket_select_yes);
            } else {
                holder.tv_check.setBackgroundResource(R.drawable.route_ticket_select_no);
            }
        }

        return convertView;
    }
    /**
     * Holds the child views looked up once per new row and kept in the row's tag for reuse.
     */
    class  ViewHolder{
        TextView tv_vehicleno, tv_drivername, tv_check,   tv_time ,tv_routename;
}
}
