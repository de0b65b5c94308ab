/*
 * Draws an order-detail route from DriverviaBean entries, one row per stop with a dot, top and
 * bottom line segments and an address. getView reuses convertView through a tagged ViewHolder. It
 * styles the first stop with a green dot and no top line, the last with a red dot and no bottom
 * line, and stops between with a gray dot and smaller gray text. It then writes the address built
 * from the city, district and street fields.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.DriverOrderDetail;

import java.util.List;

/**
 * 定制客运-订单详情-路线适配器
 */
public class CustomcarOrderDetailRouteAdapter extends BaseAdapter {

    private Context context;
    private List<DriverOrderDetail.DriverviaBean> dataLists;

    public CustomcarOrderDetailRouteAdapter(Context context) {
        this.context = context;
    }

    public CustomcarOrderDetailRouteAdapter(Context context, List<DriverOrderDetail.DriverviaBean> dataLists) {
        this.context = context;
        this.dataLists = dataLists;
    }

    @Override
    public int getCount() {
        // dataLists is used directly, so it has to come from the two-argument constructor.
        return dataLists.size();
    }

    @Override
    public Object getItem(int position) {
        return dataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when there is no recycled view; otherwise the holder is read back from the
        // view's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.orderdetail_router_item, null);
            holder = new ViewHolder();
            holder.top_line = convertView.findViewById(R.id.top_line);
            holder.middle_dot = convertView.findViewById(R.id.middle_dot);
            holder.bottom_line = convertView.findViewById(R.id.bottom_line);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every branch resets both lines, the dot, the text color and the text size, since a
        // reused row carries the last row's style. For four stops: row 0 is green at 14sp, rows 1
        // and 2 gray at 13sp, and row 3 red at 14sp.
        if (position == 0) {
            holder.top_line.setVisibility(View.INVISIBLE);
            holder.bottom_line.setVisibility(View.VISIBLE);
            holder.middle_dot.setBackgroundResource(R.drawable.dot_green);
            holder.tv_address.setTextColor(context.getResources().getColor(R.color.common_text));
            holder.tv_address.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        } else {
            holder.top_line.setVisibility(View.VISIBLE);
            // A one-stop list stays in the first branch, so it has a green dot and a visible
            // bottom line.
            if (position == dataLists.size() - 1) {
                holder.middle_dot.setBackgroundResource(R.drawable.dot_red);
                holder.bottom_line.setVisibility(View.INVISIBLE);
                holder.tv_address.setTextColor(context.getResources().getColor(R.color.common_text));
                holder.tv_address.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            } else {
                holder.middle_dot.setBackgroundResource(R.drawable.dot_gray);
                holder.bottom_line.setVisibility(View.VISIBLE);
                holder.tv_address.setTextColor(context.getResources().getColor(R.color.gray_text));
                holder.tv_address.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

            }
        }
        // The three parts are joined with no separator: cityname "X", district "Y" and address "Z"
        // give "XYZ".
        holder.tv_address.setText(StringUtil.getString(dataLists.get(position).cityname) + StringUtil.getString(dataLists.get(position).district) + StringUtil.getString(dataLists.get(position).address));

        return convertView;
    }

    class ViewHolder {
        /**
         * 顶部部分线头
         */
        private View top_line;
        /**
         * 中间部分的实心圆
         */
        private View middle_dot;
        /**
         * 底部的线头
         */
        private View bottom_line;
        /**
         * 地址
         */
        private TextView tv_address;

    }
}
