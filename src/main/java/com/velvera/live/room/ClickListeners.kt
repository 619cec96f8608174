/*
 * Holds the room screen's click handlers: starring the anchor, retrying playback, sending the
 * stream to a remote player and opening conversations. Each handler reads the user id or stream
 * address from the RoomActivity at click time rather than when the handler is built, so later
 * changes to the room's ids and stream address are picked up.
 */
package com.velvera.live.room

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Local
import com.velvera.live.common.AskDialog
import com.velvera.live.entity.User
import com.velvera.live.login.sms.SmsLoginActivity
import com.velvera.live.remoteplay.RemotePlayService
import com.velvera.live.room.anchor.AnchorViewModel
import com.velvera.player.VideoPlayer

/**
 * Stars the room's anchor, or unstars it after asking; a guest is sent to login first.
 */
class StarAnchorClickListener(private val activity: RoomActivity) : View.OnClickListener {
    private val viewModel by lazy { AnchorViewModel() }

    override fun onClick(v: View) {
        // With no anchor id yet the click is ignored, even for a guest, before the login check.
        val userId = activity.userId ?: return
        if (!User.isLogin()) {
            SmsLoginActivity.start(activity)
            return
        }
        if (GlobalViewModel.isStar(userId)) {
            // as in AnchorFragment, onNegative unstars
            AskDialog.askUnsubscribeAnchor(activity, object : AskDialog.Callback {
                override fun onPositive() {
                }

                override fun onNegative() {
                    viewModel.unStarAnchor(userId)
                }
            })
        } else {
            viewModel.starAnchor(userId)
        }
    }
}

/**
 * Plays the stream again after a playing error.
 */
class ErrorRetryClickListener(private val player: VideoPlayer) : View.OnClickListener {
    override fun onClick(v: View) {
        player.hideError()
        player.startPlayLogic()
    }
}

/**
 * Sends the playing stream to the remote player device.
 */
class RemotePlayClickListener(private val player: VideoPlayer, private val activity: RoomActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val url = activity.liveUrl
        if (url.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.remote_play_no_stream)
            return
        }
        // The local player pauses only when the remote device accepted the stream. Otherwise local
        // playback continues and a failure toast is shown.
        if (RemotePlayService.play(url, activity.nickname)) {
            player.onVideoPause()
            ToastUtils.showShort(R.string.remote_play_success)
        } else {
            ToastUtils.showShort(R.string.remote_play_fail)
        }
    }
}

/**
 * The conversation is opened from the clicked view's context, so no activity is held by the
 * listener.
 */
fun newMessageClickListener() = View.OnClickListener { Local.showConversation(it.context) }
