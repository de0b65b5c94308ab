/*
 * Shows, in a vertical RecyclerView, the ticket entries from the DriverticketinfoBean that the
 * manual lookup screen passes as a Parcelable extra when more than one ticket matches.
 */
package cn.alrolix.driver.route.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.route.adapter.RouteInquireListAdapter;
import cn.alrolix.driver.route.bean.DriverticketinfoBean;

public class RouteInquireListActivity extends BaseTranslucentActivity {

    private RecyclerView rv_inquire_list;
    private DriverticketinfoBean driverticketinfoBean;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_inquire_list);
        setTitle("查票列表", R.drawable.back ,0);
        // initView must run before initData because it loads the bean and sets the layout manager
        // that initData relies on.
        initView();
        initData();
    }

    private void initView() {
        driverticketinfoBean = getIntent().getParcelableExtra("driverticketinfoBean");
        rv_inquire_list.setLayoutManager(new LinearLayoutManager(this));
        // Puts a 30-unit vertical divider in the background colour between rows.
        rv_inquire_list.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 30, getResources().getColor(R.color.background)));
    }

    @Override
    public void setListenerAction(View v) {

    }

    private void initData() {
        // The adapter gets the bean's data list as passed. The bean is not checked for null, so
        // the extra must be present.
        RouteInquireListAdapter inquireListAdapter=new RouteInquireListAdapter(this,driverticketinfoBean.getData());
        rv_inquire_list.setAdapter(inquireListAdapter);
    }
}
