// Stands in for TUIKit (com.tencent.qcloud.tim.uikit, not served here), over the in-memory IM SDK stand-in.
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
