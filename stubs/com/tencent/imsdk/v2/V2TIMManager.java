// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** Login state and the shortcut calls, over IMStore. */
public class V2TIMManager {
    public static final String GROUP_TYPE_WORK = "Work";
    public static final String GROUP_TYPE_AVCHATROOM = "AVChatRoom";
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager();
    private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return friendshipManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return groupManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    /** Any signature is accepted; the account is created on its first login. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            IMStore.err(callback, IMStore.ERR_PARAM, "userID is empty");
            return;
        }
        IMStore.user(userID);
        IMStore.current = userID;
        IMStore.ok(callback);
        List<Runnable> waiting = IMStore.pending.remove(userID);
        if (waiting != null) for (Runnable r : waiting) IMStore.post(r);
    }

    public void logout(V2TIMCallback callback) {
        IMStore.current = null;
        IMStore.ok(callback);
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        IMStore.groupListener = listener;
    }

    public String getLoginUser() {
        return IMStore.current;
    }

    public int getLoginStatus() {
        // This stub only ever returns LOGINED or LOGOUT, because login finishes at once. The SDK
        // also reports LOGINING (2) while a login is still in progress.
        return IMStore.current != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    /** A group nobody created yet is a live room's chat room, which the backend would have opened. */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (IMStore.offline(callback)) return;
        IMStore.Group g = IMStore.groups.get(groupID);
        if (g == null) {
            g = new IMStore.Group();
            g.info = new V2TIMGroupInfo();
            g.info.groupID = groupID;
            g.info.groupName = groupID;
            g.info.groupType = GROUP_TYPE_AVCHATROOM;
            IMStore.groups.put(groupID, g);
        }
        if (!g.members.containsKey(IMStore.current)) {
            IMStore.addMember(g, IMStore.current, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
        }
        IMStore.ok(callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        if (IMStore.offline(callback)) return;
        IMStore.Group g = IMStore.groups.get(groupID);
        if (g == null) {
            IMStore.err(callback, IMStore.ERR_NO_GROUP, "group not found");
        } else if (!g.members.containsKey(IMStore.current)) {
            IMStore.err(callback, IMStore.ERR_NOT_MEMBER, "not a group member");
        } else {
            g.members.remove(IMStore.current);
            g.info.memberCount = g.members.size();
            IMStore.ok(callback);
        }
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        if (IMStore.offline(callback)) return;
        IMStore.Group g = IMStore.groups.get(groupID);
        if (g == null) {
            IMStore.err(callback, IMStore.ERR_NO_GROUP, "group not found");
        } else if (!IMStore.current.equals(g.info.owner)) {
            IMStore.err(callback, IMStore.ERR_PERMISSION, "only the owner can dismiss");
        } else {
            IMStore.groups.remove(groupID);
            for (String u : g.members.keySet()) IMStore.conversationsOf(u).remove("group_" + groupID);
            IMStore.ok(callback);
        }
    }

    /**
     * The priority is ignored in this stub. In the SDK, it decides which group messages are
     * dropped first when traffic is high.
     */
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage msg = messageManager.createTextMessage(text);
        IMStore.send(msg, null, groupID, callback);
        return msg.msgID;
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage msg = messageManager.createTextMessage(text);
        IMStore.send(msg, userID, null, callback);
        return msg.msgID;
    }

    /** Only the accounts that exist come back. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        // This stub checks no login before reading accounts. In the SDK, the call fails when no
        // user is logged in.
        List<V2TIMUserFullInfo> out = new ArrayList<>();
        for (String id : userIDList) {
            V2TIMUserFullInfo u = IMStore.users.get(id);
            if (u != null) out.add(u);
        }
        IMStore.ok(callback, out);
    }
}
