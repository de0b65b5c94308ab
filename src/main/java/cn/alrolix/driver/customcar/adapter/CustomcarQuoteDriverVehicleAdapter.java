/*
 * Feeds an AdapterView with vehicle seat types, one text row per entry showing its showvttypename.
 * Each row's TextView is cached in a ViewHolder stored in the row's tag, so a reused row only
 * needs its text replaced. The row layout is the same one the brand choice adapter uses.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.QuoteVehicleSeat;

import java.util.List;

/**
 * 选择车型适配器
 *
 */
public class CustomcarQuoteDriverVehicleAdapter extends BaseAdapter {
    private List<QuoteVehicleSeat.VehicleSeat> mSelectDriverList;

    private Context mContext;

    private LayoutInflater inflater;

    public CustomcarQuoteDriverVehicleAdapter(List<QuoteVehicleSeat.VehicleSeat> mSelectDriverList, Context mContext) {
        this.mSelectDriverList = mSelectDriverList;
        this.mContext = mContext;
        // The inflater is created once here and reused for every new row.
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The list must be non-null, because it is read with no check here, in getItem and in
        // getView.
        return mSelectDriverList.size();
    }

    @Override
    public Object getItem(int i) {
        return mSelectDriverList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view == null) {
            // Inflating with a null parent means the layout_* attributes on the row root are not
            // applied.
            view = inflater.inflate(R.layout.customcar_item_quotechoice, null);
            vh = new ViewHolder();
            vh.tv_text = (TextView) view.findViewById(R.id.tv_text);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        QuoteVehicleSeat.VehicleSeat driver = mSelectDriverList.get(i);
        // The text is set on every call, whether the row is new or reused.
        vh.tv_text.setText(StringUtil.getString(driver.showvttypename));
        return view;
    }

    class ViewHolder {
        TextView tv_text;

    }
}
