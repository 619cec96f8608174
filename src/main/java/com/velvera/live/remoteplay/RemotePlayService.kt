package com.velvera.live.remoteplay

import com.velvera.remoteplay.RemotePlayer

/**
 * Sends the playing stream to a remote player device (TV, box) of the remote play service.
 */
object RemotePlayService {
    var appId: String? = null
        private set
    var secret: String? = null
        private set

    fun init(appId: String, secret: String) {
        this.appId = appId
        this.secret = secret
    }

    /**
     * True when a device took the stream.
     */
    fun play(url: String, title: String?): Boolean {
        val device = RemotePlayer.connect(appId, secret) ?: return false
        return device.play(url, title)
    }
}
