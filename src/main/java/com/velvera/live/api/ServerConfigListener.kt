/*
 * Stores a fetched ServerConfig in GlobalViewModel.serverConfig, which Local and isOutOfDate read.
 * A failure leaves the old value.
 */
package com.velvera.live.api

import com.velvera.base.net.RequestListener
import com.velvera.live.entity.ServerConfig

class ServerConfigListener : RequestListener<ServerConfig>() {
    override fun onSuccess(result: ServerConfig) {
        GlobalViewModel.serverConfig.value = result
    }

    override fun onFail(e: Throwable) {
    }
}
