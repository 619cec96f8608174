// Stand-in for okhttputils' com.zhy.http.okhttp.callback.StringCallback (2.3-2.5 signatures, no id):
// the body as text, or the error.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
