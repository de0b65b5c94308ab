/*
 * Lets the user pick one SelectDriver from a list fetched through CustomcarServer, optionally
 * narrowed by a search keyword. initView requests the full list once. Each non-empty edit of
 * ed_search requests keyword matches and switches from lv_result_all to lv_result_word, while
 * empty text or the field's other-click listener brings back the full list. The two lists are
 * created once, handed to their adapters, and afterwards only cleared and refilled. Tapping a row
 * returns that SelectDriver to the caller under the "data" extra.
 */
package cn.alrolix.driver.customcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.customcar.adapter.CustomcarPrincipalAdapter;
import cn.alrolix.driver.customcar.bean.SelectDriver;
import cn.alrolix.driver.customcar.business.CustomcarServer;

import java.util.ArrayList;
import java.util.List;

public class CustomPrincipalChoiceActivity extends BaseTranslucentActivity
implements TextWatcher,cn.alrolix.driver.app.view.ClearEditText.OtherClickListener{

	private ClearEditText ed_search;
	private ListView lv_result_all, lv_result_word;
	private TextView tv_nodata;
	/**
	 * Backs lv_result_all. Only a request without a keyword fills it, and once it has rows it acts
	 * as a cache for getDataLists.
	 */
	private List<SelectDriver> mAllVehicleList;
	private CustomcarPrincipalAdapter mAllVehcileAdapter;
	private CustomcarPrincipalAdapter mWordResultAdapter;
	private List<SelectDriver> mWordVehicleList;

	private CustomcarServer mCustomcarServer;
	
	@Override
	public void setListenerAction(View v) {
		
	}

	@Override
	public void onCreateFinish(Bundle savedInstanceState) {
		setTitle("选择业务负责人", R.drawable.back, 0);
		setContentView(R.layout.activity_custom_principal_choice);
		initView();
		initData();
	}

	private void initView() {
		mCustomcarServer = new CustomcarServer();
		ed_search.addTextChangedListener(this);
		mAllVehicleList = new ArrayList<>();
		mAllVehcileAdapter = new CustomcarPrincipalAdapter(mAllVehicleList, this);
		lv_result_all.setAdapter(mAllVehcileAdapter);
		lv_result_all.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// Ignores a position beyond the current list size, such as a click delivered after
				// the list was cleared.
				if(mAllVehicleList != null && mAllVehicleList.size() > position){
					SelectDriver(mAllVehicleList.get(position));
				}
			}
		});
		mWordVehicleList = new ArrayList<>();
		mWordResultAdapter = new CustomcarPrincipalAdapter(mWordVehicleList,this);
		lv_result_word.setAdapter(mWordResultAdapter);
		lv_result_word.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				if(mWordVehicleList != null && mWordVehicleList.size() > position){
					SelectDriver(mWordVehicleList.get(position));
				}
			}
		});
		ed_search.setOtherClickListener(this);
		// A null word means the full list; on this first call the list is still empty, so the
		// request is always sent.
		getDataLists(null);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable str) {// 输入文字之后调用的方法
		// TextUtils.isEmpty treats null and zero length alike, so deleting the last character
		// shows the full list again without a new request.
		if (!TextUtils.isEmpty(str)) {
			// 关键字不为空，则按照关键字进行搜索
			lv_result_all.setVisibility(View.GONE);
			lv_result_word.setVisibility(View.VISIBLE);
			// Every edit sends a request: typing "ab" sends one for "a" and one for "ab", and an
			// "a" answer arriving after that is dropped.
			getDataLists(str.toString());
		} else {
			lv_result_all.setVisibility(View.VISIBLE);
			lv_result_word.setVisibility(View.GONE);
		}
	}

	private void getDataLists(final String word) {
		// Only keyword-less calls use this cache: with 5 rows loaded, getDataLists(null) returns
		// at once, while getDataLists("a") always fetches.
		if (StringUtil.isEmpty(word) && mAllVehicleList != null && mAllVehicleList.size() > 0) {
			return;
		}
		mCustomcarServer.pendorderselectcharge(word, new BaseHandler<List<SelectDriver>>() {
			@Override
			protected void showDialog(String dialogMessage) {

			}

			@Override
			protected void dismissDialog(String dialogMessage) {

			}

			@Override
			protected void handleSuccessMessage(List<SelectDriver> dataList) {
				// A keyword answer that no longer matches the current text is ignored.
				if (!StringUtil.isEmpty(word) && !word.equals(ed_search.getText().toString())) {
					return;
				}
				// An empty result shows the no-data text. Rows already in the full list stay, and
				// the keyword list is emptied.
				if (dataList == null || dataList.size() < 1) {
					if (!StringUtil.isEmpty(word)) {
						mWordVehicleList.clear();
						mWordResultAdapter.notifyDataSetChanged();
					}
					tv_nodata.setVisibility(View.VISIBLE);
					return;
				}
				tv_nodata.setVisibility(View.GONE);
				if (StringUtil.isEmpty(word)) {
					mAllVehicleList.clear();
					// Clearing and refilling keeps the same list object that the adapter holds;
					// assigning a new list would leave the adapter showing the old rows.
					mAllVehicleList.addAll(dataList);
					mAllVehcileAdapter.notifyDataSetChanged();
				} else {
					mWordVehicleList.clear();
					mWordVehicleList.addAll(dataList);
					mWordResultAdapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void handleFailMessage(String errorMessage) {
				// Clears the full list only when the failed request was for the full list. The
				// keyword list is left untouched.
				if (StringUtil.isEmpty(word)) {
					mAllVehicleList.clear();
					mAllVehcileAdapter.notifyDataSetChanged();
				}
				tv_nodata.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Runs through the OtherClickListener registered on ed_search. It switches back to the full
	 * list view without changing the text or requesting data.
	 */
	@Override
	public void handleOtherListener() {
		lv_result_all.setVisibility(View.VISIBLE);
		lv_result_word.setVisibility(View.GONE);
	}

	private void SelectDriver(SelectDriver driver){
		if(driver == null){
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("data",driver);
		// The result is set before finish so that it reaches the caller's onActivityResult.
		setResult(Activity.RESULT_OK,intent);
		finish();
	}

	private void initData() {

	}


}
