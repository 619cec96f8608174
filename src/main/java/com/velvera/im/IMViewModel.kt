/*
 * Wraps the Tencent IM SDK for a view model, turning SDK callbacks into LiveData that the UI
 * observes. Login, joining and leaving rooms, sending and history paging call into V2TIMManager,
 * and shared callback objects write their results into history, message, revokedMessageId,
 * loginSuccess or nickname. groupId and userId are shared filter state: the incoming-message
 * listener forwards only messages whose group matches groupId or whose sender matches userId. The
 * listener is added by registerMessageListener and removed by unregisterMessageListener. joinRoom
 * sets groupId before loading group history and the current user's nickname.
 */
package com.velvera.im

import androidx.lifecycle.MutableLiveData
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.velvera.base.model.BaseModel
import com.velvera.base.util.debugLog
import com.velvera.base.vm.BaseViewModel
import java.io.File

/**
 * Generic over the model so subclasses choose their own BaseModel; the SDK callback objects below
 * are created lazily and reused across calls.
 */
open class IMViewModel<Model : BaseModel> : BaseViewModel<Model>() {

    companion object {
        /**
         * Page size for one-to-one history requests only; group history asks for 1000 messages.
         */
        const val PAGE_SIZE = 20
    }

    /**
     * Set by joinRoom and cleared by exitRoom; while non-empty, new messages in this group reach
     * the message LiveData.
     */
    var groupId: String? = null
    /**
     * While non-empty, new messages from this sender are forwarded when they did not already match
     * groupId.
     */
    var userId: String? = null

    /**
     * Holds the latest fetched history page; each fetch replaces the value rather than appending
     * to it.
     */
    val history: MutableLiveData<List<V2TIMMessage>> by lazy {
        MutableLiveData()
    }

    /**
     * Receives both incoming messages that pass the filter and messages this client sent
     * successfully.
     */
    val message: MutableLiveData<V2TIMMessage> by lazy {
        MutableLiveData()
    }

    val revokedMessageId: MutableLiveData<String> by lazy {
        MutableLiveData()
    }

    /**
     * A single instance, so the same object that was added can later be removed from the message
     * manager.
     */
    private val messageListener: V2TIMAdvancedMsgListener by lazy {
        object : V2TIMAdvancedMsgListener() {
            override fun onRecvC2CReadReceipt(receiptList: MutableList<V2TIMMessageReceipt>?) {
                super.onRecvC2CReadReceipt(receiptList)
                debugLog("onRecvC2CReadReceipt $receiptList", "im")
            }

            override fun onRecvNewMessage(msg: V2TIMMessage?) {
                super.onRecvNewMessage(msg)
                debugLog("onRecvNewMessage $msg", "im")
                msg?.let { m ->
                    if (!groupId.isNullOrEmpty() && m.groupID == groupId) {
                        message.value = m
                    } else if (!userId.isNullOrEmpty() && m.sender == userId) {
                        message.value = m
                    }
                }
            }

            override fun onRecvMessageRevoked(msgID: String?) {
                super.onRecvMessageRevoked(msgID)
                debugLog("onRecvMessageRevoked $msgID", "im")
                // Not filtered by conversation, so observers get every revoked ID, which may be
                // null.
                revokedMessageId.value = msgID
            }
        }
    }

    val loginSuccess: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    val nickname: MutableLiveData<String> by lazy {
        MutableLiveData()
    }

    /**
     * Shared by group and one-to-one text sends; errors are only logged, so observers see nothing
     * when a send fails.
     */
    private val sendMessageCallback: V2TIMValueCallback<V2TIMMessage> by lazy {
        object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(msg: V2TIMMessage?) {
                debugLog("send onSuccess $msg", "im")
                message.value = msg
            }

            override fun onError(code: Int, msg: String?) {
                debugLog("send onError $code $msg", "im")
            }
        }
    }

    private val sendImageMessageCallback: V2TIMSendCallback<V2TIMMessage> by lazy {
        object : V2TIMSendCallback<V2TIMMessage> {
            override fun onSuccess(msg: V2TIMMessage?) {
                debugLog("send onSuccess $msg", "im")
                message.value = msg
            }

            override fun onError(code: Int, msg: String?) {
                debugLog("send onError $code $msg", "im")
            }

            override fun onProgress(progress: Int) {

            }
        }
    }

    private val historyMessageCallback: V2TIMValueCallback<List<V2TIMMessage>> by lazy {
        object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(msg: List<V2TIMMessage>?) {
                debugLog("history onSuccess $msg", "im")
                // The SDK's list order is reversed before publishing; a null result publishes
                // null.
                this@IMViewModel.history.value = msg?.reversed()
            }

            override fun onError(code: Int, msg: String?) {
                debugLog("history onError $code $msg", "im")
            }
        }
    }

    /**
     * Pair this with unregisterMessageListener, since the listener stays with the message manager
     * until removed.
     */
    fun registerMessageListener() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener)
    }

    fun unregisterMessageListener() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener)
    }

    /**
     * Observers must read the Boolean in loginSuccess, because both success and failure post a
     * value.
     */
    fun login(userId: String?, userSig: String?) {
        TUIKit.login(userId, userSig, object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                debugLog("login onSuccess", "im")
                loginSuccess.value = true
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                debugLog("login onError $module $errCode $errMsg", "im")
                loginSuccess.value = false
            }
        })
    }

    fun joinRoom(roomId: String?) {
        // A null or empty ID leaves groupId unchanged and makes no SDK call.
        if (roomId.isNullOrEmpty()) {
            return
        }
        this.groupId = roomId

        // Both outcomes load the newest history page (null last message) and fetch the nickname,
        // so the room opens even when joining reports an error.
        V2TIMManager.getInstance().joinGroup(groupId, "", object : V2TIMCallback {
            override fun onSuccess() {
                debugLog("joinGroup onSuccess", "im")
                getGroupHistoryMessageList(groupId, null)
                enterRoom()
            }

            override fun onError(code: Int, msg: String?) {
                debugLog("joinGroup onError $code $msg", "im")
                getGroupHistoryMessageList(groupId, null)
                enterRoom()
            }
        })
    }

    fun exitRoom() {
        if (groupId.isNullOrEmpty()) {
            return
        }

        V2TIMManager.getInstance().quitGroup(groupId, object : V2TIMCallback {
            override fun onSuccess() {
                debugLog("quitGroup onSuccess", "im")
            }

            override fun onError(code: Int, msg: String?) {
                debugLog("quitGroup onError $code $msg", "im")
            }
        })
        // Cleared right after issuing the quit request, without waiting for its result, so the
        // listener stops forwarding this group's messages at once.
        groupId = null
    }

    fun sendGroupTextMessage(roomId: String?, text: String) {
        V2TIMManager.getInstance()
            .sendGroupTextMessage(
                text,
                roomId,
                0,
                sendMessageCallback
            )
    }

    fun sendTextMessage(userId: String, text: String) {
        V2TIMManager.getInstance()
            .sendC2CTextMessage(
                text,
                userId,
                sendMessageCallback
            )
    }

    fun sendImageMessage(userId: String, file: File?) {
        file?.let {
            // A null file, a missing path or a directory sends nothing, and no callback fires.
            if (it.exists() && it.isFile) {
                val message = V2TIMManager.getMessageManager().createImageMessage(file.path)
                // No group ID is given, so the message goes one-to-one to userId, with priority 0,
                // onlineUserOnly false and no push info.
                V2TIMManager.getMessageManager().sendMessage(
                    message, userId, null,
                    0,
                    false, null, sendImageMessageCallback
                )
            }
        }
    }

    /**
     * Pass null as lastMsg for the newest page, or a message from the current page to fetch older
     * ones; results arrive through history.
     */
    fun getGroupHistoryMessageList(groupId: String?, lastMsg: V2TIMMessage?) {
        V2TIMManager.getMessageManager()
            .getGroupHistoryMessageList(
                groupId,
                1000,
                lastMsg,
                historyMessageCallback
            )
    }

    fun enterRoom() {
        // The logged-in ID comes from TIMManager and is then used to pick the matching entry from
        // the returned info list.
        val userId = TIMManager.getInstance().loginUser
        V2TIMManager.getInstance().getUsersInfo(
            listOf(userId),
            object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
                override fun onSuccess(infos: List<V2TIMUserFullInfo>?) {
                    // Only publish a nickname when the logged-in user's info carries one
                    infos?.firstOrNull { it.userID == userId }?.nickName?.let {
                        nickname.value = it
                    }
                }

                // Failures are ignored, so nickname keeps any earlier value.
                override fun onError(code: Int, msg: String?) {
                }
            })
    }

    /**
     * Pages like group history but requests at most PAGE_SIZE (20) messages.
     */
    fun getC2CHistoryMessageList(userId: String?, lastMsg: V2TIMMessage?) {
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(
            userId, PAGE_SIZE, lastMsg, historyMessageCallback
        )
    }
}
