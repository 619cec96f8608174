/*
 * Shows the user's IM friend list with pull-to-refresh, deletes a friend after a confirmation
 * dialog, and offers add-friend and create-group actions from a popup toolbar. Friends arrive
 * through the IM.friends LiveData into the adapter, while refresh() only starts a reload through
 * IM.refresh() and checkGroupRule(). imLogin() picks a login path, and the loginSuccess observer
 * reloads the list when it reports true. A row's child click stores the friend's id in
 * deleteUserId, and the dialog's onPositive callback then deletes that id.
 */
package com.velvera.live.main.mine.message

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.velvera.base.activity.FragmentContainerActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.gone
import com.velvera.base.util.isVisible
import com.velvera.base.util.visible
import com.velvera.im.IM
import com.velvera.im.message.FriendState
import com.velvera.live.R
import com.velvera.live.common.AskDialog
import com.velvera.live.entity.User
import com.velvera.live.main.mine.message.add.AddFriendActivity
import com.velvera.live.main.mine.message.groupchat.CreateGroupChatActivity

class GoodFriendFragment : BaseStatefulFragment<MessageViewModel>(), AskDialog.Callback {

    private val refreshLayout: SwipeRefreshLayout by lazy {
        findViewById(R.id.srl_refresh)
    }
    private val recyclerView: RecyclerView by lazy {
        findViewById(R.id.recycler_view)
    }
    private val adapter: GoodFriendAdapter by lazy { GoodFriendAdapter() }
    /**
     * Kept as one lazy instance so the object given to observeForever is the same one removed in
     * onDestroy; observeForever is not tied to the fragment lifecycle and would otherwise keep
     * calling refresh().
     */
    private val loginSuccessObserver: Observer<Boolean> by lazy {
        Observer {
            if (it) {
                refresh()
            }
        }
    }
    /**
     * Empty until a row is chosen; the dialog callbacks read it later, so it must be set before
     * the dialog is shown.
     */
    private var deleteUserId = ""

    override fun getContentLayout(): Int {
        return R.layout.fragment_message
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.goodfriend)
        requireView().findViewById<ImageView>(R.id.buttonBack).gone()
        requireView().findViewById<LinearLayout>(R.id.showToolDlg).gone()
        // The add button starts hidden and is shown only when viewModel.isGroup emits true.
        requireView().findViewById<ImageView>(R.id.buttonAdd).gone()
        requireView().findViewById<ImageView>(R.id.buttonAdd).setOnClickListener{
            if (requireView().findViewById<LinearLayout>(R.id.showToolDlg).isVisible()) {
                requireView().findViewById<LinearLayout>(R.id.showToolDlg).gone()
            } else {
                requireView().findViewById<LinearLayout>(R.id.showToolDlg).visible()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.searchUsers).setOnClickListener {
            AddFriendActivity.start(activity)
            requireView().findViewById<LinearLayout>(R.id.showToolDlg).gone()
        }
        requireView().findViewById<LinearLayout>(R.id.createGroupChat).setOnClickListener {
            CreateGroupChatActivity.start(activity)
            requireView().findViewById<LinearLayout>(R.id.showToolDlg).gone()
        }

        requireView().findViewById<TextView>(R.id.searchUserTextView).setText(R.string.search_user)
        requireView().findViewById<TextView>(R.id.createGroupChatTextView).setText(R.string.create_group_chat)

        refreshLayout.setColorSchemeColors(ColorUtils.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh() }

        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter

        adapter.adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                // getOrNull keeps an out-of-range position or null data from throwing; if there is
                // no friend or no userID, no dialog is shown.
                val friend = adapter.adapter.data?.getOrNull(position)
                friend?.userID?.let {
                    deleteUserId = it
                    activity?.let { context ->
                        AskDialog.askDeleteFriend(context, this@GoodFriendFragment)
                    }
                }
            }
        })

        viewModel.isGroup.observe(this) {
            requireView().findViewById<ImageView>(R.id.buttonAdd).setVisibility(if (it!!) View.VISIBLE else View.GONE)
        }

        // Each emission replaces the whole list, so the whole adapter is redrawn and the spinner
        // set in refresh() is stopped here.
        IM.friends.observe(this) {
            adapter.setFriendList(it)
            adapter.notifyDataSetChanged()
            refreshLayout.isRefreshing = false
        }
        IM.unreadCount.observe(this) { adapter.notifyItemChanged(0) }

        viewModel.loginSuccess.observeForever(loginSuccessObserver)

        imLogin()
    }

    /**
     * Checked in order: an existing IM login loads at once; otherwise a logged-in app user fetches
     * a user sig, and anyone else logs in as guest, with the list loaded once loginSuccess reports
     * true.
     */
    private fun imLogin() {
        when {
            IM.isLogin() -> refresh()
            User.isLogin() -> viewModel.getUserSig()
            else -> viewModel.guestLogin()
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onDestroy() {
        viewModel.loginSuccess.removeObserver(loginSuccessObserver)
        super.onDestroy()
    }

    /**
     * The spinner turned on here is turned off only by the IM.friends observer.
     */
    override fun refresh() {
        refreshLayout.isRefreshing = true
        adapter.startLoading()
        IM.refresh()
        viewModel.checkGroupRule()
    }

    override fun onPositive() {
        showLoading()
        // V2TIM_FRIEND_TYPE_BOTH removes the friendship for both users, not only from this user's
        // list.
        V2TIMManager.getFriendshipManager().deleteFromFriendList(
            listOf(deleteUserId),
            V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH,
            object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
                override fun onSuccess(result: List<V2TIMFriendOperationResult>?) {
                    hideLoading()
                    ToastUtils.showShort(R.string.delete_friend_success)

                    // Local friend state is cleared only on success; on error it is left
                    // unchanged, and neither path reloads the list.
                    FriendState.remove(deleteUserId)
                }

                override fun onError(code: Int, desc: String?) {
                    hideLoading()
                    ToastUtils.showShort(R.string.delete_friend_failed)
                }
            },
        )
    }

    /**
     * Cancelling changes nothing, and deleteUserId keeps its value until another row is chosen.
     */
    override fun onNegative() {
    }

    companion object {
        /**
         * Hosts this fragment inside FragmentContainerActivity, with both extra arguments passed
         * as null.
         */
        fun start(context: Context) {
            FragmentContainerActivity.showFragment(context, GoodFriendFragment::class.java, null, null)
        }
    }

}
