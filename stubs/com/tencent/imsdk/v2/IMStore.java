// Stands in for the Tencent IM SDK (not servable here): the in-memory IM service behind the V2TIM
// managers. One JVM, one logged-in user at a time; every user's data is kept across logins.
// Listeners belong to the device: the logged-in user's events reach them at once, another user's
// events wait until that user logs in. Callbacks always arrive on the main thread.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IMStore {
    /** Errors the app knows: 10007 not a group member, 10010 no such group. */
    static final int ERR_NOT_LOGGED_IN = 6014, ERR_PARAM = 6017, ERR_NO_USER = 20003,
            ERR_NOT_MEMBER = 10007, ERR_NO_GROUP = 10010, ERR_PERMISSION = 10004;

    static final class Apply {
        String from, to, wording;
        long time;
    }

    static final class Group {
        V2TIMGroupInfo info;
        final LinkedHashMap<String, Integer> members = new LinkedHashMap<>();
        final List<V2TIMMessage> messages = new ArrayList<>();

        boolean chatRoom() {
            return V2TIMManager.GROUP_TYPE_AVCHATROOM.equals(info.groupType);
        }
    }

    static String current;
    static final Map<String, V2TIMUserFullInfo> users = new LinkedHashMap<>();
    static final Map<String, Set<String>> friends = new HashMap<>();
    static final List<Apply> applies = new ArrayList<>();
    static final Map<String, Group> groups = new LinkedHashMap<>();
    static final Map<String, List<V2TIMMessage>> c2c = new HashMap<>();
    static final Map<String, LinkedHashMap<String, V2TIMConversation>> conversations = new HashMap<>();
    static final List<V2TIMAdvancedMsgListener> msgListeners = new ArrayList<>();
    static V2TIMFriendshipListener friendListener;
    static V2TIMConversationListener conversationListener;
    static V2TIMGroupListener groupListener;
    static final Map<String, List<Runnable>> pending = new HashMap<>();
    static int seq;

    private IMStore() {
    }

    /** For tests: forget every user, group, message and listener. */
    public static void reset() {
        current = null;
        users.clear();
        friends.clear();
        applies.clear();
        groups.clear();
        c2c.clear();
        conversations.clear();
        msgListeners.clear();
        friendListener = null;
        conversationListener = null;
        groupListener = null;
        pending.clear();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Runs r for user now if logged in, else when that user next logs in. */
    static void deliver(String user, Runnable r) {
        if (user.equals(current)) post(r);
        else pending.computeIfAbsent(user, k -> new ArrayList<>()).add(r);
    }

    static void ok(V2TIMCallback cb) {
        if (cb != null) post(cb::onSuccess);
    }

    static <T> void ok(V2TIMValueCallback<T> cb, T value) {
        if (cb != null) post(() -> cb.onSuccess(value));
    }

    static void err(V2TIMCallback cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static void err(V2TIMValueCallback<?> cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static boolean offline(V2TIMCallback cb) {
        if (current == null) err(cb, ERR_NOT_LOGGED_IN, "not logged in");
        return current == null;
    }

    static boolean offline(V2TIMValueCallback<?> cb) {
        if (current == null) err(cb, ERR_NOT_LOGGED_IN, "not logged in");
        return current == null;
    }

    /** The user's profile, creating the account on first use (as the app's backend would). */
    static V2TIMUserFullInfo user(String id) {
        return users.computeIfAbsent(id, k -> {
            V2TIMUserFullInfo u = new V2TIMUserFullInfo();
            u.userID = k;
            u.nickName = k;
            return u;
        });
    }

    /** The backend's REST call that sets an account's nickname. Any thread; runs on the main thread. */
    public static void setNickname(String userID, String nickname) {
        post(() -> user(userID).nickName = nickname);
    }

    /**
     * The backend's REST call that sends custom data to a group: it reaches the group listener when the
     * logged-in user is a member, and nobody later. Any thread; runs on the main thread.
     */
    public static void sendGroupCustomData(String groupID, byte[] data) {
        post(() -> {
            Group g = groups.get(groupID);
            if (g != null && current != null && g.members.containsKey(current) && groupListener != null) {
                groupListener.onReceiveRESTCustomData(groupID, data);
            }
        });
    }

    static Set<String> friendsOf(String id) {
        return friends.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    static V2TIMFriendInfo friendInfo(String id) {
        V2TIMFriendInfo f = new V2TIMFriendInfo();
        f.userID = id;
        f.userProfile = user(id);
        return f;
    }

    static V2TIMGroupMemberFullInfo member(Group g, String id) {
        V2TIMUserFullInfo u = user(id);
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        m.userID = id;
        m.nickName = u.nickName;
        m.faceUrl = u.faceUrl;
        m.role = g.members.get(id);
        return m;
    }

    static Map<String, V2TIMConversation> conversationsOf(String user) {
        return conversations.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    /** The user's conversation with a peer or group, created when missing. */
    static V2TIMConversation conversation(String user, String peer, String groupID) {
        String id = groupID != null ? "group_" + groupID : "c2c_" + peer;
        return conversationsOf(user).computeIfAbsent(id, k -> {
            V2TIMConversation c = new V2TIMConversation();
            c.conversationID = k;
            c.type = groupID != null ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C;
            c.groupID = groupID;
            c.userID = groupID != null ? null : peer;
            return c;
        });
    }

    static void addMember(Group g, String id, int role) {
        g.members.put(id, role);
        g.info.memberCount = g.members.size();
        if (!g.chatRoom()) conversationChanged(id, conversation(id, null, g.info.groupID));
    }

    static String pairKey(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    static V2TIMMessage newMessage(int elemType) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = elemType;
        m.msgID = "msg_" + (++seq);
        m.timestamp = System.currentTimeMillis() / 1000;
        return m;
    }

    /** Stores a message from the current user and hands it to the receiver or the group's members. */
    static void send(V2TIMMessage msg, String receiver, String groupID, V2TIMValueCallback<V2TIMMessage> cb) {
        if (offline(cb)) return;
        List<String> to = new ArrayList<>();
        if (groupID != null) {
            Group g = groups.get(groupID);
            if (g == null) { err(cb, ERR_NO_GROUP, "group not found"); return; }
            if (!g.members.containsKey(current)) { err(cb, ERR_NOT_MEMBER, "not a group member"); return; }
            g.messages.add(msg);
            to.addAll(g.members.keySet());
        } else {
            if (receiver == null || receiver.isEmpty()) { err(cb, ERR_PARAM, "no receiver"); return; }
            user(receiver);
            c2c.computeIfAbsent(pairKey(current, receiver), k -> new ArrayList<>()).add(msg);
            to.add(current);
            to.add(receiver);
        }
        V2TIMUserFullInfo me = user(current);
        msg.sender = current;
        msg.nickName = me.nickName;
        msg.faceUrl = me.faceUrl;
        msg.userID = groupID == null ? receiver : null;
        msg.groupID = groupID;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        boolean keep = groupID == null || !groups.get(groupID).chatRoom();
        for (String u : to) {
            if (keep) {
                V2TIMConversation c = conversation(u, u.equals(current) ? receiver : current, groupID);
                c.lastMessage = msg;
                if (!u.equals(current)) c.unreadCount++;
                conversationChanged(u, c);
            }
            if (!u.equals(current)) deliver(u, () -> {
                for (V2TIMAdvancedMsgListener l : new ArrayList<>(msgListeners)) l.onRecvNewMessage(msg);
            });
        }
        ok(cb, msg);
    }

    /** Up to count messages older than last, newest first. */
    static List<V2TIMMessage> page(List<V2TIMMessage> all, int count, V2TIMMessage last) {
        int end = last == null ? all.size() : all.indexOf(last);
        if (end < 0) end = all.size();
        List<V2TIMMessage> out = new ArrayList<>();
        for (int i = end - 1; i >= 0 && out.size() < count; i--) out.add(all.get(i));
        return out;
    }

    static void conversationChanged(String user, V2TIMConversation c) {
        deliver(user, () -> {
            if (conversationListener != null) conversationListener.onConversationChanged(Collections.singletonList(c.copy()));
        });
    }

    static void friendEvent(String user, Runnable event) {
        deliver(user, () -> {
            if (friendListener != null) event.run();
        });
    }
}
