/*
 * Drives login, the account tab and maintenance end to end under Robolectric against the
 * in-process ApiServer. Each activity is built by hand from the intent the previous screen
 * started. Most tests open MainActivity on its account tab through openMine, follow started
 * intents with next(), and poll with waitFor until asynchronous answers reach the views. The main
 * controller is kept in a field so destroy can tear it down after every test. GlobalViewModel and
 * User are process-wide, so a test that changes server or config state puts it back, as the
 * maintenance test does in its finally block.
 */
package com.velvera

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonObject
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.AskDialog
import com.velvera.live.entity.User
import com.velvera.live.login.quick.QuickLoginActivity
import com.velvera.live.login.sms.SmsLoginActivity
import com.velvera.live.main.MainActivity
import com.velvera.live.main.MaintainActivity
import com.velvera.live.main.home.history.WatchHistoryActivity
import com.velvera.live.main.mine.MineFragment
import com.velvera.live.main.subscribe.SubscribeFragment
import com.velvera.server.ApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class LoginTest : AppTest() {
    /**
     * Set by openMine or by a test; it stays null when a test never builds MainActivity, which the
     * safe calls in destroy allow for.
     */
    private var main: ActivityController<MainActivity>? = null

    // MainActivity stays registered on the static EventBus until destroyed.
    @After
    fun destroy() {
        main?.pause()?.stop()?.destroy()
    }

    private fun openMine(): View {
        GlobalViewModel.exit()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The MineFragment is looked up after selecting tab index 4; its view is created
        // asynchronously, so requireView is only called once the wait has seen it.
        main!!.get().select(4)
        waitFor { mine()?.view != null }
        return mine()!!.requireView()
    }

    private fun mine() = main!!.get().supportFragmentManager.fragments.filterIsInstance<MineFragment>().firstOrNull()

    /**
     * Pops the next intent the main activity started, so successive calls see successive intents
     * and return null once they are used up.
     */
    private fun next(): Intent = shadowOf(main!!.get()).nextStartedActivity

    private fun name(v: View) = v.findViewById<TextView>(R.id.tvName).text.toString()

    @Test
    fun smsLoginShowsUserAndLogoutReturnsToGuest() {
        val mine = openMine()
        // A guest sees the login/register label instead of a user name.
        assertEquals("登录/注册", name(mine))
        mine.findViewById<View>(R.id.userView).performClick()
        val quick = Robolectric.buildActivity(QuickLoginActivity::class.java, next()).setup().get()
        quick.findViewById<View>(R.id.buttonSmsLogin).performClick()
        // The quick-login screen closes itself as it hands over to SMS login.
        assertTrue(quick.isFinishing)
        // Paused while the SMS screen is in front and resumed only after login, as on a device
        // where the login screen covers it.
        main!!.pause()
        val sms = Robolectric.buildActivity(SmsLoginActivity::class.java, shadowOf(quick).nextStartedActivity).setup().get()
        sms.findViewById<EditText>(R.id.etPhone).setText("13800000007")
        sms.findViewById<View>(R.id.buttonGetCode).performClick()
        waitFor { ApiServer.smsCode("13800000007") != null }
        // A wrong code first: the view model reports failure, the screen stays open and no one is
        // logged in.
        sms.findViewById<EditText>(R.id.etCode).setText("000000")
        sms.findViewById<View>(R.id.buttonLogin).performClick()
        waitFor { sms.viewModel.loginSuccess.value == false }
        assertFalse(sms.isFinishing || User.isLogin())
        // The code the server issued for this phone.
        sms.findViewById<EditText>(R.id.etCode).setText(ApiServer.smsCode("13800000007"))
        sms.findViewById<View>(R.id.buttonLogin).performClick()
        waitFor { sms.isFinishing }
        assertTrue(User.isLogin())

        main!!.resume()
        // The expected name is the user label plus the phone's last four digits, so 13800000007
        // shows 用户0007; the test also waits for both star lists to arrive.
        waitFor { name(mine) == "用户0007" && GlobalViewModel.starAnchor.value != null && GlobalViewModel.starLeague.value != null }
        mine.findViewById<View>(R.id.rowLogout).performClick()
        waitFor { main!!.get().supportFragmentManager.fragments.any { it is AskDialog } }
        val ask = main!!.get().supportFragmentManager.fragments.first { it is AskDialog } as DialogFragment
        // Cleared so that the wait below proves logging out obtains a new guest id.
        User.guestId = null
        ask.requireView().findViewById<View>(R.id.tvPositive).performClick()
        waitFor { name(mine) == "登录/注册" && User.guestId != null }
        assertFalse(User.isLogin())
        // After logout the user's anchor stars are gone and the logout row is hidden.
        assertEquals(null, GlobalViewModel.starAnchor.value)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.rowLogout).visibility)
    }

    @Test
    fun mineShowsUserAndOpensItsRows() {
        login("13800000002")
        val mine = openMine()
        waitFor { name(mine) == "用户0002" && GlobalViewModel.serverConfig.value?.customTab == 2 }
        assertEquals("13800000002", mine.findViewById<TextView>(R.id.tvPhone).text.toString())
        mine.findViewById<View>(R.id.rowSubscribe).performClick()
        // The subscribe row starts a fragment container whose fragment extra names
        // SubscribeFragment, history starts its own activity, and the message row switches the
        // main screen to tab 2.
        assertEquals(SubscribeFragment::class.java.name, next().getStringExtra("fragment"))
        mine.findViewById<View>(R.id.rowHistory).performClick()
        assertEquals(WatchHistoryActivity::class.java.name, next().component?.className)
        mine.findViewById<View>(R.id.rowMessage).performClick()
        assertEquals(2, main!!.get().currentTab)
    }

    @Test
    fun maintenanceConfigOpensMaintainActivity() {
        // Reads ApiServer's private data field by reflection; setting is_maintain in its
        // serverConfig object changes the config MainActivity loads next.
        val data = ApiServer::class.java.getDeclaredField("data").apply { isAccessible = true }.get(ApiServer) as JsonObject
        data.getAsJsonObject("serverConfig").addProperty("is_maintain", 1)
        try {
            main = Robolectric.buildActivity(MainActivity::class.java).setup()
            // On a maintenance config MainActivity finishes itself and starts MaintainActivity.
            waitFor { main!!.get().isFinishing }
            assertEquals(MaintainActivity::class.java.name, next().component?.className)
        } finally {
            // the config LiveData outlives this test: leave it out of maintenance
            ApiServer.reset()
            GlobalViewModel.getServerConfig()
            waitFor { GlobalViewModel.serverConfig.value?.isMaintain == 0 }
        }
    }

    @Test
    fun passwordsStayOutOfRequestUrls() {
        login("13800000004")
        var set = false
        // Sets a password for the logged-in user, then clears the stored login and logs in again
        // with phone and password.
        Model.setPassword(User.id, User.token, "pw4321", "pw4321").subscribe({ set = it.code == 200 }, { throw it })
        waitFor { set }
        User.loginInfo = null
        Model.login("13800000004", null, "pw4321").subscribe({}, { throw it })
        waitFor { User.isLogin() }
        // No request in the server's access log may contain the password, so it has to travel
        // outside the URL.
        assertTrue(ApiServer.accessLog.none { it.contains("pw4321") })
    }

    @Test
    fun expiredTokenLogsOut() {
        login("13800000003")
        // Server-side tokens are invalidated; the next calls made on opening the account tab must
        // log the app out and show the guest label again.
        ApiServer.expireTokens()
        val mine = openMine()
        waitFor { !User.isLogin() && name(mine) == "登录/注册" }
    }
}
