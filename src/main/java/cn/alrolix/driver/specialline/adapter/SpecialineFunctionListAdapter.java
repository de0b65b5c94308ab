/*
 * Shows feature entries in a RecyclerView, each an icon with a label, and picks the entries by
 * role. isManage(true) loads five management features and isManage(false) loads three driver
 * features, then all rows are redrawn. The list stays null, and the adapter empty, until isManage
 * is called. Tapping a row passes its FunctionBean and position to the listener set through
 * setItemClickListener.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.route.bean.FunctionBean;

import java.util.ArrayList;
import java.util.List;

public class SpecialineFunctionListAdapter extends RecyclerView.Adapter<SpecialineFunctionListAdapter.MyViewHolder> {
    private OnItemClickListener itemClickListener;
    private Context mContext;
    private List<FunctionBean> list;
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SpecialineFunctionListAdapter( Context context) {
        this.mContext = context;
    }

    /**
     * 设置是否是管理端
     *
     * @param flag
     */
    public void isManage(boolean flag) {
        // Each call builds a fresh list, so switching roles replaces every entry rather than
        // appending to it.
        if (flag) {
            setManageList();
        } else {
            setDriverList();
        }
        notifyDataSetChanged();
    }

    @Override
    public SpecialineFunctionListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpecialineFunctionListAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_specialine_function_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (list.size() == 0) {
            return;
        }

        final FunctionBean bean = list.get(position);
        holder.iv_icon.setImageResource(bean.getImage());
        holder.tv_name.setText(bean.getName());

        // A listener must be registered before rows are tapped; the entry passed to it is looked
        // up by the position given to this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(list.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * 设置司机端功能列表
     */
    private void setDriverList() {
        // The order of these entries is both the display order and the pos value handed to the
        // listener.
        list = new ArrayList<>();
        list.add(new FunctionBean("售票明细", "", R.drawable.icon_more_ticket_detail));
        list.add(new FunctionBean("扫码订单管理", "", R.drawable.icon_more_scan_code));
        list.add(new FunctionBean("历史排班", "", R.drawable.icon_more_history));
    }

    /**
     * 设置管理端功能列表
     */
    private void setManageList() {
        // Schedule history and scan order management appear in both lists but at swapped positions
        // (index 2 and 1 for drivers, 1 and 2 here), so a listener that tells entries apart by pos
        // must also know which role is loaded.
        list = new ArrayList<>();
        list.add(new FunctionBean("退票审核", "", R.drawable.icon_more_refund));
        list.add(new FunctionBean("历史排班", "", R.drawable.icon_more_history));
        list.add(new FunctionBean("扫码订单管理", "", R.drawable.icon_more_scan_code));
        list.add(new FunctionBean("专线售票统计", "", R.drawable.icon_more_ticket_statistics));
        list.add(new FunctionBean("找行李", "", R.drawable.icon_more_luggage));
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(FunctionBean bean, int pos);
    }

}
