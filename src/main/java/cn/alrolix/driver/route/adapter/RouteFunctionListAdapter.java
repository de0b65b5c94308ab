/*
 * Shows a fixed grid or list of three function entries, each an icon and a name, built in the
 * constructor. Binding attaches a click handler that passes the tapped bean and its position to
 * the listener given through setItemClickListener, which has to be set before the user can tap a
 * row.
 */
package cn.alrolix.driver.route.adapter;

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

public class RouteFunctionListAdapter extends RecyclerView.Adapter<RouteFunctionListAdapter.MyViewHolder> {

	private Context mContext;
	private List<FunctionBean> list;

	/**
	 * Called on every tap without a null check, so it must be set before rows are clickable.
	 */
	private OnItemClickListener itemClickListener;

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public RouteFunctionListAdapter(Context context) {
		mContext = context;
		// The list is filled here, so getItemCount is already 3 on the first layout pass.
		setDataList();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_route_function_list, parent, false));
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		// Returns early on an empty list; with the three fixed entries this branch is not taken.
		if (list.size() == 0) return;
		final FunctionBean functionBean = list.get(position);
		holder.iv_icon.setImageResource(functionBean.getImage());
		holder.tv_name.setText(functionBean.getName());
		// A new listener is attached on each bind and captures the position from that bind.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				itemClickListener.onItemClick(list.get(position), position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private ImageView iv_icon;
		private TextView tv_name;
		public MyViewHolder(View view) {
			super(view);
			iv_icon = view.findViewById(R.id.iv_icon);
			tv_name = view.findViewById(R.id.tv_name);
		}
	}

	private void setDataList() {
		list = new ArrayList<>();
		// Insertion order fixes the positions 0, 1 and 2 that the click listener receives for
		// these three entries.
		list.add(new FunctionBean("统计单","",R.drawable.icon_more_statistics));
		list.add(new FunctionBean("查车票","",R.drawable.icon_more_check_ticket));
		list.add(new FunctionBean("进站申请","",R.drawable.icon_more_station));
	}

	public interface OnItemClickListener {
		void onItemClick(FunctionBean bean, int position);
	}
}
