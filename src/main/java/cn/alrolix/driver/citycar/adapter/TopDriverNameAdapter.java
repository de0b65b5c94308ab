/*
 * Binds a list of drivers to selectable rows showing each driver's name, phone and process text,
 * with the check image marked selected when the driver's isSelectItem is set. For a selected
 * driver whose isdirect is "0" and whose process list is non-empty, setItemVisibility expands a
 * grid with one child view per process entry, showing the shared or chartered passenger count and
 * its time. setItemVisibility works on the shared viewHolder field, which getView sets just before
 * calling it, so each call affects the row most recently bound.
 */
package cn.alrolix.driver.citycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.citycar.bean.Drivers;

import java.util.List;

public class TopDriverNameAdapter extends BaseAdapter {

	private Context context;

	private List<Drivers> driversList;

	/**
	 * Holds the holder of the row currently being bound; setItemVisibility reads this field rather
	 * than taking a holder argument.
	 */
	ViewHolder viewHolder = null;

	public TopDriverNameAdapter(Context context, List<Drivers> driversList) {
		this.context = context;
		this.driversList = driversList;
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
		return driversList.size();
	}

	@Override
	public Object getItem(int position) {
		return driversList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.driver_name_item, null);

			viewHolder = new ViewHolder();

			viewHolder.check_name = (ImageView) convertView
					.findViewById(R.id.check_name);

			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_phonenum = (TextView) convertView
					.findViewById(R.id.tv_phonenum);
			viewHolder.tv_des = (TextView) convertView
					.findViewById(R.id.tv_des);
			viewHolder.container = (GridLayout) convertView
					.findViewById(R.id.container);
			viewHolder.rl_container = (RelativeLayout) convertView
					.findViewById(R.id.rl_container);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The image's tag holds the row's holder, so code that only has the image view can still
		// reach the row's other views.
		viewHolder.check_name.setTag(viewHolder);
		viewHolder.tv_name.setText(driversList.get(position).drivername);
		viewHolder.tv_phonenum.setText(driversList.get(position).phone);

		viewHolder.tv_des.setText(driversList.get(position).processinfo);

		// The isSelectItem flag drives both the check image's selected state and whether the
		// process grid is expanded.
		if (driversList.get(position).isSelectItem) {
			viewHolder.check_name.setSelected(true);
			// 设置隐藏和显示
			setItemVisibility(position, true);
		} else {
			viewHolder.check_name.setSelected(false);
			setItemVisibility(position, false);
		}

		return convertView;
	}

	public void setItemVisibility(int position, boolean b) {
		// Because of the && order, processlist is read only when isdirect is "0", and then it must
		// be non-null.
		if ("0".equals(driversList.get(position).isdirect)
				&& driversList.get(position).processlist.size() > 0 && b) {
			viewHolder.rl_container.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are in pixels, not dp.
			params.setMargins(10, 0, 10, 0);

			// A recycled row still holds the previous driver's entries, so they are removed before
			// new ones are added, otherwise they would pile up.
			if (viewHolder.container.getChildCount() > 0)
				viewHolder.container.removeAllViews();
			// Each process entry yields one child view; entries with flag "3" and 2 passengers and
			// flag "1" and 4 passengers give "拼2" and "包4", each shown with its timeval.
			for (int i = 0; i < driversList.get(position).processlist.size(); i++) {
				View itemview = LayoutInflater.from(context).inflate(
						R.layout.item_driver_bottom, null);
				itemview.setLayoutParams(params);

				TextView tv_scheduleflagdescription = (TextView) itemview
						.findViewById(R.id.tv_scheduleflagdescription);
				TextView tv_time = (TextView) itemview
						.findViewById(R.id.tv_time);

				if ("3".equals(driversList.get(position).processlist.get(i).scheduleflag)) {
					tv_scheduleflagdescription.setText("拼"
							+ driversList.get(position).processlist
									.get(i).passengernum);
				} else {
					tv_scheduleflagdescription
							.setText("包"
									+ driversList.get(position).processlist
											.get(i).passengernum);
				}

				tv_time.setText(driversList.get(position).processlist
						.get(i).timeval);
				viewHolder.container.addView(itemview);
			}

		} else {
			// A collapsed row also drops its children, so no stale entries remain when it is
			// expanded later.
			viewHolder.rl_container.setVisibility(View.GONE);
			if (viewHolder.container.getChildCount() > 0)
				viewHolder.container.removeAllViews();
		}
	}

	/**
	 * The fields are private, but they are still reachable from the enclosing adapter because
	 * ViewHolder is an inner class.
	 */
	class ViewHolder {
		private ImageView check_name;
		private TextView tv_name;
		private TextView tv_des;
		private TextView tv_phonenum;
		private GridLayout container;
		private RelativeLayout rl_container;
	}

}
