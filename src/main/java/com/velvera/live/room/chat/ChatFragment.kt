/*
 * Drives a live room's chat panel: it logs in to IM (reusing a session, fetching a user signature,
 * or as a guest), gets or reuses a chat room id, joins that room, and shows incoming, history,
 * revoked and member-in messages through one message adapter. The input row handles text with
 * bracketed emoji tags, a face panel sized to the soft keyboard, and a send button that swaps with
 * a gift button. chatRoomId is shared state: the activity sets it first, the view model's
 * chatRoomId stream can replace it, and it filters room events and is the send target. Setup in
 * onContentViewCreated registers observers, then the message listener, then calls observe() and
 * login(). onDestroyView undoes this, and the keyboard listener lives only between onResume and
 * onPause.
 */
package com.velvera.live.room.chat

import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.component.face.Emoji
import com.tencent.qcloud.tim.uikit.component.face.FaceManager
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.ClipboardUtils
import com.velvera.base.util.gone
import com.velvera.base.util.isVisible
import com.velvera.base.util.visible
import com.velvera.im.IM
import com.velvera.im.face.FaceAdapter
import com.velvera.im.face.FacePagerAdapter
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.User
import com.velvera.live.login.sms.SmsLoginActivity
import com.velvera.live.main.mine.share.Share
import com.velvera.live.room.RoomActivity
import com.velvera.live.room.reward.RewardDialog
import org.json.JSONObject

/**
 * Acts as its own listener for keyboard height, history loading, face clicks, text edits, adapter
 * callbacks and permission results, so the overrides below run when those components call back.
 */
class ChatFragment : BaseFragment<ChatViewModel>(), KeyboardUtils.OnSoftInputChangedListener,
        MessageAdapter.LoadHistoryListener, FaceAdapter.OnFaceClickListener, TextWatcher,
        ChatRoomMessageAdapter.Callback, PermissionUtils.SimpleCallback {

    companion object {
        /**
         * The userId argument may be null; then userId reads null, the private chat icon stays
         * hidden and giftDisable returns true.
         */
        fun newInstance(userId: String? = null) = ChatFragment().apply {
            arguments = Bundle().apply { putString("userId", userId) }
        }
    }

    override fun createViewModel(): ChatViewModel = ChatViewModel()

    override fun getContentLayout(): Int = R.layout.fragment_living_chat

    /**
     * Views are looked up lazily on first access, so none of these may be touched before the
     * content view exists.
     */
    private val etChat by lazy { findViewById<EditText>(R.id.etChat) }
    private val buttonSend by lazy { findViewById<View>(R.id.buttonSend) }
    private val buttonEmotion by lazy { findViewById<View>(R.id.buttonEmotion) }
    private val buttonAdditional by lazy { findViewById<ImageView>(R.id.buttonAdditional) }
    private val panel by lazy { findViewById<View>(R.id.panel) }
    private val facePanel by lazy { findViewById<ViewPager2>(R.id.facePanel) }
    private val facePagerAdapter by lazy { FacePagerAdapter(this) }
    /**
     * getAdapter sets the adapter callback first, then this block sets the history listener on the
     * same instance.
     */
    internal val messageAdapter by lazy {
        getAdapter().apply {
            loadHistoryListener = this@ChatFragment
        }
    }

    /**
     * Outside a RoomActivity, living falls back to true so notLiving never blocks; the other room
     * values read null there.
     */
    private val living by lazy { (activity as? RoomActivity)?.living ?: true }
    private val matchType by lazy { (activity as? RoomActivity)?.matchType }
    private val matchId by lazy { (activity as? RoomActivity)?.matchId }
    /**
     * Set from the activity in onContentViewCreated and overwritten by the observer in observe();
     * it is also the target of every send.
     */
    private var chatRoomId: String? = null
    private val roomId by lazy { (activity as? RoomActivity)?.roomId }
    private val userId by lazy { arguments?.getString("userId") }
    private val copyContent by lazy { (activity as? RoomActivity)?.copyContent }
    private val nickname by lazy { (activity as? RoomActivity)?.nickname }

    /**
     * Observers are lazy singletons so the exact instance passed to observeForever can be passed
     * to removeObserver in onDestroyView; observeForever is not tied to the view lifecycle, so
     * that removal is required.
     */
    private val messageObserver by lazy {
        // A null message is still handed to the adapter, and the bullet chat then receives null
        // text.
        Observer<V2TIMMessage?> { message ->
            messageAdapter.addMessage(message)
            scrollToBottom()
            (activity as? RoomActivity)?.showBulletChat(message?.textElem?.text)
        }
    }
    private val revokedMessageObserver by lazy {
        Observer<String?> {
            it?.let { messageId ->
                messageAdapter.removeMessage(messageId)
            }
        }
    }
    private val historyObserver by lazy {
        Observer<List<V2TIMMessage>?> {
            it?.let { messages ->
                messageAdapter.addHistory(messages)
                // Takes the postDelayed branch of scrollToBottom, which after 200 ms re-enters
                // with no delay and scrolls.
                scrollToBottom(200)
            }
        }
    }
    private val loginSuccessObserver by lazy {
        Observer<Boolean?> {
            // The emitted value is ignored, so any emission, even false or null, runs
            // loginSuccess.
            loginSuccess()
        }
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        chatRoomId = (activity as? RoomActivity)?.chatRoomId
        // The lambda returns true for every action, so the editor treats all IME actions as
        // handled, not only send.
        etChat.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) send()
            true
        }
        etChat.setOnClickListener {
            if (notLiving()) return@setOnClickListener
        }
        etChat.addTextChangedListener(this)
        buttonSend.setOnClickListener { send() }
        buttonEmotion.setOnClickListener {
            if (notLiving()) return@setOnClickListener
            if (facePanel.isVisible) {
                hidePanel()
            } else {
                showFacePanel()
            }
        }
        buttonAdditional.setOnClickListener {
            if (notLiving()) return@setOnClickListener
            showAdditionalPanel()
        }
        // Returning false lets the touch continue to the list for scrolling while the face panel
        // and keyboard are dismissed.
        findViewById<RecyclerView>(R.id.rvMessages).setOnTouchListener { v, event ->
            hidePanel()
            false
        }
        findViewById<RecyclerView>(R.id.rvMessages).adapter = messageAdapter
        findViewById<ImageView>(R.id.ivCopy).let {
            it.visibility = if (copyContent.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<ImageView>(R.id.ivCopy).setOnClickListener {
            copyContent?.run {
                ClipboardUtils.copyText(this)
                ToastUtils.showShort("已复制")
            }
        }
        // The private chat icon needs both a non-empty userId and a server config whose
        // isHasPrivate equals 1; a missing config hides it.
        findViewById<ImageView>(R.id.ivChat).let {
            it.visibility =
                    if (!userId.isNullOrEmpty() && GlobalViewModel.serverConfig.value?.isHasPrivate == 1) View.VISIBLE else View.GONE
        }
        findViewById<ImageView>(R.id.ivChat).setOnClickListener {
            ChatActivity.chat(it.context, IM.getHostChatId(userId), V2TIMConversation.V2TIM_C2C, nickname, null)
        }
        findViewById<ImageView>(R.id.ivShare).let {
            it.visibility = if (GlobalViewModel.shareConfig.value == null) View.GONE else View.VISIBLE
        }
        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            GlobalViewModel.shareConfig.value?.run {
                Share.share("$shareTitle\n$shareText\n${downloadUrl}")
            }
        }
        facePanel.adapter = facePagerAdapter
        // Observers are attached before the message listener and login start, so the first
        // message, history or login result is not missed.
        viewModel.message.observeForever(messageObserver)
        viewModel.history.observeForever(historyObserver)
        viewModel.loginSuccess.observeForever(loginSuccessObserver)
        viewModel.revokedMessageId.observeForever(revokedMessageObserver)
        viewModel.registerMessageListener()
        observe()
        login()
        // When gifts are disabled, the send button stays permanently, because afterTextChanged
        // returns before toggling; otherwise the gift button shows until text is typed.
        if (giftDisable()) {
            buttonSend.visible()
            buttonAdditional.gone()
        } else {
            buttonSend.gone()
            buttonAdditional.visible()
            GlobalViewModel.gift
        }
        buttonAdditional.setImageResource(R.mipmap.ic_gift)
    }

    /**
     * Three paths: an existing IM session joins at once, a logged-in user fetches a signature
     * first, and anyone else logs in as a guest; the last two report back through loginSuccess.
     */
    private fun login() {
        if (IM.isLogin()) {
            loginSuccess()
        } else if (User.isLogin()) {
            viewModel.getUserSig()
        } else {
            viewModel.guestLogin()
        }
    }

    /**
     * Without a room id, the matched id is requested; when it arrives, the chatRoomId observer in
     * observe() stores it and joins, so both branches end in joinRoom.
     */
    internal fun loginSuccess() {
        if (chatRoomId.isNullOrEmpty()) {
            viewModel.getMatchChatRoomId(matchType, matchId)
        } else {
            viewModel.joinRoom(chatRoomId)
        }
    }

    /**
     * Shows the closed-room toast as a side effect; callers just return when it yields true.
     */
    fun notLiving(): Boolean {
        if (!living) {
            ToastUtils.showShort(getString(R.string.chat_room_closed))
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // back from a login, which logs the IM session out: log in again and rejoin the room
        if (!IM.isLogin() && viewModel.groupId != null) login()
        // Registered here and removed in onPause, so only a resumed fragment resizes the panel
        // from keyboard height.
        activity?.let {
            KeyboardUtils.registerSoftInputChangedListener(it.window, this)
        }
    }

    override fun onPause() {
        activity?.let {
            KeyboardUtils.unregisterSoftInputChangedListener(it.window)
        }
        super.onPause()
    }

    /**
     * A height of 0 means the keyboard closed; any positive height is forwarded as the panel
     * height.
     */
    override fun onSoftInputChanged(height: Int) {
        if (height > 0) {
            onKeyboardShow(height)
        } else {
            onKeyboardHide()
        }
    }

    override fun onDestroyView() {
        viewModel.exitRoom()
        viewModel.unregisterMessageListener()
        viewModel.message.removeObserver(messageObserver)
        viewModel.history.removeObserver(historyObserver)
        viewModel.loginSuccess.removeObserver(loginSuccessObserver)
        viewModel.revokedMessageId.removeObserver(revokedMessageObserver)
        super.onDestroyView()
    }

    private fun observe() {
        // Each emitted id replaces the stored one and joins it immediately, including a null id.
        viewModel.chatRoomId.observe(viewLifecycleOwner, Observer {
            chatRoomId = it
            viewModel.joinRoom(chatRoomId)
        })
        // A gift notice is a pair whose first value is a room id; only notices for this room reach
        // the activity.
        IM.giftNotice.observe(viewLifecycleOwner, Observer {
            if (it?.first == chatRoomId) (activity as? RoomActivity)?.onGiftNotice(it?.second)
        })
        viewModel.nickname.observe(viewLifecycleOwner, Observer {
            viewModel.enterChatRoom(it, chatRoomId)
        })
        // Builds a local custom message with type member_in and the member name from the pair's
        // second value; it is only added to the adapter, never sent.
        IM.memberIn.observe(viewLifecycleOwner, Observer {
            if (it != null && it.first == chatRoomId) {
                messageAdapter.addMessage(
                        V2TIMManager.getMessageManager().createCustomMessage(
                                JSONObject()
                                        .put("type", "member_in")
                                        .put("member_name", it.second)
                                        .toString()
                                        .toByteArray()
                        )
                )
                scrollToBottom()
            }
        })
    }

    /**
     * Checks run in order: not logged in opens SMS login, a closed room toasts, empty text is
     * ignored, and a disabled chat toasts; text made only of spaces passes these checks.
     */
    private fun send() {
        if (!User.isLogin()) {
            SmsLoginActivity.start(activity)
            return
        }
        if (notLiving()) {
            return
        }
        val content = etChat.text?.toString()
        if (content.isNullOrEmpty()) return

        if (!IM.chatEnable()) {
            ToastUtils.showShort(R.string.disable_chat)
            return
        }
        viewModel.sendGroupTextMessage(chatRoomId, content)

        etChat.setText("")
        // Called after each send; the chatEnable check above is what gates the next attempt.
        IM.disableChat()
    }

    /**
     * Inserts the face's text tag at the cursor, then re-renders the whole text so the tag shows
     * as an emoji.
     */
    override fun clickFace(face: Emoji) {
        val index = etChat.selectionStart
        val editable: Editable = etChat.text
        editable.insert(index, face.filter) // 光标所在位置插入emoji
        FaceManager.handlerEmojiText(etChat, editable.toString(), true)
    }

    /**
     * Example: with "hi[abc]" and the cursor at 7, index 6 is ']', the scan finds '[' at 2, and if
     * FaceManager accepts "[abc]" the range 2 to 7 is removed, leaving "hi".
     */
    override fun delete() {
        val editTextContent: Editable = etChat.text
        val index = etChat.selectionStart
        if (index <= 0) {
            return
        }
        // 前一文字为：]，才执行删除表情的操作
        if (editTextContent[index - 1] == ']') {
            // 删除整个表情标签，即到上一个[为止全部删除,判断是否是表情内容
            for (i in index - 2 downTo 0) {
                // Only the nearest '[' is checked; if that tag is not a face, the loop breaks and
                // one character is deleted instead.
                if (editTextContent[i] == '[') {
                    val emojiName = editTextContent.subSequence(i, index).toString()
                    if (FaceManager.isFaceChar(emojiName)) {
                        editTextContent.delete(i, index) // 删除表情
                        return
                    }
                    break
                }
            }
        }
        // 非表情，进行删除一个字符的操作
        editTextContent.delete(index - 1, index)
    }

    /**
     * Returns quietly once the list view is gone; the delayed path posts a call to itself with
     * delay 0.
     */
    internal fun scrollToBottom(delay: Long = 0) {
        findViewById<RecyclerView>(R.id.rvMessages) ?: return
        if (delay > 0) {
            findViewById<RecyclerView>(R.id.rvMessages)?.postDelayed({
                scrollToBottom()
            }, delay)
            return
        }

        (findViewById<RecyclerView>(R.id.rvMessages)?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                messageAdapter.itemCount - 1,
                0
        )
    }

    /**
     * Snapshot taken before each edit, so afterTextChanged re-renders emoji only when the
     * characters actually changed.
     */
    var beforeText: String = ""
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        beforeText = s.toString()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        if (!TextUtils.equals(beforeText, etChat.text.toString())) {
            FaceManager.handlerEmojiText(etChat, etChat.text.toString(), true)
        }
        if (giftDisable()) {
            return
        }
        if (etChat.length() > 0) {
            buttonSend.visible()
            buttonAdditional.gone()
        } else {
            buttonSend.gone()
            buttonAdditional.visible()
        }
    }

    /**
     * True when there is no userId, no share config, or a walletStatus other than 1.
     */
    private fun giftDisable(): Boolean {
        return userId.isNullOrEmpty() || GlobalViewModel.shareConfig.value?.walletStatus != 1
    }

    override fun loadHistory(message: V2TIMMessage?) {

    }

    private fun getAdapter(): MessageAdapter = ChatRoomMessageAdapter().apply {
        callback = this@ChatFragment
    }

    private fun showFacePanel() {
        KeyboardUtils.hideSoftInput(etChat)
        panel.visible()
        facePanel.visible()
    }

    private fun hidePanel() {
        KeyboardUtils.hideSoftInput(etChat)
        panel.gone()
        facePanel.gone()
    }

    private fun showAdditionalPanel() {
        RewardDialog.show(activity, roomId)
    }

    /**
     * Matching the panel to the keyboard height, say 800 px, lets the face panel later open in the
     * same 800 px space.
     */
    private fun onKeyboardShow(height: Int) {
        panel.layoutParams = panel.layoutParams.apply { this.height = height }
        panel.visible()
        facePanel.gone()
    }

    /**
     * When the face panel opens, showFacePanel hides the keyboard, and this callback then keeps
     * the panel because the face panel is visible.
     */
    private fun onKeyboardHide() {
        if (!facePanel.isVisible) panel.gone()
    }

    /**
     * Kept so onGranted can retry with the same image; the retry passes false, so a second
     * permission request is never started from it.
     */
    private var image: String? = null
    override fun saveToGallery(image: String?, requestPermission: Boolean) {
        this.image = image
        if (image.isNullOrEmpty()) return
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            viewModel.saveToGallery(image)
        } else if (requestPermission) {
            PermissionUtils.permission(PermissionConstants.STORAGE).callback(this).request()
        }
    }

    override fun onGranted() {
        saveToGallery(image, false)
    }

    override fun onDenied() {

    }
}
