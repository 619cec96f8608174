package com.velvera.im

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMImageElem
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.velvera.base.net.GsonManager
import com.velvera.base.util.Config
import com.velvera.base.util.debugLog
import com.velvera.base.util.load
import com.velvera.base.widget.RatioImageView
import com.velvera.im.message.ApplicationState
import com.velvera.im.message.FriendState
import com.velvera.im.message.GroupNotice
import com.velvera.im.message.GroupState

/**
 * The app's IM state: login, friends, friend applications sent to me, conversations and the
 * unread counts, plus the live room notices that the backend sends to a room's group as REST custom data.
 */
object IM {

    private const val CHAT_INTERVAL = 3000L
    private const val KEY_DANMU = "danmu_enable"

    /** Unread messages of all conversations; set after every reload, so the other counts are current too. */
    val unreadCount: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    /** Groups I am in that I have not opened yet. */
    var groupUnreadCount = 0
        private set

    /** Applications sent to me that the application list has not shown yet. */
    var applicationUnreadCount = 0
        private set

    /** Friends I have not chatted with yet. */
    var friendUnreadCount = 0
        private set

    val friends: MutableLiveData<List<V2TIMFriendInfo>> by lazy { MutableLiveData<List<V2TIMFriendInfo>>() }
    val applications: MutableLiveData<List<V2TIMFriendApplication>> by lazy { MutableLiveData<List<V2TIMFriendApplication>>() }
    val conversations: MutableLiveData<List<V2TIMConversation>> by lazy { MutableLiveData<List<V2TIMConversation>>() }

    /** Group id and notice, from the group's REST custom data; null again once delivered. */
    val giftNotice: MutableLiveData<Pair<String?, GroupNotice.GiftNotice?>> by lazy { MutableLiveData<Pair<String?, GroupNotice.GiftNotice?>>() }
    val memberIn: MutableLiveData<Pair<String?, String?>> by lazy { MutableLiveData<Pair<String?, String?>>() }

    private var conversationUnread = 0
    private var chatTime: Long? = null

    private val noticeListener = object : V2TIMGroupListener() {
        override fun onReceiveRESTCustomData(groupID: String?, customData: ByteArray?) {
            val json = String(customData ?: return, Charsets.UTF_8)
            val notice = try {
                GsonManager.getGson().fromJson(json, GroupNotice::class.java)
            } catch (e: Exception) {
                null
            } ?: return
            // each notice is cleared once delivered, so a room opened later does not replay it
            when (notice.type) {
                GroupNotice.MEMBER_IN -> {
                    memberIn.value = Pair(groupID, notice.memberName)
                    memberIn.value = null
                }
                GroupNotice.GIFT -> {
                    giftNotice.value = Pair(groupID, GsonManager.getGson().fromJson(json, GroupNotice.GiftNotice::class.java))
                    giftNotice.value = null
                }
            }
        }
    }

    private val conversationListener = object : V2TIMConversationListener() {
        override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) = getConversation()
    }

    private val friendListener = object : V2TIMFriendshipListener() {
        override fun onFriendApplicationListAdded(applicationList: MutableList<V2TIMFriendApplication>?) = getApplication()

        override fun onFriendListAdded(users: MutableList<V2TIMFriendInfo>?) = refresh()

        override fun onFriendListDeleted(userList: MutableList<String>?) = getFriends()
    }

    fun init() {
        V2TIMManager.getInstance().setGroupListener(noticeListener)
    }

    fun isLogin(): Boolean = V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED

    fun logout() {
        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onSuccess() = debugLog("logout onSuccess", "im")

            override fun onError(code: Int, desc: String?) = debugLog("logout onError $code $desc", "im")
        })
        friends.value = emptyList()
        applications.value = emptyList()
        conversations.value = emptyList()
        groupUnreadCount = 0
        applicationUnreadCount = 0
        friendUnreadCount = 0
        conversationUnread = 0
        unreadCount.value = 0
    }

    fun refresh() {
        if (!isLogin()) return
        getFriends()
        getApplication()
        getConversation()
    }

    fun registerListener() {
        V2TIMManager.getConversationManager().setConversationListener(conversationListener)
        V2TIMManager.getFriendshipManager().setFriendListener(friendListener)
    }

    fun unregisterListener() {
        V2TIMManager.getConversationManager().setConversationListener(null)
        V2TIMManager.getFriendshipManager().setFriendListener(null)
    }

    private fun getFriends() {
        V2TIMManager.getFriendshipManager().getFriendList(callback { list ->
            friendUnreadCount = list.count { FriendState.isNewFriend(it.userID) }
            friends.value = list
            unreadCount.value = conversationUnread
        })
    }

    /** Reloads the applications sent to me. */
    fun getApplication() {
        V2TIMManager.getFriendshipManager().getFriendApplicationList(callback { result ->
            val list = result.friendApplicationList.filter {
                it.type == V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN
            }
            applicationUnreadCount = list.count { ApplicationState.isNewApplication(it.addTime.toString()) }
            applications.value = list
            unreadCount.value = conversationUnread
        })
    }

    private fun getConversation() {
        V2TIMManager.getConversationManager().getConversationList(0, 100, callback { result ->
            val list = result.conversationList
            groupUnreadCount = list.count { it.type == V2TIMConversation.V2TIM_GROUP && GroupState.isNewGroup(it.groupID) }
            conversationUnread = list.sumOf { it.unreadCount }
            conversations.value = list
            unreadCount.value = conversationUnread
        })
    }

    private fun <T> callback(success: (T) -> Unit) = object : V2TIMValueCallback<T> {
        override fun onSuccess(t: T) = success(t)

        override fun onError(code: Int, desc: String?) = debugLog("onError $code $desc", "im")
    }

    /** The IM account of a registered user. */
    fun getChatId(id: String?): String? = if (id.isNullOrEmpty()) null else "user_$id"

    /** The IM account of a guest: the API's guest identifier "tourists_<id>". */
    fun getTouristChatId(id: String?): String? = if (id.isNullOrEmpty()) null else "tourists_$id"

    /** The IM account of an anchor. */
    fun getHostChatId(id: String?): String? = if (id.isNullOrEmpty()) null else "anchor_$id"

    /** One chat message per CHAT_INTERVAL: disableChat() after sending starts the wait. */
    fun chatEnable(): Boolean = chatTime.let { it == null || SystemClock.uptimeMillis() - it >= CHAT_INTERVAL }

    fun disableChat() {
        chatTime = SystemClock.uptimeMillis()
    }

    fun danmuEnable(): Boolean = Config.getBoolean(KEY_DANMU, true)

    fun setDanmuEnable(enable: Boolean) {
        Config.putBoolean(KEY_DANMU, enable)
    }

    fun loadMessageImage(view: RatioImageView, message: V2TIMMessage) {
        val images = message.imageElem?.imageList
        view.load((images?.firstOrNull { it.type == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB } ?: images?.firstOrNull())?.url)
    }

    /** Only the owner may dismiss the group; everyone else quits it. */
    fun canDelete(groupInfo: V2TIMGroupInfo, userId: String?): Boolean = userId != null && groupInfo.owner == userId
}
