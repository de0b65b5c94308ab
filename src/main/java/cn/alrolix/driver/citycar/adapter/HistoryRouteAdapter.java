/*
 * Binds a list of orders to the rows of a history list, caching each row's child views in a holder
 * stored as the row's tag so recycled rows skip the lookups. Each row shows the start and end
 * addresses, a route name built from the start and end names, the price, the time text and a
 * shared or chartered passenger count. A date header row is shown only when an order's departure
 * day differs from the day of the order just before it, so adjacent orders on the same day appear
 * under one header.
 */
package cn.alrolix.driver.citycar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.citycar.bean.Order;

import java.util.List;

// 历史行程listadapter
public class HistoryRouteAdapter extends BaseAdapter {
	private List<Order> objectList;
	private Context context;

	public HistoryRouteAdapter(Context context, List<Order> objectList) {
		this.context = context;
		this.objectList = objectList;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return objectList == null ? 0 : objectList.size();
	}

	@Override
	public Object getItem(int position) {
		return objectList == null ? null : objectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// With no recycled row, inflate a new one and cache its views; otherwise reuse the holder
		// kept in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_historyroute,
					null);
			holder = new ViewHolder();
			holder.tv_depart_date = (TextView) convertView
					.findViewById(R.id.tv_depart_date);
			holder.tv_start_station = (TextView) convertView
					.findViewById(R.id.tv_start_station);
			holder.tv_reach_station = (TextView) convertView
					.findViewById(R.id.tv_reach_station);
			holder.tv_rotename = (TextView) convertView
					.findViewById(R.id.tv_rotename);
			holder.tv_rotenum = (TextView) convertView
					.findViewById(R.id.tv_rotenum);
			holder.tv_usecartime = (TextView) convertView
					.findViewById(R.id.tv_usecartime);
			holder.tv_routeprice = (TextView) convertView
					.findViewById(R.id.tv_routeprice);
			holder.tv_routestate = (TextView) convertView
					.findViewById(R.id.tv_routestate);
			holder.ll_departdate_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_departdate_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if ((objectList == null) || objectList.size() <= position) {
			return null;
		}
		Order order = objectList.get(position);
		if (order == null) {
			return null;
		}
		// 出发站点
		holder.tv_start_station
				.setText(StringUtil.getString(order.startaddress));
		// 到达站点
		holder.tv_reach_station
				.setText(StringUtil.getString(order.reachaddress));
		holder.tv_routeprice.setText(StringUtil.getString(order.totalticketprice));
		holder.tv_usecartime.setText(StringUtil.getString(order.departtimeval));
		// 线路名称
		holder.tv_rotename.setText(StringUtil.getString(order.startname) + "—"
				+ StringUtil.getString(order.reachname));
		// 拼车/包车人数
		if ("3".equals(objectList.get(position).scheduleflag)) {
			holder.tv_rotenum.setText("拼"
					+ objectList.get(position).passengernum + "人");
		} else {
			holder.tv_rotenum.setText("包"
					+ objectList.get(position).passengernum + "人");
		}

		// A departure time that fails to parse is only logged, so the row is still returned with
		// its other fields filled.
		try {
			setDateTitle(holder, position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_depart_date; // 出发日期
		TextView tv_start_station; // 出发站点
		TextView tv_reach_station; // 到达站点
		TextView tv_rotename; // 线路名称
		TextView tv_rotenum; // 拼车/包车人数
		TextView tv_usecartime;
		TextView tv_routeprice;
		TextView tv_routestate; // 订单状态
		LinearLayout ll_departdate_layout; // 出发布局
	}

	/**
	 * Parses departtime with the pattern yyyy-MM-dd HH:mm, reformats it as month and day, and
	 * compares the result with the previous order's day. Orders at 08:00 and 17:30 on the same day
	 * give equal strings, so the second row's header is hidden.
	 */
	private void setDateTitle(ViewHolder holder, int p) {
		String sWaitPayCurrTime = CalendarUtil.getNewDayString(
				CalendarUtil.getNewDate(objectList.get(p).departtime,
						"yyyy-MM-dd HH:mm"), "MM月dd日");
		// The first row has no predecessor, so its header is always shown.
		if (p <= 0) {
			holder.ll_departdate_layout.setVisibility(View.VISIBLE);
			holder.tv_depart_date.setText(StringUtil
					.getString(sWaitPayCurrTime));
		} else {
			String sWaitPayPreTime = CalendarUtil.getNewDayString(
					CalendarUtil.getNewDate(objectList.get(p - 1).departtime,
							"yyyy-MM-dd HH:mm"), "MM月dd日");
			if (StringUtil.getString(sWaitPayCurrTime).equals(sWaitPayPreTime)) {
				// GONE also removes the header's space from the row, not just its content.
				holder.ll_departdate_layout.setVisibility(View.GONE);
			} else {
				holder.ll_departdate_layout.setVisibility(View.VISIBLE);
				// The date text is reset every time the header is shown, because a recycled row
				// may still hold another row's date.
				holder.tv_depart_date.setText(StringUtil
						.getString(sWaitPayCurrTime));
			}
		}
	}
}
