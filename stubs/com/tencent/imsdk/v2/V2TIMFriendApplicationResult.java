// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMFriendApplicationResult {
    public int unreadCount;
    public List<V2TIMFriendApplication> friendApplicationList;
}
