package com.velvera.im.message

/** Which friends have been chatted with; the others count as new. */
object FriendState {

    private val old = SavedSet("old_friends")

    fun setOldFriend(id: String?) = old.add(id)

    fun remove(userId: String) = old.remove(userId)

    fun isNewFriend(id: String?): Boolean = id !in old.get()
}
