package cn.alrolix.driver.app.amap.overlay;

import android.content.Context;
import android.graphics.Color;

import cn.alrolix.driver.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层。Draws one driving path on an AMap: the route line, start and end markers, pass-by
 * point markers and (optionally) a marker at the start of every step. Everything it draws is kept
 * so removeFromMap takes exactly that off the map again.
 */
public class DrivingRouteOverlay {

    private static final int ROUTE_COLOR = Color.parseColor("#3d9af0");
    /** Padding in px around the route when the camera is fitted to it. */
    private static final int SPAN_PADDING = 100;

    private final AMap mAMap;
    private final DrivePath drivePath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    private final List<LatLonPoint> throughPointList;

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();

    private boolean nodeIconVisible = true;
    /**
     * Traffic colouring needs per-step traffic data, which the path does not carry here, so the
     * route is always drawn in one colour; the setting is kept for callers.
     */
    private boolean isColorfulline = true;
    private float routeWidth = 18f;

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> throughPointList) {
        this.mAMap = amap;
        this.drivePath = path;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
        this.throughPointList = throughPointList;
    }

    /** 是否显示每一步的节点marker */
    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    /** 是否用颜色展示交通拥堵情况 */
    public void setIsColorfulline(boolean iscolorfulline) {
        this.isColorfulline = iscolorfulline;
    }

    /** 路线宽度(px) */
    public void setRouteWidth(float width) {
        this.routeWidth = width;
    }

    /**
     * 添加驾车路线到地图
     */
    public void addToMap() {
        if (mAMap == null) {
            return;
        }
        List<LatLng> linePoints = routePoints();
        if (linePoints.size() >= 2) {
            polylines.add(mAMap.addPolyline(new PolylineOptions()
                    .addAll(linePoints).width(routeWidth).color(ROUTE_COLOR)));
        }
        if (nodeIconVisible && drivePath != null && drivePath.getSteps() != null) {
            BitmapDescriptor nodeIcon = BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_directions);
            for (DriveStep step : drivePath.getSteps()) {
                if (step != null && step.getPolyline() != null && step.getPolyline().size() > 0) {
                    addMarker(toLatLng(step.getPolyline().get(0)), nodeIcon, null);
                }
            }
        }
        if (throughPointList != null) {
            BitmapDescriptor throughIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_waypoint);
            for (LatLonPoint p : throughPointList) {
                addMarker(toLatLng(p), throughIcon, null);
            }
        }
        addMarker(startPoint, BitmapDescriptorFactory.fromResource(R.drawable.amap_start), "起点");
        addMarker(endPoint, BitmapDescriptorFactory.fromResource(R.drawable.amap_end), "终点");
    }

    /**
     * 移除此图层画到地图上的所有内容
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    /**
     * 移动镜头到能看到整条路线(起点、终点、途经点和路线上所有点)
     */
    public void zoomToSpan() {
        if (mAMap == null) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(startPoint);
        builder.include(endPoint);
        if (throughPointList != null) {
            for (LatLonPoint p : throughPointList) {
                builder.include(toLatLng(p));
            }
        }
        for (LatLng p : routePoints()) {
            builder.include(p);
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null) {
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, SPAN_PADDING));
        }
    }

    /**
     * 在地图上加一个点标记，removeFromMap 时一并移除
     */
    public void addOnePointMarker(double lat, double lng, BitmapDescriptor descriptor, String title) {
        addMarker(new LatLng(lat, lng), descriptor, title);
    }

    private void addMarker(LatLng position, BitmapDescriptor icon, String title) {
        if (mAMap == null || position == null) {
            return;
        }
        markers.add(mAMap.addMarker(new MarkerOptions().position(position).icon(icon).title(title)));
    }

    /** All step polylines joined in order, with a repeated joint point dropped. */
    private List<LatLng> routePoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        if (drivePath == null || drivePath.getSteps() == null) {
            return points;
        }
        for (DriveStep step : drivePath.getSteps()) {
            if (step == null || step.getPolyline() == null) {
                continue;
            }
            for (LatLonPoint p : step.getPolyline()) {
                LatLng latLng = toLatLng(p);
                if (latLng != null && (points.isEmpty() || !points.get(points.size() - 1).equals(latLng))) {
                    points.add(latLng);
                }
            }
        }
        return points;
    }

    private static LatLng toLatLng(LatLonPoint p) {
        return p == null ? null : new LatLng(p.getLatitude(), p.getLongitude());
    }
}
