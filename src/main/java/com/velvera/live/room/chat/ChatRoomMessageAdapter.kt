/*
 * Shows chat-room messages as a list whose row 0 is a notice placeholder, followed by text, image
 * and system rows. getItemViewType picks a layout from the message's element type, or from the
 * placeholder text, and onBindViewHolder fills that layout. Text rows go through handlerEmojiText,
 * which splits the text into plain and emoji spans and masks banned words in the plain parts only.
 * System rows are built from the JSON in custom messages. A long press copies text to the
 * clipboard or hands the large image URL to callback, and history is inserted after the
 * placeholder.
 */
package com.velvera.live.room.chat

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMImageElem
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.component.face.FaceManager
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.ClipboardUtils
import com.velvera.base.util.SpannableBuilder
import com.velvera.base.widget.RatioImageView
import com.velvera.im.IM
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel

import java.util.regex.Pattern

import kotlin.text.Charsets

import org.json.JSONObject

class ChatRoomMessageAdapter : MessageAdapter() {

    /**
     * Set by the host; while it is null, long-pressing an image row does nothing.
     */
    var callback: Callback? = null

    /**
     * One piece of a message: plain text when bitmap is null, otherwise the bracketed emoji key
     * that the bitmap draws in place of.
     */
    class Span(val text: String, val bitmap: Bitmap? = null)

    init {
        // Placeholder first item, rendered as the notice layout
        data.add(V2TIMManager.getMessageManager().createTextMessage("MessageAdapter"))
        /**
         * Acts only on text and image messages; other element types and positions outside data are
         * ignored.
         */
        setOnItemLongClickListener(object : BaseAdapter.OnItemLongClickListener {
            override fun onItemLongClick(view: View, position: Int) {
                val msg = data.getOrNull(position)
                if (msg != null) {
                    when (msg.elemType) {
                        V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                            val content = msg.textElem?.text
                            if (content != null) {
                                ClipboardUtils.copyText(content)
                                ToastUtils.showShort("消息已复制")
                            }
                        }
                        V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                            // Passes only the URL of the LARGE variant; if there is none the
                            // callback still runs with null, and true asks it to request
                            // permission.
                            callback?.saveToGallery(msg.imageElem?.imageList?.firstOrNull {
                                it.type == V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE
                            }?.url, true)
                        }
                    }
                }
            }
        })
    }

    override fun addHistory(messages: List<V2TIMMessage>) {
        super.addHistory(messages)
        // Set to false after every history load, whatever the batch size.
        hasMore = false
        // Index 1 keeps the placeholder first. Deleted, locally revoked and custom messages are
        // dropped, so history never adds system rows; so are those shown already (a rejoin loads it again).
        data.addAll(1, messages.filterNot {
            it.status == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED || it.status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED
                    || it.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM || data.any { m -> m?.msgID == it.msgID }
        })
        // A full refresh, because rows are inserted in the middle of the list and filtering
        // changes how many there are.
        notifyDataSetChanged()
    }

    /**
     * Custom messages are checked before images, and the notice layout is chosen by exact text
     * match only; a null message falls through to the plain message layout.
     */
    override fun getItemViewType(position: Int): Int {
        val msg = data.getOrNull(position)
        if (msg != null && msg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return R.layout.item_chat_room_message_system
        }
        if (msg != null && msg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            return R.layout.item_chat_room_message_image
        }
        val content = msg?.textElem?.text
        return if (content == "MessageAdapter")
            R.layout.item_chat_room_message_notice
        else
            R.layout.item_chat_room_message
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        val msg = data.getOrNull(position) ?: return
        when (holder.itemViewType) {
            R.layout.item_chat_room_message_system -> {
                // Cleared first because holders are recycled; only type member_in writes text, so
                // other types and bad JSON leave the row empty.
                holder.getTextView(R.id.tvContent).text = ""
                try {
                    msg.customElem?.data?.let {
                        // The payload is decoded as UTF-8 JSON, e.g.
                        // {"type":"member_in","member_name":"Ann"} shows the welcome line with
                        // [Ann].
                        val json = JSONObject(String(it, Charsets.UTF_8))
                        when (json.optString("type")) {
                            "member_in" -> {
                                holder.getTextView(R.id.tvContent).text =
                                        "系统广播：欢迎用户[${json.optString("member_name")}]进入聊天室"
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Parse failures are only logged, and the row stays blank.
                    e.printStackTrace()
                }
            }
            R.layout.item_chat_room_message_image -> {
                holder.setOnLongClickListener()
                // Falls back to the sender ID when the nickname is null or empty.
                holder.getTextView(R.id.tvName).text =
                        "${if (msg.nickName.isNullOrEmpty()) msg.sender else msg.nickName}:"
                (holder.getView<View>(R.id.ivImage) as? RatioImageView)?.let {
                    IM.loadMessageImage(it, msg)
                }
            }
            R.layout.item_chat_room_message -> {
                holder.setOnLongClickListener()
                holder.getTextView(R.id.tvName).text =
                        "${if (msg.nickName.isNullOrEmpty()) msg.sender else msg.nickName}:"
                handlerEmojiText(holder.getTextView(R.id.tvMessage), msg.textElem?.text)
            }
        }
    }

    /**
     * The regex finds the shortest bracketed run of non-whitespace, and only keys that FaceManager
     * returns a bitmap for become emoji spans; unknown brackets stay in the text. E.g. "hi[a]x",
     * with a bitmap for [a], gives spans "hi", "[a]"+bitmap and "x".
     */
    private fun handlerEmojiText(comment: TextView, content: String?) {
        // Null or empty content is set as is, with no span building.
        if (content.isNullOrEmpty()) {
            comment.text = content
            return
        }
        var index = 0
        val spans = mutableListOf<Span>()
        val pattern = Pattern.compile("\\[(\\S+?)\\]")
        val matcher = pattern.matcher(content)
        while (matcher.find()) {
            val key = matcher.group()
            val bitmap = FaceManager.getEmoji(key)
            if (bitmap != null) {
                val start = matcher.start()
                val end = matcher.end()
                // index is the end of the last emoji that was kept, so the text between it and
                // this match becomes a plain span.
                if (index < start) {
                    spans.add(Span(content.substring(index, start)))
                }
                spans.add(Span(content.substring(start, end), bitmap))
                index = end
            }
        }
        // Adds whatever text follows the last emoji, or the whole text if no emoji matched.
        if (index < content.length) {
            spans.add(Span(content.substring(index)))
        }
        val builder = SpannableBuilder.newInstance()
        spans.forEach {
            if (it.bitmap == null) {
                // Masking runs only on plain spans, so emoji keys are never altered.
                builder.appendText(secretContent(it.text))
            } else {
                builder.appendBitmap(it.text, it.bitmap)
            }
        }
        comment.text = builder.result
    }

    /**
     * Replaces every occurrence of each banned word in list order; a null list leaves the content
     * unchanged.
     */
    private fun secretContent(content: String): String {
        var result = content
        GlobalViewModel.bannedWords?.filterNotNull()?.forEach {
            result = result.replace(it, secret(it))
        }
        return result
    }

    /**
     * The mask has one asterisk per character up to 9; words of 10 or more characters, empty words
     * and null all get 10, e.g. a 12-letter word becomes 10 asterisks.
     */
    private fun secret(word: String?): String {
        return when (word?.length) {
            1 -> "*"
            2 -> "**"
            3 -> "***"
            4 -> "****"
            5 -> "*****"
            6 -> "******"
            7 -> "*******"
            8 -> "********"
            9 -> "*********"
            else -> "**********"
        }
    }

    /**
     * Implemented by the host to save an image; image can be null when no large variant exists.
     */
    interface Callback {
        fun saveToGallery(image: String?, requestPermission: Boolean)
    }
}
