/*
 * Shows an anchor's profile inside a live room and lets the viewer open a private chat or follow
 * and unfollow the anchor. The room info is passed as a JSON string in the fragment arguments;
 * newInstance writes it and it is parsed lazily on first use. The follow button's state is
 * refreshed from GlobalViewModel.starAnchor when the view is created and again whenever that
 * LiveData changes. Follow and unfollow requests go through the fragment's view model.
 */
package com.velvera.live.room.anchor

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.tencent.imsdk.v2.V2TIMConversation
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.net.GsonManager
import com.velvera.base.util.load
import com.velvera.im.IM
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.AskDialog
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.Live
import com.velvera.live.entity.RoomInfo
import com.velvera.live.room.chat.ChatActivity
import android.view.View

class AnchorFragment : BaseFragment<AnchorViewModel>() {

    /**
     * Missing arguments or JSON that fails to parse leave this null. The profile fields then stay
     * unset, and later uses see a null user id.
     */
    private val roomInfo: RoomInfo? by lazy {
        try {
            val roomInfoJson = arguments?.getString("roomInfo")
            GsonManager.getGson().fromJson(roomInfoJson, RoomInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun getContentLayout(): Int = R.layout.fragment_living_anchor_info

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        roomInfo?.apply {
            requireView().findViewById<ImageView>(R.id.ivPortrait).load(portrait)
            requireView().findViewById<TextView>(R.id.tvName).text = nickname
            requireView().findViewById<TextView>(R.id.tvRoom).text = "房间号：${roomId}    粉丝：${fansNumber}人"
            requireView().findViewById<TextView>(R.id.tvLiving).text = liveTrailer
        }
        // The chat button appears only when the server config's isHasPrivate equals 1. A config
        // that has not loaded yet hides the button.
        requireView().findViewById<FrameLayout>(R.id.buttonChat).visibility =
            if (GlobalViewModel.serverConfig.value?.isHasPrivate == 1) View.VISIBLE
            else View.GONE
        requireView().findViewById<FrameLayout>(R.id.buttonChat).setOnClickListener {
            ChatActivity.chat(it.context, IM.getHostChatId(roomInfo?.userId), V2TIMConversation.V2TIM_C2C, roomInfo?.nickname, null)
        }
        requireView().findViewById<TextView>(R.id.starButton).setOnClickListener {
            if (GlobalViewModel.isStar(roomInfo?.userId)) {
                // Unfollowing asks for confirmation first. The request is sent from onNegative,
                // and onPositive does nothing.
                AskDialog.askUnsubscribeAnchor(it.context, object : AskDialog.Callback {
                    override fun onPositive() {
                    }

                    override fun onNegative() {
                        // The bare return leaves the callback without a request when the user id
                        // is null.
                        viewModel.unStarAnchor(roomInfo?.userId ?: return)
                    }
                })
            } else viewModel.starAnchor(roomInfo?.userId ?: return@setOnClickListener)
        }
        // Tying the observer to viewLifecycleOwner stops deliveries once the view is destroyed, so
        // requireView in setSubscribed is only reached while a view exists.
        GlobalViewModel.starAnchor.observe(viewLifecycleOwner, Observer<List<Live>> {
            setSubscribed()
        })
        // Calling it directly sets the button state at once, not only when the LiveData next
        // delivers.
        setSubscribed()
    }

    private fun setSubscribed() {
        requireView().findViewById<TextView>(R.id.starButton).apply {
            Anchor.showAnchorStar(this, roomInfo?.userId)
        }
    }

    companion object {
        /**
         * This serialises roomInfo with the same Gson instance that the roomInfo property later
         * uses to read it back.
         */
        fun newInstance(roomInfo: RoomInfo): AnchorFragment {
            val fragment = AnchorFragment()
            val bundle = Bundle()
            bundle.putString("roomInfo", GsonManager.getGson().toJson(roomInfo))
            fragment.arguments = bundle
            return fragment
        }
    }
}
