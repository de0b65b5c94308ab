/*
 * Holds the row views a RecyclerView adapter binds: the constructor looks up two LinearLayouts and
 * two TextViews once by id, so binding code reads the public fields instead of searching the row
 * each time.
 */
package cn.alrolix.driver.app.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;

public class BusinessListAdapater_ViewHolder extends RecyclerView.ViewHolder {
	public LinearLayout v_choice;
	public LinearLayout ll_linear;
	public TextView tv_name;
	public TextView tv_num;
	private RecyclerView rec;

	public BusinessListAdapater_ViewHolder(View view) {
		super(view);
		ll_linear = (LinearLayout) view.findViewById(R.id.ll_linear);
		v_choice = (LinearLayout) view.findViewById(R.id.v_choice);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
	}
}
