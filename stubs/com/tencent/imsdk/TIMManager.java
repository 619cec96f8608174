// Stands in for the Tencent IM SDK's legacy TIMManager (not servable here): the logged-in user of
// the in-memory IM service behind V2TIMManager.
package com.tencent.imsdk;

import com.tencent.imsdk.v2.V2TIMManager;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    public static TIMManager getInstance() {
        return instance;
    }

    public String getLoginUser() {
        return V2TIMManager.getInstance().getLoginUser();
    }
}
