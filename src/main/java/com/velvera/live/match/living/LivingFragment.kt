/*
 * Lists live sources as text rows and handles a tap on one. With a match id it requests that
 * match's sources; without one it requests the rooms now live. The loaded list is kept in lives so
 * that a row position maps back to its Live. play then either opens that Live's own room or
 * switches the hosting RoomActivity's player title, ids and stream address to it.
 */
package com.velvera.live.match.living

import android.view.View
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.net.RequestListener
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.entity.Live
import com.velvera.live.match.MatchTabFragment
import com.velvera.live.room.RoomActivity
import kotlinx.android.synthetic.main.activity_room.*

/**
 * 直播: the match's live sources, a tap plays one in this room. A room without a match lists the
 * rooms now live, and a tap opens that room.
 */
class LivingFragment : MatchTabFragment() {
    private var lives: List<Live>? = null

    override fun load() {
        rowAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(v: View, pos: Int) {
                // A tap before the answer arrives, or past the end of the list, does nothing.
                lives?.getOrNull(pos)?.let { play(it) }
            }
        })
        val listener = object : RequestListener<List<Live>>(viewModel) {
            override fun onSuccess(result: List<Live>) {
                lives = result
                setRows(result.map { getString(R.string.living_source, it.nickName, it.title) })
            }

            override fun onFail(e: Throwable) {
                setRows(null)
            }
        }
        if (matchId.isNullOrEmpty()) Model.living.subscribe(listener) else Model.getLiveSource(type, matchId).subscribe(listener)
    }

    private fun play(live: Live) {
        val room = activity as? RoomActivity ?: return
        // With no match, or a source without a stream address, the source is opened as its own
        // room instead of being played here.
        if (matchId.isNullOrEmpty() || live.liveUrl.isNullOrEmpty()) {
            RoomActivity.start(room, live)
            return
        }
        room.videoPlayer.setRoomInfo(live.title, getString(R.string.living_room, live.roomId, live.heat))
        room.roomId = live.roomId
        room.userId = live.userId
        room.liveUrl = live.liveUrl
    }
}
