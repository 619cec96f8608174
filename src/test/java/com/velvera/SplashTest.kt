/*
 * Builds SplashActivity and advances only the main looper's clock, so the countdown is checked
 * without real waiting: one second in, it shows 2s, and by four seconds it has started
 * MainActivity and is finishing itself.
 */
package com.velvera

import android.os.Looper
import com.velvera.live.main.MainActivity
import com.velvera.live.main.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

class SplashTest : AppTest() {
    @Test
    fun countsDownIntoMainActivity() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertTrue(texts(splash.window.decorView).contains("2s"))
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertEquals(true, splash.isFinishing)
    }
}
