// Stand-in for AMap's RideRouteResult (services SDK not available here); only the type is used by the app.
package com.amap.api.services.route;

public class RideRouteResult {
}
