// Stand-in for AMap's WalkRouteResult (services SDK not available here); only the type is used by the app.
package com.amap.api.services.route;

public class WalkRouteResult {
}
