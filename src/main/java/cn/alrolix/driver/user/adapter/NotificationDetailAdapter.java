/*
 * BaseAdapter that shows push messages in a list, one row per SwPushMessage with its time, title
 * and content. It uses the convertView holder pattern: a row is inflated and its TextViews are
 * looked up only when the list passes no recycled view, and recycled views carry their holder in
 * the tag. setData swaps the list reference and asks the list to redraw.
 */
package cn.alrolix.driver.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.bean.SwPushMessage;

import java.util.List;

public class NotificationDetailAdapter extends BaseAdapter {
	private List<SwPushMessage> list;
	private Context mContext;

	public NotificationDetailAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setData(List<SwPushMessage> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for rows before setData.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not follow an item when setData changes the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_notificationdetail, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_ticketname = (TextView) convertView
					.findViewById(R.id.tv_ticketname);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SwPushMessage message = list.get(position);
		holder.tv_time.setText(message.msg_time);
		// The message title goes into the tv_ticketname view.
		holder.tv_ticketname.setText(message.title);
		holder.tv_content.setText(message.content);

		return convertView;
	}

	public class ViewHolder {
		public TextView tv_time;
		public TextView tv_ticketname;
		public TextView tv_date;
		public TextView tv_content;
	}
}
