/*
 * Base activity that runs an AMap location client. startLocation lazily builds the client and its
 * options, checks location permission and starts updates. onLocationChanged stores the first
 * successful fix that has a city in AppLiveData.currentLocation, stops updates and calls the
 * successLoaction hook. onDestroy stops and destroys the client before the superclass call.
 */
package cn.alrolix.driver.app.ui;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.util.LocationPermissionCheckUtil;
import cn.alrolix.driver.app.util.Logger;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zyq.easypermission.EasyPermission;

public abstract class BaseLocationActivity extends BaseTranslucentActivity implements AMapLocationListener {

    protected AMapLocationClient mlocationClient;
    protected AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onDestroy() {
        // The client is stopped, destroyed and dropped, so a later startLocation would build a new
        // one.
        if (mlocationClient != null) {
            if (mlocationClient.isStarted()) {
                mlocationClient.stopLocation();
            }
            mlocationClient.onDestroy();
            mlocationClient = null;
        }

        super.onDestroy();
    }

    /**
     * Reuses any existing client and options. If the client constructor throws, the client stays
     * null and every start below is skipped, so no fix arrives.
     */
    protected void startLocation() {
        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(this);
                //设置定位回调监听
                mlocationClient.setLocationListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mLocationOption == null) {
            // The options ask for an address and high-accuracy mode with a fix every 3000 ms; they
            // are built once and reused on later calls.
            mLocationOption = new AMapLocationClientOption();
            //需要返回地址信息
            mLocationOption.setNeedAddress(true);
            //高精度定位
            mLocationOption.setLocationMode(AMapLocationClientOption.
                    AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(3000);
        }
        if (mlocationClient != null) {
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }

        boolean hasPermission = EasyPermission.build().hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);

        // Without permission, updates start from the check callback on success or when the failure
        // state is 1; any other failure leaves them stopped.
        if (!hasPermission) {
            LocationPermissionCheckUtil.checkState(mContext, new LocationPermissionCheckUtil.CheckCallback() {
                @Override
                protected void checkSuccessful() {
                    if (mlocationClient != null) {
                        mlocationClient.startLocation();
                    }
                }

                @Override
                public void checkFailure(int state, String hint, Activity action) {
                    super.checkFailure(state, hint, action);
                    if (state == 1) {
                        if (mlocationClient != null) {
                            mlocationClient.startLocation();
                        }
                    }
                }
            });
        } else {
            if (mlocationClient != null) {
                mlocationClient.startLocation();
            }
        }
    }

    protected void stopLoaction() {
        if (mlocationClient != null && mlocationClient.isStarted()) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * Subclass hook for the usable fix; nothing happens once the activity is finishing or
     * destroyed.
     */
    protected void successLoaction(AMapLocation amapLocation) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (amapLocation != null) {
            Logger.i("amap", "成功回调:" + amapLocation.toStr());
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 is success; any other code is only logged, and the client keeps
            // running.
            if (amapLocation.getErrorCode() == 0) {
                if (!TextUtils.isEmpty(amapLocation.getCity())) {
                    AppLiveData.currentLocation = amapLocation;
                } else {
                    // A fix without a city is ignored, and updates continue at the set interval
                    // until one with a city arrives.
                    return;
                }
                // Stopping after the first usable fix makes this a one-shot lookup; call
                // startLocation again for a new fix.
                if (mlocationClient != null) {
                    mlocationClient.stopLocation();
                }
                successLoaction(amapLocation);
            } else {
                //定位失败

                Logger.e("amap", "swLocation Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }
}
