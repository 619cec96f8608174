/*
 * Backs the room screen. Each request stores its answer in a LiveData for the screen to observe,
 * and a failure either shows a toast or is ignored. getRoomInfo and getMatch set isLoading around
 * their requests, and getRoomInfo also fetches the room's QR code. The remaining calls log visits
 * and watching, keep a local watch history, and build share text from the global share config.
 */
package com.velvera.live.room

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.GsonManager
import com.velvera.base.net.RequestListener
import com.velvera.base.util.getString
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Local
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.entity.Live
import com.velvera.live.entity.Match
import com.velvera.live.entity.RoomInfo
import com.velvera.live.entity.User
import com.velvera.live.main.mine.share.Share

class RoomViewModel : BaseViewModel<Model>(), SubscribeMatchViewModel {
    val roomInfo = MutableLiveData<RoomInfo>()
    val match = MutableLiveData<Match>()
    val liveSource = MutableLiveData<List<Live?>>()
    val livingList = MutableLiveData<List<Live>>()
    val qrCode = MutableLiveData<String>()
    val isLoading = MutableLiveData<Boolean>()

    override fun createModel() = Model

    /**
     * The interface asks for a view model; this one supplies itself.
     */
    override val viewModel: RoomViewModel
        get() = this

    fun getRoomInfo(roomId: String?) {
        // The flag is shared with getMatch and cleared in onFinish. When both requests run, it
        // turns false as soon as either one finishes.
        isLoading.value = true
        model.getRoomInfo(roomId).subscribe(object : RequestListener<RoomInfo>(this) {
            override fun onSuccess(result: RoomInfo) {
                roomInfo.value = result
            }

            override fun onFail(e: Throwable) {
                ToastUtils.showShort(e.message)
            }

            override fun onFinish() {
                super.onFinish()
                isLoading.value = false
            }
        })
        // The QR request starts right away, alongside the room request, and does not touch
        // isLoading.
        getQRCode(roomId)
    }

    private fun getQRCode(roomId: String?) {
        model.getQRCode(roomId).subscribe(object : RequestListener<Map<String, String>>(this) {
            override fun onSuccess(result: Map<String, String>) {
                // A missing "qrcode" key sets the value to null.
                qrCode.value = result["qrcode"]
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    fun getMatch(type: Int?, id: String?) {
        isLoading.value = true
        model.getMatch(type, id).subscribe(object : RequestListener<Match>(this) {
            override fun onSuccess(result: Match) {
                match.value = result
            }

            override fun onFail(e: Throwable) {
                ToastUtils.showShort(e.message)
            }

            override fun onFinish() {
                super.onFinish()
                isLoading.value = false
            }
        })
    }

    fun getLiveSource(type: Int?, id: String?) {
        model.getLiveSource(type, id).subscribe(object : RequestListener<List<Live>>(this) {
            override fun onSuccess(result: List<Live>) {
                liveSource.value = result
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    // other live rooms, for the banner of an offline room
    fun getLiving() {
        model.living.subscribe(object : RequestListener<List<Live>>(this) {
            override fun onSuccess(result: List<Live>) {
                livingList.value = result
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    // room visit log: type 1 for a user, 2 for a guest
    fun enterRoom(roomId: String?) {
        // Type and id follow the same login check: a logged-in user sends User.id with 1, and a
        // guest sends guestId with 2.
        val type = if (User.isLogin()) 1 else 2
        model.enterRoom(if (User.isLogin()) User.id else User.guestId, type, roomId)
            .subscribe(object : RequestListener<Any>(this) {
                override fun onSuccess(result: Any) {
                }

                override fun onFail(e: Throwable) {
                }
            })
    }

    // type is "in" or "out"
    fun watchLive(userId: String?, type: String) {
        // A null or empty id sends nothing, and a null observable from watchLive is skipped by the
        // safe call.
        if (userId.isNullOrEmpty()) return
        model.watchLive(userId, type)?.subscribe(object : RequestListener<Boolean>(this) {
            override fun onSuccess(result: Boolean) {
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    // room ids, newest first, each once
    fun addWatchHistory(roomId: String?) {
        roomId ?: return
        // Example: history [b, a] with roomId a gives [a, b]. Removing before inserting keeps each
        // id once, and the whole list is written back as JSON under LOCAL_WATCH_HISTORY.
        val history = model.localWatchHistory ?: arrayListOf()
        history.remove(roomId)
        history.add(0, roomId)
        CacheDiskUtils.getInstance().put(Local.LOCAL_WATCH_HISTORY, GsonManager.getGson().toJson(history))
    }

    /**
     * The share text of the share config; with app false it starts with this room's title and
     * number.
     */
    fun share(app: Boolean) {
        // Without a loaded share config nothing is shared.
        val config = GlobalViewModel.shareConfig.value ?: return
        val room = roomInfo.value
        val text = StringBuilder()
        // The room line needs a loaded roomInfo. Before it arrives, the text holds only the
        // config's title, text and download address.
        if (!app && room != null) {
            text.append(getString(R.string.share_room).format(room.roomTitle, room.roomId)).append("\n")
        }
        text.append("${config.shareTitle}\n${config.shareText}\n${config.downloadUrl}")
        Share.share(text.toString())
    }
}
