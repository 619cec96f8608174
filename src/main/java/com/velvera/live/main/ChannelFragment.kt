package com.velvera.live.main

/**
 * A main tab whose channel list can change: MainActivity marks it after an UpdateChannelEvent and
 * calls update() when the tab is shown.
 */
interface ChannelFragment {
    fun setNeedUpdate(needUpdate: Boolean)

    fun update()
}
