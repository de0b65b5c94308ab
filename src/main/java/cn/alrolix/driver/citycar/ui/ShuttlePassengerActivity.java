/*
 * Shows the driving route from the driver's current position to a pickup point handed in through
 * the intent, together with the remaining distance and time. onCreateFinish sets up the map and
 * reads the intent extras, then starts location; once a fix arrives in successLoaction, the fix
 * and the "lat,lng" coordinate feed two paths. One is a CityCarServer request that fills the
 * distance and minute labels. The other is an asynchronous drive route search whose result comes
 * back to onDriveRouteSearched, which draws it on aMap. mStartPoint and mEndPoint are set only by
 * successLoaction and are read by the route callback and by invokingGD, which hands the
 * destination to the external Amap app.
 */
package cn.alrolix.driver.citycar.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.amap.AMapUtil;
import cn.alrolix.driver.app.amap.overlay.DrivingRouteOverlay;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseMapActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.citycar.bean.Direction;
import cn.alrolix.driver.citycar.business.CityCarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.ta.annotation.TAInject;

public class ShuttlePassengerActivity extends BaseMapActivity implements RouteSearch.OnRouteSearchListener {
    private MapView mMapView;
    /**
     * Both points stay null until the first location fix reaches successLoaction.
     */
    private LatLonPoint mStartPoint, mEndPoint;
    private CityCarServer cityCarServer;
    private TextView tv_minute, tv_residue, tv_station;
    private ProgressDialog progressDialog;
    /**
     * coordinate must hold "latitude,longitude" (split in successLoaction), navaddress is the
     * display name of the destination, and destination_region is sent as the end city of the
     * direction query.
     */
    private String coordinate, navaddress, destination_region;

    /**
     * Tapping this layout is routed through setListenerAction to invokingGD.
     */
    @TAInject
    private LinearLayout ll_daohang;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        // The map is initialised before initView, because initView starts location and the
        // location callback draws on aMap.
        setTitle("接送乘客", R.drawable.back, 0);
        setContentView(R.layout.citycar_activity_shuttlepassenger);
        initMapView(savedInstanceState);
        initView();
    }

    private void initView() {
        // The extras must be read before startLocation below, because successLoaction parses
        // coordinate and uses destination_region.
        coordinate = getIntent().getStringExtra("coordinate");
        navaddress = getIntent().getStringExtra("navaddress");
        destination_region = getIntent().getStringExtra("destination_region");
        tv_station.setText(StringUtil.getString(navaddress));
        startLocation();
    }

    @Override
    protected void initMapView(Bundle savedInstanceState) {
        // With no map view there is nothing to bind the saved state to, so aMap is left as it was.
        if (mMapView == null) {
            return;
        }
        mMapView.onCreate(savedInstanceState);
        // aMap is fetched only once, so a later call keeps the existing map and its UI settings.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }
    }

    @Override
    public void setListenerAction(View view) {
        int id = view.getId();
        if (id == R.id.ll_daohang) {
            invokingGD();
        }
    }


    /**
     * 调用高德地图app
     */
    public void invokingGD() {
        // Before any location fix mEndPoint is null and the URI is built with 0,0 as the
        // destination.
        double endlat = 0, endlong = 0;
        if (mEndPoint != null) {
            endlat = mEndPoint.getLatitude();
            endlong = mEndPoint.getLongitude();
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // The start fields are left empty; only the destination coordinates and the URI-encoded
        // navaddress are filled in.
        Uri uri = Uri.parse("amapuri://route/plan/?sid=BGVIS1&slat=&slon=&sname=" + "&did=BGVIS2&dlat=" + endlat
                + "&dlon=" + endlong + "&dname=" + Uri.encode(navaddress) + "&dev=0&t=0");
        intent.setData(uri);
        // The intent is only started when that package is present; otherwise a short toast asks
        // the user to install it.
        if (isInstallByread("com.autonavi.minimap")) {
            startActivity(intent);
            Log.e("GasStation", "高德地图客户端已经安装");
        } else {
            Toast.makeText(this, "请先安装高德地图", 0).show();
        }
    }


    /**
     * Treats the package as installed when the package manager lists it.
     */
    private boolean isInstallByread(String packageName) {
        return Util.isAvilible(this, packageName);
    }

    @Override
    protected void successLoaction(AMapLocation amapLocation) {
        super.successLoaction(amapLocation);
        // A null fix leaves both points unset, so no query or route search is made.
        if (amapLocation == null) {
            return;
        }
        // The query sends the current fix as text, the pickup coordinate as given, both cities and
        // the fixed way "11"; its result is handled asynchronously in the handler below.
        queryCityCarDirection(AMapUtil.toLatlonString(amapLocation.getLatitude(), amapLocation.getLongitude()), coordinate, amapLocation.getCity(), destination_region, "11");
        mStartPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
        // For "39.9,116.4" this gives latitude 39.9 and longitude 116.4; a null coordinate or one
        // without a comma makes this line or parseDouble throw.
        String[] lat = coordinate.split(",");
        mEndPoint = new LatLonPoint(Double.parseDouble(lat[0]), Double.parseDouble(lat[1]));
        // Called only after both points are set, since searchRouteResult toasts and returns when
        // either is null.
        searchRouteResult();
    }

    /**
     * 市内乘车路径规划
     *
     * @param start       起点经纬度
     * @param end         终点经纬度
     * @param city        起点城市
     * @param end_city    目的地城市
     * @param driving_way 驾车行驶方式
     */
    private void queryCityCarDirection(String start, String end, String city, String end_city, String driving_way) {
        // The server and the dialog are created on first use and reused on each later location
        // fix.
        if (cityCarServer == null) {
            cityCarServer = new CityCarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        cityCarServer.cityCarDirection(start, end, city, end_city, driving_way, new BaseHandler<Direction>() {
            @Override
            protected void showDialog(String msg) {
                if (progressDialog != null) {
                    progressDialog.show(msg);
                }
            }

            @Override
            protected void dismissDialog(String msg) {
                if (progressDialog != null) {
                    progressDialog.dismiss(msg);
                }
            }

            @Override
            protected void handleSuccessMessage(Direction info) {
                // A null result leaves the labels showing their previous values.
                if (info == null) {
                    return;
                }
                // distanceval goes to the remaining-distance label and durationval to the minute
                // label.
                tv_residue.setText(StringUtil.getStringZero(info.distanceval));
                tv_minute.setText(StringUtil.getStringZero(info.durationval));
            }

            @Override
            protected void handleFailMessage(String message) {

            }
        });
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }


    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // The map is cleared before the result is checked, so a failed search also removes any
        // earlier route and markers.
        aMap.clear();
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    // Only the first of the returned paths is drawn.
                    final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            mContext, aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                    drivingRouteOverlay.setRouteWidth(8f);
                    // The overlay is added and the camera zoomed to its span, then the overlay is
                    // removed again before the two point markers are placed.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    drivingRouteOverlay.removeFromMap();
                    // 起点终点
                    BitmapDescriptor bitmapdiscriptorstart = BitmapDescriptorFactory.fromResource(R.drawable.amap_start);
                    BitmapDescriptor bitmapdiscriptorend = BitmapDescriptorFactory.fromResource(R.drawable.amap_end);
                    // The markers use the points kept from the location fix rather than the start
                    // and target positions in the result.
                    drivingRouteOverlay.addOnePointMarker(mStartPoint.getLatitude(), mStartPoint.getLongitude(), bitmapdiscriptorstart, "");
                    drivingRouteOverlay.addOnePointMarker(mEndPoint.getLatitude(), mEndPoint.getLongitude(), bitmapdiscriptorend, "");
                } else {
                    // Success with an empty path list, a null result or path list, and a
                    // non-success code all end in the same toast.
                    MyApplication.toast("地图信息检索失败");
                }
            } else {
                MyApplication.toast("地图信息检索失败");
            }
        } else {
            MyApplication.toast("地图信息检索失败");
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }


    /**
     * Requests a shortest-distance drive route between the two stored points and returns at once;
     * the result arrives in onDriveRouteSearched.
     */
    public void searchRouteResult() {
        if (mStartPoint == null) {
            MyApplication.toast("起点未设置");
            return;
        }
        if (mEndPoint == null) {
            MyApplication.toast("终点未设置");
            return;
        }

        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        // 第一个参数表示路径规划的起点和终点，第三个参数表示途经点。
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                RouteSearch.DrivingShortDistance, null, null, "");
        try {
            // This activity is both the context and the listener, so the asynchronous result comes
            // back to its onDriveRouteSearched.
            RouteSearch fromAndTosearch = new RouteSearch(this);
            fromAndTosearch.setRouteSearchListener(this);
            fromAndTosearch.calculateDriveRouteAsyn(query);
        } catch (AMapException e) {
            // When the search cannot be created, the stack trace is printed and no route is drawn.
            e.printStackTrace();
        }
    }
}
