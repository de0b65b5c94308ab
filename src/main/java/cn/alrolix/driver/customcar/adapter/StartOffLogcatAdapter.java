/*
 * Shows ClockinInfo entries as title and time rows in a ListView, reusing convertView rows through
 * a ViewHolder kept in each view's tag. getCount, getItem and getView all read the list directly,
 * so it must be supplied through the two-argument constructor before the adapter is attached.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.customcar.bean.ClockinInfo;

import java.util.List;

public class StartOffLogcatAdapter extends BaseAdapter {
	private List<ClockinInfo> clockinInfos;
	private Context context;

	public StartOffLogcatAdapter(Context context) {
		this.context = context;
	}

	public StartOffLogcatAdapter(Context context, List<ClockinInfo> clockinInfos) {
		this.context = context;
		this.clockinInfos = clockinInfos;
	}

	@Override
	public int getCount() {
		return clockinInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return clockinInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated. Reused rows get their holder back
		// from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.custom_logcat_item,
					null);
			holder = new ViewHolder();
			holder.logcat_title = (TextView) convertView
					.findViewById(R.id.logcat_title);
			holder.tv_router_satrtoff_date = (TextView) convertView
					.findViewById(R.id.tv_router_satrtoff_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty title is made INVISIBLE rather than GONE, so the row keeps the label's space
		// and the time stays aligned. Other titles get a full-width colon appended.
		if ("".equals(clockinInfos.get(position).title))
			holder.logcat_title.setVisibility(View.INVISIBLE);
		else {
			holder.logcat_title.setVisibility(View.VISIBLE);
			holder.logcat_title.setText(clockinInfos.get(position).title + "：");
		}
		String time = clockinInfos.get(position).time;
		holder.tv_router_satrtoff_date.setText(time);
		return convertView;
	}

	class ViewHolder {
		TextView logcat_title;
		TextView tv_router_satrtoff_date;
	}
}
