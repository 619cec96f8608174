/*
 * Phone-code login screen: the get-code button asks the view model to send a code, the login
 * button submits phone and code, and two observers report what came back. Both buttons check for
 * empty fields first and show a toast instead when one is blank. A successful login closes the
 * screen, and a failed one leaves it open so the user can try again.
 */
package com.velvera.live.login.sms

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseActivity
import com.velvera.live.R
import com.velvera.live.login.LoginViewModel

/**
 * Login with a phone number and the code the server sends to it.
 */
class SmsLoginActivity : BaseActivity<LoginViewModel>() {

    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, SmsLoginActivity::class.java))
        }
    }

    private val etPhone by lazy { findViewById<EditText>(R.id.etPhone) }
    private val etCode by lazy { findViewById<EditText>(R.id.etCode) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_login)
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.buttonGetCode).setOnClickListener {
            // length() counts characters, so a field holding only spaces passes this check.
            if (etPhone.length() == 0) {
                ToastUtils.showShort(R.string.sms_input_phone)
            } else {
                viewModel.getSmsCode(etPhone.text.toString())
            }
        }
        findViewById<TextView>(R.id.buttonLogin).setOnClickListener {
            if (etPhone.length() == 0 || etCode.length() == 0) {
                ToastUtils.showShort(R.string.sms_input_code)
            } else {
                viewModel.login(etPhone.text.toString(), etCode.text.toString(), "")
            }
        }
        viewModel.getSmsCodeSuccess.observe(this, Observer {
            ToastUtils.showShort(R.string.sms_code_sent)
        })
        // Only a value of exactly true closes the screen; false or null shows the failure toast.
        viewModel.loginSuccess.observe(this, Observer {
            if (it == true) {
                ToastUtils.showShort(R.string.login_success)
                finish()
            } else {
                ToastUtils.showShort(R.string.login_fail)
            }
        })
    }
}
