/*
 * Binds a list of DriverOrder records into cards and turns taps on a card or its action text into
 * position callbacks. onCreateViewHolder makes this adapter the click listener of each new
 * holder's root and action views. onBindViewHolder stores the holder as the tag of both views, so
 * onClick can recover the holder's current layout position. Callers receive only that index, which
 * refers to the list passed to the constructor.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.DriverOrder;

import java.util.List;

public class CustomcarTodayRouteRecycleAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context mContext;
    /**
     * Kept by reference, not copied, so edits made by the caller reach the screen only after the
     * usual RecyclerView notify calls.
     */
    private List<DriverOrder> objectList;
    /**
     * When null, onClick drops every tap.
     */
    private OnItemClickListener itemClickListener;

    public CustomcarTodayRouteRecycleAdapter(Context mContext,List<DriverOrder> objectList,OnItemClickListener itemClickListener){
        this.mContext= mContext;
        this.objectList=objectList;
        this.itemClickListener=itemClickListener;
    }

    /**
     * Blank optional fields are either left out of the vehicle line or hide their view. All other
     * fields are set on every bind, so a recycled holder never keeps text from a previous order.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Tagging both clickable views with the holder is what lets onClick map a tapped view back
        // to a position; without the tag the tap is dropped.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.tv_sub_button.setTag(viewHolder);
        if (objectList != null && objectList.size() > 0) {
            // Builds the label followed by type, brand and plate, each appended only if non-empty.
            // For example, type "A", no brand and plate "X1" give the label plus "A X1". A missing
            // plate leaves a trailing space.
            StringBuffer carMessage = new StringBuffer();
            carMessage.append("车辆信息 : ");
            if (StringUtil.isNotEmpty(objectList.get(position).vttypename)){
                carMessage.append(objectList.get(position).vttypename + " ");
            }
            if (StringUtil.isNotEmpty(objectList.get(position).brandname)){
                carMessage.append(objectList.get(position).brandname + " ");
            }
            if (StringUtil.isNotEmpty(objectList.get(position).vehicleno)){
                carMessage.append(objectList.get(position).vehicleno);
            }
            viewHolder.tv_schedulename.setText(objectList.get(position).departcityname + "—" + objectList.get(position).reachcityname);
            viewHolder.tv_orderstate.setText(objectList.get(position).orderstatusval);
            viewHolder.tv_orderno.setText("订单编号 : " + objectList.get(position).orderno);
            viewHolder.tv_vehicleinfo.setText(carMessage);
            viewHolder.tv_departtimeval.setText("出发时间 : " + objectList.get(position).departtime);
            viewHolder.tv_useday.setText("包车天数 : " + StringUtil.getString(objectList.get(position).useday) + "天");
            if (StringUtil.isNotEmpty(objectList.get(position).triptypeval)){
                viewHolder.tv_triptypeval.setVisibility(View.VISIBLE);
                viewHolder.tv_triptypeval.setText("往返类型 : " + objectList.get(position).triptypeval);
            }else {
                viewHolder.tv_triptypeval.setVisibility(View.GONE);
            }
            // The button text is set first. The whole rl_btn area then follows whether that name
            // is non-empty, so an empty name hides the area instead of showing a blank button.
            viewHolder.tv_sub_button.setText(objectList.get(position).showbuttonname.buttonname);
            if (StringUtil.isNotEmpty(objectList.get(position).showbuttonname.buttonname)){
                viewHolder.rl_btn.setVisibility(View.VISIBLE);
            }else {
                viewHolder.rl_btn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listeners are attached once per holder, because this one adapter handles every click and
     * only the tags change between bindings.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.custom_item_manag_todayrouteorder, parent, false));
        holder.itemView.setOnClickListener(this);
        holder.tv_sub_button.setOnClickListener(this);
        return holder;
    }

    public int getItemCount() {
        // A null list counts as empty, so nothing is bound and onClick's bounds check rejects
        // every index.
        return objectList == null ? 0 : objectList.size();
    }

    /**
     * Returns the default single view type, so every row uses the layout inflated in
     * onCreateViewHolder.
     */
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Both callbacks receive the adapter position of the tapped card, not the order itself.
     */
    public interface OnItemClickListener {
        void onItemClick(int tag);
        void onItemButtonClick(int tag);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_schedulename,tv_orderstate,tv_orderno,tv_departtimeval,tv_useday,tv_vehicleinfo,tv_sub_button,tv_triptypeval;
        private RelativeLayout rl_btn;
        public MyViewHolder(View convertView) {
            super(convertView);

            tv_schedulename = (TextView)convertView.findViewById(R.id.tv_schedulename);
            tv_orderstate = (TextView)convertView.findViewById(R.id.tv_orderstate);
            tv_orderno = (TextView)convertView.findViewById(R.id.tv_orderno);
            tv_departtimeval = (TextView)convertView.findViewById(R.id.tv_departtimeval);
            tv_useday = (TextView)convertView.findViewById(R.id.tv_useday);
            tv_vehicleinfo = (TextView)convertView.findViewById(R.id.tv_vehicleinfo);
            tv_sub_button = (TextView)convertView.findViewById(R.id.tv_sub_button);
            tv_triptypeval = (TextView)convertView.findViewById(R.id.tv_triptypeval);
            rl_btn = (RelativeLayout)convertView.findViewById(R.id.rl_btn);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null){
            return;
        }
        if (v.getTag() == null){
            return;
        }
        if (!(v.getTag() instanceof MyViewHolder)){
            return;
        }
        if (itemClickListener == null){
            return;
        }
        int index = ((MyViewHolder)v.getTag()).getLayoutPosition();
        if (index == RecyclerView.NO_POSITION || index >= getItemCount()){
            return;
        }

        // The action text's id goes to onItemButtonClick once the order at that index is non-null.
        // The only other view given this listener, the card root, falls through to onItemClick.
        switch (v.getId()){
            case R.id.tv_sub_button:
                if (objectList != null && objectList.get(index) != null){
                    itemClickListener.onItemButtonClick(index);
                }
                break;
            default:
                itemClickListener.onItemClick(index);
                break;
        }
    }
}
