/*
 * Fills a list view with SelectDriver entries, showing only chargename per row. The single
 * TextView is itself stored as the row's tag, so recycled rows skip the lookup. The list is held
 * by reference and must not be null, since getCount reads its size directly.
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
 * Persons in charge offered for an order: shows chargename.
 */
public class CustomcarPrincipalAdapter extends BaseAdapter {
    private List<SelectDriver> charges;
    private Context mContext;

    public CustomcarPrincipalAdapter(List<SelectDriver> charges, Context mContext) {
        this.charges = charges;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return charges.size();
    }

    @Override
    public Object getItem(int position) {
        return charges.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, not tied to the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_text;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.customcar_item_quotechoice, null);
            tv_text = convertView.findViewById(R.id.tv_text);
            convertView.setTag(tv_text);
        } else {
            // The cast holds because every row view here was made by the branch above, which
            // stores its TextView as the tag.
            tv_text = (TextView) convertView.getTag();
        }
        tv_text.setText(StringUtil.getString(charges.get(position).chargename));
        return convertView;
    }
}
