package cn.alrolix.driver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.dataoperate.ObjectBox;
import cn.alrolix.driver.app.receiver.TimeTickReceiver;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.AppStatusManager;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.citycar.bean.ExtendMessage;
import cn.alrolix.driver.citycar.service.LoactionService;
import cn.alrolix.driver.netcar.listener.BindDataListener;
import cn.alrolix.driver.specialline.listener.SpeciallinePushListener;
import cn.alrolix.driver.user.bean.VipUser;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * 应用入口：全局配置、提示、当前页面、推送注册
 */
public class MyApplication extends Application {
    private static MyApplication myApplication;
    private static Context mContext;
    public static String devicId = "";
    public static Activity mResumedActivity;
    private int startedCount;

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        mContext = getApplicationContext();
        String host = System.getProperty("driver.host");
        if (StringUtil.isNotEmpty(host)) {
            GlobalUrlConfig.MAIN_HOST = host;
        }
        devicId = StringUtil.getString(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        try {
            ObjectBox.init(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) { }
            public void onActivityStarted(Activity activity) { startedCount++; }
            public void onActivityResumed(Activity activity) { mResumedActivity = activity; }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { startedCount--; }
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
            public void onActivityDestroyed(Activity activity) {
                if (mResumedActivity == activity) mResumedActivity = null;
            }
        });
        registerReceiver(new TimeTickReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * 用户同意隐私协议后才初始化的内容
     */
    public void initAfterTheAuthorizedParam() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setMessageHandler(new PushAgent.MessageListener() {
            @Override
            public void onMessage(Context context, String messageJson) {
                handlePushMessage(messageJson);
            }
        });
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                AppLiveData.setDevicetoken(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    /**
     * 推送消息：存入消息库，标记对应业务有新消息，并通知正在监听的页面
     */
    private void handlePushMessage(String messageJson) {
        VipUser user = AppLiveData.getUser();
        ExtendMessage message = GsonUtil.GsonToBean(messageJson, ExtendMessage.class);
        if (user == null || message == null) return;
        if (ObjectBox.get() != null) ObjectBox.insertOrUpdate(user.id, message);
        String type = StringUtil.getString(message.business_type);
        if (AppLiveData.type_zx.equals(type)) AppLiveData.ZX_NEWMORES = "1";
        else if (AppLiveData.type_bx.equals(type)) AppLiveData.BX_NEWMORES = "1";
        else if (AppLiveData.type_bc.equals(type)) AppLiveData.BC_NEWMORES = "1";
        else if (AppLiveData.type_cjyc.equals(type) || AppLiveData.type_zc.equals(type)) AppLiveData.CJYC_NEWMORES = "1";
        else if (AppLiveData.type_wyc.equals(type)) AppLiveData.WYC_NEWMORES = "1";
        else if (AppLiveData.type_cx365.equals(type)) AppLiveData.CX365_NEWMORES = "1";
        String msgType = StringUtil.getString(message.msg_type);
        if (msgType.equals(AppLiveData.WAITQUOTE) || msgType.equals(AppLiveData.WAITSENDORDER) || msgType.equals(AppLiveData.WAITRECEIVEORDER)
                || msgType.equals(AppLiveData.WAITSERVERORDER) || msgType.equals(AppLiveData.CANCLEORDER)) {
            getConfig().setString(msgType, StringUtil.getString(message.msg_id));
        }
        SpeciallinePushListener.setReceive(msgType);
        if (AppLiveData.type_wyc.equals(type) && message.extra != null) {
            BindDataListener.setOrderno(message.extra.orderno, message.extra.status, message.extra.voiceMsg);
        }
    }

    /** 没有可见页面时为 true */
    public boolean isBackground() {
        return startedCount <= 0;
    }

    public static MyApplication getMyApplication() {
        return myApplication;
    }

    public static Application getApplication() {
        return myApplication;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Config getConfig() {
        return new Config(getSharedPreferences());
    }

    public static SharedPreferences getSharedPreferences() {
        return myApplication.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void toast(final String msg) {
        if (StringUtil.isEmpty(msg) || myApplication == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(myApplication, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(myApplication, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 拨打电话：有前台页面时由页面申请权限，否则直接打开拨号盘
     */
    public static void callTelPhone(String phone) {
        if (StringUtil.isEmpty(phone)) return;
        if (mResumedActivity instanceof BaseTranslucentActivity) {
            ((BaseTranslucentActivity) mResumedActivity).goTelPhone(phone);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replace("-", "")));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myApplication.startActivity(intent);
    }

    /**
     * 启动位置上传服务
     */
    public static void startService() {
        myApplication.startService(new Intent(myApplication, LoactionService.class));
    }

    /**
     * 停止位置上传服务
     */
    public static void stopService() {
        myApplication.stopService(new Intent(myApplication, LoactionService.class));
    }

    /**
     * 退出登录时清除当前用户的缓存
     */
    public static void cleanCach() {
        AppLiveData.user = null;
        AppLiveData.driverCode = null;
        AppLiveData.curOrg = null;
        AppLiveData.orgStation = null;
        AppLiveData.currentBusinessType = null;
        getSharedPreferences().edit().remove("drivercode").remove("curorg").apply();
    }

    /**
     * 客户端设备信息
     */
    public static String getClientInfo() {
        return "{\"model\":\"" + Build.MODEL + "\",\"os\":\"android " + Build.VERSION.RELEASE
                + "\",\"deviceid\":\"" + devicId + "\",\"version\":\"" + AppLiveData.versionName + "\"}";
    }

    /**
     * 配置存储，与getSharedPreferences()同一文件
     */
    public static class Config {
        private final SharedPreferences sp;

        Config(SharedPreferences sp) {
            this.sp = sp;
        }

        public String getString(String key, String def) {
            return sp.getString(key, def);
        }

        public void setString(String key, String value) {
            sp.edit().putString(key, value).apply();
        }

        public boolean getBoolean(String key, boolean def) {
            return sp.getBoolean(key, def);
        }

        public void setBoolean(String key, boolean value) {
            sp.edit().putBoolean(key, value).apply();
        }
    }
}
