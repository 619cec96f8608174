package com.velvera.im.message

/** Which groups have been opened; the others count as new. */
object GroupState {

    private val old = SavedSet("old_groups")

    fun setOldGroup(id: String?) = old.add(id)

    fun isNewGroup(id: String?): Boolean = id !in old.get()
}
