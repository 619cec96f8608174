/*
 * Remembers the addTime of friend applications already shown, so the others count as new.
 */
package com.velvera.im.message

import com.tencent.imsdk.v2.V2TIMFriendApplication

/** Which friend applications have been shown, by their addTime. */
object ApplicationState {

    private val old = SavedSet("old_applications")

    var oldApplication: List<V2TIMFriendApplication>? = null
        set(value) {
            field = value
            // Assigning a list replaces the saved set with its addTimes; null saves nothing.
            value?.let { list -> old.put(list.map { it.addTime.toString() }) }
        }

    fun isNewApplication(addTime: String): Boolean = addTime !in old.get()
}
