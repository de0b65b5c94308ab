// Stand-in for AMap's track-SDK QueryTrackResponse (Falcon track service not available here); only the type is used by the app.
package com.amap.api.track.query.model;

public class QueryTrackResponse {
}
