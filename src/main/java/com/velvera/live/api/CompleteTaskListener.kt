/*
 * Subscriber for the task-completion request that ignores both the result and any failure.
 */
package com.velvera.live.api

import com.velvera.base.net.RequestListener

class CompleteTaskListener : RequestListener<Boolean>() {
    override fun onSuccess(result: Boolean) {
    }

    override fun onFail(e: Throwable) {
    }
}
