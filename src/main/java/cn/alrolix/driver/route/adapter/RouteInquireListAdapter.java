/*
 * Shows one row per ticket record: departure date, check-in state, customer name, certificate type
 * label and certificate number. The departure date is drawn in the normal text color when it
 * contains today's date formatted as yyyy-MM-dd in the default locale, and in red otherwise. The
 * list given to the constructor is read directly and must be non-null.
 */
package cn.alrolix.driver.route.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.route.bean.DriverticketinfoBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RouteInquireListAdapter extends RecyclerView.Adapter<RouteInquireListAdapter.MyViewHolder> {

	private Context mContext;
	private List<DriverticketinfoBean.DataBean> list;

	public RouteInquireListAdapter(Context context, List<DriverticketinfoBean.DataBean> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.route_item_inquire_list,
				parent, false));
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		DriverticketinfoBean.DataBean dataBean = list.get(position);
		// Today's date is computed on each bind, so rows rebound after midnight compare against
		// the new day.
		String data = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
		// contains rather than equals lets a departure value carrying a time after the date still
		// match today; getDepartdate must be non-null.
		if (dataBean.getDepartdate().contains(data)) {
			holder.tv_departdate.setTextColor(mContext.getResources().getColor(R.color.common_text));
			// Both branches set the color explicitly so a recycled holder never keeps the previous
			// row's red.
			holder.tv_departdate.setText(dataBean.getDepartdate());
		} else {
			holder.tv_departdate.setTextColor(mContext.getResources().getColor(R.color.red));
			holder.tv_departdate.setText(dataBean.getDepartdate());
		}
		holder.tv_checkinstateval.setText(dataBean.getCheckinstateval());
		holder.tv_customername.setText(dataBean.getCustomername());
		// Falls back to the generic certificate-number label when the record has no certificate
		// type name.
		if (StringUtil.isNotEmpty(dataBean.getCertificatetypename())) {
			holder.tv_iscertificateno.setText(dataBean.getCertificatetypename());
		} else {
			holder.tv_iscertificateno.setText("证件号");
		}
		holder.tv_certificateno.setText(dataBean.getCertificateno());
	}

	@Override
	public int getItemCount() {
		// No null guard here, unlike the other adapters.
		return list.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView tv_departdate;
		private TextView tv_checkinstateval;
		private TextView tv_customername;
		private TextView tv_certificateno;
		private TextView tv_iscertificateno;

		public MyViewHolder(View view) {
			super(view);
			tv_departdate = view.findViewById(R.id.tv_departdate);
			tv_checkinstateval = view.findViewById(R.id.tv_checkinstateval);
			tv_customername = view.findViewById(R.id.tv_customername);
			tv_certificateno = view.findViewById(R.id.tv_certificateno);
			tv_iscertificateno = view.findViewById(R.id.tv_iscertificateno);
		}
	}
}
