/*
 * Renders a list of via stations as a vertical route timeline, with one row per station showing
 * its name beside a dot and line segments above and below. getView reuses inflated rows through a
 * ViewHolder kept in each row's tag, then restyles the row by its position: the first row gets a
 * green dot and no top line, the last gets a red dot and no bottom line, and rows in between get a
 * gray dot with smaller gray text. The adapter keeps the caller's list by reference, so rows
 * follow that list's contents whenever the widget next asks for them.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.customcar.bean.ViaStation;

import java.util.List;

/**
 * 订单路线
 */
public class CustomcarPathwayRouteAdapter extends BaseAdapter {

    private Context context;
    private List<ViaStation> viaStations;


    /**
     * This constructor leaves viaStations null, and getCount and getView read it without a check,
     * so rows can only be produced when the two-argument constructor supplied a list.
     */
    public CustomcarPathwayRouteAdapter(Context context) {
        this.context = context;
    }

    public CustomcarPathwayRouteAdapter(Context context, List<ViaStation> viaStations) {
        this.context = context;
        this.viaStations = viaStations;
    }


    @Override
    public int getCount() {
        return viaStations.size();
    }

    @Override
    public Object getItem(int i) {
        return viaStations.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id names a slot in the list rather than a
        // particular station.
        return i;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null view means no row is available for reuse, so one is inflated and its child views
        // are looked up once and cached in the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.orderpathway_router_item, null);
            viewHolder = new ViewHolder();
            viewHolder.top_line = view.findViewById(R.id.top_line);//垂直上面
            viewHolder.middle_dot = view.findViewById(R.id.middle_dot);
            viewHolder.bottom_line = view.findViewById(R.id.bottom_line);
            viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every branch sets the line visibility, dot, text color and text size, because a recycled
        // row still carries the styling of the position it showed before. With three stations,
        // position 0 is the start, position 2 (size - 1) is the end and position 1 is a middle
        // stop. With one station, position 0 takes the start branch, so it keeps a bottom line.
        if (position == 0) {
            viewHolder.top_line.setVisibility(View.INVISIBLE);
            viewHolder.bottom_line.setVisibility(View.VISIBLE);
            viewHolder.middle_dot.setBackgroundResource(R.drawable.dot_green);
            viewHolder.tv_address.setTextColor(context.getResources().getColor(R.color.common_text));
            viewHolder.tv_address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            viewHolder.top_line.setVisibility(View.VISIBLE);
            if (position == viaStations.size() - 1) {//终点站，没有底部竖线
                viewHolder.middle_dot.setBackgroundResource(R.drawable.dot_red);
                viewHolder.bottom_line.setVisibility(View.INVISIBLE);
                viewHolder.tv_address.setTextColor(context.getResources().getColor(R.color.common_text));
                viewHolder.tv_address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                viewHolder.middle_dot.setBackgroundResource(R.drawable.dot_gray);
                viewHolder.bottom_line.setVisibility(View.VISIBLE);
                viewHolder.tv_address.setTextColor(context.getResources().getColor(R.color.gray_text));
                viewHolder.tv_address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
        }

        // The text is set after the styling and on every call, so a reused row never shows the
        // previous station's name.
        ViaStation via = viaStations.get(position);
        viewHolder.tv_address.setText(via.stationname);
        return view;
    }

    class ViewHolder {
        View top_line;
        View middle_dot;
        View bottom_line;
        TextView tv_address;
    }
}
