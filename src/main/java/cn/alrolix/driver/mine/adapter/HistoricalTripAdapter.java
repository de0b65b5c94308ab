/*
 * Supplies rows for a trip history list whose count follows the list given to setData. getView
 * binds no trip data; it looks up each row's fields once, then hides the date label and reshapes
 * it into an 8dp spacer with zero top and bottom margins.
 */
package cn.alrolix.driver.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.mine.bean.TripBean;

import com.util.AbScreenUtils;

import java.util.List;

public class HistoricalTripAdapter<T> extends BaseAdapter {
    /**
     * null until setData is called, during which getCount reports 0.
     */
    private List<TripBean.HistorytripBean> list;

    public void setData(List<TripBean.HistorytripBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws a NullPointerException if called before setData, since list is still null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            // Passing parent with false applies the layout's parameters for that parent without
            // attaching the view.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_historic_trip, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The cast requires tv_date to sit directly inside a RelativeLayout in
        // list_item_historic_trip.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.tv_date.getLayoutParams();
        // INVISIBLE rather than GONE keeps the label's space, so the 8dp height set below still
        // separates the rows.
        viewHolder.tv_date.setVisibility(View.INVISIBLE);
        int padding;
        int height;
        padding = AbScreenUtils.dp2px(0);
        height = AbScreenUtils.dp2px(8);
        lp.height = height;
        lp.topMargin = padding;
        lp.bottomMargin = padding;
        viewHolder.tv_date.setLayoutParams(lp);
        return view;
    }

    /**
     * Looks up the row's views once per inflated view; getView uses only tv_date.
     */
    class ViewHolder {
        private TextView tv_date, tv_business_type, tv_status_name, tv_times, tv_startname, tv_endname;

        public ViewHolder(View view) {
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_business_type = (TextView) view.findViewById(R.id.tv_business_type);
            tv_status_name = (TextView) view.findViewById(R.id.tv_status_name);
            tv_times = (TextView) view.findViewById(R.id.tv_time);
            tv_startname = (TextView) view.findViewById(R.id.tv_startname);
            tv_endname = (TextView) view.findViewById(R.id.tv_endname);
        }
    }
}
