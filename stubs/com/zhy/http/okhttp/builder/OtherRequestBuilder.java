// Stand-in for okhttputils' builder for other methods such as PUT (library not available here):
// parameters are sent as a form body with the given method.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private final String method;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(method, url, headers, params);
    }
}
