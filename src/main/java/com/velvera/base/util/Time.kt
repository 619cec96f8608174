package com.velvera.base.util

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The current time: the device clock corrected by the server's clock once getNetTime() has read it
 * (the Date header of the server's answer), else the device clock.
 */
object Time {
    @Volatile
    private var offset = 0L

    private val client by lazy { OkHttpClient() }

    @get:JvmName("currentTimeMs")
    val currentTime: Long
        get() = System.currentTimeMillis() + offset

    fun getCurrentTime(): Long = currentTime

    /**
     * Asks the server for its time in the background and returns the current time.
     */
    fun getNetTime(): Long {
        val url = HttpUrl.parse(Config.getDomainHost())
        if (url != null) {
            Thread {
                try {
                    client.newCall(Request.Builder().url(url).head().build()).execute().use {
                        val date = it.headers().getDate("Date")
                        if (date != null) {
                            offset = date.time - System.currentTimeMillis()
                        }
                    }
                } catch (e: Exception) {
                    debugLog("getNetTime: $e")
                }
            }.start()
        }
        return currentTime
    }
}

object TimeFormatter {
    fun format(timeMs: Long, pattern: String = "yyyy-MM-dd HH:mm"): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(timeMs))
}
