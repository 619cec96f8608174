/*
 * Publishes fetched system messages to GlobalViewModel.systemMessages. A failed request is
 * ignored, so observers keep the previous list.
 */
package com.velvera.live.api

import com.velvera.base.net.RequestListener
import com.velvera.live.entity.SystemMessage

class SystemMessageListener : RequestListener<List<SystemMessage>>() {
    override fun onSuccess(result: List<SystemMessage>) {
        GlobalViewModel.systemMessages.value = result
    }

    override fun onFail(e: Throwable) {
    }
}
