// Stand-in for AMap's track-SDK ParamErrorResponse (Falcon track service not available here); only the type is used by the app.
package com.amap.api.track.query.model;

public class ParamErrorResponse {
}
