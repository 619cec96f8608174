/*
 * Drives private and group chat end to end through the app's screens, switching the signed-in user
 * to see each side. chat() opens a conversation and returns a reader of the rendered rows plus a
 * sender that types into the input bar. groupDetail walks through renaming, inviting, searching,
 * kicking, leaving and dismissing a group, pausing and resuming the detail screen so it shows each
 * change.
 */
package com.velvera

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.tencent.imsdk.v2.IMStore
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.mine.message.MessageViewModel
import com.velvera.live.room.chat.ChatActivity
import com.velvera.live.room.chat.ChatGroupDetailActivity
import com.velvera.live.room.chat.ChatLayout
import com.velvera.live.room.chat.MemberDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import java.io.File

class GroupChatTest : SocialBase() {
    /** Opens the chat; gives the shown messages and a sender of typed text. */
    private fun chat(id: String, type: Int): Pair<() -> List<String>, (String) -> Unit> {
        ChatActivity.chat(host, id, type, "t", null)
        val layout = next().get().findViewById<ChatLayout>(R.id.chatLayout)
        return Pair({ rows(layout.messageLayout).flatMap { texts(it) } }, { text: String ->
            (layout.inputLayout.getChildAt(1) as EditText).setText(text)
            layout.inputLayout.getChildAt(2).performClick()
        })
    }

    @Test
    fun chats() {
        GlobalViewModel.getServerConfig()
        // The message age limit comes from the server config, so the test waits until it reads 7
        // days before sending.
        waitFor { GlobalViewModel.serverConfig.value?.messageOverTime == 7 }
        val (a, b) = friends("13800000001", "13800000002")
        val (na, nb) = listOf(a, b).map { nick(it) }
        val vm = MessageViewModel()
        vm.sendTextMessage(b, "old")
        waitFor { vm.message.value?.textElem?.text == "old" }
        // 8 * 86400 = 691200 seconds, one day past the 7-day limit, so "old" must not show in the
        // chat below.
        vm.message.value!!.timestamp -= 8 * 86400 // older than private_message_over (7 days)
        val (mine, send) = chat(b, V2TIMConversation.V2TIM_C2C)
        send("hello")
        waitFor { mine() == listOf("hello") }

        asUser("13800000002")
        val image = File(app.cacheDir, "p.png").apply { writeBytes(ByteArray(8)) }
        vm.sendImageMessage(a, image)
        waitFor { vm.message.value?.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE }
        val (theirs, reply) = chat(a, V2TIMConversation.V2TIM_C2C)
        // Messages from the other side carry a "nick: " prefix, an image renders as "[图片]", and
        // the expired "old" stays hidden on this side too.
        waitFor { theirs() == listOf("$na: hello", "[图片]") }
        reply("bye")
        waitFor { theirs() == listOf("$na: hello", "[图片]", "bye") }
        asUser("13800000001")
        // chat() is called inside the wait, so each poll opens a fresh chat activity and reads it
        // anew.
        waitFor { chat(b, V2TIMConversation.V2TIM_C2C).first() == listOf("hello", "$nb: [图片]", "$nb: bye") }

        val g = group("g", b)
        chat(g, V2TIMConversation.V2TIM_GROUP).second("all")
        asUser("13800000002")
        val (seen, say) = chat(g, V2TIMConversation.V2TIM_GROUP)
        say("hi all")
        waitFor { seen() == listOf("$na: all", "hi all") }
    }

    @Test
    fun groupDetail() {
        val (a, b, c) = friends("13800000001", "13800000002", "13800000003")
        val (na, nb, nc) = listOf(a, b, c).map { nick(it) }
        val g = group("g", b)
        ChatGroupDetailActivity.chat(host, g, "g")
        val detail = next()
        val members = { rowTexts(detail.root, R.id.rvAdded) }
        // The member grid holds one row per member plus a last row with no text, the one holding
        // the add button.
        waitFor { members() == listOf(listOf(na), listOf(nb), listOf()) }
        detail.root.findViewById<EditText>(R.id.tvGroupName).run { setText("球迷群"); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        waitFor { texts(detail.root).contains("球迷群") }
        var name: String? = null
        // Reads the name back through the IM group manager, so the rename is checked in the IM
        // store and not only on screen.
        V2TIMManager.getGroupManager().getGroupsInfo(listOf(g), cb { name = it[0].groupInfo.groupName })
        waitFor { name == "球迷群" }

        rows(detail.root, R.id.rvAdded)[2].findViewById<View>(R.id.addGroupMember).performClick()
        val invite = next()
        // The invite list shows b, who is already a member, and c; only row 1, user c, gets
        // checked.
        waitFor { rowTexts(invite.root, R.id.recyclerView) == listOf(listOf(nb), listOf(nc)) }
        rows(invite.root, R.id.recyclerView)[1].findViewById<View>(R.id.icCheckBox).performClick()
        click(invite.root, "完成")
        waitFor { invite.get().isFinishing }
        detail.pause().resume()
        waitFor { members() == listOf(listOf(na), listOf(nb), listOf(nc), listOf()) }
        assertEquals("球迷群", detail.root.findViewById<TextView>(R.id.chat_group_name).text.toString())

        IMStore.setNickname(c, null) // a member search passes over a member with no nickname
        ShadowLooper.idleMainLooper()
        detail.root.findViewById<View>(R.id.tvMoreGroup).performClick()
        val more = next()
        // Three rows, one each for a, b and c, before any search text is typed.
        waitFor { rows(more.root, R.id.recyclerView).size == 3 }
        type(more.root, R.id.editChooseUser, nb)
        // Searching by b's nickname must leave only b and must still work with c's nickname
        // cleared.
        waitFor { rowTexts(more.root, R.id.recyclerView).flatten() == listOf(nb) }

        fun member(user: String) = MemberDetailActivity.start(detail.get(), g, user).let { next() }
        val self = member(a) // the owner may kick, but not himself
        waitFor { self.root.findViewById<View>(R.id.ivKickView).visibility == View.VISIBLE }
        self.root.findViewById<View>(R.id.tvKickOut).performClick()
        ShadowLooper.idleMainLooper()
        // Clicking kick on one's own entry opens no confirmation dialog.
        assertFalse(dialogOpen(self.get()))
        val kick = member(c)
        waitFor { kick.root.findViewById<View>(R.id.ivKickView).visibility == View.VISIBLE }
        kick.root.findViewById<View>(R.id.tvKickOut).performClick()
        confirm(kick.get())
        waitFor { kick.get().isFinishing }
        detail.pause().resume()
        waitFor { members() == listOf(listOf(na), listOf(nb), listOf()) }

        asUser("13800000002") // a member sees no kick, and exit quits
        ChatGroupDetailActivity.chat(host, g, "球迷群")
        val mine = next()
        val owner = MemberDetailActivity.start(mine.get(), g, a).let { next() }
        waitFor { texts(owner.root).contains(na) }
        assertEquals(View.GONE, owner.root.findViewById<View>(R.id.ivKickView).visibility)
        // On a member's own detail screen the same tvKickOut view is the exit action and needs a
        // confirmation.
        mine.root.findViewById<View>(R.id.tvKickOut).performClick()
        confirm(mine.get())
        waitFor { mine.get().isFinishing }
        asUser("13800000001") // the owner's exit dismisses
        detail.pause().resume()
        waitFor { members() == listOf(listOf(na), listOf()) }
        detail.root.findViewById<View>(R.id.tvKickOut).performClick()
        confirm(detail.get())
        waitFor { detail.get().isFinishing }
        var gone: Int? = null
        V2TIMManager.getGroupManager().getGroupsInfo(listOf(g), cb { gone = it[0].resultCode })
        // After the owner's exit, looking the group up must report result code 10010 instead of
        // its info.
        waitFor { gone == 10010 }
    }
}
