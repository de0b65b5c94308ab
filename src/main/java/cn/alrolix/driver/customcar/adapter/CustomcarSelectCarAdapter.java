/*
 * Keeps an editable list of chosen vehicles in a RecyclerView, each row showing the type and brand
 * with a delete icon. Tapping the icon only reports the row position to the Click set through
 * setClick, and the host removes the item, for example through removeData. addData and removeData
 * change the held list and notify the view, setData replaces the list, and getUpdateData hands
 * back the same list object, so the caller and the adapter share one list.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.VehicleChoice;

import java.util.List;

/**
 * The adapter is typed to MyViewHolder, so onBindViewHolder receives it with no cast.
 */
public class CustomcarSelectCarAdapter extends RecyclerView.Adapter<CustomcarSelectCarAdapter.MyViewHolder> {
    private Context context;

    private List<VehicleChoice> list;

    private Click click;

    public void setClick(Click click) {
        this.click = click;
    }

    public CustomcarSelectCarAdapter(Context context, List<VehicleChoice> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.customcar_item_carlist, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        VehicleChoice choice = list.get(position);
        holder.tv_vttypename.setText(StringUtil.getString(choice.showvttypename));
        holder.tv_brandname.setText(StringUtil.getString(choice.brandname));

        // The position is captured when the row is bound. After addData or removeData,
        // notifyDataSetChanged rebinds the visible rows, so the captured positions are refreshed.
        // For example, after removing index 1 of three items, the row that held item 2 is rebound
        // with position 1. Click must be set before any tap.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_vttypename;
        TextView tv_brandname;
        ImageView iv_delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_vttypename =  itemView.findViewById(R.id.tv_vttypename);
            tv_brandname =  itemView.findViewById(R.id.tv_brandname);
            iv_delete =  itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * The held list must be non-null and must support add. The position must lie between 0 and
     * size inclusive, so for two items, addData(2, c) appends.
     */
    public void addData(int position, VehicleChoice choice) {
        list.add(position, choice);
        //添加动画
        notifyItemInserted(position);
        //通知数据有变化
        notifyDataSetChanged();
    }

    /**
     * Shows this list from now on; the caller and the adapter then share it.
     */
    public void setData(List<VehicleChoice> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, or null when none has been set. Edits the caller makes to it
     * change the rows shown after the next notify.
     */
    public List<VehicleChoice> getUpdateData() {
        List<VehicleChoice> x = null;
        if (list != null) {
            return list;
        } else {
            return x;
        }
    }

    /**
     * Removes by index, so the position must lie between 0 and size - 1 of the held list.
     */
    public void removeData(int position) {
        list.remove(position);
        //添加动画
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    public interface Click{
        public void onItemClick(int position);
    }
}
