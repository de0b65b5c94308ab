/*
 * Shows the stored messages of the type named by the "type" extra for the current user. initData
 * loads them from ObjectBox. If any exist, it fills the adapter and calls notifyMessage, which
 * fetches messages through PushServer using the device token. Each fetched message is saved to
 * ObjectBox, and their ids are joined and passed to updateMessage. updateMessage marks those ids
 * as read on the server and reloads the list. An empty initial list shows rv_noresult and makes no
 * network request.
 */
package cn.alrolix.driver.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.bean.SwPushMessage;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.dataoperate.ObjectBox;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.citycar.bean.ExtendMessage;
import cn.alrolix.driver.ui.bussiness.PushServer;
import cn.alrolix.driver.user.adapter.NotificationDetailAdapter;
import cn.alrolix.driver.user.bean.PushMessageCustom;

import java.util.ArrayList;
import java.util.List;

public class NotificationDetailListActivity extends BaseTranslucentActivity {

    private ListView lv_showmes;

    private String type;

    private PushServer homeServer;

    private RelativeLayout rv_noresult;

    private NotificationDetailAdapter notificationDetailAdapter;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("消息中心", R.drawable.back, 0);
        setContentView(R.layout.activity_notification_detail_list);
        initView();
        initData();
    }

    private void initView() {
        this.type = getIntent().getStringExtra("type");
        homeServer = new PushServer();

    }

    private void initData() {
         notificationDetailAdapter = new NotificationDetailAdapter(mContext);
        lv_showmes.setAdapter(notificationDetailAdapter);

        List<SwPushMessage> list = ObjectBox.getList(AppLiveData.user.id, type);
        // The network fetch starts only when local messages for this type already exist.
        if (list.size() > 0) {
            if (rv_noresult.getVisibility() == View.VISIBLE) {
                rv_noresult.setVisibility(View.GONE);
            }
            notificationDetailAdapter.setData(list);
            notifyMessage();

        } else {
            rv_noresult.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 拿取数据
     */
    private void notifyMessage() {
        homeServer.notifyMessage(AppLiveData.getDevicetoken(), new BaseHandler<PushMessageCustom>() {

            @Override
            protected void showDialog(String netTag) {

            }

            @Override
            protected void dismissDialog(String netTag) {

            }

            @Override
            protected void handleSuccessMessage(PushMessageCustom object) {
                // An empty result skips both the local save and the read update.
                List<ExtendMessage> list = object.getcustom();
                if (list.size() > 0) {
                    List<String> ids = new ArrayList<>();
                    for (ExtendMessage message : list) {
                        // Fetched messages are stored under the current user's id whatever their
                        // type, so only those matching this screen's type appear after the reload.
                        ObjectBox.insertOrUpdate(AppLiveData.user.id, message);
                        ids.add(message.msg_id);
                    }
                    // Ids are joined with commas, for example "12" and "15" become "12,15", the
                    // form updateMessage expects.
                    String message_id = StringUtil.join(ids, ",");
                    updateMessage(message_id);
                }

            }

            @Override
            protected void handleFailMessage(String netTag) {

            }
        });
    }

    /**
     * 把这些信息更新为已读，并刷新列表
     *
     * @param ids 以逗号分隔的消息id
     */
    private void updateMessage(String ids) {

        try {
            // Recreates the server object if it is missing, so the read update can still be sent.
            if (homeServer == null) {
                homeServer = new PushServer();
            }
            // 设置为 已经读取
            homeServer.updateMessage(ids, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The reload has its own try block, so an exception while marking messages read still lets
        // the list refresh.
        try {
            // Re-reading from ObjectBox picks up the messages just inserted by notifyMessage.
            List<SwPushMessage> list = ObjectBox.getList(AppLiveData.user.id, type);
            if (list.size() > 0) {
                notificationDetailAdapter.setData(list);
            } else {
                rv_noresult.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
