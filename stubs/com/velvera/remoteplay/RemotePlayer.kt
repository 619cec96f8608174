// Stand-in for the remote play ("远程互导") device SDK: one plain device in this JVM that records
// every stream it was told to play. No network, no real device.
package com.velvera.remoteplay

object RemotePlayer {
    class Device(val name: String) {
        val played = mutableListOf<Pair<String, String?>>()

        fun play(url: String, title: String?): Boolean {
            played.add(Pair(url, title))
            return true
        }
    }

    val device = Device("RemotePlayer")

    /**
     * The device, once the app has been given an app id and secret.
     */
    fun connect(appId: String?, secret: String?): Device? =
        if (appId.isNullOrEmpty() || secret.isNullOrEmpty()) null else device
}
