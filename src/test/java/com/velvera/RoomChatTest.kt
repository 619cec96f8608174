package com.velvera

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tencent.imsdk.v2.V2TIMManager
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.login.sms.SmsLoginActivity
import com.velvera.live.room.RoomActivity
import com.velvera.live.room.chat.ChatFragment
import com.velvera.live.room.reward.RewardDialog
import com.velvera.server.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class RoomChatTest : AppTest() {
    private val im get() = V2TIMManager.getInstance()

    private fun open(): Pair<RoomActivity, View> {
        GlobalViewModel.sync()
        waitFor { GlobalViewModel.serverConfig.value != null && GlobalViewModel.shareConfig.value != null && GlobalViewModel.bannedWords != null }
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        RoomActivity.start(host, "1001")
        val room = Robolectric.buildActivity(RoomActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitFor { room.supportFragmentManager.fragments.any { it is ChatFragment && it.view != null } }
        return room to room.supportFragmentManager.fragments.first { it is ChatFragment }.requireView()
    }

    /** Another account acting in the room's group, as the app's backend or another viewer would. */
    private fun asOther(act: () -> Unit) {
        val me = im.loginUser
        im.login("admin", "sig", null)
        im.joinGroup("room_1001", "", null)
        act()
        if (me == null) im.logout(null) else im.login(me, "sig", null)
    }

    private fun frames(until: () -> Boolean) = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); until() }

    @Test
    fun chatLogsInJoinsShowsHistorySendsMasksAndInsertsEmoji() {
        asOther { im.sendGroupTextMessage("别去赌球", "room_1001", 0, null) }
        val (room, chat) = open()
        val messages = chat.findViewById<RecyclerView>(R.id.rvMessages)
        frames { texts(messages).contains("别去**") }
        assertTrue(im.loginUser.startsWith("tourists_"))

        val et = chat.findViewById<EditText>(R.id.etChat)
        et.setText("不要外挂 fuck")
        chat.findViewById<View>(R.id.buttonSend).performClick()
        assertEquals(SmsLoginActivity::class.java.name, shadowOf(room).nextStartedActivity.component?.className)

        login()
        chat.findViewById<View>(R.id.buttonEmotion).performClick()
        val faces = chat.findViewById<ViewPager2>(R.id.facePanel)
        frames { faces.findViewById<RecyclerView>(R.id.rvFaces)?.childCount ?: 0 > 0 }
        et.setSelection(et.length())
        faces.findViewById<RecyclerView>(R.id.rvFaces).getChildAt(0).performClick()
        assertEquals("不要外挂 fuck[微笑]", et.text.toString())
        chat.findViewById<View>(R.id.buttonEmotion).performClick()
        chat.findViewById<View>(R.id.buttonSend).performClick()
        frames { texts(messages).contains("不要** ****[微笑]") }
        assertEquals("", et.text.toString())
    }

    @Test
    fun giftSentShowsAsNotice() {
        login()
        val (room, chat) = open()
        chat.findViewById<View>(R.id.buttonAdditional).performClick()
        var list: RecyclerView? = null
        frames {
            list = (room.supportFragmentManager.findFragmentByTag("RewardDialog") as? RewardDialog)?.view?.findViewById(R.id.recyclerView)
            list?.childCount ?: 0 == 4
        }
        list!!.getChildAt(1).performClick()
        waitFor { ApiServer.giftsSent.isNotEmpty() }
        assertEquals(mapOf("customerId" to "10001", "giftId" to "g2", "roomId" to "1001"), ApiServer.giftsSent.single())

        val notice = """{"type":"gift","user_name":"用户0001","gift_id":"g2","gift_name":"足球"}"""
        asOther {
            V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createCustomMessage(notice.toByteArray()),
                null, "room_1001", 0, false, null, null)
        }
        frames { texts(room.findViewById(R.id.rvReward)).contains("用户0001 送出了 足球") }
    }
}
