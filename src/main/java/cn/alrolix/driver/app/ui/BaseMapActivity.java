/*
 * Base activity for screens with an AMap map view and a location client. It forwards resume,
 * pause, save-state and destroy to mMapView, which a subclass must assign. It also offers a
 * one-shot location lookup: startLocation builds the client, checks permission and starts updates.
 * onLocationChanged then stops updates at the first successful fix that has a city and passes it
 * to successLoaction. Unlike BaseLocationActivity, it does not write the fix to AppLiveData.
 */
package cn.alrolix.driver.app.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.alrolix.driver.app.util.LocationPermissionCheckUtil;
import cn.alrolix.driver.app.util.Logger;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.zyq.easypermission.EasyPermission;

public abstract class BaseMapActivity extends BaseTranslucentActivity implements AMapLocationListener {

    /**
     * Map controller for subclasses; this class never assigns it.
     */
    protected AMap aMap;
    protected MapView mMapView = null;
    protected AMapLocationClient mlocationClient;
    protected AMapLocationClientOption mLocationOption = null;


    /**
     * Must be implemented by subclasses; nothing in this class calls it.
     */
    protected abstract void initMapView(Bundle bundle);

    @Override
    protected void onDestroy() {
        // The location client is torn down before the superclass call, while the map view is
        // destroyed after it.
        if (mlocationClient != null) {
            if (mlocationClient.isStarted()) {
                mlocationClient.stopLocation();
            }
            mlocationClient.onDestroy();
            mlocationClient = null;
        }

        super.onDestroy();
        //销毁地图
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        if (mMapView != null) {
            // Each map lifecycle call is skipped while mMapView is null, so a subclass must set it
            // before these callbacks to keep the map in step.
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    //移除高德logo
    protected void disMissLogo() {
        // Does nothing without a map view. The listener is never removed, so it reapplies the
        // hiding on every layout pass.
        if (mMapView == null)
            return;
        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(//设置布局监听
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Assumes the map view's first child is a ViewGroup with at least
                            // three children. Any mismatch throws and is only logged, leaving the
                            // logo visible.
                            ViewGroup childView = (ViewGroup) mMapView.getChildAt(0);
                            View view = childView.getChildAt(2);//第3个就是logo图层。
                            view.setVisibility(View.GONE);//设置不可见。
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Any existing client and options are reused. A failed client constructor leaves the client
     * null, so nothing starts.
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
            // Built once, with address lookup, high-accuracy mode and a 3000 ms interval.
            mLocationOption = new AMapLocationClientOption();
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
        // Updates start from the permission callback on success or when the failure state is 1;
        // other failures leave them off.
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
        // Calls stopLocation whenever a client exists, without checking whether it has started.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * Subclass hook for the usable fix, skipped once the activity is finishing or destroyed.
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
            // Error code 0 is success; other codes are logged and updates continue.
            if (amapLocation.getErrorCode() == 0) {

                // A fix without a city is dropped without stopping, so updates keep arriving every
                // 3000 ms until one has a city.
                if (TextUtils.isEmpty(amapLocation.getCity())) {
                    return;
                }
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
