/*
 * Starts JPush with the application context and debug logging off, and holds a shared extra key.
 */
package com.velvera.push

import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.Utils

object Push {

    fun init() {
        JPushInterface.init(Utils.getApp())
        JPushInterface.setDebugMode(false) //关闭调试
    }

    const val PUSH_EXTRA = "PUSH_EXTRA"
}
