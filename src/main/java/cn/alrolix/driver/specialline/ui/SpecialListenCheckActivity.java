/*
 * Shows the listen-check passenger list for one schedule, identified by the departure date,
 * schedule code and clock time taken from the launching intent. listenCheck shows a progress
 * dialog and asks SpecaillineServer for a ListenCheckBean. Its callback then either fills the
 * adapter and shows the list, or clears it and shows the no-data view. The same reload runs on
 * creation, from the title's right button, and when a push message with the text checkSuccess
 * reaches onlinetimeHandler. That handler is registered under this class name and removed again in
 * onDestroy.
 */
package cn.alrolix.driver.specialline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.specialline.adapter.ListenCheckAdapter;
import cn.alrolix.driver.specialline.bean.ListenCheckBean;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.specialline.listener.SpeciallinePushListener;
import cn.alrolix.driver.view.dialog.ProgressDialog;

public class SpecialListenCheckActivity extends BaseTranslucentActivity {
    /**
     * These three values are passed unchanged to every listenCheck request. They are read once in
     * initIntent and are null if the launching intent lacks the extra.
     */
    private String mDepartdate;

    private String mSchedulecode;

    private String mClocktime;

    private RecyclerView rv_msg;

    private ListenCheckAdapter mAdapter;

    private SpecaillineServer mServer;
    private ProgressDialog mDialog;

    private TextView tv_nodata;


    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("听检", R.drawable.back,R.drawable.home_refresh);
        setContentView(R.layout.activity_special_listen_check);

        // Must run before initView, because initView issues the first request and that request
        // uses the intent values.
        initIntent();

        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        mDepartdate = intent.getStringExtra("departdate");
        mSchedulecode = intent.getStringExtra("schedulecode");
        mClocktime = intent.getStringExtra("clocktime");
    }

    /**
     * 刷新听检数据
     */
    @Override
    protected void titleRightonClick(TextView view) {
        listenCheck();
    }

    private void initView() {
        listenCheck();
        initRecyclerViewConfig();
        // Registers under the class name, the same key onDestroy passes to removeall, so the key
        // must stay identical in both places.
        SpeciallinePushListener.setBroadListener(getClass().getName(), onlinetimeHandler);
    }

    private void initRecyclerViewConfig() {
        rv_msg.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_msg.setLayoutManager(linearLayoutManager);
        mAdapter = new ListenCheckAdapter(mContext);
        rv_msg.setAdapter(mAdapter);
        rv_msg.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onDestroy() {
        SpeciallinePushListener.removeall(getClass().getName());
        if (onlinetimeHandler!=null){
            // Drops queued push messages so none of them reaches listenCheck after the screen is
            // gone.
            onlinetimeHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    Handler onlinetimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a message whose obj is the string checkSuccess triggers a reload; any other
            // text, or a null obj, is ignored. An obj that is not a String would fail the cast.
            String alert = (String) msg.obj;
            if ("checkSuccess".equals(alert)){
                listenCheck();
            }
        }
    };


    @Override
    public void setListenerAction(View view) {

    }


    private void listenCheck(){
        // The server and the dialog are created lazily and reused, so repeated refreshes share one
        // dialog instance.
        if (mServer == null){
            mServer = new SpecaillineServer();
        }
        if (mDialog == null){
            mDialog = new ProgressDialog(mContext);
        }

        mDialog.show("查询中...");

        mServer.listenCheck(mDepartdate, mSchedulecode, mClocktime, new BaseHandler<ListenCheckBean>() {
            // The base handler's dialog hooks are left empty because this method shows and
            // dismisses mDialog itself.
            @Override
            protected void showDialog(String msg) {
            }

            @Override
            protected void dismissDialog(String msg) {
            }

            @Override
            protected void handleSuccessMessage(ListenCheckBean listenCheckBean) {
                if (mDialog != null){
                    mDialog.dismiss();
                }
                // An empty or missing passenger list is handled the same as a null bean: the
                // adapter is cleared and the no-data text replaces the list.
                if (listenCheckBean != null && listenCheckBean.passengers != null && listenCheckBean.passengers.size() > 0){
                    tv_nodata.setVisibility(View.GONE);
                    rv_msg.setVisibility(View.VISIBLE);
                    mAdapter.setList(listenCheckBean.passengers);
                }else {
                    mAdapter.setList(null);
                    rv_msg.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // On failure the server message is toasted, and any list left from an earlier
                // successful load is cleared.
                if (mDialog != null){
                    mDialog.dismiss();
                }
                MyApplication.toast(msg);
                mAdapter.setList(null);
                tv_nodata.setVisibility(View.VISIBLE);
                rv_msg.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            }
        });
    }
}
