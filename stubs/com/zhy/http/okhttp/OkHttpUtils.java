// Stand-in for okhttputils' com.zhy.http.okhttp.OkHttpUtils (2.3-2.5, not served here): starts GET
// requests that run through one OkHttpClient of its own.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }
}
