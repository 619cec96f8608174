package com.velvera.live.main.mine.message

import android.view.View
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseRefreshAdapter
import com.velvera.im.IM
import com.velvera.live.R
import com.velvera.live.main.mine.message.application.ApplicationActivity
import com.velvera.live.main.mine.message.contacts.ContactsActivity
import com.velvera.live.main.mine.message.contacts.ContactsAdapter

/**
 * A header with the friend applications (and their unread count) and the contacts, then the
 * friends. A tap on a friend chats; its delete button is a child click of `adapter`.
 */
class GoodFriendAdapter : BaseRefreshAdapter<ContactsAdapter>(ContactsAdapter()) {

    fun setFriendList(list: List<V2TIMFriendInfo>?) {
        adapter.friends = list
    }

    override fun getHeaderLayout(): Int = R.layout.header_good_friend

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
        holder ?: return
        val count = IM.applicationUnreadCount
        holder.getTextView(R.id.tvUnread).run {
            visibility = if (count > 0) View.VISIBLE else View.GONE
            text = if (count > 99) "99+" else count.toString()
        }
        holder.getView(R.id.applicationRow).setOnClickListener { ApplicationActivity.start(it.context) }
        holder.getView(R.id.contactsRow).setOnClickListener { ContactsActivity.start(it.context) }
    }
}
