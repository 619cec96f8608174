// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        IMStore.conversationListener = listener;
    }

    /** The logged-in user's conversations, latest message first, all in one page. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (IMStore.offline(callback)) return;
        List<V2TIMConversation> list = new ArrayList<>();
        for (V2TIMConversation c : IMStore.conversationsOf(IMStore.current).values()) {
            V2TIMConversation copy = c.copy();
            if (c.groupID != null) {
                IMStore.Group g = IMStore.groups.get(c.groupID);
                copy.showName = g != null ? g.info.groupName : c.groupID;
                copy.faceUrl = g != null ? g.info.faceUrl : "";
            } else {
                copy.showName = IMStore.user(c.userID).nickName;
                copy.faceUrl = IMStore.user(c.userID).faceUrl;
            }
            list.add(copy);
        }
        list.sort((a, b) -> Long.compare(b.lastMessage != null ? b.lastMessage.timestamp : 0,
                a.lastMessage != null ? a.lastMessage.timestamp : 0));
        V2TIMConversationResult result = new V2TIMConversationResult();
        result.conversationList = list;
        IMStore.ok(callback, result);
    }

    /** Removing a conversation that does not exist also succeeds. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (IMStore.offline(callback)) return;
        IMStore.conversationsOf(IMStore.current).remove(conversationID);
        IMStore.ok(callback);
    }
}
