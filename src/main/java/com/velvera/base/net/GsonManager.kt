/*
 * Holds one shared Gson instance, reachable from Java as a field or through a getter.
 */
package com.velvera.base.net

import com.google.gson.Gson

object GsonManager {
    @JvmField
    val gson: Gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson
}
