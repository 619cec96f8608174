/*
 * Shows one user's name and portrait inside a group, and reveals the kick-out views when the
 * viewer is an admin or the owner. onCreate hides those views, then getRole and refresh each send
 * an asynchronous request that fills the screen when its callback arrives. Tapping the kick text
 * blocks a self-kick and otherwise opens AskDialog. This activity is the dialog's Callback, so
 * onPositive performs the kick: it deletes the group's conversation, asks the group manager to
 * remove userId, and finishes on success.
 */
package com.velvera.live.room.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.common.AskDialog
import com.velvera.live.entity.User

class MemberDetailActivity : BaseTitleBarActivity<DefaultViewModel>(), AskDialog.Callback {

    companion object {
        /**
         * Either value may be null; they are read back lazily under the "userId" and "groupId"
         * keys.
         */
        fun start(context: Context, groupId: String?, userId: String?) {
            val intent = Intent(context, MemberDetailActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
    }

    private val userId by lazy { intent.getStringExtra("userId") }
    private val groupId by lazy { intent.getStringExtra("groupId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_detail)
        // Hidden before the role request starts, so the views only appear once getRole reports an
        // admin or owner role.
        gone(findViewById(R.id.ivKickView))
        gone(findViewById(R.id.tvLine))
        getRole()
        refresh()
        findViewById<TextView>(R.id.tvKickOut).setOnClickListener {
            onKickOutGroup()
        }
    }

    private fun onKickOutGroup() {
        // Compares against User.meChatId, the same id getRole looks up, so a self-kick is stopped
        // before any dialog appears.
        if (userId == User.meChatId) {
            ToastUtils.showShort("不能踢自己哦")
            return
        }
        // The dialog's answer comes back through onPositive or onNegative on this activity.
        AskDialog.askExitGroup(this, this)
    }

    /**
     * Requests a one-item list and still filters by userID, so results for any other id are
     * ignored. Example: for userId u1, only the profile whose userID is u1 sets the name. Its
     * portrait is loaded only when faceUrl is non-empty; otherwise the layout's image stays.
     */
    private fun refresh() {
        val list = mutableListOf<String>()
        list.add(userId)
        V2TIMManager.getInstance()
            .getUsersInfo(list, object : V2TIMValueCallback<MutableList<V2TIMUserFullInfo>> {
                override fun onSuccess(p0: MutableList<V2TIMUserFullInfo>?) {
                    p0?.forEach {
                        if (it.userID == userId) {
                            val name = findViewById<TextView>(R.id.chat_group_name)
                            name.text = it.nickName
                            val headUrl = it.faceUrl
                            if (headUrl.isNotEmpty()) {
                                val headView = findViewById<ImageView>(R.id.ivChatHead)
                                headView.load(it.faceUrl)
                            }
                        }
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    // Shows the SDK's error description as a toast.
                    ToastUtils.showShort(desc)
                }
            })
    }

    /**
     * Looks up the viewer's own membership in this group, not the target's, and that role alone
     * decides whether the kick views are visible.
     */
    private fun getRole() {
        V2TIMManager.getGroupManager().getGroupMembersInfo(
            groupId,
            mutableListOf(User.meChatId),
            object : V2TIMValueCallback<MutableList<V2TIMGroupMemberFullInfo>> {
                override fun onSuccess(p0: MutableList<V2TIMGroupMemberFullInfo>?) {
                    p0?.forEach {
                        if (it.userID == User.meChatId) {
                            // Only admins and the owner may kick members
                            when (it.role) {
                                V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN -> {
                                    visible(findViewById(R.id.ivKickView))
                                    visible(findViewById(R.id.tvLine))
                                }
                                V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER -> {
                                    visible(findViewById(R.id.ivKickView))
                                    visible(findViewById(R.id.tvLine))
                                }
                                else -> {
                                    gone(findViewById(R.id.ivKickView))
                                    gone(findViewById(R.id.tvLine))
                                }
                            }
                        }
                    }
                }

                // On failure the kick views stay hidden, as onCreate left them.
                override fun onError(code: Int, desc: String?) {
                }
            })
    }

    /**
     * Deletes the conversation keyed by groupId. Its result is not awaited, so the kick request in
     * onPositive is sent whether or not this succeeds.
     */
    private fun clearChatData() {
        V2TIMManager.getConversationManager().deleteConversation(groupId,
            object : V2TIMCallback {
                override fun onSuccess() {

                }

                override fun onError(p0: Int, p1: String?) {

                }

            })
    }

    /**
     * Runs when the user confirms in AskDialog. The empty string is the kick reason. On success a
     * toast shows and the screen closes; on error the SDK's message is shown and the screen stays
     * open.
     */
    override fun onPositive() {
        clearChatData()
        V2TIMManager.getGroupManager().kickGroupMember(groupId, mutableListOf(userId), "",
            object : V2TIMValueCallback<MutableList<V2TIMGroupMemberOperationResult>> {
                override fun onSuccess(result: MutableList<V2TIMGroupMemberOperationResult>?) {
                    ToastUtils.showShort("踢出成功")
                    finish()
                }

                override fun onError(p0: Int, p1: String?) {
                    ToastUtils.showShort(p1)
                }
            })

    }

    /**
     * Cancelling leaves the screen unchanged.
     */
    override fun onNegative() {

    }
}
