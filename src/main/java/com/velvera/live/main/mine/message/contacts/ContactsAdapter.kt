/*
 * Keeps the full friend list in friends and the visible subset in data. Setting friends or calling
 * setWord reruns filter(), which rebuilds data from both and then calls onDataChanged. Rows bind
 * only from data, and a tap opens a one-to-one chat.
 */
package com.velvera.live.main.mine.message.contacts

import android.view.ViewGroup
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.room.chat.ChatActivity

/**
 * All friends in friends; data holds those whose nickname contains the word. A tap chats, the
 * delete button is a child click.
 */
class ContactsAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * An empty word turns filtering off, so data then holds every friend.
     */
    private var word = ""

    var friends: List<V2TIMFriendInfo>? = null
        set(value) {
            field = value
            filter()
        }

    /**
     * Only filter() writes this, so it always follows the current friends and word.
     */
    var data: List<V2TIMFriendInfo>? = null
        private set

    fun setWord(word: String) {
        this.word = word
        filter()
    }

    private fun filter() {
        // The match is case-sensitive: the word "an" keeps "Dan" but drops "Anna". With a
        // non-empty word, friends without a nickname are dropped, and null friends gives null
        // data.
        data = friends?.filter { word.isEmpty() || it.userProfile?.nickName?.contains(word) == true }
        onDataChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_friend, this)

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val friend = data?.getOrNull(position) ?: return
        // Falls back to userID when there is no nickname; the same name becomes the chat title.
        val name = friend.userProfile?.nickName ?: friend.userID
        holder.getImageView(R.id.ivPortrait).load(friend.userProfile?.faceUrl, R.mipmap.ic_default_portrait_offline)
        holder.getTextView(R.id.tvName).text = name
        // buttonDelete is registered for child clicks; this adapter removes nothing itself.
        holder.addOnChildClickListener(R.id.buttonDelete)
        holder.itemView.setOnClickListener {
            ChatActivity.chat(it.context, friend.userID, V2TIMConversation.V2TIM_C2C, name, null)
        }
    }
}
