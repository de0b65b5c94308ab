/*
 * Lists QuoteInfo entries for dispatch, one row per car showing its type and brand, plate number
 * and driver name, with two tap targets for choosing a vehicle and a driver. onCreateViewHolder
 * makes this adapter the click listener of the row and of both targets. onBindViewHolder tags all
 * three with their holder. onClick maps the tapped view's id to one of three OnItemClickListener
 * callbacks and passes the row's position. setData swaps the list the adapter reads, and
 * getItemCount treats a null list as empty.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.QuoteInfo;

import java.util.List;

/**
 * 定制客运---司机端---管理---调度指派列表
 */
public class CustomcarDispatchOrderRecycleAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    private Context mContext;
    private List<QuoteInfo> objectList;
    private OnItemClickListener itemClickListener;

    public CustomcarDispatchOrderRecycleAdapter(Context mContext, List<QuoteInfo> objectArrayList,
                                                OnItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.objectList = objectArrayList;
        this.itemClickListener = itemClickListener;
    }
    public void setData(List<QuoteInfo> objectArrayList){
        // Only the reference changes and the adapter is not notified here, so rows change once the
        // caller triggers a refresh.
        this.objectList = objectArrayList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.itemView.setTag(myViewHolder);
        // Both choice targets share the row's holder as tag, so onClick finds the position the
        // same way for all three views.
        myViewHolder.v_choiceVehicle.setTag(myViewHolder);
        myViewHolder.v_choiceDriver.setTag(myViewHolder);

        // A null or empty list leaves the row's views untouched.
        if (objectList != null && objectList.size() > 0) {
            StringBuffer carInfoBuffer = new StringBuffer();
            // Type and brand are added only when present: "A" and "B" give "A B", only "B" gives
            // "B", and only "A" gives "A " with a trailing space.
            if (StringUtil.isNotEmpty(objectList.get(position).showvttypename)){
                carInfoBuffer.append(objectList.get(position).showvttypename);
                carInfoBuffer.append(" ");
            }

            if (StringUtil.isNotEmpty(objectList.get(position).brandname))
                carInfoBuffer.append(objectList.get(position).brandname);

            myViewHolder.tv_showCarInfo.setText(carInfoBuffer);

            StringBuffer vehicleDriverBuffer = new StringBuffer();
            if (StringUtil.isNotEmpty(objectList.get(position).vehicleno)) {
                vehicleDriverBuffer.append(objectList.get(position).vehicleno);
                vehicleDriverBuffer.append(" ");
            }
            if (StringUtil.isNotEmpty(objectList.get(position).drivername))
                vehicleDriverBuffer.append(objectList.get(position).drivername);

            // The plate and driver views take the raw vehicleno and drivername fields.
            myViewHolder.tv_showVehicle.setText(objectList.get(position).vehicleno);
            myViewHolder.tv_showDriver.setText(objectList.get(position).drivername);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder mViewHolder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.customcar_item_dispatchororder, parent, false));
        // All three listeners point at this adapter and are set once per holder.
        mViewHolder.itemView.setOnClickListener(this);
        mViewHolder.v_choiceVehicle.setOnClickListener(this);
        mViewHolder.v_choiceDriver.setOnClickListener(this);
        return mViewHolder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_showCarInfo;//车辆信息，显示车型名称 品牌、类型
        private TextView tv_showVehicle; //车辆信息，显示车牌号
        private TextView tv_showDriver; // 选择司机，或者 司机名字
        private View v_choiceVehicle;
        private View v_choiceDriver;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_showCarInfo = (TextView) itemView.findViewById(R.id.tv_showCarInfo);
            tv_showVehicle = (TextView) itemView.findViewById(R.id.tv_showVehicle);

            tv_showDriver = (TextView) itemView.findViewById(R.id.tv_showDriver);
            v_choiceVehicle = itemView.findViewById(R.id.v_choiceVehicle);
            v_choiceDriver = itemView.findViewById(R.id.v_choiceDriver);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, for example after setData(null), counts as zero rows.
        return objectList ==null?0:objectList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the superclass default, so every row uses one layout.
        return super.getItemViewType(position);
    }

    public interface OnItemClickListener {
        /**
         * Each callback receives the layout position of the row whose view was tapped.
         */
        void onItemClick(int position);
        void onItemVehicleClick(int position);
        void onItemDriverClick(int position);
    }


    @Override
    public void onClick(View v) {
        // Returns silently when the view, its holder tag or the listener is missing.
        if (null == v) {
            return;
        }
        if (null == v.getTag()) {
            return;
        }
        if (!(v.getTag() instanceof MyViewHolder)) {
            return;
        }

        if (null == itemClickListener) {
            return;
        }

        int index = ((MyViewHolder) v.getTag()).getLayoutPosition();
        // Rejects NO_POSITION and positions left stale by a shorter list before indexing.
        if (index == RecyclerView.NO_POSITION || index >= getItemCount()) {
            return;
        }

        // A null entry in the list gets no callback.
        if (null != objectList && null != objectList.get(index)) {
            switch (v.getId()) {
                case R.id.v_choiceVehicle:
                    itemClickListener.onItemVehicleClick(index);
                    break;
                case R.id.v_choiceDriver:
                    itemClickListener.onItemDriverClick(index);
                    break;
                // Any other view with this listener, which here is the row itself, counts as a row
                // click.
                default:
                    itemClickListener.onItemClick(index);
                    break;
            }

        }
    }
}
