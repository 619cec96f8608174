package com.velvera

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.tencent.imsdk.v2.IMStore
import com.velvera.im.IM
import com.velvera.live.api.Model
import com.velvera.live.dao.NetDao
import com.velvera.live.entity.User
import com.velvera.net.retrofit.RetrofitManager
import com.velvera.server.ApiServer
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Base of the job tests: the API server stand-in on loopback made the app's host by the app's own
 * probe, fresh server and IM state, and a guest user. Each test gets a new APP from Robolectric.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startServer() {
        // on a device utilcode's provider does this for the one application; here each test has its own
        Utils.init(RuntimeEnvironment.getApplication())
        ApiServer.reset()
        IMStore.reset()
        IM.init() // the reset drops the listener that APP.onCreate registered
        User.loginInfo = null
        User.userInfo = null
        NetDao.checkDomains(ApiServer.start())
        waitFor { RetrofitManager.isChecked() }
    }

    /** Idles the main looper until [done] holds, failing after [ms]. */
    fun waitFor(ms: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Logs in through the app's own SMS login path (Model.getSmsCode, then Model.login). */
    fun login(phone: String = "13800000001") {
        var sent = false
        Model.getSmsCode(phone).subscribe({ sent = true }, { throw it })
        waitFor { sent }
        var done = false
        Model.login(phone, ApiServer.smsCode(phone), null).subscribe({ done = true }, { throw it })
        waitFor { done && User.isLogin() }
    }

    /** The texts of the visible TextViews under [view]. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
