// Stands in for the Tencent IM SDK (not servable here): part of an in-memory IM service in one JVM.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** Groups with members and roles: the creator is the owner (400), others members (200) unless given a role. */
public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        if (IMStore.offline(callback)) return;
        String id = info.groupID != null ? info.groupID : "@TGS#" + (++IMStore.seq);
        IMStore.Group g = new IMStore.Group();
        g.info = info.copy();
        g.info.groupID = id;
        g.info.owner = IMStore.current;
        if (g.info.groupType == null) g.info.groupType = V2TIMManager.GROUP_TYPE_WORK;
        if (g.info.groupName == null) g.info.groupName = id;
        IMStore.groups.put(id, g);
        IMStore.addMember(g, IMStore.current, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER);
        if (memberList != null) for (V2TIMCreateGroupMemberInfo m : memberList) {
            if (m.userID != null && IMStore.users.containsKey(m.userID) && !g.members.containsKey(m.userID)) {
                IMStore.addMember(g, m.userID, m.role);
            }
        }
        IMStore.ok(callback, id);
    }

    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        if (IMStore.offline(callback)) return;
        IMStore.Group g = IMStore.groups.get(info.groupID);
        if (g == null) {
            IMStore.err(callback, IMStore.ERR_NO_GROUP, "group not found");
        } else {
            if (info.groupName != null) g.info.groupName = info.groupName;
            if (info.faceUrl != null) g.info.faceUrl = info.faceUrl;
            IMStore.ok(callback);
        }
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        // This stub checks no login here. In the SDK, this call fails when no user is logged in.
        List<V2TIMGroupInfoResult> results = new ArrayList<>();
        for (String id : groupIDList) {
            IMStore.Group g = IMStore.groups.get(id);
            V2TIMGroupInfoResult r = new V2TIMGroupInfoResult();
            if (g != null) {
                r.groupInfo = g.info.copy();
            } else {
                r.resultCode = IMStore.ERR_NO_GROUP;
                r.resultMessage = "group not found";
                r.groupInfo = new V2TIMGroupInfo();
            }
            results.add(r);
        }
        IMStore.ok(callback, results);
    }

    /** Every member in one page (nextSeq 0 in the result), whatever the filter and nextSeq asked. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        // This stub checks no login here either. In the SDK, fetching the member list needs a
        // logged-in user.
        IMStore.Group g = IMStore.groups.get(groupID);
        if (g == null) {
            IMStore.err(callback, IMStore.ERR_NO_GROUP, "group not found");
            return;
        }
        V2TIMGroupMemberInfoResult result = new V2TIMGroupMemberInfoResult();
        result.memberInfoList = new ArrayList<>();
        for (String id : g.members.keySet()) result.memberInfoList.add(IMStore.member(g, id));
        IMStore.ok(callback, result);
    }

    /** Only members may look; users not in the group are left out. */
    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        if (IMStore.offline(callback)) return;
        IMStore.Group g = IMStore.groups.get(groupID);
        if (g == null) {
            IMStore.err(callback, IMStore.ERR_NO_GROUP, "group not found");
        } else if (!g.members.containsKey(IMStore.current)) {
            IMStore.err(callback, IMStore.ERR_NOT_MEMBER, "not a group member");
        } else {
            List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
            for (String id : memberList) if (g.members.containsKey(id)) list.add(IMStore.member(g, id));
            IMStore.ok(callback, list);
        }
    }

    public void inviteUserToGroup(String groupID, List<String> userList, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        change(groupID, userList, false, callback);
    }

    /** Owner and admins only; the owner cannot be kicked. */
    public void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        // The reason is ignored in this stub. In the SDK, it is passed along with the notice that
        // members get about the kick.
        change(groupID, memberList, true, callback);
    }

    private void change(String groupID, List<String> users, boolean kick, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        if (IMStore.offline(callback)) return;
        IMStore.Group g = IMStore.groups.get(groupID);
        if (g == null) {
            IMStore.err(callback, IMStore.ERR_NO_GROUP, "group not found");
            return;
        }
        Integer myRole = g.members.get(IMStore.current);
        if (myRole == null || (kick && myRole < V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN)) {
            IMStore.err(callback, kick ? IMStore.ERR_PERMISSION : IMStore.ERR_NOT_MEMBER, "not allowed");
            return;
        }
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        for (String id : users) {
            V2TIMGroupMemberOperationResult r = new V2TIMGroupMemberOperationResult();
            r.memberID = id;
            Integer role = g.members.get(id);
            if (kick && role != null && role < V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER) {
                g.members.remove(id);
                g.info.memberCount = g.members.size();
                r.result = V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC;
            } else if (!kick && role == null && IMStore.users.containsKey(id)) {
                IMStore.addMember(g, id, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
                r.result = V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC;
            }
            results.add(r);
        }
        IMStore.ok(callback, results);
    }
}
