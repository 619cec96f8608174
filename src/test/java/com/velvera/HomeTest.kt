/*
 * Exercises the home side of the app under Robolectric: the main tab bar with its IM unread badge,
 * the recommend page, a channel tab, the news list and detail, a category's full list and the
 * watch history. Each test builds an activity, polls with waitFor until the ApiServer data has
 * rendered, and reads the screen through the helpers below, which find fragments, order
 * RecyclerView rows and pop started intents.
 */
package com.velvera

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AdapterViewFlipper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.CacheDiskUtils
import com.google.android.material.tabs.TabLayout
import com.tencent.imsdk.v2.V2TIMManager
import com.velvera.im.IM
import com.velvera.live.R
import com.velvera.live.main.MainActivity
import com.velvera.live.main.home.HomeMainFragment
import com.velvera.live.main.home.HomeRecommendFragment
import com.velvera.live.main.home.HotRecommendAdapter
import com.velvera.live.main.home.history.WatchHistoryActivity
import com.velvera.live.main.home.list.LiveListFragment
import com.velvera.live.main.home.news.NewsDetailActivity
import com.velvera.live.main.home.news.NewsListActivity
import com.velvera.live.main.home.recommend.RecommendActivity
import com.velvera.live.main.mine.message.MessageFragment
import com.velvera.live.room.RoomActivity
import com.velvera.live.room.RoomViewModel
import com.zhy.http.okhttp.OkHttpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class HomeTest : AppTest() {
    /**
     * Room titles of the first recommend category in display order; the category's own page must
     * list the same four.
     */
    private val football = listOf("英超焦点 曼城vs阿森纳", "曼城vs阿森纳 激情解说", "中超 海港vs泰山", "国家德比前瞻")

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * Depth-first: each fragment list comes before the children of its members, so nested pages
     * are found too.
     */
    private fun all(fs: List<Fragment>): List<Fragment> = fs + fs.flatMap { all(it.childFragmentManager.fragments) }

    /**
     * Takes the first match whose view exists, skipping fragments that have no view yet or no
     * longer have one.
     */
    private inline fun <reified T : Fragment> frag(a: FragmentActivity): T? =
        all(a.supportFragmentManager.fragments).filterIsInstance<T>().firstOrNull { it.view != null }

    /**
     * Children are sorted by adapter position because a RecyclerView's child order need not follow
     * its data order after scrolling.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }
        .sortedBy { rv.getChildAdapterPosition(it) }

    /**
     * Rows with no tvName view, such as headers, are dropped.
     */
    private fun titles(rv: RecyclerView) = rows(rv).mapNotNull { it.findViewById<TextView>(R.id.tvName)?.text?.toString() }

    /**
     * Consumes the intent: each call returns the next started one, so the order of calls matters.
     */
    private fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity

    private fun homeRecommend(): Pair<MainActivity, View> {
        val a = main().get()
        // The recommend page counts as loaded once its texts include this label.
        waitFor { frag<HomeRecommendFragment>(a)?.view?.let { texts(it).contains("篮球直播") } == true }
        return a to frag<HomeRecommendFragment>(a)!!.requireView()
    }

    @Test
    fun mainTabsSwitchPagesAndMessagesTabShowsImUnread() {
        val c = main()
        val a = c.get()
        waitFor { IM.isLogin() }
        val me = V2TIMManager.getInstance().loginUser
        val pager = a.findViewById<ViewPager>(R.id.viewPager)
        val tabs = (pager.parent.parent as ViewGroup).getChildAt(1) as TabLayout // the home page has a tabLayout too
        val pages = (pager.adapter as MainActivity.Adapter).fragments
        assertEquals(listOf("HomeMainFragment", "ScheduleFragment", "CustomTabFragment", "GoodFriendFragment", "MineFragment"),
            pages.map { it.javaClass.simpleName })
        // Visits every tab and ends back on home, waiting each time until the tab is current and
        // its page has a view.
        for (i in listOf(1, 2, 3, 4, 0)) {
            tabs.getTabAt(i)!!.view.performClick()
            waitFor { a.currentTab == i && pages[i].view != null }
        }
        // The third tab's page hosts exactly one child, the MessageFragment.
        assertTrue(pages[2].childFragmentManager.fragments.single() is MessageFragment)

        val asked = shadowOf(a).lastRequestedPermission
        // The last permission request asks for READ_PHONE_STATE alone.
        assertEquals(listOf(android.Manifest.permission.READ_PHONE_STATE), asked?.requestedPermissions?.toList())
        val badge = tabs.getTabAt(2)!!.customView!!.findViewById<View>(R.id.badge)
        assertEquals(View.GONE, badge.visibility)
        // another user writes twice while I am away; I come back and the app logs me in again
        V2TIMManager.getInstance().login("u2", "sig", null)
        // Two C2C texts from u2 to the current user, so the badge must read 2 once that user is
        // back.
        repeat(2) { V2TIMManager.getInstance().sendC2CTextMessage("hi $it", me, null) }
        V2TIMManager.getInstance().logout(null)
        c.pause().resume()
        assertTrue(shadowOf(a).lastRequestedPermission === asked) // the prompt is not shown again on resume
        waitFor { badge.visibility == View.VISIBLE }
        assertEquals(me, V2TIMManager.getInstance().loginUser)
        assertEquals("2", badge.findViewById<TextView>(R.id.tvUnread).text.toString())
        // Only the messages tab shows the count; the fourth tab's badge stays hidden.
        assertEquals(View.GONE, tabs.getTabAt(3)!!.customView!!.findViewById<View>(R.id.badge).visibility)
    }

    @Test
    fun homeRecommendShowsSectionsRefreshesAndOpensRooms() {
        login()
        val (a, v) = homeRecommend()
        val banner = v.findViewById<ViewPager2>(R.id.vpBanner)
        assertEquals(5, banner.adapter!!.itemCount) // 3 banners, wrapped at both ends
        // With items laid out as copy of 3, then 1, 2, 3, then copy of 1, position 1 is the first
        // real banner.
        assertEquals(1, banner.currentItem)
        // The flipper shows one headline at a time; the list below holds several and is checked as
        // a superset.
        waitFor { texts(v.findViewById<AdapterViewFlipper>(R.id.newsViewFlipper)) == listOf("曼城主帅：我们已经准备好争冠") }
        assertTrue(texts(v.findViewById(R.id.rvNewsList)).containsAll(listOf("曼城主帅：我们已经准备好争冠", "勇士核心伤愈复出 状态火热")))

        // categories: only the first one's first four live rooms are flagged
        val cats = rows(v.findViewById(R.id.rvRecommend)).map { it.findViewById<RecyclerView>(R.id.rvLive) }
        assertEquals(football, titles(cats[0]))
        val flagged = { rv: RecyclerView -> rows(rv).map { it.findViewById<View>(R.id.ivRecommend).visibility == View.VISIBLE } }
        assertEquals(listOf(true, true, true, true), flagged(cats[0]))
        assertEquals(listOf(false, false, false), flagged(cats[1]))

        // anchors with their subscribe state
        val anchor = rows(v.findViewById(R.id.rvAnchor))[0]
        val subscribe = anchor.findViewById<TextView>(R.id.tvSubscribe)
        assertEquals("+ 关注", subscribe.text.toString())
        subscribe.performClick()
        // Rows are fetched again inside the wait instead of reusing subscribe, so a row that was
        // bound again is still read.
        waitFor { (rows(v.findViewById(R.id.rvAnchor))[0].findViewById<TextView>(R.id.tvSubscribe)).text == "已关注" }

        // today's hot matches: date and count header, then the matches
        val matchRows = rows(v.findViewById(R.id.rvMatch))
        val matches = matchRows.filter { it.findViewById<View>(R.id.tvMatch) != null }
        // The day's matches are read straight from the inner adapter to get the expected count and
        // dates.
        val today = ((v.findViewById<RecyclerView>(R.id.rvMatch).adapter as HotRecommendAdapter).adapter as HotRecommendAdapter.Adapter).data!!
        assertTrue(matches.isNotEmpty() && today.isNotEmpty())
        assertEquals(SimpleDateFormat("MM月dd日").format(Date()), texts(matchRows[0])[0])
        // With n matches the header reads "n场", for example "3场" for three.
        assertEquals("${today.size}场", matchRows[0].findViewById<TextView>(R.id.tvCount).text.toString())
        val day = SimpleDateFormat("yyyyMMdd")
        // matchTime is in seconds, hence the * 1000 before formatting; every match must fall on
        // today's date.
        assertTrue(today.all { day.format(Date(it!!.matchTime * 1000)) == day.format(Date()) })

        // pull to refresh asks again
        val refresh = v.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        val vm = frag<HomeRecommendFragment>(a)!!.viewModel
        val before = vm.recommend.value
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(refresh.isRefreshing)
        // Refresh is over when the spinner stops and recommend holds a new object, compared by
        // identity with the one before.
        waitFor { !refresh.isRefreshing && vm.recommend.value !== before }

        rows(rows(v.findViewById(R.id.rvRecommend))[0].findViewById(R.id.rvLive))[0].performClick()
        // The first room of the first category opens RoomActivity with roomId 1001.
        next(a).let { assertEquals(RoomActivity::class.java.name, it.component!!.className); assertEquals("1001", it.getStringExtra("roomId")) }
        matches[0].performClick()
        // A match row opens the same activity with a matchId instead, one that starts with m.
        next(a).let { assertEquals(RoomActivity::class.java.name, it.component!!.className); assertTrue(it.getStringExtra("matchId")!!.startsWith("m")) }
    }

    @Test
    fun homeChannelPageListsItsLiveRooms() {
        // Removes the saved channel list so none kept from an earlier test decides the tabs.
        CacheDiskUtils.getInstance().remove("LOCAL_CHANNEL")
        val a = main().get()
        val tabs = { frag<HomeMainFragment>(a)!!.requireView().findViewById<TabLayout>(R.id.tabLayout) }
        waitFor { tabs().tabCount == 4 }
        assertEquals(listOf("推荐", "英超", "西甲", "NBA"), (0..3).map { tabs().getTabAt(it)!!.text.toString() })
        tabs().getTabAt(3)!!.select()
        // Several LiveListFragment pages can exist at once; the resumed one belongs to the
        // selected tab.
        val page = { all(a.supportFragmentManager.fragments).filterIsInstance<LiveListFragment>().single { it.isResumed } }
        waitFor { titles(page().requireView().findViewById(R.id.recycler_view)) == listOf("NBA 湖人vs勇士") }
    }

    @Test
    fun newsListPagesOnScrollAndOpensArticle() {
        val a = Robolectric.buildActivity(NewsListActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.recycler_view)
        // 7 items on the first page; the scroll below must leave that count unchanged.
        waitFor { rv.adapter!!.itemCount == 7 }
        var calls = 0
        // The dispatcher's idle callback fires when no call is left running, which marks the end
        // of the page request started by the scroll.
        OkHttpUtils.getOkHttpClient().dispatcher().setIdleCallback { calls++ }
        try {
            rv.smoothScrollToPosition(6) // settles on the last item: the next (empty) page is asked for and appended
            // Lets the smooth scroll finish on the paused main looper before waiting on the
            // network.
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
            waitFor { calls > 0 }
        } finally {
            // Cleared in finally so the callback does not outlive this test on the OkHttp client.
            OkHttpUtils.getOkHttpClient().dispatcher().setIdleCallback(null)
        }
        assertEquals(7, rv.adapter!!.itemCount)

        rows(rv).last().performClick()
        val intent = next(a)
        assertEquals(NewsDetailActivity::class.java.name, intent.component!!.className)
        val d = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()
        assertEquals("勇士核心伤愈复出 状态火热", d.title.toString())
        // the article as given: loadData would read its % as an escape
        assertTrue(shadowOf(d.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("砍下30分，三分命中率50%"))
    }

    @Test
    fun recommendCategoryMoreListsTheCategory() {
        val (a, v) = homeRecommend()
        rows(v.findViewById(R.id.rvRecommend))[0].findViewById<View>(R.id.tvMore).performClick()
        val r = Robolectric.buildActivity(RecommendActivity::class.java, next(a)).setup().get()
        // The category page is titled with the category's own name, here the first category's.
        assertEquals("足球直播", r.title.toString())
        waitFor { titles(r.findViewById(R.id.recycler_view)) == football }
    }

    @Test
    fun watchHistoryListsRoomsNewestFirst() {
        CacheDiskUtils.getInstance().remove("LOCAL_WATCH_HISTORY")
        val empty = Robolectric.buildActivity(WatchHistoryActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { rows(empty).size == 2 }
        assertEquals(listOf("暂无数据"), texts(empty)) // said once, by the tip under the empty row
        RoomViewModel().apply { listOf("1001", "2001", "1002", "1001").forEach { addWatchHistory(it) } }
        val a = Robolectric.buildActivity(WatchHistoryActivity::class.java).setup().get()
        // Watching 1001, 2001, 1002, 1001 gives 1001, 1002, 2001 newest first: the repeat of 1001
        // moves it to the front instead of adding a second entry.
        waitFor { titles(a.findViewById(R.id.recycler_view)) == listOf("英超焦点 曼城vs阿森纳", "曼城vs阿森纳 激情解说", "NBA 湖人vs勇士") }
    }
}
