/*
 * Covers RoomActivity for rooms opened by room id, by match id and while offline, plus its header
 * actions, the report screen, the anchor and match tabs, push-opened rooms, the danmu layout and
 * chat masking. open takes the path the app takes: it syncs GlobalViewModel, waits for both
 * configs, then builds the room from the intent RoomActivity.start issued on a throwaway host. The
 * extension helpers read views, tab titles and tab pages. started falls back to the application's
 * started intents when the room itself started nothing. Tests check rendered text through texts
 * and poll with waitFor, or with frames, which also advances the main looper.
 */
package com.velvera

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import cn.jpush.android.api.JPushInterface
import com.google.android.material.tabs.TabLayout
import com.velvera.im.IM
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.main.MainActivity
import com.velvera.live.room.RoomActivity
import com.velvera.live.room.report.ReportActivity
import com.velvera.live.widget.DanmuLayout
import com.velvera.live.widget.DanmuView
import com.velvera.player.VideoPlayer
import com.velvera.server.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class RoomTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** What MainActivity does first (GlobalViewModel.sync), then the room as RoomActivity.start opens it. */
    private fun open(roomId: String? = null, matchId: String? = null): RoomActivity {
        GlobalViewModel.sync()
        waitFor { GlobalViewModel.serverConfig.value != null && GlobalViewModel.shareConfig.value != null }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RoomActivity.start(host, roomId, matchId = matchId)
        return Robolectric.buildActivity(RoomActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)
    private val RoomActivity.player get() = v<VideoPlayer>(R.id.videoPlayer)
    private fun RoomActivity.tabs() = v<TabLayout>(R.id.tabLayout).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }
    /**
     * Some intents are started from the application instead of the activity, so both queues are
     * checked; each read pops the intent.
     */
    private fun started(a: Activity): Intent = shadowOf(a).nextStartedActivity ?: shadowOf(app).nextStartedActivity

    @Test
    fun roomByIdPlaysShowsHeaderAndTabsAndRecordsHistory() {
        val room = open("1001")
        waitFor { room.player.isInPlayingState && room.tabs().isNotEmpty() }
        // The header shows the room title and a line with room number and popularity for room
        // 1001.
        assertTrue(texts(room.player).containsAll(listOf("英超焦点 曼城vs阿森纳", "房间号：1001     人气：35210")))
        assertEquals(listOf("聊天", "主播", "赛况", "分析", "指数", "阵容", "情报", "直播"), room.tabs())
        // Opening a room puts it at the front of the local watch history and sends the server a
        // room log entry of type 2.
        assertEquals("1001", Model.localWatchHistory?.first())
        assertTrue(ApiServer.roomLog.any { it["roomId"] == "1001" && it["type"] == "2" })

        // tabs follow the server config; a second room closes the first
        GlobalViewModel.serverConfig.value!!.apply { isHasChat = 0; isHasHistory = 0 }
        // Starting another room from inside a room finishes the current one.
        RoomActivity.start(room, "1003")
        assertTrue(room.isFinishing)
        val second = Robolectric.buildActivity(RoomActivity::class.java, shadowOf(room).nextStartedActivity).setup().get()
        waitFor { second.tabs().isNotEmpty() }
        // With both flags off, the expected tabs no longer include 聊天 or 指数.
        assertEquals(listOf("主播", "赛况", "分析", "阵容", "情报", "直播"), second.tabs())
        // The newer room goes first in the watch history.
        assertEquals(listOf("1003", "1001"), Model.localWatchHistory?.take(2))
        GlobalViewModel.serverConfig.value!!.apply { isHasChat = 1; isHasHistory = 1 }
    }

    @Test
    fun roomByMatchShowsTeamsScoreStatusPicksSourceAndStarsMatch() {
        login()
        val room = open(matchId = "m1")
        waitFor { room.player.isInPlayingState && room.tabs().isNotEmpty() }
        // A match room shows both teams, the score, the match status and the room chosen as its
        // source.
        assertTrue(texts(room.v(R.id.playerContainer)).containsAll(listOf("曼城", "阿森纳", "1 - 0", "上半场", "房间号：1001     人气：35210")))
        assertEquals(View.GONE, room.player.copyButton.visibility) // nothing to copy
        // A room opened by match id is expected to have no 主播 tab.
        assertEquals(listOf("聊天", "赛况", "分析", "指数", "阵容", "情报", "直播"), room.tabs())

        val star = room.v<android.widget.ImageView>(R.id.buttonStarMatch)
        star.performClick()
        // The star's image switches between the collected and uncollected mipmaps as the match is
        // starred and unstarred.
        waitFor { shadowOf(star.drawable).createdFromResId == R.mipmap.ic_collected }
        star.performClick()
        waitFor { shadowOf(star.drawable).createdFromResId == R.mipmap.ic_collect }
    }

    @Test
    fun offlineRoomShowsBannerOfLiveRooms() {
        val room = open("1004")
        val banner = room.v<ViewPager2>(R.id.vpBanner)
        // An offline room hides the player and offers a banner of six live rooms; only the 主播 and
        // 直播 tabs remain.
        waitFor { banner.adapter!!.itemCount == 6 }
        assertEquals(View.VISIBLE, room.v<View>(R.id.offlineView).visibility)
        assertEquals(View.GONE, room.player.visibility)
        assertFalse(room.player.isInPlayingState)
        assertEquals(listOf("主播", "直播"), room.tabs())
    }

    @Test
    fun starAnchorShareCopyDanmuAndFullscreen() {
        login()
        val room = open("1001")
        // userId is set once the room data loads, and only then can the anchor be starred.
        waitFor { room.userId == "u1" }
        val star = room.v<TextView>(R.id.buttonStarAnchor)
        star.performClick()
        waitFor { star.text == "已关注" }

        room.player.shareButton.performClick()
        // Sharing goes through a chooser, so the text sits in the wrapped intent under
        // EXTRA_INTENT.
        val share = started(room).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(share, share.startsWith("英超焦点 曼城vs阿森纳（房间号：1001）\nVelvera直播"))

        room.player.copyButton.performClick()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        // Copy puts the anchor's notice on the clipboard.
        assertEquals("关注老王，每晚英超直播", clip)

        val danmu = room.v<DanmuLayout>(R.id.danmuLayout)
        val on = IM.danmuEnable()
        // The switch toggles both the overlay and the stored IM.danmuEnable; if danmu was on it is
        // switched back, so it ends enabled either way.
        room.player.danmuSwitch.performClick()
        assertEquals(!on, danmu.isEnabled)
        assertEquals(!on, IM.danmuEnable())
        if (on) room.player.danmuSwitch.performClick()
        assertTrue(danmu.isEnabled)

        room.player.fullscreenButton.performClick()
        // Fullscreen turns the screen landscape and hides the header; back first leaves fullscreen
        // instead of closing the room.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.requestedOrientation)
        assertEquals(View.GONE, room.v<View>(R.id.playingHeader).visibility)
        room.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.requestedOrientation)
        assertEquals(View.VISIBLE, room.v<View>(R.id.playingHeader).visibility)
        assertFalse(room.isFinishing)
    }

    /**
     * Base64 content written as the bytes of the picked file.
     */
    private val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="

    @Test
    fun reportSendsContentAndUploadedImages() {
        login()
        val room = open("1001")
        waitFor { room.roomId == "1001" }
        room.player.reportButton.performClick()
        val report = Robolectric.buildActivity(ReportActivity::class.java, started(room)).setup().get()
        report.v<View>(R.id.buttonAddImage).performClick()
        // The add-image button starts a picker for a result; answering it with a file URI adds
        // that file as an image to upload.
        val pick = shadowOf(report).nextStartedActivityForResult
        val uri = Uri.fromFile(java.io.File.createTempFile("pick", ".jpg").apply { writeBytes(java.util.Base64.getDecoder().decode(PNG)) })
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        report.v<EditText>(R.id.etContent).setText("直播内容违规")
        report.v<View>(R.id.buttonSubmit).performClick()
        waitFor { ApiServer.reports.isNotEmpty() && report.isFinishing }
        val r = ApiServer.reports.single()
        assertEquals("1001", r["roomId"])
        assertEquals("直播内容违规", r["content"])
        // The report carries the path the server gave the uploaded file, so the upload has
        // finished before the report is sent.
        assertTrue(r["image"], r["image"]!!.contains("/upload/1.jpg"))
    }

    private fun RoomActivity.page(i: Int): View {
        v<ViewPager>(R.id.viewPager).currentItem = i
        // ViewPager creates a page's fragment lazily, so its view exists only some time after the
        // page is selected.
        waitFor { (v<ViewPager>(R.id.viewPager).adapter as RoomActivity.Adapter).getItem(i).view != null }
        return (v<ViewPager>(R.id.viewPager).adapter as RoomActivity.Adapter).getItem(i).view!!
    }

    private fun frames(until: () -> Boolean) = waitFor { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); until() }

    @Test
    fun anchorTabShowsAnchorAndStarsThenAsksBeforeUnstar() {
        login()
        val room = open("1001")
        waitFor { room.tabs().size > 1 }
        val anchor = room.page(1)
        val star = anchor.findViewById<TextView>(R.id.starButton)
        assertTrue(texts(anchor).containsAll(listOf("球评老王", "房间号：1001    粉丝：1520人", "每晚英超直播", "+ 关注")))
        star.performClick()
        waitFor { star.text == "已关注" }
        star.performClick()
        // Unstarring asks first, and until the dialog is answered the button still reads 已关注.
        frames { room.supportFragmentManager.fragments.any { it is com.velvera.live.common.AskDialog } }
        assertEquals("已关注", star.text)
        val ask = room.supportFragmentManager.fragments.first { it is com.velvera.live.common.AskDialog }
        // In this dialog the negative button carries out the unstar, and the button returns to +
        // 关注.
        ask.requireView().findViewById<View>(R.id.tvNegative).performClick()
        waitFor { star.text == "+ 关注" }
    }

    @Test
    fun matchTabsShowTheirData() {
        val room = open(matchId = "m1")
        waitFor { room.tabs().size == 7 }
        // Expected lines for pages 1 to 6, the tabs after 聊天: match events, past results, odds,
        // lineup, team news and live rooms.
        val expected = listOf(listOf("射门  8 - 4", "比赛开始"), listOf("英超　曼城 3 - 1 利物浦"), listOf("公司A　主胜 1.85　平 3.50　客胜 4.20"),
            listOf("主队　阵型 4-3-3　主教练 瓜迪奥拉", "9号 哈兰德 前锋　评分 8.1"), listOf("主队：曼城近5个主场全胜"), listOf("球评老王：英超焦点 曼城vs阿森纳"))
        // Each page is opened in turn and polled until all its expected lines appear in its text.
        val tabs = (1..6).map { room.page(it).also { tab -> frames { texts(tab).joinToString("\n").let { t -> expected[it - 1].all { t.contains(it) } } } } }
        // a live source tapped plays in this room
        frames { tabs[5].findViewById<RecyclerView>(R.id.recyclerView).childCount == 2 }
        // Tapping the second live source switches this room to 1002 in place, with the header and
        // playback updated.
        tabs[5].findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick()
        assertEquals("1002", room.roomId)
        assertTrue(texts(room.player).contains("房间号：1002     人气：12890"))
        assertTrue(room.player.isInPlayingState)

        // a match without a lineup says so, as the other tabs do
        val future = open(matchId = "m4")
        waitFor { future.tabs().size == 7 }
        val lineup = future.page(future.tabs().indexOf("阵容"))
        val t = System.currentTimeMillis()
        frames { System.currentTimeMillis() - t > 500 } // the lineup answers on loopback well within this
        // m4 has no lineup, so the page shows only the 暂无数据 placeholder.
        assertEquals(listOf("暂无数据"), texts(lineup))
    }

    @Test
    fun pushNotificationOpensMainThenTheRoom() {
        // A JPush notification-opened broadcast whose extra carries message_type 2 and room_id
        // 1003 must start MainActivity.
        app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
            .putExtra(JPushInterface.EXTRA_EXTRA, """{"message_type":2,"room_id":"1003"}"""))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // MainActivity then starts the room; intents are popped until the RoomActivity one, since
        // others may be started first.
        val room = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == RoomActivity::class.java.name }
        assertEquals("1003", room.getStringExtra("roomId"))
    }

    @Test
    fun danmuLineChoiceAndBannedWordMask() {
        val danmu = DanmuLayout(app)
        // Tall enough for three danmu lines plus one pixel, so exactly three lines fit.
        danmu.layout(0, 0, 500, DanmuView.height * 3 + 1)
        listOf("a", "b", "c", "d", "e", null, "").forEach { danmu.addDanmu(it) }
        assertEquals(listOf(0, 1, 2, 0, 1), (0 until danmu.childCount).map { (danmu.getChildAt(it) as DanmuView).line })
        danmu.removeViewAt(2)
        danmu.addDanmu("f")
        assertEquals(2, (danmu.getChildAt(4) as DanmuView).line)
        // Disabling clears all danmu and blocks new ones; a layout shorter than one line also
        // accepts none.
        danmu.isEnabled = false
        danmu.addDanmu("g")
        assertEquals(0, danmu.childCount)
        danmu.isEnabled = true
        danmu.layout(0, 0, 500, DanmuView.height - 1)
        danmu.addDanmu("h")
        assertEquals(0, danmu.childCount)

        val words = GlobalViewModel.bannedWords
        // With these words 赌球赌 becomes three stars, the [微笑] token is kept, and the twelve-letter
        // word becomes ten stars while the trailing m stays.
        GlobalViewModel.bannedWords = listOf("赌球", "abcdefghijkl", "赌")
        val adapter = com.velvera.live.room.chat.ChatRoomMessageAdapter()
        adapter.addMessage(com.tencent.imsdk.v2.V2TIMManager.getMessageManager().createTextMessage("赌球赌[微笑]abcdefghijklm"))
        // The message is bound at position 1, where the adapter is expected to hold it.
        val holder = adapter.createViewHolder(android.widget.FrameLayout(app), adapter.getItemViewType(1))
        adapter.bindViewHolder(holder, 1)
        // The original list is put back before asserting, so a failing assertion cannot leave it
        // changed.
        GlobalViewModel.bannedWords = words
        assertEquals("***[微笑]**********m", holder.getTextView(R.id.tvMessage).text.toString())
    }
}
