// Stand-in for okhttputils' com.zhy.http.okhttp.builder.GetBuilder: collects the url and headers
// of a GET.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {
    private final Request.Builder request = new Request.Builder().get();

    public GetBuilder url(String url) {
        request.url(url);
        return this;
    }

    public GetBuilder addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(request.build());
    }
}
