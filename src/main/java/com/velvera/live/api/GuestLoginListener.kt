/*
 * Subscriber for the guest-login request that discards both the returned GuestInfo and any
 * failure.
 */
package com.velvera.live.api

import com.velvera.base.net.RequestListener
import com.velvera.live.entity.GuestInfo

class GuestLoginListener: RequestListener<GuestInfo>() {
    override fun onFail(e: Throwable) {
    }

    override fun onSuccess(result: GuestInfo) {
    }
}
