// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    public String groupID;
    public String groupType;
    public String groupName;
    public String faceUrl = "";
    public String owner;
    public int memberCount;

    V2TIMGroupInfo copy() {
        V2TIMGroupInfo c = new V2TIMGroupInfo();
        c.groupID = groupID;
        c.groupType = groupType;
        c.groupName = groupName;
        c.faceUrl = faceUrl;
        c.owner = owner;
        c.memberCount = memberCount;
        return c;
    }
}
