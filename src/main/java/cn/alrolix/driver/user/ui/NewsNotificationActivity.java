/*
 * Message center that lists one entry per message category for the current user. initData reads
 * stored messages for each of the six type codes from ObjectBox. It keeps the first entry of each
 * non-empty list, sorts them by msg_time in descending order and passes them to the adapter.
 * Tapping a row opens NotificationDetailListActivity with that row's type. If no category has
 * messages, the no-data layout is shown.
 */
package cn.alrolix.driver.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.bean.SwPushMessage;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.ObjectBox;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.user.adapter.MessageAdapter;

import com.ta.annotation.TAInject;
import com.util.AbScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewsNotificationActivity extends BaseTranslucentActivity {

    @TAInject
    private LinearLayoutCompat ll_message;

    private List<SwPushMessage> pushMessageList;

    private RecyclerView rv_message;

    /**
     * Each code is a message type used as the lookup key into ObjectBox and passed on to the
     * detail screen.
     */
    private String[] types = new String[]{"zx", "bx", "bc", "cjyc", "wyc", "cx365"};

    private MessageAdapter messageAdapter;

    private LinearLayout ll_nodata_result;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        initView();
        initData();

    }

    private void initView() {
        setTitle("消息中心", R.drawable.back, 0);
        this.setContentView(R.layout.activity_news_notification);
        // The list is created here, so initView has to run before initData appends to it.
        pushMessageList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_message.setLayoutManager(linearLayoutManager);
        rv_message.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, AbScreenUtils.dp2px(1), getResources().getColor(R.color.listview)));
        messageAdapter = new MessageAdapter(mContext);
        rv_message.setAdapter(messageAdapter);
        messageAdapter.setMessageClick(new MessageAdapter.MessageClick() {
            @Override
            public void setOnClick(String type) {
                // The detail screen reads the "type" extra to load that category's stored
                // messages.
                Intent intent=new Intent(mContext,NotificationDetailListActivity.class);
                intent.putExtra("type",type);
                startActivity(intent);



            }
        });
    }

    private void initData() {
        List<SwPushMessage> data = null;
        for (int i = 0; i < types.length; i++) {
            // Messages are looked up per user id, so another user's stored messages never appear
            // in this list.
            data = ObjectBox.getList(AppLiveData.user.id, types[i]);
            if (data != null && data.size() > 0) {
                // Only the first element of each list is kept, so the screen shows at most six
                // rows, one per type.
                pushMessageList.add(data.get(0));
            }
        }
        // With nothing found, the no-data layout is shown and the adapter still receives the empty
        // list.
        if( pushMessageList.size()==0){
            ll_nodata_result.setVisibility(View.VISIBLE);
        }else{
            Collections.sort(pushMessageList, new Comparator<SwPushMessage>() {
                @Override
                public int compare(SwPushMessage o1, SwPushMessage o2) {
                    // Swapping the operands (o2 before o1) reverses the natural order, giving
                    // descending msg_time.
                    return o2.msg_time.compareTo(o1.msg_time);

                }
            });
        }

        messageAdapter.setDate(pushMessageList);
    }
    @Override
    public void setListenerAction(View v) {
        switch (v.getId()){

        }

    }
}
