/*
 * Checks two core rules: how RequestListener maps a Response code or a stream error onto its
 * callbacks and onto the token-expiry event, and how AESUtil and EncryptResponseConverter treat
 * good and malformed encoded bodies.
 */
package com.velvera

import com.velvera.base.event.TokenExpireEvent
import com.velvera.base.net.RequestListener
import com.velvera.base.net.Response
import com.velvera.net.retrofit.AESUtil
import com.velvera.net.retrofit.EncryptResponseConverter
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import rx.Observable

class CoreRulesTest : AppTest() {
    /**
     * Counts TokenExpireEvent posts; the test is registered on EventBus only inside its try block.
     */
    private var expired = 0

    @Subscribe
    fun onExpire(e: TokenExpireEvent) {
        expired++
    }

    // Runs one answer (or error) through a RequestListener; returns what it was called with.
    private fun <T> listen(source: Observable<Response<T>>): List<String> {
        val calls = ArrayList<String>()
        source.subscribe(object : RequestListener<T>() {
            override fun onSuccess(result: T) { calls += "success $result" }
            override fun onFail(e: Throwable) { calls += "fail ${e.message}" }
            override fun onFinish() { calls += "finish" }
        })
        // Observable.just and Observable.error emit while subscribe runs, so the list is already
        // complete here.
        return calls
    }

    @Test
    fun requestListenerCodes() {
        EventBus.getDefault().register(this)
        try {
            assertEquals(listOf("success 7", "finish"), listen(Observable.just(Response(200, "ok", 7))))
            // A 401 fails with the server's message and is the only case that posts the expiry
            // event, as the unchanged count at the end shows.
            assertEquals(listOf("fail 登录已过期", "finish"), listen(Observable.just(Response<Int>(401, "登录已过期"))))
            assertEquals(1, expired)
            assertEquals(listOf("fail 余额不足", "finish"), listen(Observable.just(Response<Int>(400, "余额不足"))))
            // A stream error reaches onFail with the exception's own message, and onFinish follows
            // every outcome.
            assertEquals(listOf("fail down", "finish"), listen(Observable.error<Response<Int>>(Exception("down"))))
            assertEquals(1, expired)
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }

    @Test
    fun aesRoundTripAndBadBodies() {
        val text = "{\"msg\":\"直播间 ok\"}"
        val code = AESUtil.encode(text)
        assertTrue(code != text)
        assertEquals(text, AESUtil.decode(code))
        // Neither text decodes: one is not Base64, the other is a real ciphertext written
        // backwards.
        for (bad in listOf("not base64 !", AESUtil.encode("x").reversed())) {
            assertTrue(runCatching { AESUtil.decode(bad) }.isFailure)
        }
        val converter = EncryptResponseConverter<Response<Int>>(Response::class.java)
        assertEquals(200, converter.convert(ResponseBody.create(null, AESUtil.encode("{\"code\":200,\"data\":3}")))?.code)
        // The converter returns null instead of throwing when the body does not decrypt or when
        // valid JSON is followed by extra text.
        assertNull(converter.convert(ResponseBody.create(null, "garbage")))
        assertNull(converter.convert(ResponseBody.create(null, AESUtil.encode("{\"code\":200} trailing"))))
    }
}
