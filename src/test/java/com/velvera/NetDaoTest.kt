/*
 * Checks how NetDao chooses and saves the API host through RetrofitManager and Config, that a news
 * answer which is not JSON reaches the callback's failed path, and the md5 helper. The host checks
 * change static state in RetrofitManager and Config, so the starting host is restored in finally.
 */
package com.velvera

import android.os.Looper
import com.velvera.base.util.Config
import com.velvera.live.dao.NetDao
import com.velvera.live.networks.BaseCallBack
import com.velvera.live.networks.HttpApi
import com.velvera.net.retrofit.RetrofitManager
import com.zhy.http.okhttp.OkHttpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.URL

class NetDaoTest : AppTest() {
    @Test
    fun hostChoice() {
        val base = RetrofitManager.HOST
        val port = URL(base).port
        // Same port under the other loopback name, so alt reaches the same server but compares
        // unequal to base as a string.
        val alt = if (URL(base).host == "127.0.0.1") "http://localhost:$port" else "http://127.0.0.1:$port"
        // Port 1 has nothing listening, so a probe to it fails.
        val dead = "http://127.0.0.1:1"
        val probes = OkHttpUtils.getOkHttpClient().dispatcher()
        waitFor { probes.runningCallsCount() == 0 } // the set-up's probe has answered
        // Lets queued main-thread work from that probe finish before the host is changed below.
        shadowOf(Looper.getMainLooper()).idle()
        try {
            // a saved host is used at once
            Config.setDomainHost(dead)
            NetDao.getLocalHost()
            assertEquals(dead, RetrofitManager.HOST)

            // before any probe answered: the first answering host wins and is saved, later ones are ignored
            RetrofitManager::class.java.getDeclaredField("isInitHost").apply { isAccessible = true }.set(null, false)
            NetDao.checkDomains(dead)
            NetDao.checkDomains(alt)
            waitFor { RetrofitManager.isChecked() }
            assertEquals(alt, RetrofitManager.HOST)
            assertEquals(alt, Config.getDomainHost())
            NetDao.checkDomains(base)
            // base answers too, but after alt has already won, so a non-init setHost leaves alt in
            // place and in Config.
            waitFor { probes.runningCallsCount() == 0 }
            shadowOf(Looper.getMainLooper()).idle()
            RetrofitManager.setHost(base, false)
            assertEquals(alt, RetrofitManager.HOST)
            assertEquals(alt, Config.getDomainHost())
            // an init host still replaces it
            RetrofitManager.setHost(base, true)
            assertEquals(base, RetrofitManager.HOST)
            assertTrue(RetrofitManager.isChecked())
        } finally {
            RetrofitManager.setHost(base, true)
        }
    }

    @Test
    fun newsAnswerThatIsNotJsonFails() {
        val news = HttpApi.mainURL
        HttpApi.mainURL = RetrofitManager.HOST + "/img" // the server answers an image there
        var failed: Any? = null
        try {
            NetDao.news(1, object : BaseCallBack() {
                override fun success(data: Any) = throw AssertionError("success")
                override fun failed(errorCode: Int, data: Any) { failed = data }
            })
            // Only failed may be called, since success throws; mainURL is shared static state and
            // is put back in finally.
            waitFor { failed != null }
        } finally {
            HttpApi.mainURL = news
        }
    }

    @Test
    fun md5Signing() {
        // md5 gives a lowercase hex digest, while empty and null input give an empty string rather
        // than a digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", NetDao.md5("abc"))
        assertEquals("006f52e9102a8d3be2fe5614f42ba989", NetDao.md5("168"))
        assertEquals("", NetDao.md5(""))
        assertEquals("", NetDao.md5(null))
    }
}
