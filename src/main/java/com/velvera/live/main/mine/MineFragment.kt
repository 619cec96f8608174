/*
 * Mine tab, whose rows open subscriptions, watch history, conversations and a logout confirmation,
 * while its header shows either the user's name and phone or a login prompt. bindUser runs once
 * with the current GlobalViewModel.userInfo value and again on every change, so the header follows
 * login and logout.
 */
package com.velvera.live.main.mine

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Local
import com.velvera.live.common.AskDialog
import com.velvera.live.entity.User
import com.velvera.live.entity.UserInfo
import com.velvera.live.login.quick.QuickLoginActivity
import com.velvera.live.main.home.history.WatchHistoryActivity

/**
 * Main tab 4: the logged-in user (or a login entry), subscriptions, watch history, messages and
 * logout.
 */
class MineFragment : BaseFragment<DefaultViewModel>() {

    override fun getContentLayout() = R.layout.fragment_mine

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // A header tap opens quick login only while logged out, and does nothing once logged in.
        findViewById<View>(R.id.userView).setOnClickListener {
            if (!User.isLogin()) {
                QuickLoginActivity.start(it.context)
            }
        }
        findViewById<View>(R.id.rowSubscribe).setOnClickListener { Local.showSubscribe(it.context, 0) }
        findViewById<View>(R.id.rowHistory).setOnClickListener { WatchHistoryActivity.start(it.context) }
        findViewById<View>(R.id.rowMessage).setOnClickListener { Local.showConversation(it.context) }
        findViewById<View>(R.id.rowLogout).setOnClickListener {
            AskDialog.askLogout(it.context, object : AskDialog.Callback {
                override fun onNegative() {
                }

                // In this dialog onPositive is the branch that logs out.
                override fun onPositive() {
                    User.exit()
                }
            })
        }
        bindUser(GlobalViewModel.userInfo.value)
        // Observing with viewLifecycleOwner stops the updates once the view is destroyed.
        GlobalViewModel.userInfo.observe(viewLifecycleOwner, Observer { bindUser(it) })
    }

    private fun bindUser(info: UserInfo?) {
        val tvName = findViewById<TextView>(R.id.tvName)
        // Login state comes from User and not from info, so a logged-in user whose info hasn't
        // loaded still gets the name fallback.
        if (User.isLogin()) {
            // The name falls back from nickname to phone to User.id.
            tvName.text = info?.nickname ?: info?.phone ?: User.id
            findViewById<TextView>(R.id.tvPhone).text = info?.phone
            findViewById<View>(R.id.rowLogout).visible()
        } else {
            tvName.setText(R.string.mine_login)
            findViewById<TextView>(R.id.tvPhone).text = ""
            findViewById<View>(R.id.rowLogout).gone()
        }
    }
}
