/*
 * Fills a ListView row for each application entry, showing the bus name, the vehicle number and an
 * audit label whose text and background come from the status code. Inflated rows keep their holder
 * in the view tag, so recycled rows skip the findViewById calls.
 */
package cn.alrolix.driver.route.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.route.bean.ApplyBean;

import java.util.List;

public class RouteApplyAdapter extends BaseAdapter {
	Context context;
	List<ApplyBean.DataBean> list;
	public RouteApplyAdapter(Context context,List<ApplyBean.DataBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is dereferenced directly, so the constructor must receive a non-null list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item; rows read the list by position in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is discarded and replaced by the tagged one when a recycled row is passed
		// in.
		MyViewHolder holder = new MyViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.route_item_apply,null);
			holder.tv_station = convertView.findViewById(R.id.tv_station);
			holder.tv_vehicle = convertView.findViewById(R.id.tv_vehicle);
			holder.tv_audit = convertView.findViewById(R.id.tv_audit);
			convertView.setTag(holder);
		}else {
			holder = (MyViewHolder) convertView.getTag();
		}
		ApplyBean.DataBean dataBean = list.get(position);
		holder.tv_station.setText(dataBean.getBusname());
		holder.tv_vehicle.setText(dataBean.getVehicleno());
		// Status "1" gives the green passed label and "2" the orange pending one; any other value,
		// null included, gives the gray rejected label, and every branch sets both text and
		// background so a recycled row never keeps stale styling.
		if ("1".equals(dataBean.getStatus())){
			holder.tv_audit.setText("审核通过");
			holder.tv_audit.setBackgroundResource(R.drawable.bg_route_green);
		}else if ("2".equals(dataBean.getStatus())){
			holder.tv_audit.setText("审核中");
			holder.tv_audit.setBackgroundResource(R.drawable.bg_route_orange);
		}else {
			holder.tv_audit.setText("审核不通过");
			holder.tv_audit.setBackgroundResource(R.drawable.bg_route_gray);
		}
		return convertView;
	}

	public class MyViewHolder{
		TextView tv_station,tv_vehicle,tv_audit;
	}
}
