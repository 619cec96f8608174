package com.velvera.im.message

import com.tencent.imsdk.v2.V2TIMManager
import com.velvera.base.util.Config

/** A set of ids kept in Config for the logged-in IM user, across starts. */
internal class SavedSet(private val name: String) {

    private fun key() = "im_${name}_${V2TIMManager.getInstance().loginUser}"

    fun get(): Set<String> = Config.getString(key(), "").split(',').filter { it.isNotEmpty() }.toSet()

    fun put(ids: Collection<String>) {
        Config.putString(key(), ids.joinToString(","))
    }

    fun add(id: String?) {
        if (!id.isNullOrEmpty()) put(get() + id)
    }

    fun remove(id: String) {
        put(get() - id)
    }
}
