/*
 * Lets the user pick a city and hands it back to the calling screen. On start it requests the full
 * city list with an empty keyword and shows the located city, starting location first if none is
 * cached. Each edit to the search box sends a new request with the typed text. A successful reply
 * is flattened into one ordered city list, a letter-to-cities map and per-letter start offsets.
 * These feed the grouped adapter and a vertical letter strip whose touches scroll the list to a
 * letter. Tapping a row or the located-city label finishes the activity with RESULT_OK and the
 * chosen city.
 */
package cn.alrolix.driver.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.amap.AMapUtil;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseLocationActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.mine.adapter.GroupCityAdapter;
import cn.alrolix.driver.mine.bean.CityVO;
import cn.alrolix.driver.mine.bean.OpenedCity;
import cn.alrolix.driver.mine.view.PinnedHeaderListView;
import cn.alrolix.driver.mine.view.PopWindowManager;
import cn.alrolix.driver.ui.bussiness.HomeServer;

import com.amap.api.location.AMapLocation;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//选择城市
public class SelectCityActivity extends BaseLocationActivity implements TextWatcher {
	@TAInject
	private ImageView iv_back;
	@TAInject
	private TextView tv_local_city;
	private EditText et_keyword_cityname;
	private RelativeLayout v_hasno_data;
	private PinnedHeaderListView citys_list;
	private GroupCityAdapter cityAdapter;// 数据适配器
	private LinearLayout ll_slide;
	private List<CityVO> departAreas;// 分站信息列表
	private Map<String, List<CityVO>> departMap;//字母对应的分站信息列表
	private List<String> initialList;// 城市首字母列表
	/**
	 * Offset in departAreas where each letter's group starts, kept parallel to initialList; for
	 * example, A with 3 cities and B with 2 gives [0, 3].
	 */
	private List<Integer> initialPositionList = new ArrayList<>();//首字母对应的position列表
	/**
	 * The same offsets keyed by letter, so the letter strip's touch handler can turn a tapped
	 * letter into a list position.
	 */
	private Map<String, Integer> index;//首字母-city的角标
	private PopWindowManager popWindowManager;//PopupWindow管理类
	private HomeServer homeServer;

	@Override
	public void onCreateFinish(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_city);
		initView();
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			// Only findname is filled in, taken from whatever text the label currently shows.
			case R.id.tv_local_city:
				CityVO cityVO = new CityVO();
				cityVO.findname = tv_local_city.getText().toString().trim();
				cityBackToSelctCar(cityVO);
				break;
		}
	}

	/**初始化视图控件以及绑定监听*/
	private void initView() {
		homeServer = new HomeServer();
		// An empty keyword asks for every opened city.
		getSearchcity("");
		// If no city is cached yet, a placeholder is shown until successLoaction writes the
		// located name into the label.
		if (StringUtil.isEmpty(AMapUtil.getLocCity())) {
			tv_local_city.setText("定位中");
			startLocation();
		} else {
			tv_local_city.setText(AMapUtil.getLocCity());
		}
		et_keyword_cityname.addTextChangedListener(this);
		popWindowManager = PopWindowManager.getInstance(this);
		searchData(null);

		citys_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter exists only after the first successful reply, so taps before then do
				// nothing.
				if (null == cityAdapter) {
					return;
				}
				cityBackToSelctCar(cityAdapter.getItem(position));
			}
		});
	}

	/**
	 * The dialog hooks are empty, so no progress is shown. On failure or an empty reply only the
	 * no-data view is shown, and the list already on screen is left as it was.
	 */
	private void getSearchcity(String keyword) {
		homeServer.getSearchcity(keyword, new BaseHandler<OpenedCity>(){

			@Override
			protected void showDialog(String msg) {

			}

			@Override
			protected void handleSuccessMessage(OpenedCity result) {
				if (result == null || result.letterCityMap == null || result.letterCityMap.size() == 0) {
					v_hasno_data.setVisibility(View.VISIBLE);
				} else {
					dealVithCityResult(result);
				}
			}

			@Override
			protected void dismissDialog(String msg) {
			}

			@Override
			protected void handleFailMessage(String msg) {
				v_hasno_data.setVisibility(View.VISIBLE);
			}
		});
	}

	//处理城市查询结果
	private void dealVithCityResult(OpenedCity searchResult) {
		if (null != searchResult && null != searchResult.letterCityMap && searchResult.letterCityMap.size() > 0) {
			v_hasno_data.setVisibility(View.GONE);
			// Each collection is cleared and refilled rather than replaced, and initDates passes
			// the same instances to the adapter again.
			if (null == initialList) {
				initialList = new ArrayList<>();
			} else {
				initialList.clear();
			}
			if (null == departAreas) {
				departAreas = new ArrayList<>();
			} else {
				departAreas.clear();
			}
			if (null == departMap) {
				departMap = new HashMap<>();
			} else {
				departMap.clear();
			}
			if (null == initialPositionList) {
				initialPositionList = new ArrayList<>();
			} else {
				initialPositionList.clear();
			}
			if (null == index) {
				index = new HashMap<>();
			} else {
				index.clear();
			}

			// Letters with a null or empty list are skipped. Letters follow the reply map's
			// iteration order, and departAreas appends each group in that same order, so the
			// offsets computed below line up with the rows.
			for (Map.Entry<String, List<CityVO>> areasMap : searchResult.letterCityMap.entrySet()) {
				if (areasMap.getValue() != null && areasMap.getValue().size() > 0) {
					if (!initialList.contains(areasMap.getKey())) {
						initialList.add(areasMap.getKey());
						departMap.put(areasMap.getKey(), areasMap.getValue());
					}
					for (CityVO cityVO : areasMap.getValue()) {
						departAreas.add(cityVO);
					}
				}
			}
			// This is reached when the map has keys but every city list under them is null or
			// empty.
			if (null == departAreas || departAreas.size() <= 0) {
				v_hasno_data.setVisibility(View.VISIBLE);
			}

			// The strip is rebuilt on every reply. pos adds up the group sizes, so with A holding
			// 3 cities and B holding 2, A maps to 0 and B maps to 3.
			ll_slide.removeAllViews();
			int pos = 0;
			for (int i = 0; i < initialList.size(); i++) {
				TextView tv = new TextView(this);
				tv.setText(initialList.get(i));
				tv.setTextColor(getResources().getColor(R.color.blue));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tv.setGravity(Gravity.CENTER);
				tv.setFocusable(true);
				tv.requestFocus();
				tv.didTouchFocusSelect();
				ll_slide.addView(tv);
				index.put(initialList.get(i), pos);
				initialPositionList.add(pos);
				pos += departMap.get(initialList.get(i)).size();
			}
			ll_slide.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// y is measured inside the strip. The +3 below moves the hit point slightly
					// downward, and the first child whose top-to-bottom span contains it wins.
					final float y = event.getY(); //获取触摸Y轴的位置
					for (int i = 0; i < ll_slide.getChildCount(); i++) {
						View child = ll_slide.getChildAt(i);
						float top = child.getY(); //获取子项的顶部位置
						float bottom = child.getBottom();
						//定位点击的位置
						if (top < (y + 3) && (y + 3) < bottom) {
							//保存当前字母
							String key = ((TextView) ll_slide.getChildAt(i)).getText().toString();
							popWindowManager.showPopup(ll_slide, key);
							// 跳转到选中的字母表的首位
							citys_list.setSelection(index.get(key));
							break;
						}
					}
					// The popup stays up through move events and closes only when the finger
					// lifts.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						//当手指离开时，取消窗口
						popWindowManager.dismissPopup();
					}
					// Consuming every event keeps move events arriving while the finger slides
					// along the strip.
					return true;
				}
			});
			initDates();
		} else {
			v_hasno_data.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The first call creates the adapter, registers it as the list's scroll listener and gives the
	 * list a pinned header inflated from a group-item layout. Later calls push the refilled lists
	 * into the existing adapter and redraw it.
	 */
	private void initDates() {
		if (null == cityAdapter) {
			cityAdapter = null;
			cityAdapter = new GroupCityAdapter(this, departAreas, departMap, initialList, initialPositionList);
			citys_list.setAdapter(cityAdapter);
			citys_list.setOnScrollListener(cityAdapter);
			citys_list.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.yjq_plugin_weather_list_group_item, citys_list, false));
		} else {
			cityAdapter.setData(departAreas, departMap, initialList, initialPositionList);
			cityAdapter.notifyDataSetChanged();
		}
	}

	private void searchData(String searchKey) {
	}

	/**
	 * The caller reads the city from the "city" extra. This putExtra overload requires CityVO to
	 * be Serializable or Parcelable.
	 */
	private void cityBackToSelctCar(CityVO cityInfo) {
		Intent intent = new Intent();
		intent.putExtra("city", cityInfo);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void successLoaction(AMapLocation amapLocation) {
		super.successLoaction(amapLocation);
		tv_local_city.setText(amapLocation.getCity());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * Every change to the text starts a new request, and clearing the box reloads the full list.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (StringUtil.isNotEmpty(s.toString())) {
			getSearchcity(s.toString());
		} else {
			getSearchcity("");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
