/*
 * Feeds a list view with SelectDriver entries, one row per driver showing drivername and phone
 * through StringUtil.getString. Row views are reused through convertView with a ViewHolder kept in
 * the tag, so the view lookups happen only when a row is first inflated. The list is held by
 * reference and must not be null, because getCount reads its size directly.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.SelectDriver;

import java.util.List;

/**
 * Drivers offered for dispatch: name and phone.
 */
public class CustomcarDriverAdapter extends BaseAdapter {
    private List<SelectDriver> drivers;
    private Context mContext;

    public CustomcarDriverAdapter(List<SelectDriver> drivers, Context mContext) {
        this.drivers = drivers;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return drivers.size();
    }

    @Override
    public Object getItem(int position) {
        return drivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a driver when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated and both TextViews are cached in its tag; a recycled view
        // takes them back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.customcar_item_selectdriver, null);
            holder = new ViewHolder();
            holder.tv_drivername = convertView.findViewById(R.id.tv_drivername);
            holder.tv_driverphone = convertView.findViewById(R.id.tv_driverphone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectDriver driver = drivers.get(position);
        holder.tv_drivername.setText(StringUtil.getString(driver.drivername));
        holder.tv_driverphone.setText(StringUtil.getString(driver.phone));
        return convertView;
    }

    class ViewHolder {
        TextView tv_drivername;
        TextView tv_driverphone;
    }
}
