/*
 * Drives IM sign-in and a group-rule check for the message screen. A logged-in user fetches a
 * signature and logs in under their chat id. A guest logs in with the identifier and signature
 * that the guest-login call returns. Results reach the UI only through the isGroup LiveData and
 * the guestId field.
 */
package com.velvera.live.main.mine.message

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.im.IM
import com.velvera.im.IMViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.GuestInfo
import com.velvera.live.entity.User

open class MessageViewModel : IMViewModel<Model>() {

    override fun createModel(): Model = Model

    /**
     * Set only after a successful guest login, to the returned identifier with its "tourists_"
     * prefix removed; it stays null for logged-in users.
     */
    var guestId: String? = null

    val isGroup: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    fun getUserSig() {
        model.userSig.subscribe(object : RequestListener<String>(this@MessageViewModel) {
            override fun onSuccess(result: String?) {
                login(IM.getChatId(User.id), result)
            }

            override fun onFail(e: Throwable?) {

            }
        })
    }

    fun guestLogin() {
        model.guestLogin().subscribe(object : RequestListener<GuestInfo>() {
            override fun onSuccess(result: GuestInfo?) {
                if (result != null) {
                    guestId = result.identifier?.replace("tourists_", "")
                    login(result.identifier, result.userSig)
                }
            }

            override fun onFail(e: Throwable?) {

            }
        })
    }

    fun checkGroupRule() {
        // Type 1 pairs with User.id and type 2 with User.guestId, each chosen by the same isLogin
        // check.
        val type = if (User.isLogin()) 1 else 2
        val id = if (User.isLogin()) User.id else User.guestId
        model.checkGroupRule(type, id).subscribe(object : RequestListener<Map<String, Int>>() {
            override fun onSuccess(result: Map<String, Int>?) {
                if (result != null) {
                    // isGroup becomes true only when "is_group" equals 1; a missing key gives
                    // null, which compares as false.
                    isGroup.value = result["is_group"] == 1
                }
            }

            override fun onFail(e: Throwable?) {

            }
        })
    }
}
