/*
 * Lists the members of the group named by the "chatId" extra and filters them by nickname as the
 * user types. onCreate fetches the members once and stores the result in the adapter twice: as
 * userList, the full source, and as data, the rows shown. Every edit to the search field reaches
 * afterTextChanged, which runs search. search refilters userList into data and shows the clear
 * button only while the query is non-empty. Tapping the clear button empties the field, which runs
 * the same path and restores the full list.
 */
package com.velvera.live.room.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R

class ChatMembersActivity : BaseTitleBarActivity<DefaultViewModel>(), TextWatcher {
    /**
     * Null when the activity was started without a "chatId" extra.
     */
    private val groupId by lazy { intent.getStringExtra("chatId") }
    private val adapter: ChatMembersAdapter by lazy {
        ChatMembersAdapter()
    }

    companion object {
        /**
         * Starts the screen, passing chatId for groupId to read.
         */
        fun chat(context: Context, chatId: String?, nickname: String?) {
            Intent(context, ChatMembersActivity::class.java).apply {
                putExtra("chatId", chatId)
                putExtra("nickname", nickname)
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_members)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<EditText>(R.id.editChooseUser).addTextChangedListener(this@ChatMembersActivity)
        // The member list is requested once, when the screen is created. Both lists are replaced
        // with whatever the callback returns.
        V2TIMManager.getGroupManager()
            .getGroupMemberList(groupId, 0, 12L,
                object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
                    override fun onSuccess(result: V2TIMGroupMemberInfoResult?) {
                        adapter.data = result?.memberInfoList
                        adapter.userList = result?.memberInfoList
                    }

                    // On error, both adapter lists stay null, so the screen shows no rows.
                    override fun onError(code: Int, desc: String?) {
                    }
                })
        // Hidden at start because the search field begins empty.
        findViewById<ImageView>(R.id.clearButton).visibility = View.GONE
        findViewById<ImageView>(R.id.clearButton).setOnClickListener {
            // Setting the text fires afterTextChanged, so search runs with an empty query, shows
            // every member again and hides this button.
            findViewById<EditText>(R.id.editChooseUser).setText("")
        }
    }

    private fun search() {
        val editText = findViewById<EditText>(R.id.editChooseUser)
        val query = editText.text.toString()
        // Filters the full userList rather than the current data, so deleting characters widens
        // the results again. Matching is a case-sensitive substring test, and an empty query keeps
        // every member; a member with no nickname matches only the empty query.
        adapter.data = adapter.userList?.filter {
            it.nickName.orEmpty().contains(query)
        }
        if (query.isNotEmpty()) {
            findViewById<ImageView>(R.id.clearButton).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.clearButton).visibility = View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Runs after every change, including the programmatic clear above.
     */
    override fun afterTextChanged(s: Editable?) {
        search()
    }
}
