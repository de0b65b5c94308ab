/*
 * Feeds a list of Drivers into a ListView-style widget as rows inflated from driver_name_item,
 * each row showing the driver's name, phone, process info and a check icon. getView inflates a new
 * row only when no recycled view is offered. It caches the row's child views in a ViewHolder
 * stored as the view tag and reuses that holder on later calls. The adapter keeps the caller's
 * list rather than a copy and reads it on every call, so the list must be non-null.
 */
package cn.alrolix.driver.citycar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.citycar.bean.Drivers;

import java.util.List;

public class BottomDriverNameAdapter extends BaseAdapter {

    private List<Drivers> driversListResult;
    private Context context;

    public BottomDriverNameAdapter(Context context, List<Drivers> driversListResult) {
        this.context = context;
        this.driversListResult = driversListResult;
    }

    @Override
    public int getCount() {
        return driversListResult.size();
    }

    @Override
    public Object getItem(int position) {
        return driversListResult.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // holder is built; otherwise the holder saved in the tag is reused.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.driver_name_item, null);
            holder = new ViewHolder();
            holder.check_name = (ImageView) convertView.findViewById(R.id.check_name);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phonenum = (TextView) convertView.findViewById(R.id.tv_phonenum);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(driversListResult.get(position).drivername);
        holder.tv_phonenum.setText(driversListResult.get(position).phone);
        holder.tv_des.setText(driversListResult.get(position).processinfo);

        // The check icon shows isSelectItem through its selected state. Both branches are needed
        // because a recycled row may still carry the selected state of the row it showed before.
        if (driversListResult.get(position).isSelectItem) {
            holder.check_name.setSelected(true);
        } else {
            holder.check_name.setSelected(false);
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView check_name;
        private TextView tv_name;
        private TextView tv_phonenum;
        private TextView tv_des;
    }
}
