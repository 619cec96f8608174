/*
 * Lets the user pick friends from their IM friend list, filter them by nickname, then name and
 * create a work group with the picked users and open its chat. onCreate wires the search box and
 * the list, then fetches friends into the adapter, which keeps the full list for searching and the
 * shown list for display. Each text change filters the shown list again from the full list.
 * Checkbox taps toggle user IDs in selectUsers. The title-bar menu opens the name dialog, and
 * confirming it creates the group and, on success, opens ChatActivity.
 */
package com.velvera.live.main.mine.message.groupchat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.ToastUtils

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.common.InputDialog
import com.velvera.live.room.chat.ChatActivity
import kotlinx.android.synthetic.main.activity_choose_user.*

class CreateGroupChatActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {

    private val adapter by lazy { CreateGroupChatAdapter() }
    // Holds picked user IDs in tap order. They are stored by ID, not row position, so picks
    // survive filtering. This order becomes the member order passed to createGroup.
    private val selectUsers = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_user)
        // The title bar is asserted non-null. Its text menu is the only entry point to group
        // creation.
        titleBar!!.addTextMenu("完成", R.color.black, 15, View.OnClickListener {
            showCreateGroupDlg()
        })
        // The activity is its own TextWatcher, and only afterTextChanged does any work.
        editChooseUser.addTextChangedListener(this)
        clearButton.setOnClickListener {
            editChooseUser.setText("")
        }
        editChooseUser.requestFocus()
        recyclerView.adapter = adapter
        // The position is resolved against adapter.data, the currently filtered list, so the same
        // index can mean a different user after a search. getOrNull ignores positions beyond that
        // list.
        adapter.setOnItemChildClickListener { v: View, position: Int ->
            val user = adapter.data?.getOrNull(position)?.userProfile
            if (user != null) {
                when (v.id) {
                    R.id.icCheckBox -> onItemSelected(user.userID)
                    else -> {
                    }
                }
            }
        }
        getFriends()
    }

    private fun getFriends() {
        V2TIMManager.getFriendshipManager().getFriendList(object : V2TIMValueCallback<List<V2TIMFriendInfo>> {
            override fun onSuccess(friends: List<V2TIMFriendInfo>?) {
                // The shown list and the search source start as the same friend list. A null
                // result leaves both null, which the adapter renders as zero rows.
                adapter.data = friends
                adapter.userList = friends
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }

    private fun search() {
        val key = editChooseUser.text.toString()
        // An empty key restores the full list rather than filtering with an empty string.
        if (key.isEmpty()) {
            adapter.data = adapter.userList
        } else {
            // This is a case-sensitive substring match. For example, key "an" keeps "Dan" but
            // drops "DAN". Friends with no profile or nickname are excluded.
            adapter.data = adapter.userList?.filter {
                it.userProfile?.nickName?.contains(key) ?: false
            }
        }
    }

    private fun onItemSelected(userId: String) {
        // A second tap on the same user removes them. For example, tapping A, B, then A again
        // leaves only B.
        if (selectUsers.contains(userId)) {
            selectUsers.remove(userId)
        } else {
            selectUsers.add(userId)
        }
    }

    private fun showCreateGroupDlg() {
        InputDialog.show(this, object : InputDialog.Callback {
            override fun onPositive(text: String) {
                createGroupChat(text)
            }

            override fun onNegative() {
            }
        })
    }

    private fun createGroupChat(text: String) {
        val groupInfo = V2TIMGroupInfo().also {
            it.groupName = text
            it.groupType = V2TIMManager.GROUP_TYPE_WORK
        }
        // With nothing selected, this list is empty and createGroup is still called.
        val members = selectUsers.map { userId ->
            V2TIMCreateGroupMemberInfo().also {
                it.userID = userId
            }
        }.toMutableList()
        V2TIMManager.getGroupManager().createGroup(groupInfo, members, object : V2TIMValueCallback<String> {
            override fun onSuccess(groupID: String?) {
                // A success callback without an ID does nothing, so the screen stays open.
                if (groupID != null) {
                    toGroupChat(groupID, text)
                }
            }

            override fun onError(code: Int, desc: String?) {
                // The SDK's error description is shown directly to the user.
                ToastUtils.showShort(desc)
            }
        })
    }

    private fun toGroupChat(groupId: String, title: String) {
        // Opens the new group as a group conversation, using the entered name as the chat title.
        ChatActivity.chat(this, groupId, V2TIMConversation.V2TIM_GROUP, title, null)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        search()
    }

    companion object {

        fun start(context: Context?) {
            // A null context makes the call a no-op.
            context ?: return
            context.startActivity(Intent(context, CreateGroupChatActivity::class.java))
        }
    }
}
