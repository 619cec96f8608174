// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfoResult {
    public int resultCode;
    public String resultMessage = "";
    public V2TIMGroupInfo groupInfo;
}
