/*
 * Lets the user look up an account by the typed text, then send a friend request or open a
 * one-to-one chat from a result row. onCreate wires the input, the list and the search button,
 * then loads the current friend list and the sent applications so the adapter can mark results
 * that are already friends or already requested. search asks the IM SDK for two candidate ids
 * built from the same text and hands whatever comes back to the adapter. After a request succeeds,
 * both status lists are reloaded so the row's button reflects the new state.
 */
package com.velvera.live.main.mine.message.add

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import com.velvera.im.IM
import com.velvera.live.R
import com.velvera.live.room.chat.ChatActivity

class AddFriendActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {

    companion object {
        fun start(context: Context?) {
            context?.run { startActivity(Intent(this, AddFriendActivity::class.java)) }
        }
    }

    private val adapter: AddFriendAdapter by lazy { AddFriendAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_friend)

        // The activity itself is the TextWatcher, and afterTextChanged shows or hides the clear
        // button and enables or disables search from the field length.
        findViewById<EditText>(R.id.etName).addTextChangedListener(this)
        // Clearing the text fires afterTextChanged, which hides this button and disables search
        // again.
        findViewById<ImageView>(R.id.clearButton).setOnClickListener { findViewById<EditText>(R.id.etName).setText("") }

        findViewById<EditText>(R.id.etName).requestFocus()

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                // getOrNull skips a tap whose position is no longer in data, for example after a
                // new search replaced the list.
                adapter.data?.getOrNull(position)?.let {
                    when (view.id) {
                        R.id.buttonAdd -> {
                            addFriend(it.userID)
                        }
                        R.id.buttonChat -> {
                            // The chat title falls back to the user id when the nickname is null.
                            ChatActivity.chat(this@AddFriendActivity, it.userID, V2TIMConversation.V2TIM_C2C, it.nickName ?: it.userID, null)
                        }
                    }
                }
            }
        })

        findViewById<TextView>(R.id.buttonConfirm).setOnClickListener { search() }

        // The two loads run independently and may finish in either order. Each adapter setter
        // triggers onDataChanged, so rows rebind with whichever status arrives last.
        getFriends()
        getApplications()
    }

    private fun getFriends() {
        V2TIMManager.getFriendshipManager().getFriendList(object : V2TIMValueCallback<MutableList<V2TIMFriendInfo>> {
            override fun onSuccess(p0: MutableList<V2TIMFriendInfo>?) {
                adapter.friends = p0
            }

            override fun onError(p0: Int, p1: String?) {

            }
        })
    }

    private fun getApplications() {
        V2TIMManager.getFriendshipManager().getFriendApplicationList(object : V2TIMValueCallback<V2TIMFriendApplicationResult> {
            override fun onSuccess(p0: V2TIMFriendApplicationResult?) {
                // keep only the applications I sent
                val list = p0?.friendApplicationList?.filter { it.type == V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_SEND_OUT }
                // A null result leaves applications null, which isApplied treats as having no
                // pending request.
                adapter.applications = list
            }

            override fun onError(p0: Int, p1: String?) {

            }
        })
    }

    private fun search() {
        showLoading()
        val text = findViewById<EditText>(R.id.etName).text.toString()
        // The same text is looked up both as a chat id and as a tourist chat id, so one search can
        // match either kind of account.
        V2TIMManager.getInstance().getUsersInfo(mutableListOf(IM.getChatId(text), IM.getTouristChatId(text)), object : V2TIMValueCallback<MutableList<V2TIMUserFullInfo>> {
            override fun onSuccess(p0: MutableList<V2TIMUserFullInfo>?) {
                hideLoading()
                // A null or empty result still replaces the list, which clears rows from a
                // previous search before the not-found toast appears.
                adapter.data = p0
                if (p0.isNullOrEmpty()) {
                    ToastUtils.showShort(R.string.not_find_user)
                }
            }

            override fun onError(p0: Int, p1: String?) {
                hideLoading()
                // On error the old results are dropped so no rows from an earlier search remain.
                adapter.data = null
                ToastUtils.showShort(R.string.not_find_user)
            }
        })
    }

    private fun addFriend(userId: String) {
        showLoading()
        V2TIMManager.getFriendshipManager().addFriend(V2TIMFriendAddApplication(userId), object : V2TIMValueCallback<V2TIMFriendOperationResult> {
            override fun onSuccess(p0: V2TIMFriendOperationResult?) {
                hideLoading()
                ToastUtils.showShort("已发送请求")
                // Reloading both lists lets the adapter rebind the row with its applied label
                // instead of an enabled add button.
                getFriends()
                getApplications()
            }

            override fun onError(p0: Int, p1: String?) {
                // A failure only hides the loading indicator. No message is shown and the lists
                // are not reloaded.
                hideLoading()
            }
        })
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Reads the EditText itself rather than s. Search is enabled only while the field holds at
        // least one character.
        if (findViewById<EditText>(R.id.etName).length() > 0) {
            findViewById<ImageView>(R.id.clearButton).visible()
            findViewById<TextView>(R.id.buttonConfirm).isEnabled = true
        } else {
            findViewById<ImageView>(R.id.clearButton).gone()
            findViewById<TextView>(R.id.buttonConfirm).isEnabled = false
        }
    }

}
