/*
 * Lists the driver's orders from CustomcarServer.queryDzbcOrders in a ListView, and every call
 * shown passes "0". A ProgressDialog is shown while each request runs. init creates the server,
 * dialog and adapter and starts the first query, and the list is queried again each time the page
 * becomes visible. Tapping a row opens CustomcarOrderDetailActivity for that order, and btn_left
 * finishes the host.
 */
package cn.alrolix.driver.customcar.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.customcar.adapter.CustomMyRouteAdapter;
import cn.alrolix.driver.customcar.bean.DriverOrder;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class CustomcarMyTripFragment extends BaseFragment {
	@TAInject
	private ImageView btn_left;

	private ListView listview_myrouter;

	private CustomcarServer customcarServer;
	private ProgressDialog pd;
	/**
	 * Created with the field, passed to the adapter in init, and refilled in place by the success
	 * callback.
	 */
	private List<DriverOrder> driverOrders = new ArrayList<DriverOrder>();
	private CustomMyRouteAdapter customMyRouteAdapter;
	private TextView tv_nodata;

	@Override
	protected void init() {
		customcarServer = new CustomcarServer();
		pd = new ProgressDialog(mContext);

		customMyRouteAdapter = new CustomMyRouteAdapter(mContext, driverOrders);
		// The adapter and click listener are set in init, and no query runs before the adapter
		// exists.
		listview_myrouter.setAdapter(customMyRouteAdapter);
		listview_myrouter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, CustomcarOrderDetailActivity.class);
				intent.putExtra("orderno", driverOrders.get(position).orderno);
				startActivity(intent);
			}
		});
        queryDzbcOrders("0");

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {// 切换到其它界面以后刷新数据
			// Posted with zero delay, so the visibility check runs on a later pass of the message
			// loop; if the hint has turned false by then, no query is made.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (getUserVisibleHint()) {
						queryDzbcOrders("0");
					}
				}
			}, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:// 返回-->
				// finish() is called on mContext, so the back button closes the host screen, not
				// only this fragment.
				mContext.finish();
				break;

			default:
				break;
		}

	}

	private void queryDzbcOrders(String fsw) {
		if (customcarServer == null) {
			customcarServer = new CustomcarServer();
		}
		customcarServer.queryDzbcOrders(fsw, new BaseHandler<List<DriverOrder>>() {

			@Override
			protected void showDialog(String message) {
				// Unlike the manage lists, this screen shows a dialog with the handler's message
				// instead of a swipe spinner.
				pd.show(message);
			}

			@Override
			protected void dismissDialog(String message) {
				pd.dismiss(message);
			}

			@Override
			protected void handleSuccessMessage(List<DriverOrder> object) {
				// On a failure, the previous rows stay in driverOrders. Only the no-data text is
				// shown over them. An empty result clears the rows.
				if (object != null && object.size() > 0) {
					tv_nodata.setVisibility(View.GONE);
					driverOrders.clear();
					driverOrders.addAll(object);
					customMyRouteAdapter.notifyDataSetChanged();
					customMyRouteAdapter.notifyDataSetInvalidated();
				} else {
					tv_nodata.setVisibility(View.VISIBLE);
					driverOrders.clear();
					customMyRouteAdapter.notifyDataSetChanged();
				}



			}

			@Override
			protected void handleFailMessage(String errorMsg) {
				tv_nodata.setVisibility(View.VISIBLE);
				tv_nodata.setText(errorMsg);
			}
		});
	}

	@Override
	protected void setUpData() {

	}

	@Override
	protected void setUpView() {

	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.custom_fragment_mytrip;
	}

}
