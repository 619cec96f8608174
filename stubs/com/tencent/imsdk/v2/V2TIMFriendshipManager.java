// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Friends and friend applications; every application needs the other side's answer. */
public class V2TIMFriendshipManager {
    V2TIMFriendshipManager() {
    }

    public void setFriendListener(V2TIMFriendshipListener listener) {
        IMStore.friendListener = listener;
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        if (IMStore.offline(callback)) return;
        List<V2TIMFriendInfo> list = new ArrayList<>();
        for (String id : IMStore.friendsOf(IMStore.current)) list.add(IMStore.friendInfo(id));
        IMStore.ok(callback, list);
    }

    /** Applications sent to me (COME_IN) and by me (SEND_OUT), newest first. */
    public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        if (IMStore.offline(callback)) return;
        V2TIMFriendApplicationResult result = new V2TIMFriendApplicationResult();
        result.friendApplicationList = new ArrayList<>();
        for (IMStore.Apply a : IMStore.applies) {
            if (a.to.equals(IMStore.current)) {
                result.friendApplicationList.add(0, view(a, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN));
                result.unreadCount++;
            } else if (a.from.equals(IMStore.current)) {
                result.friendApplicationList.add(0, view(a, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_SEND_OUT));
            }
        }
        IMStore.ok(callback, result);
    }

    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        if (IMStore.offline(callback)) return;
        String me = IMStore.current, to = application.userID;
        if (to == null || !IMStore.users.containsKey(to) || to.equals(me)) {
            IMStore.err(callback, IMStore.ERR_NO_USER, "no such user");
            return;
        }
        if (!IMStore.friendsOf(me).contains(to)) {
            IMStore.applies.remove(find(me, to));
            IMStore.Apply a = new IMStore.Apply();
            a.from = me;
            a.to = to;
            a.wording = application.addWording;
            a.time = System.currentTimeMillis() / 1000;
            IMStore.applies.add(a);
            List<V2TIMFriendApplication> added = Collections.singletonList(view(a, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN));
            IMStore.friendEvent(to, () -> IMStore.friendListener.onFriendApplicationListAdded(added));
        }
        IMStore.ok(callback, result(to));
    }

    /** Both become friends, whatever the response type. */
    public void acceptFriendApplication(V2TIMFriendApplication application, int responseType,
                                        V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        // In this stub the responseType is not read at all. In the SDK, it chooses between adding
        // the applicant one-way and adding both sides as friends.
        answer(application, true, callback);
    }

    public void refuseFriendApplication(V2TIMFriendApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        answer(application, false, callback);
    }

    private void answer(V2TIMFriendApplication application, boolean accept, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        if (IMStore.offline(callback)) return;
        IMStore.Apply a = application == null ? null : find(application.userID, IMStore.current);
        if (a == null) {
            IMStore.err(callback, IMStore.ERR_PARAM, "no such application");
            return;
        }
        IMStore.applies.remove(a);
        if (accept) {
            IMStore.friendsOf(a.from).add(a.to);
            IMStore.friendsOf(a.to).add(a.from);
            IMStore.friendEvent(a.from, () -> IMStore.friendListener.onFriendListAdded(Collections.singletonList(IMStore.friendInfo(a.to))));
            IMStore.friendEvent(a.to, () -> IMStore.friendListener.onFriendListAdded(Collections.singletonList(IMStore.friendInfo(a.from))));
        }
        IMStore.ok(callback, result(a.from));
    }

    /** Removes the friendship on both sides, whatever the delete type. */
    public void deleteFromFriendList(List<String> userIDList, int deleteType,
                                     V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        if (IMStore.offline(callback)) return;
        String me = IMStore.current;
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String id : userIDList) {
            IMStore.friendsOf(me).remove(id);
            if (IMStore.friendsOf(id).remove(me)) {
                IMStore.friendEvent(id, () -> IMStore.friendListener.onFriendListDeleted(Collections.singletonList(me)));
            }
            results.add(result(id));
        }
        IMStore.friendEvent(me, () -> IMStore.friendListener.onFriendListDeleted(new ArrayList<>(userIDList)));
        IMStore.ok(callback, results);
    }

    private static IMStore.Apply find(String from, String to) {
        for (IMStore.Apply a : IMStore.applies) if (a.from.equals(from) && a.to.equals(to)) return a;
        return null;
    }

    /** The application as the given side sees it: userID is the other user. */
    private static V2TIMFriendApplication view(IMStore.Apply a, int type) {
        V2TIMUserFullInfo other = IMStore.user(type == V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN ? a.from : a.to);
        V2TIMFriendApplication f = new V2TIMFriendApplication();
        f.userID = other.userID;
        f.nickname = other.nickName;
        f.faceUrl = other.faceUrl;
        f.addWording = a.wording;
        f.addTime = a.time;
        f.type = type;
        return f;
    }

    private static V2TIMFriendOperationResult result(String id) {
        V2TIMFriendOperationResult r = new V2TIMFriendOperationResult();
        r.userID = id;
        return r;
    }
}
