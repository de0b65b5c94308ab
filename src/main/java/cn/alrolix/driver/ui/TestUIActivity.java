/*
 * Lists test entries in a ListView and opens a screen for the tapped name, while a text view shows
 * the current server host. The menu strings drive both the adapter and the click switch, so an
 * entry's text must match its case label exactly.
 */
package cn.alrolix.driver.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.bus.ui.CheckTicketActivity;
import cn.alrolix.driver.bus.ui.MainConditionsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试UI列表
 */
public class TestUIActivity extends BaseTranslucentActivity {
	
	
	/** 界面元素 */
	private TextView tv_show;
	private ListView lv_ui;
	
	List<String> menuStrings;

	@Override
	public void onCreateFinish(Bundle savedInstanceState) {
		initView();
	}	

	/**
	 * 初始化界面
	 */
	private void initView() {
		setTitle("测试列表");
		setContentView(R.layout.activity_testui);
		menuStrings = initMenus();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_singletext, menuStrings);
		lv_ui.setAdapter(adapter);
		lv_ui.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Exceptions from opening a screen are printed and swallowed, keeping the list
				// usable.
				try{
					itemClick(position);
				}catch(Exception e){
					e.printStackTrace();
				}

			}

		});



		tv_show.setText("当前环境是\n(" + GlobalUrlConfig.MAIN_HOST + "）");

	}

	/** 获取菜单内容 */
	private List<String> initMenus(){
		List<String> list = new ArrayList<>();
		list.add("切换环境");
		list.add("运量单筛选页");
		list.add("检票");

		return list;
	}

	/**
	 * 列表点击
	 */
	private void itemClick(int index) {
		// If the index has no entry, this default name matches no case and the tap does nothing;
		// the environment switching entry likewise has no case.
		String name = "登录";

		try{
			name = this.menuStrings.get(index);
		}catch(Exception e){
			e.printStackTrace();
		}

		switch(name){
			case "运量单筛选页":
				startOneActivity(MainConditionsActivity.class);
				break;
			case "检票":
				startOneActivity(CheckTicketActivity.class);
				break;
		}

	}

	@Override
	public void setListenerAction(View v) {
		
	}
	
	
	private int totalLength = 0;
	
}
