/*
 * Lists settlement summaries, one row each, showing a label chosen by rank, the ticket count, the
 * total amount and the balance amount. The balance row is shown only when the receipt flag equals
 * "1". setReceipt and setList only replace fields and take effect on the next getView, so a caller
 * refreshes the list after using them.
 */
package cn.alrolix.driver.route.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.route.bean.DriverreceiptBean;

import java.util.List;

public class RouteComputingAdapter extends BaseAdapter {
	Context context;
	List<DriverreceiptBean.SummaryBean> list;
	/**
	 * "1" shows the profit row; any other value, null included, hides it.
	 */
	String receipt;
	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public RouteComputingAdapter(Context context, List<DriverreceiptBean.SummaryBean> list, String receipt) {
		this.context = context;
		this.list = list;
		this.receipt = receipt;
	}

	/**
	 * A null list is accepted, and getCount then reports zero rows.
	 */
	public void setList(List<DriverreceiptBean.SummaryBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on each call but replaced by the tagged one when the row is
		// recycled.
		MyViewHolder holder = new MyViewHolder();
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.route_item_computing,null);
			holder.tv_computing = convertView.findViewById(R.id.tv_computing);
			holder.tv_exam_ticket_num = convertView.findViewById(R.id.tv_exam_ticket_num);
			holder.tv_exam_ticket_money = convertView.findViewById(R.id.tv_exam_ticket_money);
			holder.tv_profit_money = convertView.findViewById(R.id.tv_profit_money);
			holder.ll_profit_money = convertView.findViewById(R.id.ll_profit_money);
			convertView.setTag(holder);
		}else {
			holder = (MyViewHolder) convertView.getTag();
		}
		DriverreceiptBean.SummaryBean summaryBean = list.get(position);
		// Rank "1" hides the label, "2" shows the normal-settlement label and "3" the
		// cancelled-settlement label; any other rank leaves the label as the recycled row had it.
		if ("1".equals(summaryBean.getRank())){
			holder.tv_computing.setVisibility(View.GONE);
		}else if ("2".equals(summaryBean.getRank())){
			holder.tv_computing.setVisibility(View.VISIBLE);
			holder.tv_computing.setText("正常结算单");
		}else if ("3".equals(summaryBean.getRank())){
			holder.tv_computing.setVisibility(View.VISIBLE);
			holder.tv_computing.setText("已注销结算单");
		}
		//是否显示收益金额
		if ("1".equals(receipt)){
			holder.ll_profit_money.setVisibility(View.VISIBLE);
		}else {
			holder.ll_profit_money.setVisibility(View.GONE);
		}
		holder.tv_exam_ticket_num.setText(StringUtil.getString(summaryBean.getTicketnum()));
		holder.tv_exam_ticket_money.setText(StringUtil.getString(summaryBean.getTotalamount()));
		holder.tv_profit_money.setText(StringUtil.getString(summaryBean.getBalanceamount()));
		return convertView;
	}

	public class MyViewHolder{
		TextView tv_computing,tv_exam_ticket_num,tv_exam_ticket_money,tv_profit_money;
		private LinearLayout ll_profit_money;
	}
}
