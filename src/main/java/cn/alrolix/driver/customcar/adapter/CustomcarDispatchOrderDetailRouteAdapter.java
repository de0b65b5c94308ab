/*
 * Draws a vertical route of ViaStation entries in a list, one station name per row with a dot and
 * connecting line segments. getView reuses convertView through a tagged ViewHolder and picks the
 * styling from the row's position. The first row has no top line and a green dot, the last row has
 * no bottom line and a red dot, and the rows between get a gray dot with smaller gray text.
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
import cn.alrolix.driver.customcar.bean.ViaStation;

import java.util.List;

/**
 * 定制客运---调度指派--选择车辆辆司机的路线适配器
 */

public class CustomcarDispatchOrderDetailRouteAdapter extends BaseAdapter {

    private Context context;
    private List<ViaStation> dataLists;

    public CustomcarDispatchOrderDetailRouteAdapter(Context context) {
        this.context = context;
    }

    public CustomcarDispatchOrderDetailRouteAdapter(Context context, List<ViaStation> dataLists) {
        this.context = context;
        this.dataLists = dataLists;
    }

    @Override
    public int getCount() {
        // dataLists is read directly, so it has to be set through the two-argument constructor
        // before the list is shown.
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when no recycled view is passed in; otherwise the holder
        // comes back from the view's tag.
        if(view==null){
            view = View.inflate(context, R.layout.orderdetail_router_item,null);
            holder = new ViewHolder();
            holder.top_line = view.findViewById(R.id.top_line);
            holder.middle_dot = view.findViewById(R.id.middle_dot);
            holder.bottom_line = view.findViewById(R.id.bottom_line);
            holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Each branch sets both lines, the dot, the text color and the text size, because a
        // recycled row still has the previous row's look. With three stations, row 0 is green at
        // 14sp, row 1 gray at 13sp and row 2 red at 14sp.
        if(position==0){
            holder.top_line.setVisibility(View.INVISIBLE);
            holder.bottom_line.setVisibility(View.VISIBLE);
            holder.middle_dot.setBackgroundResource(R.drawable.dot_green);
            holder.tv_address.setTextColor(context.getResources().getColor(R.color.common_text));
            holder.tv_address.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }else{
            holder.top_line.setVisibility(View.VISIBLE);
            // A one-station list never reaches this check, so it shows a green dot with the bottom
            // line visible.
            if(position == dataLists.size()-1){
                holder.middle_dot.setBackgroundResource(R.drawable.dot_red);
                holder.bottom_line.setVisibility(View.INVISIBLE);
                holder.tv_address.setTextColor(context.getResources().getColor(R.color.common_text));
                holder.tv_address.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            }
            else {
                holder.middle_dot.setBackgroundResource(R.drawable.dot_gray);
                holder.bottom_line.setVisibility(View.VISIBLE);
                holder.tv_address.setTextColor(context.getResources().getColor(R.color.gray_text));
                holder.tv_address.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

            }
        }
        // Only stationname is shown, passed through StringUtil.getString.
        holder.tv_address.setText(StringUtil.getString(dataLists.get(position).stationname));

        return view;
    }

    class ViewHolder{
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
