// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupMemberInfoResult {
    /** 0: no further page. */
    public long nextSeq;
    public List<V2TIMGroupMemberFullInfo> memberInfoList;
}
