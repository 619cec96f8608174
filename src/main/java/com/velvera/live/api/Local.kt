/*
 * Navigation helpers that pick a destination from the cached server config, plus storage key
 * constants and a package-name check.
 */
package com.velvera.live.api

import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.velvera.live.event.GoMainEvent
import com.velvera.live.main.MainActivity
import com.velvera.live.main.mine.message.MessageFragment
import com.velvera.live.main.subscribe.SubscribeFragment
import org.greenrobot.eventbus.EventBus

object Local {
    const val LOCAL_CHANNEL = "LOCAL_CHANNEL"
    const val LOCAL_WATCH_HISTORY = "LOCAL_WATCH_HISTORY"

    /**
     * Requires isHasCommunication == 1, otherwise it shows a toast, including when no config has
     * loaded. With customTab 2 messages open as main tab 2, otherwise as a separate screen.
     */
    fun showConversation(context: Context) {
        if (GlobalViewModel.serverConfig.value?.isHasCommunication == 1) {
            if (GlobalViewModel.serverConfig.value?.customTab == 2) {
                goMain(context, 2, 0)
            } else {
                MessageFragment.start(context)
            }
        } else {
            ToastUtils.showShort("暂未开放")
        }
    }

    /**
     * The reverse of showConversation: with customTab 2 subscriptions open as their own screen,
     * otherwise as main tab 2 with the given sub-tab.
     */
    fun showSubscribe(context: Context, subTab: Int) {
        if (GlobalViewModel.serverConfig.value?.customTab == 2) {
            SubscribeFragment.start(context, subTab)
        } else {
            goMain(context, 2, subTab)
        }
    }

    /**
     * Outside MainActivity it posts a GoMainEvent, so a running main screen can switch to the tab.
     */
    fun goMain(context: Context, index: Int, subTab: Int) {
        if (context is MainActivity) {
            context.select(index, subTab)
        } else {
            EventBus.getDefault().post(GoMainEvent(index, subTab))
        }
    }

    fun is67TV(): Boolean {
        return AppUtils.getAppPackageName() == "com.lqtiyu.zhibo"
    }
}
