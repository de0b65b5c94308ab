/*
 * Fetches one location fix through the AMap location client and hands it to a caller-supplied
 * callback. getLocationUtil returns a single shared instance, created while holding a lock on a
 * static constant. getNowLoc builds the client options once and a client per request, registers
 * this object as listener and starts locating every 3000 ms. onLocationChanged waits for a result
 * with error code 0 and a non-empty city, stores it in AppLiveData.currentLocation, passes its
 * toStr() text to the callback and then destroys the client, so the next getNowLoc starts a fresh
 * client.
 */
package cn.alrolix.driver.netcar.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.util.Logger;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationUtil implements AMapLocationListener {

    /**
     * Null until startLocation builds it; onDestroy and a failed construction set it back to null,
     * and startLocation only creates a client when this is null.
     */
    protected AMapLocationClient mlocationClient;
    /**
     * Built lazily on the first start and reused by every later client.
     */
    protected AMapLocationClientOption mLocationOption = null;
    private Context mContext;
    /**
     * Shared instance; the context and callback it holds come from whichever call created it.
     */
    private static LocationUtil locationUtil;
    private static final String lockStr = "0";
    private LocationBack locationBack;

    private LocationUtil(Context context, LocationBack locationBack1) {
        mContext = context;
        locationBack = locationBack1;
    }

    /**
     * Only the first call's context and callback are stored, and later calls get the same object
     * with their arguments ignored.
     */
    public static LocationUtil getLocationUtil(Context context, LocationBack locationBack) {
        synchronized (lockStr) {
            if (locationUtil == null) {
                locationUtil = new LocationUtil(context, locationBack);
            }
        }
        return locationUtil;
    }

    /**
     * Stops the client if it is running, releases it and nulls the field, so a second call does
     * nothing and the next startLocation builds a new client.
     */
    public void onDestroy() {
        if (mlocationClient != null) {
            if (mlocationClient.isStarted()) {
                mlocationClient.stopLocation();
            }
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    /**
     * 获取当前位置,回调中直接location.toStr()，即可得到经纬度
     */
    public void getNowLoc() {
        startLocation();
    }

    /**
     * 开始定位
     */
    protected void startLocation() {
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(3000);
        }
        // When a client already exists this call does nothing, and the running request delivers
        // the result.
        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(mContext);
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                // 设置定位监听
                mlocationClient.setLocationListener(this);
                // 启动定位
                mlocationClient.startLocation();
            } catch (Exception ex) {
                // A failure is printed and the client is cleared so a later call builds a new one;
                // no callback is made to LocationBack.
                ex.printStackTrace();
                mlocationClient = null;
            }
        }
    }

    /**
     * 停止定位
     */
    protected void stopLoaction() {
        // Leaves the client object in place, so a later startLocation finds it non-null and does
        // not start it again.
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * 定位成功后回调函数
     */
    protected void successLoaction(AMapLocation aMapLocation) {
        //发送位置信息的地方
        if (locationBack != null) {
            // The callback runs before the client is torn down.
            locationBack.location(aMapLocation.toStr());
        }
        // Tearing down after the first success makes each getNowLoc deliver at most one callback.
        onDestroy();
    }


    /**
     * 定位反馈
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result is ignored, and the client keeps polling.
        if (aMapLocation != null) {
            Log.i("yan","定位回调："+aMapLocation.getErrorCode());
            if (aMapLocation.getErrorCode() == 0) {

                // A successful fix with an empty city is skipped without stopping, so the next
                // 3000 ms update gets another chance.
                if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                    // Stored globally before the callback, so other code can read the latest fix.
                    AppLiveData.currentLocation = aMapLocation;
                    if (null != mlocationClient) {
                        mlocationClient.stopLocation();
                    }
                    successLoaction(aMapLocation);
                }

            } else {
                // Errors are only logged; the client is not stopped and keeps retrying at the set
                // interval.
                Logger.e("amap", "swLocation Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 返回
     */
    public interface LocationBack {

        public void location(String place);
    }

}
