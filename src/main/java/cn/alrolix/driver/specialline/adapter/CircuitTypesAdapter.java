/*
 * Renders business types as selectable chips in an adapter-backed list, highlighting an item when
 * its type field is 1. The adapter never changes type itself. A tap only reports the whole list
 * and the tapped position to CircuitTypesClick, and the highlight follows whatever type values the
 * list holds at the next rebind through setData or notifyDataSetChanged. getBusinesscode and
 * getSelectBusinesslist read that same state back.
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
import cn.alrolix.driver.specialline.bean.Business;

import java.util.ArrayList;
import java.util.List;

public class CircuitTypesAdapter extends BaseAdapter {

    private int defaultSelect = 0;
    private List<Business> list = new ArrayList<>();
    private Context context;

    public CircuitTypesAdapter(Context context) {
        this.context = context;
    }

    public void setCircuitTypesClick(CircuitTypesClick circuitTypesClick) {
        this.circuitTypesClick = circuitTypesClick;
    }

    public CircuitTypesClick circuitTypesClick;

    public interface CircuitTypesClick {
        void onClick(List<Business> item, int position);
    }

    public void setDefaultSelect(int defaultSelect) {
        this.defaultSelect = defaultSelect;
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every row; a null list
     * makes getCount return 0.
     */
    public void setData(List<Business> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_circuit_types, null);
            holder = new ViewHolder();
            holder.tv_item = ((TextView) convertView.findViewById(R.id.tv_item));
            holder.ll_circuit_types = ((LinearLayout) convertView.findViewById(R.id.ll_circuit_types));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //type为1时显示选中样式
        if (list.get(position).type==1){
            holder.tv_item.setTextColor(context.getResources().getColor(R.color.white));
            holder.ll_circuit_types.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_rectangle_blue_btn));
        }else {
            holder.tv_item.setTextColor(context.getResources().getColor(R.color.common_text_gray));
            holder.ll_circuit_types.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_item_zx_gray));
        }
        holder.tv_item.setText(list.get(position).businessname);
        holder.ll_circuit_types.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list passed out is the adapter's own list, so changes the callback makes to
                // it appear on the next rebind.
                if (circuitTypesClick!=null){
                    circuitTypesClick.onClick(list,position);
                }
            }
        });
        return convertView;
    }

    /**
     * Returns a new list built from BeanUtils.setValue_bean on each item in order; adding to or
     * removing from it leaves the adapter's list as it is.
     */
    public List<Business> getSelectBusinesslist() {
        List<Business> newlist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Business business = BeanUtils.setValue_bean(list.get(i));
            newlist.add(business);
        }
        return newlist;
    }
    /**
     * Returns the code of the first item whose type is 1. If that item has no code it returns
     * null, and if no item is selected it returns empty text. For example, types 0, 1, 1 with
     * codes A, B, C give B.
     */
    public String getBusinesscode() {
        String code="";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).type == 1) {
                if (list.get(i).businesscode == null) {
                    return null;
                } else {
                    code = new String(list.get(i).businesscode);
                    return code;
                }
            }
        }
        return code;

    }

    class ViewHolder {
        TextView tv_item;
        LinearLayout ll_circuit_types;
    }

}
