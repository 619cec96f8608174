/*
 * Shows a group's name, avatar and first members, and lets the user rename the group, open the
 * full member list, invite members, view a member, or leave. refresh() loads this data from the IM
 * SDK in onCreate and again in every onResume, so it runs twice on first start. It also runs again
 * after the user returns from the screens opened here. The groupInfo field is the shared state:
 * refresh fills it, modifyGroupName edits and re-sends it, and onPositive passes it to
 * IM.canDelete to choose between dismissing and quitting.
 */
package com.velvera.live.room.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.util.load
import com.velvera.base.vm.DefaultViewModel
import com.velvera.im.IM
import com.velvera.live.R
import com.velvera.live.common.AskDialog
import com.velvera.live.entity.User

/**
 * Info:
 * 群详情页面
 */
class ChatGroupDetailActivity : BaseTitleBarActivity<DefaultViewModel>(), AskDialog.Callback {

    private val groupId by lazy { intent.getStringExtra("chatId") }
    private val nickname by lazy { intent.getStringExtra("nickname") }
    private val adapter by lazy { ChatGroupDetailAdapter() }
    /**
     * Starts as an empty V2TIMGroupInfo and is replaced only when getGroupsInfo returns a matching
     * group, so actions taken before that see the empty object.
     */
    private var groupInfo = V2TIMGroupInfo()

    companion object {
        fun chat(context: Context, chatId: String?, nickname: String?) {
            val intent = Intent(context, ChatGroupDetailActivity::class.java)
            intent.putExtra("chatId", chatId)
            intent.putExtra("nickname", nickname)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_chat_detail)
        findViewById<RecyclerView>(R.id.rvAdded).adapter = adapter
        findViewById<LinearLayout>(R.id.tvMoreGroup).setOnClickListener { toMoreGroup() }
        findViewById<TextView>(R.id.tvKickOut).setOnClickListener { toDelExit() }
        // IME_ACTION_DONE gives the keyboard a done key, and the no-extract flag keeps editing
        // inline instead of in a fullscreen editor.
        findViewById<EditText>(R.id.tvGroupName).imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
        findViewById<EditText>(R.id.tvGroupName).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                modifyGroupName(findViewById<EditText>(R.id.tvGroupName).text.toString())
            }
            // Returning true consumes every editor action, but only DONE triggers the rename.
            true
        }
        adapter.setOnItemChildClickListener { view, position ->
            val data = adapter.data?.getOrNull(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.addGroupMember -> onItemSelected() // 添加群成员
                R.id.ivLogo -> {
                    // Only member entries open a detail screen; other item types under ivLogo are
                    // ignored.
                    if (data is V2TIMGroupMemberFullInfo) {
                        onUserSelected(data.userID)
                    }
                }
            }
        }
        refresh()
    }

    private fun onUserSelected(userId : String) {
        MemberDetailActivity.start(this, groupId, userId)
    }

    private fun onItemSelected() {
        InviteMembersActivity.start(this, groupId)
    }

    private fun toMoreGroup() {
        ChatMembersActivity.chat(this, groupId, nickname)
    }

    private fun toDelExit() {
        AskDialog.askExitGroup(this, this)
    }

    private fun modifyGroupName(text: String) {
        // The cached groupInfo is edited in place and sent whole. Its type and ID are set
        // explicitly, so the request carries them even while groupInfo is still the empty initial
        // object.
        groupInfo.groupName = text
        groupInfo.groupType = V2TIMManager.GROUP_TYPE_WORK
        groupInfo.groupID = groupId
        V2TIMManager.getGroupManager().setGroupInfo(groupInfo, object : V2TIMCallback {
            // Both name views change only after the server accepts the new name; on failure the
            // edit box keeps the typed text.
            override fun onSuccess() {
                ToastUtils.showShort("修改成功")
                findViewById<TextView>(R.id.chat_group_name).text = text
                findViewById<EditText>(R.id.tvGroupName).setText(text)
            }

            override fun onError(code: Int, desc: String?) {
                ToastUtils.showShort("修改失败，请重新修改")
            }
        })
    }

    /**
     * The name fields show the nickname passed in until the server's group info replaces it,
     * with groupInfo and the avatar.
     */
    private fun refresh() {
        findViewById<TextView>(R.id.chat_group_name).text = nickname
        findViewById<EditText>(R.id.tvGroupName).setText(nickname)
        val groupIds = mutableListOf<String>()
        groupIds.add(groupId)
        V2TIMManager.getGroupManager().getGroupsInfo(groupIds, object : V2TIMValueCallback<MutableList<V2TIMGroupInfoResult>> {
            override fun onSuccess(p0: MutableList<V2TIMGroupInfoResult>?) {
                // The results are filtered by ID even though only one ID was requested; a null
                // list changes nothing.
                p0?.forEach {
                    if (it.groupInfo.groupID == groupId) {
                        groupInfo = it.groupInfo
                        findViewById<TextView>(R.id.chat_group_name).text = it.groupInfo.groupName
                        findViewById<EditText>(R.id.tvGroupName).setText(it.groupInfo.groupName)
                        // An empty faceUrl leaves the current avatar image untouched.
                        if (it.groupInfo.faceUrl.isNotEmpty()) {
                            findViewById<ImageView>(R.id.ivChatHead).load(it.groupInfo.faceUrl)
                        }
                    }
                }
            }

            override fun onError(p0: Int, p1: String?) {
                ToastUtils.showShort(p1)
            }

        })
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, 10,
                object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
                    override fun onSuccess(p: V2TIMGroupMemberInfoResult?) {
                        // A null result is passed on as null; on error the previously shown list
                        // stays.
                        adapter.membersList = p?.memberInfoList
                    }

                    override fun onError(code: Int, desc: String) {
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // Reloading here makes invitations, removals or renames done on other screens appear when
        // this one returns.
        refresh()
    }

    override fun onPositive() {
        // Users for whom IM.canDelete holds dismiss the whole group, and others only leave it.
        // Both paths close this screen on success and show the SDK's description on error.
        if (IM.canDelete(groupInfo, User.meChatId)) {
            V2TIMManager.getInstance().dismissGroup(groupId, object : V2TIMCallback {
                override fun onSuccess() {
                    finish()
                }

                override fun onError(code: Int, desc: String) {
                    ToastUtils.showShort(desc)
                }
            })
        } else {
            V2TIMManager.getInstance().quitGroup(groupId, object : V2TIMCallback {
                override fun onSuccess() {
                    finish()
                }

                override fun onError(code: Int, desc: String) {
                    ToastUtils.showShort(desc)
                }
            })
        }
    }

    /**
     * Cancelling the exit prompt does nothing.
     */
    override fun onNegative() = Unit
}
