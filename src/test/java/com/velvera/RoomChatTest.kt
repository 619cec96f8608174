/*
 * Exercises the live room's chat through the IM SDK and ApiServer: joining as guest or user,
 * history, entry broadcasts, banned-word masking, emoticons, gift notices and leaving early. open
 * loads GlobalViewModel's configs and banned words, launches RoomActivity through its start helper
 * from a throwaway host activity, and returns the controller with the ChatFragment's view. asOther
 * switches the IM login to another account around an action and then restores the previous one.
 * Some chat steps are delayed on the main looper, so frames advances that looper 20 ms per poll
 * instead of only waiting.
 */
package com.velvera

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tencent.imsdk.v2.V2TIMManager
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.User
import com.velvera.live.login.sms.SmsLoginActivity
import com.velvera.live.room.RoomActivity
import com.velvera.live.room.chat.ChatFragment
import com.velvera.live.room.chat.ChatViewModel
import com.velvera.live.room.reward.RewardDialog
import com.velvera.server.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

class RoomChatTest : AppTest() {
    private val im get() = V2TIMManager.getInstance()

    private fun open(): Pair<ActivityController<RoomActivity>, View> {
        GlobalViewModel.sync()
        // The banned words must be loaded before messages render, because the chat masks them.
        waitFor { GlobalViewModel.serverConfig.value != null && GlobalViewModel.shareConfig.value != null && GlobalViewModel.bannedWords != null }
        // A plain activity only serves to capture the intent RoomActivity.start builds.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        RoomActivity.start(host, "1001")
        val room = Robolectric.buildActivity(RoomActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        waitFor { room.get().supportFragmentManager.fragments.any { it is ChatFragment && it.view != null } }
        // The ChatFragment may be added after setup, so the wait comes before its view is taken.
        return room to room.get().supportFragmentManager.fragments.first { it is ChatFragment }.requireView()
    }

    /** Another account acting in the room's group, as another viewer would. */
    private fun asOther(act: () -> Unit) {
        val me = im.loginUser
        im.login("admin", "sig", null)
        im.joinGroup("room_1001", "", null)
        act()
        // Restores whoever was logged in to IM before, or logs out if no one was.
        if (me == null) im.logout(null) else im.login(me, "sig", null)
    }

    private fun frames(until: () -> Boolean) = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); until() }

    /**
     * Counts system broadcast lines welcoming the given name; tests expect exactly one per entry,
     * so a duplicate shows up as 2.
     */
    private fun entries(messages: RecyclerView, name: String) = texts(messages).count { it == "系统广播：欢迎用户[$name]进入聊天室" }

    @Test
    fun chatLogsInJoinsShowsHistoryAndEntryAndSendsAfterSmsLogin() {
        // Sent before the room opens, so it can only reach the list through the group's history;
        // its banned word comes back masked as 别去**.
        asOther { im.sendGroupTextMessage("别去赌球", "room_1001", 0, null) }
        val (room, chat) = open()
        val messages = chat.findViewById<RecyclerView>(R.id.rvMessages)
        // A guest is logged in to IM under a tourists_ id and announced as 游客100001.
        frames { texts(messages).contains("别去**") && entries(messages, "游客100001") == 1 }
        assertTrue(im.loginUser.startsWith("tourists_"))

        val et = chat.findViewById<EditText>(R.id.etChat)
        et.setText("不要外挂 fuck")
        // As a guest, sending opens SMS login instead of sending.
        chat.findViewById<View>(R.id.buttonSend).performClick()
        val next = shadowOf(room.get()).nextStartedActivity
        assertEquals(SmsLoginActivity::class.java.name, next.component?.className)
        room.pause()
        val sms = Robolectric.buildActivity(SmsLoginActivity::class.java, next).setup().get()
        sms.findViewById<EditText>(R.id.etPhone).setText("13800000001")
        sms.findViewById<View>(R.id.buttonGetCode).performClick()
        waitFor { ApiServer.smsCode("13800000001") != null }
        sms.findViewById<EditText>(R.id.etCode).setText(ApiServer.smsCode("13800000001"))
        sms.findViewById<View>(R.id.buttonLogin).performClick()
        waitFor { sms.isFinishing }
        room.resume()
        // After login the IM identity becomes user_10001 and the room announces the new name
        // exactly once.
        frames { im.loginUser == "user_10001" && entries(messages, "用户0001") == 1 }

        chat.findViewById<View>(R.id.buttonEmotion).performClick()
        val faces = chat.findViewById<ViewPager2>(R.id.facePanel)
        frames { faces.findViewById<RecyclerView>(R.id.rvFaces)?.childCount ?: 0 > 0 }
        // The cursor is moved to the end so the first face's [微笑] token is appended there.
        et.setSelection(et.length())
        faces.findViewById<RecyclerView>(R.id.rvFaces).getChildAt(0).performClick()
        assertEquals("不要外挂 fuck[微笑]", et.text.toString())
        chat.findViewById<View>(R.id.buttonEmotion).performClick()
        // After closing the panel the text is sent; the echo has each banned character replaced by
        // a star, and the input is cleared.
        chat.findViewById<View>(R.id.buttonSend).performClick()
        frames { texts(messages).contains("不要** ****[微笑]") }
        assertEquals("", et.text.toString())
        messages.scrollToPosition(0)
        frames { texts(messages).contains("别去**") }
        assertEquals(1, texts(messages).count { it == "别去**" }) // the rejoin's history is not added twice
    }

    @Test
    fun entryAndGiftNoticesReachTheRoomOnceAndLeavingAtOnceIsSafe() {
        // Logs in the account shown as 用户0001.
        login()
        val (room, chat) = open()
        val messages = chat.findViewById<RecyclerView>(R.id.rvMessages)
        frames { entries(messages, "用户0001") == 1 }
        // A separate view model announcing an entry, as another viewer's app would, must reach
        // this room's list exactly once.
        ChatViewModel().enterChatRoom("路过的球迷", "room_1001") // another viewer's app enters
        frames { entries(messages, "路过的球迷") == 1 }

        // another viewer's gift
        val me = User.loginInfo
        login("13800000002")
        Model.sendGift("g1", "1001")!!.subscribe({}, { throw it })
        waitFor { ApiServer.giftsSent.size == 1 }
        User.loginInfo = me
        val rewards = room.get().findViewById<RecyclerView>(R.id.rvReward)
        frames { texts(rewards) == listOf("用户0002 送出了 点赞") }

        // my own gift
        chat.findViewById<View>(R.id.buttonAdditional).performClick()
        var list: RecyclerView? = null
        frames {
            list = (room.get().supportFragmentManager.findFragmentByTag("RewardDialog") as? RewardDialog)?.view?.findViewById(R.id.recyclerView)
            list?.childCount ?: 0 == 4
        }
        // The second item is gift g2; the server records the sender's customer id, the gift and
        // the room.
        list!!.getChildAt(1).performClick()
        waitFor { ApiServer.giftsSent.size == 2 }
        assertEquals(mapOf("customerId" to "10001", "giftId" to "g2", "roomId" to "1001"), ApiServer.giftsSent[1])
        frames { texts(rewards).contains("用户0001 送出了 足球") }
        // After five seconds of looper time the reward strip is expected to be empty again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(emptyList<String>(), texts(rewards))
        room.pause().stop().destroy()

        // opened again: no notice replayed; left as soon as the history is in, before its delayed scroll
        val (again, chat2) = open()
        // history is the ChatFragment view model's LiveData; once it holds a value the room is
        // closed before its delayed scroll has run.
        val history = again.get().supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single().viewModel.history
        waitFor { history.value != null }
        assertEquals(0, entries(chat2.findViewById(R.id.rvMessages), "路过的球迷"))
        assertEquals(emptyList<String>(), texts(again.get().findViewById(R.id.rvReward)))
        again.pause().stop().destroy()
        // Runs the delayed work left after destroy, which must not crash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
