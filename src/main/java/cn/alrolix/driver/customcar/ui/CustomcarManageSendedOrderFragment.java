/*
 * Shows a searchable, pull-to-refresh list of orders fetched through CustomcarServer.pendedOrder
 * and filtered by the text in allaudit_search. setUpView builds the RecyclerView and adapter
 * around objectList and starts the first query. Typing, swiping, resuming and becoming visible
 * each start another query. Each query is stamped with a number from querySeq, and only the
 * callback whose stamp still matches the latest one touches objectList or the views, so a slow
 * reply to an older search cannot overwrite a newer one. Tapping a row opens
 * CustomcarDispatchOrderDetailActivity for that order.
 */
package cn.alrolix.driver.customcar.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.customcar.adapter.CustomcarManageSendedOrderAdapter;
import cn.alrolix.driver.customcar.bean.Orders;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomcarManageSendedOrderFragment extends BaseFragment {
	private CustomcarServer customcarServer;
	private SwipeRefreshLayout mRefreshLayout;
	private List<Orders> objectList;
	private RecyclerView rv_orderView;
	private CustomcarManageSendedOrderAdapter customcarManageSendedOrderAdapter;
	private TextView tv_nodata;
	private ProgressDialog progressDialog;
	/**
	 * Current search filter, where the empty string means no filter; it is kept between queries so
	 * that refreshData and onResume re-run the last search.
	 */
	private String editString = "";
	/**
	 * Bumped by every query; callbacks compare their captured value against it to drop results
	 * that are no longer the latest.
	 */
	private int querySeq;
	/**
	 * Latest value given to setUserVisibleHint, read by the delayed refresh so it can skip the
	 * query if the page was hidden again within 500 ms.
	 */
	private boolean nowIsVisibleToUser;
	private EditText allaudit_search;

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void setUpView() {
		initDataView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	private void initDataView() {
		// Handed to the adapter below; the success and failure callbacks refill it with clear and
		// addAll, then call notifyDataSetChanged.
		objectList = new ArrayList<Orders>();
		// 垂直方向的LinearLayoutManager
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		rv_orderView.setLayoutManager(linearLayoutManager);
		rv_orderView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background)));// 下划线
		customcarManageSendedOrderAdapter = new CustomcarManageSendedOrderAdapter(getMyContext(), objectList, false, onItemClickListener);
		rv_orderView.setAdapter(customcarManageSendedOrderAdapter);
		queryCityCardAlreadyDispachOrder(editString);
		mRefreshLayout.setColorSchemeResources(R.color.title_color);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						// A swipe clears the filter, and setText(null) also fires
						// afterTextChanged, which queries with the empty string. refreshData then
						// queries again, and the seq check applies only the reply to the later of
						// the two.
						mRefreshLayout.setRefreshing(true);
						editString = "";
						allaudit_search.setText(null);
						refreshData();
					}
				});
			}
		});
		// Shows the spinner for the query started above; the handler callbacks turn it off.
		mRefreshLayout.setRefreshing(true);

		allaudit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit starts a new query with the text trimmed, so " 12 " searches "12".
				// Typing "ab" fires a query for "a" and then one for "ab", and only the reply to
				// "ab" is applied.
				if (StringUtil.isEmpty(s.toString())) {
					editString = "";
					queryCityCardAlreadyDispachOrder(editString);
				} else {
					editString = s.toString().trim();
					queryCityCardAlreadyDispachOrder(editString);
				}
			}
		});
	}

	private CustomcarManageSendedOrderAdapter.OnItemClickListener onItemClickListener = new CustomcarManageSendedOrderAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(int postion) {
			Intent intent = new Intent(mContext, CustomcarDispatchOrderDetailActivity.class);
			// postion indexes objectList, and the "issend" extra passes a fixed label to the
			// detail screen.
			intent.putExtra("orderno", objectList.get(postion).orderno);
			intent.putExtra("issend", "改派");
			startActivity(intent);
		}

		@Override
		public void onItemChangeDriver(int postion) {

		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.nowIsVisibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			// Refreshes only if the page is still visible after 500 ms, so swiping quickly past
			// this page starts no query.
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

	@Override
	public void refreshData() {
		super.refreshData();
		queryCityCardAlreadyDispachOrder(editString);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check lets onResume run before initDataView has set up the refresh layout.
		if (mRefreshLayout != null) {
			mRefreshLayout.setRefreshing(true);
		}
		queryCityCardAlreadyDispachOrder(editString);
	}

	private void queryCityCardAlreadyDispachOrder(String editString) {
		if (customcarServer == null) {
			customcarServer = new CustomcarServer();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
		}
		// Captured by the callbacks below; any query started later raises querySeq, and this one's
		// results are then ignored.
		final int seq = ++querySeq;
		customcarServer.pendedOrder(editString, new BaseHandler<List<Orders>>() {

			@Override
			protected void showDialog(String message) {

			}

			@Override
			protected void dismissDialog(String message) {
				// Stops the spinner without the seq check, so any finishing request can end it.
				if (mRefreshLayout.isRefreshing()) {
					mRefreshLayout.setRefreshing(false);
				}
			}

			@Override
			protected void handleSuccessMessage(List<Orders> object) {
				if (seq != querySeq) {
					return;
				}
				if (mRefreshLayout.isRefreshing()) {
					mRefreshLayout.setRefreshing(false);
				}
				// A non-empty reply replaces the rows. A null or empty reply hides the list and
				// shows a fixed no-orders text.
				if (object != null && object.size() >= 1) {
					rv_orderView.setVisibility(View.VISIBLE);
					if (objectList == null) {
						objectList = new ArrayList<Orders>();
					}else {
						objectList.clear();
					}
					objectList.addAll(object);
					customcarManageSendedOrderAdapter.notifyDataSetChanged();
					if (objectList != null && objectList.size() > 0) {
						tv_nodata.setVisibility(View.GONE);
					}else {
						tv_nodata.setVisibility(View.VISIBLE);
						customcarManageSendedOrderAdapter.notifyDataSetChanged();
					}
				} else {
					tv_nodata.setText("您好，目前无订单!");
					rv_orderView.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
					objectList.clear();
					customcarManageSendedOrderAdapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void handleFailMessage(String errorMsg) {
				// On failure the rows are cleared and the server's message is shown in tv_nodata,
				// while rv_orderView keeps its current visibility.
				if (seq != querySeq) {
					return;
				}
				objectList.clear();
				customcarManageSendedOrderAdapter.notifyDataSetChanged();
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText(errorMsg);
			}
		});

	}

	@Override
	protected void setUpData() {

	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.customcar_fragment_manage_sendedorder;
	}

}
