/*
 * Shows route names as tappable chips. A route whose type is 1 is drawn as selected, with a blue
 * background and white text, and every other type is drawn gray. The adapter does not change
 * selection itself. A tap passes the whole list and the index to RouteNameClick, and the caller is
 * expected to change type and call setData again. getRoutecode and getRoutenamelist then read the
 * selection back.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.BeanUtils;
import cn.alrolix.driver.specialline.bean.Routelist;

import java.util.ArrayList;
import java.util.List;

public class RouteNameAdapter extends BaseAdapter {
    public RouteNameClick routeNameClick;
    private Context context;
    /**
     * Starts as an empty list, so the getters below return empty results before setData is called.
     */
    private List<Routelist> list = new ArrayList<>();

    public RouteNameAdapter(Context context) {
        this.context = context;
    }

    public void setRouteNameClick(RouteNameClick routeNameClick) {
        this.routeNameClick = routeNameClick;
    }

    public void setData(List<Routelist> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0: list.size();
    }

    @Override
    public Object getItem(int i) {
        return list == null ? null:list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {

            view = View.inflate(context, R.layout.item_route_name, null);
            holder = new ViewHolder();
            holder.tv_item = (TextView) view.findViewById(R.id.tv_item);
            holder.ll_circuit_types = (LinearLayout) view.findViewById(R.id.ll_circuit_types);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // type == 1 marks a selected route. Both branches set the colour and background, so
        // recycled chips never keep the previous style.
        if (list.get(i).type == 1){
            holder.tv_item.setTextColor(context.getResources().getColor(R.color.white));
            holder.ll_circuit_types.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_rectangle_blue_btn));

        }else {
            holder.tv_item.setTextColor(context.getResources().getColor(R.color.common_text_gray));
            holder.ll_circuit_types.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_item_zx_gray));

        }

        holder.tv_item.setText(list.get(i).routename);

        holder.ll_circuit_types.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a listener is set.
                if (routeNameClick != null){
                    routeNameClick.onClick(list,i);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_item;
        LinearLayout ll_circuit_types;
    }

    public interface RouteNameClick{
        void onClick(List<Routelist> list, int i);
    }

    /**
     * Collects the route code of each selected entry in list order. It returns an empty list when
     * nothing is selected, for example ["A"(1), "B"(0), "C"(1)] gives codes [A, C].
     */
    public List<String> getRoutecode() {

        List<String> routecodeList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).type==1){
                routecodeList.add(new String(list.get(i).routecode));
            }
        }
        return routecodeList;

    }

    public List<Routelist> getRoutenamelist() {

        List<Routelist> routenamelist = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            // Each route goes through BeanUtils.setValue_bean, so the result has one entry per
            // route, in the same order.
            routenamelist.add(BeanUtils.setValue_bean(list.get(i)));
        }
        return routenamelist;

    }
}
