// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    /** "c2c_" + userID or "group_" + groupID. */
    public String conversationID;
    public int type;
    public String userID;
    public String groupID;
    public String showName;
    public String faceUrl = "";
    public int unreadCount;
    public V2TIMMessage lastMessage;

    V2TIMConversation copy() {
        V2TIMConversation c = new V2TIMConversation();
        c.conversationID = conversationID;
        c.type = type;
        c.userID = userID;
        c.groupID = groupID;
        c.showName = showName;
        c.faceUrl = faceUrl;
        c.unreadCount = unreadCount;
        c.lastMessage = lastMessage;
        return c;
    }
}
