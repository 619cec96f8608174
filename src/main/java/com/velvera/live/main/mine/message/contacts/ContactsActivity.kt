package com.velvera.live.main.mine.message.contacts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import com.velvera.im.IM
import com.velvera.im.message.FriendState
import com.velvera.live.R
import com.velvera.live.common.AskDialog
import com.velvera.live.common.EmptyAdapter

/**
 * Friend list with a name filter and a confirmed delete.
 */
class ContactsActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher, AskDialog.Callback {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ContactsActivity::class.java))
        }
    }

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }
    private val adapter by lazy {
        object : EmptyAdapter<ContactsAdapter>(ContactsAdapter()) {
            override fun getTip(): Int {
                return R.string.no_friend
            }
        }
    }
    /**
     * Holds the user picked for deletion until the dialog answers. It stays empty until a row with
     * a userID is tapped.
     */
    private var deleteUserId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)
        findViewById<EditText>(R.id.etName).addTextChangedListener(this)
        // setText fires afterTextChanged, which hides this button and resets the filter word.
        findViewById<ImageView>(R.id.clearButton).setOnClickListener { findViewById<EditText>(R.id.etName).setText("") }
        recyclerView.adapter = adapter
        adapter.adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                // Rows without a userID open no dialog.
                adapter.adapter.data?.getOrNull(position)?.userID?.also {
                    deleteUserId = it
                    AskDialog.askDeleteFriend(this@ContactsActivity, this@ContactsActivity)
                }
            }
        })
        // Conversation changes only trigger a redraw. The friend list itself is unchanged.
        IM.conversations.observe(this, Observer {
            adapter.onDataChanged()
        })
        IM.friends.observe(this, Observer<List<V2TIMFriendInfo>> {
            adapter.adapter.friends = it
        })
    }

    override fun onPositive() {
        showLoading()
        // Only the one stored user is deleted. On success the removal goes to FriendState. Nothing
        // here touches the adapter list directly.
        V2TIMManager.getFriendshipManager().deleteFromFriendList(listOf(deleteUserId), V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH, object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
            override fun onSuccess(result: List<V2TIMFriendOperationResult>?) {
                hideLoading()
                ToastUtils.showShort(R.string.delete_friend_success)
                FriendState.remove(deleteUserId)
            }

            override fun onError(code: Int, desc: String?) {
                hideLoading()
                ToastUtils.showShort(R.string.delete_friend_failed)
            }
        })
    }

    /**
     * Cancelling leaves deleteUserId set. The next row tap overwrites it.
     */
    override fun onNegative() {

    }

    /**
     * Runs on every edit, including clears: the button is visible only while there is text, and
     * the filter is reapplied with the full current text.
     */
    override fun afterTextChanged(s: Editable?) {
        if (findViewById<EditText>(R.id.etName).length() > 0) {
            findViewById<ImageView>(R.id.clearButton).visible()
        } else {
            findViewById<ImageView>(R.id.clearButton).gone()
        }
        adapter.adapter.setWord(findViewById<EditText>(R.id.etName).text.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
