/*
 * Runs phone login through the shared Model and publishes the outcome as a Boolean LiveData for
 * the screen to observe. A second LiveData is set to true when the SMS code flow reports a code
 * was sent.
 */
package com.velvera.live.login

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.im.IM
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.LoginInfo

class LoginViewModel : BaseViewModel<Model>(), SmsCodeViewModel {

    val loginSuccess: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val getSmsCodeSuccess: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    override fun createModel(): Model {
        return Model
    }

    fun login(phone: String, code: String, password: String) {
        model.login(phone, code, password).subscribe(object : RequestListener<LoginInfo>(this) {
            override fun onFail(e: Throwable) {
                loginSuccess.value = false
            }

            // On success the returned LoginInfo is not kept. Only true is published, then the IM
            // session is logged out and task "1" is marked complete.
            override fun onSuccess(result: LoginInfo) {
                loginSuccess.value = true
                IM.logout()
                GlobalViewModel.completeTask("1")
            }
        })
    }

    override fun getSmsCodeSuccess() {
        getSmsCodeSuccess.value = true
    }

}
