/*
 * Opens a chat screen for one C2C or group conversation. The companion chat() marks the
 * conversation as seen in FriendState or GroupState and stores the ID, type, nickname and
 * conversation ID as intent extras. The lazy fields read those extras back on first access.
 * onCreate passes them to chatLayout as a ChatInfo. For a group, it also adds a detail menu and
 * checks that the current user is still a member, deleting the conversation and closing the screen
 * on the handled error.
 */
package com.velvera.live.room.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.util.gone
import com.velvera.base.vm.DefaultViewModel
import com.velvera.im.IM
import com.velvera.im.message.FriendState
import com.velvera.im.message.GroupState
import com.velvera.live.R
import com.velvera.live.entity.User
import kotlinx.android.synthetic.main.activity_single_chat.*

class ChatActivity : BaseTitleBarActivity<DefaultViewModel>() {

    private val chatId by lazy { intent.getStringExtra("chatId") }
    private val chatType by lazy { intent.getIntExtra("chatType", V2TIMConversation.V2TIM_C2C) }
    private val nickname by lazy { intent.getStringExtra("nickname") }
    // The key "conversionID" must match the one written in chat(); if they differ, this stays null
    // and the membership check is skipped.
    private val conversationId by lazy { intent.getStringExtra("conversionID") }

    companion object {
        fun chat(context: Context, chatId: String?, chatType: Int?, nickname: String?, conversationId: String?) {
            // A null chatType is not GROUP, so it goes to FriendState here and is also stored as
            // C2C below.
            if (chatType == V2TIMConversation.V2TIM_GROUP) {
                GroupState.setOldGroup(chatId)
            } else {
                FriendState.setOldFriend(chatId)
            }
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra("chatId", chatId)
            intent.putExtra("chatType", chatType ?: V2TIMConversation.V2TIM_C2C)
            intent.putExtra("nickname", nickname)
            intent.putExtra("conversionID", conversationId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_chat)
        setTitle(nickname)
        chatLayout.initDefault()

        val chatInfo = ChatInfo()
        chatInfo.id = chatId
        chatInfo.type = chatType
        chatInfo.chatName = nickname
        chatLayout.setChatInfo(chatInfo)

        // The layout's own title bar is hidden, so the activity's title bar set above is the only
        // one, showing the nickname and, for groups, the menu icon.
        chatLayout.titleBar.gone()

        if (chatType == V2TIMConversation.V2TIM_GROUP) {
            titleBar.addIconMenu(R.mipmap.ic_point_more) { showGroupDetail() }
            // Both extras must be present; otherwise the membership check is silently skipped.
            if (conversationId != null && chatId != null) {
                checkMemberIn(chatId!!, conversationId!!)
            }
        }

        chatLayout.inputLayout.disableSendFileAction(true) // 禁止发送文件
    }

    private fun showGroupDetail() {
        ChatGroupDetailActivity.chat(this, chatId, nickname)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only once, so the request repeats each time the screen
        // comes back.
        PermissionUtils.permission(PermissionConstants.STORAGE, PermissionConstants.CAMERA, PermissionConstants.MICROPHONE).request()
    }

    private fun checkMemberIn(groupID: String, conversationId: String) {
        // Only the current user's own member info is requested; success needs no action, since it
        // means the user is still in the group.
        V2TIMManager.getGroupManager().getGroupMembersInfo(
                groupID, arrayListOf(User.meChatId),
                object : V2TIMValueCallback<MutableList<V2TIMGroupMemberFullInfo>> {
                    override fun onSuccess(list: MutableList<V2TIMGroupMemberFullInfo>) {
                    }

                    override fun onError(code: Int, desc: String) {
                        // Every other error code is ignored and the chat stays open.
                        when (code) {
                            10007 -> { // 非群成员
                                delConversation(conversationId)
                            }
                        }
                    }
                })
    }

    private fun delConversation(conversationId: String) {
        V2TIMManager.getConversationManager().deleteConversation(conversationId, object : V2TIMCallback {
            // On failure the conversation is kept and the screen stays open.
            override fun onError(code: Int, desc: String) = Unit

            override fun onSuccess() {
                IM.refresh()
                finish()
            }
        })
    }
}
