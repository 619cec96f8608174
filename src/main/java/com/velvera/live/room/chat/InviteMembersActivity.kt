/*
 * Lets the user pick friends or searched users and invite them into the group whose id arrives in
 * the launch intent. onCreate wires up the title-bar menu, the search field and the checkbox
 * clicks, then getFriends fills the adapter with the friend list. search puts matching user
 * profiles ahead of whatever the adapter already shows. Each checkbox tap toggles a user id in
 * selectUsers, and the menu action sends those ids to the group manager, closing the screen once
 * the invite succeeds.
 */
package com.velvera.live.room.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import com.velvera.im.IM
import com.velvera.live.R

class InviteMembersActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        /**
         * The group id is read back lazily under the same "groupID" key, so callers must use this
         * method or that exact key.
         */
        fun start(context: Context, groupID: String) {
            val intent = Intent(context, InviteMembersActivity::class.java)
            intent.putExtra("groupID", groupID)
            context.startActivity(intent)
        }
    }

    /**
     * Read on first use; without the extra it is null and is handed as null to inviteUserToGroup.
     */
    private val groupID by lazy { intent.getStringExtra("groupID") }
    private val adapter by lazy { InviteMembersAdapter() }
    /**
     * Ids currently ticked, in tap order; onItemSelected toggles them and inviteMembers sends them
     * as they are. The list is keyed by id, not by row, so replacing the adapter rows keeps
     * earlier choices.
     */
    private val selectUsers = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_user)

        // The title-bar menu is the only place that sends invites.
        titleBar.addTextMenu("完成", R.color.black, 15) {
            inviteMembers()
        }
        // Returning true consumes every editor action, not just search.
        findViewById<EditText>(R.id.editChooseUser).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
            }
            true
        }

        // Clearing the text leaves the current rows in place; the list only changes on the next
        // search result.
        findViewById<ImageView>(R.id.clearButton).setOnClickListener {
            findViewById<EditText>(R.id.editChooseUser).setText("")
        }

        findViewById<EditText>(R.id.editChooseUser).requestFocus()

        findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = this@InviteMembersActivity.adapter
        }

        adapter.apply {
            // Rows may hold either type: search results are V2TIMUserFullInfo, and friends are
            // V2TIMFriendInfo, whose id lives in userProfile. Only taps on the checkbox child
            // toggle selection, and a missing profile id reaches onItemSelected as null and is
            // dropped there.
            setOnItemChildClickListener { view, position ->
                val item = adapter.data?.getOrNull(position)
                when {
                    item is V2TIMUserFullInfo -> if (view.id == R.id.icCheckBox) {
                        onItemSelected(item.userID)
                    }
                    item is V2TIMFriendInfo -> if (view.id == R.id.icCheckBox) {
                        onItemSelected(item.userProfile?.userID)
                    }
                }
            }
        }

        getFriends()
    }

    /**
     * Replaces the adapter rows with the whole friend list and keeps the same list in userList; on
     * error the rows stay as they were.
     */
    private fun getFriends() {
        V2TIMManager.getFriendshipManager()
            .getFriendList(object : V2TIMValueCallback<List<V2TIMFriendInfo>> {
                override fun onSuccess(friends: List<V2TIMFriendInfo>?) {
                    adapter.data = friends
                    adapter.userList = friends
                }

                override fun onError(code: Int, desc: String?) {

                }
            })

    }

    /**
     * Example: typing x asks for the two ids IM derives from x, and any profiles returned are
     * placed first, followed by every row already shown. Repeating a search therefore keeps adding
     * rows on top.
     */
    private fun search() {
        val wording = findViewById<EditText>(R.id.editChooseUser).text.toString()
        // An empty field returns without any request.
        if (wording.isEmpty()) {
            return
        }
        V2TIMManager.getInstance().getUsersInfo(
            mutableListOf(IM.getChatId(wording), IM.getTouristChatId(wording)),
            object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
                override fun onSuccess(users: List<V2TIMUserFullInfo>?) {
                    val list = mutableListOf<Any>()
                    users?.forEach { list.add(it) }
                    adapter.data?.forEach {
                        list.add(it)
                    }
                    adapter.data = list
                }

                override fun onError(code: Int, desc: String?) {

                }
            })
    }

    /**
     * A second tap on the same user removes the id, so each id is held at most once.
     */
    private fun onItemSelected(userID: String?) {
        userID?.run {
            if (selectUsers.contains(userID)) {
                selectUsers.remove(this)
            } else {
                selectUsers.add(this)
            }
        }
    }

    /**
     * With nothing selected, a toast is shown and no request is made. On failure the screen stays
     * open with the selection intact, so the user can send again.
     */
    private fun inviteMembers() {
        if (selectUsers.size == 0) {
            ToastUtils.showShort("请选择好友")
            return
        }
        V2TIMManager.getGroupManager().inviteUserToGroup(groupID,
            selectUsers, object : V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> {
                override fun onError(code: Int, desc: String?) {
                    ToastUtils.showShort("添加失败")
                }

                override fun onSuccess(results: List<V2TIMGroupMemberOperationResult>?) {
                    ToastUtils.showShort("添加成功")
                    finish()
                }

            })
    }
}
