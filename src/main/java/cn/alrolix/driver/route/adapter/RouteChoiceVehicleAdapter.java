/*
 * Lists strings as rows of route_item_choice_vehicle. The row's TextView is kept in the view tag,
 * so recycled rows skip findViewById.
 */
package cn.alrolix.driver.route.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;

import java.util.ArrayList;

/**
 * Plate numbers found by the search word, one per row.
 */
public class RouteChoiceVehicleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so changes to the caller's list show after notifyDataSetChanged; getCount
     * returns 0 for a null list.
     */
    private ArrayList<String> list;

    public RouteChoiceVehicleAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_vehicle;
        if (convertView == null) {
            // Inflated with the parent but not attached, so the row gets layout params suited to
            // the parent while the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.route_item_choice_vehicle, parent, false);
            tv_vehicle = (TextView) convertView.findViewById(R.id.tv_vehicle);
            // The tag holds the TextView itself rather than a holder, so the else branch casts it
            // straight back.
            convertView.setTag(tv_vehicle);
        } else {
            tv_vehicle = (TextView) convertView.getTag();
        }
        tv_vehicle.setText(list.get(position));
        return convertView;
    }
}
