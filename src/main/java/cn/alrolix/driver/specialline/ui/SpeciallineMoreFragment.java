/*
 * Shows a two-column grid of function tiles and sends each tap to a screen chosen by its position.
 * For tiles 0 to 2 the screen also depends on whether the shared AppLiveData.businessTypeOrgan has
 * roletype "1". Tiles 0 and 4 open WebBrowseActivity on a page under MAIN_HOST, passing a fresh
 * token and the org code as URL parameters. Each time the fragment becomes visible, the adapter's
 * manage mode is set from the same role check. On destroy, push listeners registered under the
 * host activity's class name are removed.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.util.HttpRequestUntil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.CustomGridLayoutManager;
import cn.alrolix.driver.app.view.RecyclerSpace;
import cn.alrolix.driver.route.bean.FunctionBean;
import cn.alrolix.driver.specialline.adapter.SpecialineFunctionListAdapter;
import cn.alrolix.driver.specialline.listener.SpeciallinePushListener;

import com.ta.annotation.TAInject;

public class SpeciallineMoreFragment extends BaseFragment {

    @TAInject
    private ImageView btn_left;
    private RecyclerView rv_function;
    private SpecialineFunctionListAdapter functionListAdapter;
    private ImageView iv_top;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The removal key is the host activity's class name, not this fragment's, so it clears
        // whatever was registered under that activity.
        SpeciallinePushListener.removeall(mContext.getClass().getName());
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.specialline_fragment_more;
    }

    @Override
    protected void init() {
        functionListAdapter = new SpecialineFunctionListAdapter(mContext);
        // The 2 is the column count, so the tiles lay out in rows of two.
        CustomGridLayoutManager customGridLayoutManager = new CustomGridLayoutManager(mContext,2);
        // The grid itself does not scroll, so all tiles must fit in the space the layout gives the
        // list.
        customGridLayoutManager.setScrollEnabled(false);
        rv_function.setLayoutManager(customGridLayoutManager);
        rv_function.addItemDecoration(new RecyclerSpace(mContext));
        rv_function.setAdapter(functionListAdapter);
        functionListAdapter.setItemClickListener(new SpecialineFunctionListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FunctionBean bean,int position) {
                // Cases are keyed to adapter positions, so the adapter's tile order must match
                // them; a position outside 0 to 4 does nothing. Tiles 1 and 2 swap destinations by
                // role: a roletype "1" user gets history at 1 and scan at 2, everyone else gets
                // scan at 1 and history at 2.
                switch (position){
                    case 0:
                        // A null organ counts as not roletype "1", so such a user gets the web
                        // page instead of the audit screen.
                        if (AppLiveData.businessTypeOrgan != null && "1".equals(AppLiveData.businessTypeOrgan.roletype)){
                            startActivity(new Intent(mContext,SpeciallineRefundtheAuditActivity.class));
                        }else{
                            Intent intent = new Intent(mContext, WebBrowseActivity.class);
                            // A new token is made on every tap and placed in the URL.
                            String token = HttpRequestUntil.makeToken();
                            // With a null organ the orgcode parameter is empty, so the URL ends in
                            // "&orgcode=".
                            intent.putExtra("url", GlobalUrlConfig.MAIN_HOST + "/public/www/driver/driver-checkticketdetail.html?token=" + token + "&orgcode=" + (AppLiveData.businessTypeOrgan!=null? StringUtil.getString(AppLiveData.businessTypeOrgan.zxOrgcode):""));
                            intent.putExtra("title", "检票明细");
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        if (AppLiveData.businessTypeOrgan != null && "1".equals(AppLiveData.businessTypeOrgan.roletype)){
                            startActivity(new Intent(mContext,SpeciallineHistoryScheduleActivity.class));
                        }else{
                            startActivity(new Intent(mContext,SpeciallineScanOrderActivity.class));
                        }
                        break;
                    case 2:
                    if (AppLiveData.businessTypeOrgan != null && "1".equals(AppLiveData.businessTypeOrgan.roletype)){
                        startActivity(new Intent(mContext, SpeciallineScanOrderActivity.class));
                    }else{
                        startActivity(new Intent(mContext, SpeciallineHistoryScheduleActivity.class));
                    }
                    break;
                    case 3:
                        // 统计
                        startActivity(new Intent(mContext,SpeciallineStatisticsWebBrowseActivity.class));
                        break;
                    case 4:
                        Intent intent = new Intent(mContext, WebBrowseActivity.class);
                        String token = HttpRequestUntil.makeToken();
                        // Here zxOrgcode goes into the URL through StringUtil.getString, as in
                        // tile 0.
                        String orgcode = AppLiveData.businessTypeOrgan!=null? StringUtil.getString(AppLiveData.businessTypeOrgan.zxOrgcode):"";
                        // The URL is built the same way as in tile 0, pointing at the luggage
                        // page.
                        intent.putExtra("url", GlobalUrlConfig.MAIN_HOST + "/public/www/driver/driver-lookingforluggage.html?token="+token+"&orgcode="+orgcode);
                        intent.putExtra("title", "找行李");
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    protected void setUpView() {

    }

    @Override
    protected void setUpData() {

    }

    @Override
    public void refreshData() {
        // Adds nothing beyond the base behaviour.
        super.refreshData();
    }

    @Override
    public void onClick(View v) {
        // Only btn_left is handled; taps on other views are ignored.
        switch (v.getId()) {
            case R.id.btn_left:
                // Back finishes the whole host activity, not just this fragment.
                mContext.finish();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Nothing happens when the fragment is hidden; manage mode is only refreshed on becoming
        // visible.
        if (isVisibleToUser)
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This hint can arrive before init has created the adapter, so a null adapter is
                // skipped.
                if(functionListAdapter!=null)
                {
                    if (AppLiveData.businessTypeOrgan != null && "1".equals(AppLiveData.businessTypeOrgan.roletype)){
                        // Uses the same roletype "1" test as the click handler, so the tiles shown
                        // and the screens they open match.
                        functionListAdapter.isManage(true);
                    }else{
                        functionListAdapter.isManage(false);
                    }
                }
            }
        },0);
    }

}
