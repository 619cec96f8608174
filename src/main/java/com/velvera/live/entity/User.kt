/*
 * Keeps the process-wide session: the guest id, the login record persisted in the disk cache, and
 * the current profile. loginInfo loads lazily from the cache on first read and writes through on
 * every assignment, so id, token and isLogin survive restarts. exit tears the session down and
 * falls back to guest login.
 */
package com.velvera.live.entity

import com.blankj.utilcode.util.CacheDiskUtils
import com.velvera.base.net.GsonManager
import com.velvera.base.util.Config
import com.velvera.im.IM
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.event.LoginEvent
import org.greenrobot.eventbus.EventBus

object User {

    private const val CACHE_KEY = "com.velvera.live.entity.User"

    var guestId: String? = null
        set(value) {
            field = value

            GlobalViewModel.guestId.postValue(value)
        }

    var loginInfo: LoginInfo? = null
        get() {
            // A missing cache entry or bad JSON leaves the field null, so the next read tries the
            // disk again.
            if (field == null) {
                try {
                    val string = CacheDiskUtils.getInstance().getString(CACHE_KEY)
                    field = GsonManager.gson.fromJson(string, LoginInfo::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return field
        }
        set(value) {
            field = value
            // Assigning null deletes the cached record so it is not reloaded on the next read.
            if (value == null) {
                CacheDiskUtils.getInstance().remove(CACHE_KEY)
            } else {
                CacheDiskUtils.getInstance().put(CACHE_KEY, GsonManager.gson.toJson(value))
            }
        }


    var userInfo: UserInfo? = null
        set(value) {
            field = value
            // 记录最后一次登录账号
            field?.phone?.let {
                Config.putString("phone", it)
            }
        }

    val id: String? get() {
        return loginInfo?.id
    }

    val token: String? get() {
        return loginInfo?.token
    }

    fun exit() {
        // IM退出
        IM.logout()
        // 用户信息
        loginInfo = null
        // Clearing userInfo does not touch the saved phone, hence the explicit reset below.
        userInfo = null
        // 清除viewModel
        GlobalViewModel.exit()
        // 注销后清空最后登录账号
        Config.putString("phone", "")
        // 注销后发送游客登录
        GlobalViewModel.guestLogin()
    }

    fun isLogin(): Boolean {
        return loginInfo != null
    }

    /**
     * Only posts LoginEvent; no session state changes here.
     */
    fun login() {
        EventBus.getDefault().post(LoginEvent)
    }

    val meChatId: String? get() {
        return if (isLogin()) {
            // 如果登录
            IM.getChatId(id)
        } else {
            // 如果没有登录,走游客聊天ID
            IM.getTouristChatId(guestId)
        }
    }
}
