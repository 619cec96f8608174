/*
 * Shows the quick login screen: a back button, a login button, a link to SMS login and a license
 * line with two tappable terms. It observes LoginViewModel.loginSuccess. When the value is true it
 * shows a toast and closes the screen; otherwise it shows a failure toast and stays open.
 */
package com.velvera.live.login.quick

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseActivity
import com.velvera.base.util.SpannableBuilder
import com.velvera.base.widget.RoundRectFrameLayout
import com.velvera.live.R
import com.velvera.live.login.LoginViewModel
import com.velvera.live.login.sms.SmsLoginActivity

class QuickLoginActivity : BaseActivity<LoginViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_login)
        findViewById<ImageView>(R.id.ivBack)
                .setOnClickListener { finish() }
        findViewById<RoundRectFrameLayout>(R.id.buttonLogin)
                .setOnClickListener { }
        // Opens the SMS login screen and finishes this one, so going back from there does not
        // return here.
        findViewById<TextView>(R.id.buttonSmsLogin)
                .setOnClickListener {
                    SmsLoginActivity.start(it.context)
                    finish()
                }
        val tvLicense = findViewById<TextView>(R.id.tvLicense)
        // LinkMovementMethod is what lets the clickable spans below receive taps; without it the
        // text would only display.
        tvLicense.movementMethod = LinkMovementMethod.getInstance()
        tvLicense.text = SpannableBuilder.newInstance()
                .appendText("登录即代表您已同意67直播 ")
                .appendClickable(R.dimen.sp10, R.color._3F7BF5, "服务协议") {
                    ToastUtils.showShort("服务协议")
                }
                .appendText(" 与 ")
                .appendClickable(R.dimen.sp10, R.color._3F7BF5, "隐私政策") {
                    ToastUtils.showShort("隐私政策")
                }
                .result
        // A null value counts as failure, since only exactly true takes the success branch.
        viewModel.loginSuccess.observe(this, Observer {
            if (it == true) {
                ToastUtils.showShort(R.string.login_success)
                finish()
            } else {
                ToastUtils.showShort(R.string.login_fail)
            }
        })
    }

    companion object {
        /**
         * A null context makes this a no-op.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, QuickLoginActivity::class.java))
        }
    }

}
