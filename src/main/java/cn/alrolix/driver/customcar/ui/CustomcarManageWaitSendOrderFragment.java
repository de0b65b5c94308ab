/*
 * Shows a pull-to-refresh list of orders from CustomcarServer.pendingOrder, with no search filter.
 * Besides swiping, resuming and becoming visible, two outside signals reload it. One is a message
 * whose obj is the string "receivesend", arriving on onlinetimeHandler, which setUpView registers
 * with SpeciallinePushListener under this class's name. The other is a change to the
 * "waitsendorder" key in the app SharedPreferences, heard only between onResume and onPause.
 * Queries carry no sequence number, so each reply is applied as it arrives. Rows open
 * CustomcarDispatchOrderDetailActivity with only the order number.
 */
package cn.alrolix.driver.customcar.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.customcar.adapter.CustomcarManageSendedOrderAdapter;
import cn.alrolix.driver.customcar.bean.Orders;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.specialline.listener.SpeciallinePushListener;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomcarManageWaitSendOrderFragment extends BaseFragment {
	private CustomcarServer customcarServer;
	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * Set in initDataView and used by onResume and onPause, so setUpView must run before the first
	 * onResume.
	 */
	public SharedPreferences mSharedPreferences;
	private List<Orders> objectList;
	private RecyclerView rv_orderView;
	private CustomcarManageSendedOrderAdapter customcarManageSendedOrderAdapter;
	private TextView tv_nodata;
	private ProgressDialog progressDialog;
	private boolean nowIsVisibleToUser;

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void setUpView() {
		// Keyed by the class name; onDestroy calls removeall with the same key.
		SpeciallinePushListener.setBroadListener(this.getClass().getName(), onlinetimeHandler);
		initDataView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.nowIsVisibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			// Same 500 ms debounce as the sent-order list: the refresh runs only if the page is
			// still visible when the delay ends.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (nowIsVisibleToUser) {
						refreshData();
					}
				}
			}, 500);

		}
	}

	/**
	 * 接受通知刷新界面待接单
	 */
	Handler onlinetimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// A non-String obj throws ClassCastException, which the catch below logs, so the
				// message is dropped without a crash.
				String push = (String) msg.obj;
				if (StringUtil.isNotEmpty(push) && "receivesend".equals(push)) {
					refreshData();
				}
			} catch (Exception e) {
				Log.i("yan111111", "错误:" + e.getMessage());
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	private void initDataView() {
		// Fetched here so that onResume can register the preference listener on it.
		mSharedPreferences = MyApplication.getSharedPreferences();
		objectList = new ArrayList<Orders>();
		customcarServer = new CustomcarServer();
		// 垂直方向的LinearLayoutManager
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		rv_orderView.setLayoutManager(linearLayoutManager);
		rv_orderView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background)));// 下划线
		customcarManageSendedOrderAdapter = new CustomcarManageSendedOrderAdapter(getMyContext(), objectList, true, onItemClickListener);
		rv_orderView.setAdapter(customcarManageSendedOrderAdapter);
		queryCityCarWaitingDispachOrder();
		mRefreshLayout.setColorSchemeResources(R.color.title_color);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						mRefreshLayout.setRefreshing(true);
						refreshData();
					}
				});
			}
		});
		// The spinner is not forced on here; the query handler's showDialog sets it while a
		// request runs.
		mRefreshLayout.setRefreshing(false);
	}

	private CustomcarManageSendedOrderAdapter.OnItemClickListener onItemClickListener = new CustomcarManageSendedOrderAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(int postion) {
			Intent intent = new Intent(mContext, CustomcarDispatchOrderDetailActivity.class);
			// Unlike the sent-order list, no "issend" extra is passed.
			intent.putExtra("orderno", objectList.get(postion).orderno);
			startActivity(intent);
		}

		@Override
		public void onItemChangeDriver(int postion) {

		}
	};
	/**
	 * Any write that changes "waitsendorder" reloads the list, but only while this listener is
	 * registered.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			Log.d("bearyang", "key: " + key);
			if ("waitsendorder".equals(key)) {
				refreshData();
			}

		}
	};

	@Override
	public void refreshData() {
		super.refreshData();
		queryCityCarWaitingDispachOrder();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so preference changes refresh the list only
		// while the fragment is resumed; the query below reloads the list on every return.
		mSharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
		queryCityCarWaitingDispachOrder();
	}

	@Override
	public void onPause() {
		super.onPause();
		mSharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
	}
	@Override
	public void onDestroy() {
		// Uses the same key setUpView registered under. Queued messages on onlinetimeHandler are
		// dropped so that handleMessage does not call refreshData after destroy.
		SpeciallinePushListener.removeall(this.getClass().getName());
		if (onlinetimeHandler != null) {
			onlinetimeHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void queryCityCarWaitingDispachOrder() {
		if (customcarServer == null) {
			customcarServer = new CustomcarServer();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
		}
		// There is no sequence check, so when two requests overlap, the reply that arrives last
		// decides what is shown.
		customcarServer.pendingOrder(new BaseHandler<List<Orders>>() {

			@Override
			protected void showDialog(String message) {
				mRefreshLayout.setRefreshing(true);
			}

			@Override
			protected void dismissDialog(String message) {
				if (mRefreshLayout.isRefreshing()) {
					mRefreshLayout.setRefreshing(false);
				}
			}

			@Override
			protected void handleSuccessMessage(List<Orders> object) {
				if (mRefreshLayout.isRefreshing()) {
					mRefreshLayout.setRefreshing(false);
				}
				// A non-empty reply replaces the rows. A null or empty reply shows the fixed
				// no-orders text and hides the list.
				if (object != null && object.size() > 0) {

					tv_nodata.setVisibility(View.GONE);
					rv_orderView.setVisibility(View.VISIBLE);
					objectList.clear();
					objectList.addAll(object);
					customcarManageSendedOrderAdapter.notifyDataSetChanged();

					if (objectList != null && objectList.size() > 0) {
						tv_nodata.setVisibility(View.GONE);
						rv_orderView.setVisibility(View.VISIBLE);
					}else {
						tv_nodata.setVisibility(View.VISIBLE);
						rv_orderView.setVisibility(View.GONE);
						customcarManageSendedOrderAdapter.notifyDataSetChanged();
					}

				} else {
					tv_nodata.setText("您好，目前无订单!");
					tv_nodata.setVisibility(View.VISIBLE);
					rv_orderView.setVisibility(View.GONE);
					objectList.clear();
					customcarManageSendedOrderAdapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void handleFailMessage(String errorMsg) {
				// On failure the rows are cleared and the error text is shown in place of the
				// list.
				objectList.clear();
				customcarManageSendedOrderAdapter.notifyDataSetChanged();
				tv_nodata.setText(errorMsg);
				tv_nodata.setVisibility(View.VISIBLE);
				rv_orderView.setVisibility(View.GONE);

			}
		});
	}

	@Override
	protected void setUpData() {

	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.customcar_fragment_manage_waitsendorder;
	}

}
