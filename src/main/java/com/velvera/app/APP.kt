/*
 * Android Application subclass that, at process start, runs the setup for App, OkGo, IM, Push,
 * Bugly, Umeng and RemotePlayService in a fixed order, then centers default toasts. The private
 * helpers each configure one library. The HTTP setup builds a single OkHttp client whose
 * interceptor adds a client_channel query parameter to every request, and hands that client to
 * OkGo, which also sends the same value as a common parameter.
 */
package com.velvera.app

import android.view.Gravity

import androidx.multidex.MultiDexApplication

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.velvera.base.util.App
import com.velvera.im.IM
import com.velvera.live.remoteplay.RemotePlayService
import com.velvera.net.retrofit.AESUtil
import com.velvera.push.Push

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class APP : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()

        App.init(this)
        initOkGo()

        // 初始化IM
        IM.init()

        // 初始化推送
        Push.init()

        // 初始化Bugly
        initBugly()

        // 初始化友盟
        initUmeng()

        // 初始化远程互导
        RemotePlayService.init("YOUR_REMOTE_PLAY_APP_ID", "YOUR_REMOTE_PLAY_SECRET")

        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
    }

    private fun initOkGo() {
        val builder = OkHttpClient.Builder()
        // Each timeout is 1000 * 60 = 60000 ms, i.e. 60 seconds, for read, write and connect
        // alike.
        builder.readTimeout(1000 * 60, TimeUnit.MILLISECONDS)
        builder.writeTimeout(1000 * 60, TimeUnit.MILLISECONDS)
        builder.connectTimeout(1000 * 60, TimeUnit.MILLISECONDS)

        // Computed once here, so the interceptor and the OkGo common params reuse the same encoded
        // value instead of encoding it per request.
        val clientId = AESUtil.encode("2")
        // 添加公共请求参数
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request: Request = chain.request()
                val requestBuilder = request.newBuilder()
                // Keeps the existing query and appends client_channel; if the URL already has that
                // key, addQueryParameter adds a second entry rather than replacing it.
                val url = request.url().newBuilder()
                    .addQueryParameter("client_channel", clientId)
                    .build()
                val newRequest = requestBuilder.url(url).build()
                return chain.proceed(newRequest)
            }
        })

        OkGo.getInstance().init(this).setOkHttpClient(builder.build())
            .addCommonParams(HttpParams("client_channel", clientId))
    }


    /**
     * The Beta flags are assigned before Bugly.init so they are already in effect when Bugly
     * starts, and initDelay 0 means no delay before that start.
     */
    private fun initBugly() {
        // 关闭自动初始化
        Beta.autoInit = false
        // 开启检查更新
        Beta.autoCheckUpgrade = true
        // 关闭热更新
        Beta.enableHotfix = false
        // 延迟化更新
        Beta.initDelay = 0
        // 自定义升级的弹框
        Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade
        // 初始化 Bugly
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)
    }

    private fun initUmeng() {
        // 友盟统计
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "default", UMConfigure.DEVICE_TYPE_PHONE, "")
        // 页面统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

}
