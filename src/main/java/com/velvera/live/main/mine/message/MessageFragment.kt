/*
 * Shows either the IM conversation list or, when opened with the "system" flag, the system message
 * list. In conversation mode, observers on IM.conversations and GlobalViewModel.systemMessages
 * feed ConversationAdapter and stop the refresh spinner. refresh() runs on a swipe and on every
 * resume. It asks IM for conversations only once IM is logged in, and it always reloads the system
 * messages. When IM is not logged in, the view model fetches a user signature or does a guest
 * login, and a true loginSuccess then triggers IM.refresh(). ConversationAdapter keeps position 0
 * for the system row and shifts each conversation down by one.
 */
package com.velvera.live.main.mine.message

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import com.velvera.base.activity.FragmentContainerActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.getString
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.im.IM
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.User
import com.velvera.live.main.mine.message.system.SystemMessageAdapter
import com.velvera.live.room.chat.ChatActivity

/**
 * The IM conversations, under a system-messages row. Opened with the "system" argument it lists
 * the system messages instead.
 */
class MessageFragment : BaseFragment<MessageViewModel>() {

    private val refreshLayout: SwipeRefreshLayout by lazy { findViewById(R.id.srl_refresh) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recycler_view) }
    private val adapter by lazy { ConversationAdapter() }

    override fun getContentLayout(): Int = R.layout.fragment_message

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // Missing arguments or a missing key both give false, so start() opens conversation mode.
        val system = arguments?.getBoolean("system") == true
        findViewById<TextView>(R.id.tvTitle).setText(if (system) R.string.msg_system_message else R.string.information)
        findViewById<LinearLayout>(R.id.showToolDlg).gone()
        findViewById<ImageView>(R.id.buttonAdd).gone()
        findViewById<ImageView>(R.id.buttonBack).run {
            // The back button is shown only inside FragmentContainerActivity, which is what
            // start() and showSystemMessages use; a tap finishes the host activity.
            if (activity is FragmentContainerActivity) visible() else gone()
            setOnClickListener { activity?.finish() }
        }
        refreshLayout.setOnRefreshListener { refresh() }

        if (system) {
            // SystemMessageAdapter reads the list once, so each new list gets a new adapter.
            GlobalViewModel.systemMessages.observe(viewLifecycleOwner) {
                recyclerView.adapter = SystemMessageAdapter()
                refreshLayout.isRefreshing = false
            }
        } else {
            recyclerView.adapter = adapter
            IM.conversations.observe(viewLifecycleOwner) {
                // Assigning goes through the data setter, which calls onDataChanged.
                adapter.data = it
                refreshLayout.isRefreshing = false
            }
            // Only row 0 depends on the system messages, because it reads systemMessages.value
            // when it binds, so only that row is rebound.
            GlobalViewModel.systemMessages.observe(viewLifecycleOwner) { adapter.notifyItemChanged(0) }
            // A false value is ignored; a true one fetches the conversations that could not be
            // fetched before login.
            viewModel.loginSuccess.observe(viewLifecycleOwner) { if (it) IM.refresh() }
            if (!IM.isLogin()) {
                // A logged-in app user gets a user signature; anyone else is logged in as a guest.
                if (User.isLogin()) viewModel.getUserSig() else viewModel.guestLogin()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on each return to the foreground, for example coming back from a chat. It also
        // covers the first display, because onResume follows view creation.
        refresh()
    }

    private fun refresh() {
        // Before IM login only the system messages reload; the loginSuccess observer fetches
        // conversations afterwards.
        if (IM.isLogin()) IM.refresh()
        GlobalViewModel.getSystemMessage()
    }

    /**
     * Row 0 is the system messages; row n is conversation n - 1.
     */
    class ConversationAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

        /**
         * Null or empty still leaves the system row, because getItemCount adds one.
         */
        var data: List<V2TIMConversation>? = null
            set(value) {
                field = value
                onDataChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            parent.newBaseViewHolder(R.layout.item_conversation, this)

        /**
         * One extra row for the system messages: 3 conversations give 4 rows, and null gives 1.
         */
        override fun getItemCount(): Int = (data?.size ?: 0) + 1

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val portrait = holder.getImageView(R.id.ivPortrait)
            val unread = holder.getTextView(R.id.tvUnread)
            if (position == 0) {
                // This is the newest system message by addTime. It is null when the list is not
                // loaded or is empty, which leaves the message and time blank.
                val last = GlobalViewModel.systemMessages.value?.maxByOrNull { it.addTime }
                portrait.setImageResource(R.mipmap.ic_system_message_portrait)
                holder.getTextView(R.id.tvName).setText(R.string.msg_system_message)
                holder.getTextView(R.id.tvMessage).text = last?.content
                // addTime is multiplied by 1000, so it is treated as seconds and turned into
                // milliseconds for the formatter.
                holder.getTextView(R.id.tvTime).text = last?.let { TimeFormatter.format(it.addTime * 1000, "MM月dd日 HH:mm") }
                unread.gone()
                holder.itemView.setOnClickListener { showSystemMessages(it.context) }
                // Return here so the system row never runs the conversation binding below.
                return
            }
            // Rows are offset by the system row: position 1 reads conversation 0. An index out of
            // range binds nothing.
            val conversation = data?.getOrNull(position - 1) ?: return
            val message = conversation.lastMessage
            portrait.load(conversation.faceUrl, R.mipmap.ic_default_portrait_offline)
            holder.getTextView(R.id.tvName).text = conversation.showName
            // Only text and image messages get a preview. Any other element type, or no last
            // message, shows an empty string.
            holder.getTextView(R.id.tvMessage).text = when (message?.elemType) {
                V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> message?.textElem?.text
                V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> getString(R.string.msg_image)
                else -> ""
            }
            // The timestamp is converted from seconds to milliseconds. With no last message the
            // time text is null.
            holder.getTextView(R.id.tvTime).text = message?.let { TimeFormatter.format(it.timestamp * 1000, "MM月dd日 HH:mm") }
            val count = conversation.unreadCount
            if (count > 0) unread.visible() else unread.gone()
            // The badge is hidden at 0 and capped: 5 shows "5", and 150 shows "99+".
            unread.text = if (count > 99) "99+" else count.toString()
            holder.itemView.setOnClickListener {
                // Group conversations open the chat by groupID and all others by userID. The type
                // and conversationID are passed along as well.
                val group = conversation.type == V2TIMConversation.V2TIM_GROUP
                ChatActivity.chat(it.context, if (group) conversation.groupID else conversation.userID,
                    conversation.type, conversation.showName, conversation.conversationID)
            }
        }
    }

    companion object {
        fun start(context: Context) {
            FragmentContainerActivity.showFragment(context, MessageFragment::class.java, null, null)
        }

        /**
         * Opens a second MessageFragment with "system" set to true; the nested adapter can call
         * this even though it is private.
         */
        private fun showSystemMessages(context: Context) {
            val args = Bundle()
            args.putBoolean("system", true)
            FragmentContainerActivity.showFragment(context, MessageFragment::class.java, args, null)
        }
    }
}
