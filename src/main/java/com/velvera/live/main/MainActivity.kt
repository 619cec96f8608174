package com.velvera.live.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.google.android.material.tabs.TabLayout
import com.tencent.bugly.beta.Beta
import com.velvera.base.activity.BaseActivity
import com.velvera.base.event.TokenExpireEvent
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.model.BaseModel
import com.velvera.base.util.Config
import com.velvera.base.util.gone
import com.velvera.base.util.inflate
import com.velvera.base.util.isVisible
import com.velvera.base.util.startActivity
import com.velvera.base.util.visible
import com.velvera.base.util.Time
import com.velvera.base.vm.BaseViewModel
import com.velvera.base.widget.DisableScrollViewPager
import com.velvera.im.IM
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.User
import com.velvera.live.entity.ViewPagerFragment
import com.velvera.live.event.GoMainEvent
import com.velvera.live.event.LoginEvent
import com.velvera.live.event.UpdateChannelEvent
import com.velvera.live.login.sms.SmsLoginActivity
import com.velvera.live.main.home.HomeMainFragment
import com.velvera.live.main.mine.MineFragment
import com.velvera.live.main.mine.message.GoodFriendFragment
import com.velvera.live.main.mine.message.MessageFragment
import com.velvera.live.main.schedule.ScheduleFragment
import com.velvera.live.room.RoomActivity
import com.velvera.player.useExoPlayer
import com.velvera.push.Push

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MainActivity : BaseActivity<MainViewModel>(), TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener {

    class Adapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
        val fragments by lazy {
            arrayOf<BaseFragment<out BaseViewModel<out BaseModel>>>(
                HomeMainFragment(),
                ScheduleFragment(),
                CustomTabFragment(),
                GoodFriendFragment(),
                MineFragment()
            )
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}
    }

    private var messageIndex = 4
        set(value) {
            if (field != value) {
                field = value
                setMessage()
            }
        }

    private var badge: View? = null
    private var tvUnread: TextView? = null
    private var friendBadge: View? = null
    private var friendTvUnread: TextView? = null

    private var extras: String? = null

    private val adapter by lazy { Adapter(supportFragmentManager) }

    private val onMessageTabClick by lazy {
        View.OnClickListener {
            if (messageIndex == 3) {
                if (GlobalViewModel.serverConfig.value?.isHasCommunication != 1) {
                    ToastUtils.showShort("暂未开放")
                    return@OnClickListener
                }
            }

            tabLayout.getTabAt(3)?.view?.performClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GlobalViewModel.completeTask("1")
        Beta.init(Utils.getApp(), false)
        EventBus.getDefault().register(this)
        useExoPlayer()
        setContentView(R.layout.activity_main)
        tabLayout.addOnTabSelectedListener(this)
        viewPager.addOnPageChangeListener(this)
        viewPager.scrollable = false
        tabLayout.addTab(newTab(R.drawable.selector_main_tab_home, R.string.home))
        tabLayout.addTab(newTab(R.drawable.selector_main_tab_schedule, R.string.schedule))
        tabLayout.addTab(
            newTab(
                R.drawable.selector_main_tab_live, R.string.information
            )
        )
        tabLayout.addTab(
            newTab(
                R.drawable.selector_main_tab_subscribe,
                R.string.goodfriend,
                onClickListener = onMessageTabClick
            )
        )
        tabLayout.addTab(newTab(R.drawable.selector_main_tab_mine, R.string.mine))
        viewPager.adapter = adapter
        if (Config.getBoolean("showTip", true)) {
            ivTip.visible()
        }
        extras = intent?.getStringExtra(Push.PUSH_EXTRA)
        viewModel.loginSuccess.observe(this, Observer {
            IM.refresh()
        })
        IM.unreadCount.observe(this, Observer {
            setUnreadCount()
        })
        IM.registerListener()
        GlobalViewModel.serverConfig.observe(this, Observer {
            if (it?.isMaintain == 1) {
                startActivity(this, MaintainActivity::class.java)
                finish()
            }
            messageIndex = 2
        })
        viewModel.heartBeat()
        setMessage()
    }

    private fun setMessage() {
        badge?.gone()
        friendBadge?.gone()
        tabLayout.getTabAt(2)?.customView?.let {
            badge = it.findViewById<View>(R.id.badge)
            tvUnread = it.findViewById<TextView>(R.id.tvUnread)
        }
        tabLayout.getTabAt(3)?.customView?.let {
            friendBadge = it.findViewById<View>(R.id.badge)
            friendTvUnread = it.findViewById<TextView>(R.id.tvUnread)
        }
        setUnreadCount()
    }


    private fun setUnreadCount() {
        val unreadCount = IM.unreadCount.value ?: 0
        if (unreadCount > 0) {
            badge?.visible()
            tvUnread?.text = if (unreadCount > 99) "99+" else unreadCount.toString()
        } else {
            badge?.gone()
            tvUnread?.text = ""
        }

        val friendUnreadCount =
            IM.groupUnreadCount + IM.applicationUnreadCount + IM.friendUnreadCount
        if (friendUnreadCount > 0) {
            friendBadge?.visible()
            friendTvUnread?.text =
                if (friendUnreadCount > 99) "99+" else friendUnreadCount.toString()
        } else {
            friendBadge?.gone()
            friendTvUnread?.text = ""
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        extras = intent?.getStringExtra(Push.PUSH_EXTRA)
    }

    private fun handlePush() {
        if (!extras.isNullOrEmpty()) {
            try {
                val extrasJson = JSONObject(extras)
                val type = extrasJson.optInt("message_type")
                when (type) {
                    2 -> extrasJson.optString("room_id")?.let { RoomActivity.start(this, it) }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            extras = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tokenExpire(event: TokenExpireEvent) {
        User.exit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun needLogin(event: LoginEvent) {
        if (!User.isLogin()) {
            SmsLoginActivity.start(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateChannel(event: UpdateChannelEvent) {
        //更新频道列表数据
        adapter.fragments.forEach {
            if (it is ChannelFragment) {
                it.setNeedUpdate(true)
            }
        }
        updateChannel(viewPager.currentItem)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun goMain(event: GoMainEvent) {
        startActivity(Intent(this, MainActivity::class.java))
        select(event.mainTab, event.childTab)
    }

    override fun onDestroy() {
        IM.unregisterListener()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission()
        }
        handlePush()
        Time.getNetTime()
        GlobalViewModel.sync()
        imLogin()
    }

    private fun imLogin() {
        if (IM.isLogin()) {
            IM.refresh()
        } else {
            if (User.isLogin()) {
                viewModel.getUserSig()
            } else {
                viewModel.guestLogin()
            }
        }
    }

    private var exit = false

    override fun onBackPressed() {
        if (exit) {
            super.onBackPressed()
        } else {
            exit = true
            ToastUtils.showShort(R.string.exit_tip)
            viewPager.postDelayed({
                exit = false
            }, 1500)
        }
    }

    // Asked once per screen: the prompt's own dismissal resumes the screen
    private var permissionAsked = false

    private fun checkAndRequestPermission() {
        if (!permissionAsked && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionAsked = true
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE
                ), 1024
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun select(tab: Int, page: Int = 0) {
        tabLayout.getTabAt(tab)?.select()
        val item = adapter.fragments.getOrNull(tab)
        if (item is ViewPagerFragment) {
            item.selectPage(page)
        }
    }

    private fun newTab(
        icon: Int,
        title: Int,
        layout: Int = R.layout.item_main_tab_mine,
        onClickListener: View.OnClickListener? = null
    ): TabLayout.Tab {
        val view = inflate(tabLayout, layout)
        view.findViewById<ImageView>(R.id.ivIcon).setImageResource(icon)
        view.findViewById<TextView>(R.id.tvTitle).setText(title)
        val tab = tabLayout.newTab()
        tab.customView = view
        if (onClickListener != null) {
            view.setOnClickListener(onClickListener)
        }
        return tab
    }

    private fun newLiveTab(icon: Int): TabLayout.Tab {
        val view = inflate(tabLayout, R.layout.item_main_tab_live)
        view.findViewById<ImageView>(R.id.ivIcon).setImageResource(icon)
        val tab = tabLayout.newTab()
        tab.customView = view
        return tab
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.apply {
            if (position == 1) {
                if (ivTip.isVisible()) {
                    Config.putBoolean("showTip", false)
                    ivTip.gone()
                }
            }
            viewPager.setCurrentItem(position, false)
            updateChannel(position)
            GlobalViewModel.mainTab.value = position
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    private fun updateChannel(position: Int) {
        val item = adapter.fragments.getOrNull(position)
        if (item is ChannelFragment) {
            item.update()
        }
    }

    val currentTab: Int
        get() {
            return viewPager.currentItem
        }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
        adapter.fragments.getOrNull(position)?.view?.requestLayout()
    }
}
