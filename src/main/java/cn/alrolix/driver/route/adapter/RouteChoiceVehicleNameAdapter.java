/*
 * Backs an expandable list in which each group is a city and each child is one of that city's
 * buses. The search word passed at construction is highlighted in both group and child rows: each
 * literal occurrence is wrapped in a blue font tag and the result is rendered with Html.fromHtml.
 * Rows with no match get plain text.
 */
package cn.alrolix.driver.route.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.route.bean.ChoiceVehicleNameBean;

import java.util.List;

public class RouteChoiceVehicleNameAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Search word; it must be non-null, because String.contains throws on a null argument.
	 */
	private String contains;
	private List<ChoiceVehicleNameBean> choiceVehicleNameBean;

	public RouteChoiceVehicleNameAdapter(Context context, List<ChoiceVehicleNameBean> choiceVehicleNameBean, String
			searchWord) {
		mContext = context;
		this.choiceVehicleNameBean = choiceVehicleNameBean;
		contains = searchWord;
	}

	@Override
	public int getGroupCount() {
		return choiceVehicleNameBean == null ? 0 : choiceVehicleNameBean.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null outer list gives zero children, but each group's getBuses() must return a
		// non-null list.
		return choiceVehicleNameBean == null ? 0 : choiceVehicleNameBean.get(groupPosition).getBuses().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Group and child objects are not exposed; the views read the list directly by position.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ParentViewHolder pvh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.route_item_group, null);
			pvh = new ParentViewHolder();
			pvh.tv_group = convertView.findViewById(R.id.tv_group);
			convertView.setTag(pvh);
		} else {
			pvh = (ParentViewHolder) convertView.getTag();
		}
		String cityname = choiceVehicleNameBean.get(groupPosition).getCityname();
		// Matching is case-sensitive and literal, and replace wraps every occurrence, so for a
		// city name that contains the search word once, only that span is wrapped in the font tag
		// and the rest of the name stays plain.
		if (cityname.contains(contains)) {
			// 高亮搜索词（按字面替换）
			cityname = cityname.replace(contains, "<font color='#3d9af0'>" + contains + "</font>");
			pvh.tv_group.setText(Html.fromHtml(cityname));
		} else {
			// Plain text is set explicitly so a recycled row does not keep the previous row's
			// highlighted span.
			pvh.tv_group.setText(cityname);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup
			parent) {
		ChildViewHolder cvh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.route_item_child, null);
			cvh = new ChildViewHolder();
			cvh.tv_child = convertView.findViewById(R.id.tv_child);
			convertView.setTag(cvh);
		} else {
			cvh = (ChildViewHolder) convertView.getTag();
		}
		String busname = choiceVehicleNameBean.get(groupPosition).getBuses().get(childPosition)
				.getBusname();
		// Same highlighting as the group rows, applied to the bus name at this child position.
		if (busname.contains(contains)) {
			busname = busname.replace(contains, "<font color='#3d9af0'>" + contains + "</font>");
			cvh.tv_child.setText(Html.fromHtml(busname));
		} else {
			cvh.tv_child.setText(busname);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ParentViewHolder {
		TextView tv_group;
	}

	class ChildViewHolder {
		TextView tv_child;
	}

}
