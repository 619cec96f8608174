package com.velvera.live.login

import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.RequestListener
import com.velvera.live.api.Model

/**
 * Asks the server to send a login code to a phone; getSmsCodeSuccess() is called once it is sent.
 */
interface SmsCodeViewModel {
    fun getSmsCodeSuccess()

    fun getSmsCode(phone: String) {
        Model.getSmsCode(phone).subscribe(object : RequestListener<Any?>() {
            override fun onSuccess(result: Any?) {
                getSmsCodeSuccess()
            }

            override fun onFail(e: Throwable) {
                ToastUtils.showShort(e.message ?: "获取验证码失败")
            }
        })
    }
}
