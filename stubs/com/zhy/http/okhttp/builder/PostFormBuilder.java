// Stand-in for okhttputils' POST form builder (library not available here): parameters are sent as
// an application/x-www-form-urlencoded body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    public RequestCall build() {
        return new RequestCall("POST", url, headers, params);
    }
}
