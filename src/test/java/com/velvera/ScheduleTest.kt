/*
 * Tests the schedule screens: per-sport tabs, the all, living, not-finished, finished and starred
 * pages, starring, competition filtering, the league library, sorting and filter events, the
 * subscription screen and message expiry. Pages are the all-schedule fragment and its subclasses,
 * found inside a ScheduleTypeFragment by exact class, and shown reads their contents from the
 * adapter data. rank restates the order the pages are expected to use: status 2, then 1, then 3,
 * then any other, with match time breaking ties. Filter choices arrive as FilterResult events on
 * EventBus, and only the page whose filterTarget matches reacts.
 */
package com.velvera

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.velvera.base.activity.FragmentContainerActivity
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Local
import com.velvera.live.api.Model
import com.velvera.live.entity.Match
import com.velvera.live.event.FilterResult
import com.velvera.live.main.MainActivity
import com.velvera.live.login.sms.SmsLoginActivity
import com.velvera.live.main.schedule.ScheduleFragment
import com.velvera.live.main.schedule.ScheduleTypeFragment
import com.velvera.live.main.schedule.all.ScheduleFragment as Page
import com.velvera.live.main.schedule.filter.MatchFilterActivity
import com.velvera.live.main.schedule.finished.FinishedFragment
import com.velvera.live.main.schedule.library.LeagueLibraryActivity
import com.velvera.live.main.schedule.living.LivingScheduleFragment
import com.velvera.live.main.schedule.schedule.NotFinishFragment
import com.velvera.live.main.schedule.star.StarMatchFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ScheduleTest : AppTest() {
    /**
     * Collects v and every descendant that is an instance of c, depth first, each view before its
     * children.
     */
    private fun <T : View> find(v: View, c: Class<T>): List<T> = (if (c.isInstance(v)) listOf(c.cast(v)!!) else emptyList()) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), c) } } ?: emptyList())

    private fun shown(p: Page) = p.adapter.adapter.data.orEmpty().map { it!! }
    /**
     * Matches the exact class so the all page is not confused with its subclasses; each one is
     * cast to Page.
     */
    private inline fun <reified T> Fragment.page() = childFragmentManager.fragments.first { it.javaClass == T::class.java } as Page
    /**
     * Statuses 2, 1 and 3 rank 0, 1 and 2; status 0 or any other status ranks 3.
     */
    private fun rank(m: Match) = listOf(2, 1, 3).indexOf(m.matchStatus).let { if (it < 0) 3 else it }

    @Test
    fun schedulePagesStarFilterAndLeagues() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.select(1)
        val schedule = main.supportFragmentManager.fragments.filterIsInstance<ScheduleFragment>().single()
        val tabs = schedule.requireView().findViewById<TabLayout>(R.id.tabLayout)
        waitFor { tabs.tabCount == 2 }
        // Tab labels are custom views, and the first text in each is the sport's name.
        assertEquals(listOf("足球", "篮球"), (0..1).map { texts(tabs.getTabAt(it)!!.customView!!)[0] })
        // a second load (pull to refresh) replaces the tabs and the pages
        val types = schedule.viewModel.matchTypes.value
        schedule.refresh(null)
        // Compared by identity: the refresh must publish a new list object.
        waitFor { schedule.viewModel.matchTypes.value !== types }
        assertEquals(2, tabs.tabCount)
        val football = schedule.fragmentAdapter!!.fragments[0] as ScheduleTypeFragment
        val all = football.page<Page>()
        waitFor { shown(all).size == 10 }
        assertTrue(shown(all).all { it.type == 1 })
        // The all page lists ten football matches ordered by rank, then by matchTime.
        assertEquals(shown(all).sortedWith(compareBy({ rank(it) }, { it.matchTime })).map { it.id }, shown(all).map { it.id })
        for ((p, s) in listOf(football.page<LivingScheduleFragment>() to 2, football.page<NotFinishFragment>() to 1,
                football.page<FinishedFragment>() to 3)) {
            // Each status page holds exactly the all page's matches with that status, in the same
            // order.
            assertEquals(shown(all).filter { it.matchStatus == s }.map { it.id }, shown(p).map { it.id })
        }

        // star: a guest is sent to login; a member stars and unstars onto and off the starred page
        val star = football.page<StarMatchFragment>()
        // The star icon of the all page's first row, looked up on each call because rows bind only
        // after data arrives.
        val row = { find(all.requireView(), View::class.java).first { it.id == R.id.ivCollect } }
        waitFor { runCatching { row() }.isSuccess }
        row().performClick()
        // A guest who taps the star is sent to SMS login.
        waitFor { shadowOf(main).nextStartedActivity?.component?.className == SmsLoginActivity::class.java.name }
        login()
        row().performClick()
        // After login the same tap stars the first match, which then is the only one on the
        // starred page and in GlobalViewModel.
        waitFor { shown(star).map { it.id } == listOf(shown(all)[0].id) }
        waitFor { GlobalViewModel.isStar(shown(all)[0]) && !GlobalViewModel.isStar(shown(all)[1]) }
        waitFor { texts(star.requireView()).contains(shown(all)[0].homeName) }
        row().performClick()
        waitFor { shown(star).isEmpty() && !GlobalViewModel.isStar(shown(all)[0]) }

        // filter: only the chosen competition, then clearing shows all again
        for (choose in listOf(true, false)) {
            schedule.requireView().findViewById<View>(R.id.filterButton).performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(MatchFilterActivity::class.java.name, intent.component?.className)
            val filter = Robolectric.buildActivity(MatchFilterActivity::class.java, intent).setup()
            val boxes = { find(filter.get().window.decorView, CheckBox::class.java) }
            waitFor { boxes().map { it.text.toString() }.toSet() == setOf("英超", "西甲", "中超") }
            // The filter remembers the last choice: 英超 starts unchecked in the first round and
            // checked in the second.
            assertEquals(!choose, boxes().first { it.text == "英超" }.isChecked)
            if (choose) boxes().first { it.text == "英超" }.performClick()
            else filter.get().findViewById<View>(R.id.clearButton).performClick()
            filter.get().findViewById<View>(R.id.confirmButton).performClick()
            assertTrue(filter.get().isFinishing)
            filter.destroy()
            // Choosing only 英超 leaves the four l1 matches, and clearing restores all ten.
            waitFor { shown(all).size == if (choose) 4 else 10 }
            if (choose) assertTrue(shown(all).all { it.competitionId == "l1" })
        }

        schedule.requireView().findViewById<View>(R.id.leagueLibraryButton).performClick()
        val library = Robolectric.buildActivity(LeagueLibraryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitFor { texts(library.window.decorView).containsAll(listOf("英超", "西甲", "中超")) }
        // The library lists only football leagues, so NBA is absent.
        assertFalse(texts(library.window.decorView).contains("NBA"))
    }

    @Test
    fun sortKeepsUnknownStatusLastAndResultsGoToTheirPageOnly() {
        // Hosts the type-2 ScheduleTypeFragment alone in a container activity, with the fragment's
        // class name and arguments as extras.
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            FragmentContainerActivity::class.java).putExtra("fragment", ScheduleTypeFragment::class.java.name)
            .putExtra("args", ScheduleTypeFragment.newInstance(2).arguments)).setup().get()
        val type = activity.supportFragmentManager.fragments[0] as ScheduleTypeFragment
        val all = type.page<Page>()
        waitFor { shown(all).isNotEmpty() }
        // Every id has one letter, so each matchTime is 99 and rank alone decides: l(2), p(1),
        // f(3), x(0) gives l, p, f, x.
        val m = { id: String, s: Int, c: String -> Match(id, 2, c, matchTime = 100L - id.length, matchStatus = s) }
        type.todayScheduleViewModel!!.schedule.value = listOf(m("x", 0, "a"), m("f", 3, "a"), m("l", 2, "b"), m("p", 1, "a"))
        assertEquals(listOf("l", "p", "f", "x"), shown(all).map { it.id })
        // An event for another filterTarget is ignored; one for this page keeps competition b
        // only; an empty list shows all again.
        EventBus.getDefault().post(FilterResult(all.filterTarget + 1, listOf("b")))
        assertEquals(4, shown(all).size)
        EventBus.getDefault().post(FilterResult(all.filterTarget, listOf("b")))
        assertEquals(listOf("l"), shown(all).map { it.id })
        EventBus.getDefault().post(FilterResult(all.filterTarget, emptyList()))
        assertEquals(4, shown(all).size)
    }

    @Test
    fun subscriptionsShowWhatWasStarredOnTheAskedTab() {
        login()
        var done = 0
        // Stars one anchor, one league and one match, then reloads the server config and waits for
        // all three calls and the config to answer.
        listOf(Model.starAnchor(listOf("u1")), Model.starLeague(listOf("l2")), Model.starMatch(listOf("m2_1")))
            .forEach { it!!.subscribe({ done++ }, { throw it }) }
        GlobalViewModel.serverConfig.value = null
        GlobalViewModel.getServerConfig()
        waitFor { done == 3 && GlobalViewModel.serverConfig.value != null }
        // Opens the subscription screen on tab 2, the starred matches.
        Local.showSubscribe(RuntimeEnvironment.getApplication(), 2)
        val screen = Robolectric.buildActivity(FragmentContainerActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        val list = { texts(screen.findViewById(R.id.recycler_view)) }
        assertEquals(2, tabs.selectedTabPosition)
        // The list shows the starred match's teams, and both the starMatch map and the user info
        // hold m2_1.
        waitFor { list().containsAll(listOf("利物浦", "曼城")) && GlobalViewModel.starMatch.containsKey(2) &&
            GlobalViewModel.userInfo.value?.starMatch == listOf("m2_1") }
        screen.findViewById<View>(R.id.ivCollect).performClick() // unstars it
        waitFor { !list().contains("曼城") && GlobalViewModel.userInfo.value?.starMatch == emptyList<String>() }
        tabs.getTabAt(0)!!.select()
        waitFor { list().contains("球评老王") }
        // Tab 0 lists the starred anchor and tab 1 the starred league, here only 西甲.
        assertTrue(GlobalViewModel.isStar("u1") && !GlobalViewModel.isStar("u2"))
        tabs.getTabAt(1)!!.select()
        waitFor { list() == listOf("西甲") }
    }

    @Test
    fun messagesOutOfDateOnlyPastTheConfiguredDays() {
        GlobalViewModel.serverConfig.value = null
        // Without a server config nothing counts as out of date, not even timestamp 0.
        assertFalse(GlobalViewModel.isOutOfDate(0))
        GlobalViewModel.getServerConfig()
        waitFor { GlobalViewModel.serverConfig.value != null }
        val now = System.currentTimeMillis() / 1000
        // Timestamps are in seconds; the loaded config is expected to allow seven days, so one
        // minute past that is out of date and one minute short of it is not.
        assertTrue(GlobalViewModel.isOutOfDate(now - 7 * 86400 - 60))
        assertFalse(GlobalViewModel.isOutOfDate(now - 7 * 86400 + 60))
    }
}
