// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!IMStore.msgListeners.contains(listener)) IMStore.msgListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        IMStore.msgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = IMStore.newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        m.textElem = new V2TIMTextElem();
        m.textElem.text = text;
        return m;
    }

    /** No upload here: every size of the image points at the local file. */
    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage m = IMStore.newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        m.imageElem = new V2TIMImageElem();
        for (int type = V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN; type <= V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE; type++) {
            V2TIMImageElem.V2TIMImage image = new V2TIMImageElem.V2TIMImage();
            image.type = type;
            image.url = new File(imagePath).getAbsolutePath();
            m.imageElem.imageList.add(image);
        }
        return m;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage m = IMStore.newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        m.customElem = new V2TIMCustomElem();
        m.customElem.data = data;
        return m;
    }

    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        // This stub ignores priority, onlineUserOnly and offlinePushInfo. In the SDK, an
        // onlineUserOnly message is neither stored nor delivered to users who are offline.
        IMStore.send(message, receiver, groupID, callback);
        return message.msgID;
    }

    /** Newest first, older than lastMsg when given. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (IMStore.offline(callback)) return;
        List<V2TIMMessage> all = IMStore.c2c.get(IMStore.pairKey(IMStore.current, String.valueOf(userID)));
        IMStore.ok(callback, IMStore.page(all != null ? all : new ArrayList<>(), count, lastMsg));
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (IMStore.offline(callback)) return;
        IMStore.Group g = IMStore.groups.get(groupID);
        if (g == null) IMStore.err(callback, IMStore.ERR_NO_GROUP, "group not found");
        else IMStore.ok(callback, IMStore.page(g.messages, count, lastMsg));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead("group_" + groupID, callback);
    }

    private void markRead(String conversationID, V2TIMCallback callback) {
        if (IMStore.offline(callback)) return;
        V2TIMConversation c = IMStore.conversationsOf(IMStore.current).get(conversationID);
        if (c != null) {
            c.unreadCount = 0;
            IMStore.conversationChanged(IMStore.current, c);
        }
        IMStore.ok(callback);
    }
}
