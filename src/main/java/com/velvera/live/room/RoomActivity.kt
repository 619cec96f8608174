/*
 * Shows one live room or match screen: a video player with bullet chat, a match header, a banner
 * of other live rooms when the room is offline, and a tab pager of fragments. init copies intent
 * extras into properties whose setters drive the UI; the liveUrl setter starts or hides playback,
 * and the userId setter refreshes the anchor star and reports entering. onCreate then takes one of
 * three paths: a room id loads room info and setRoomInfo builds the tabs; a match id loads the
 * match and its live sources; with neither, a chat and living tab set is built directly. Resume
 * and pause report watching "in" and "out", and a CloseMe event finishes any registered instance
 * before start opens a new one.
 */
package com.velvera.live.room

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.velvera.base.util.ClipboardUtils
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.gone
import com.velvera.base.util.invisible
import com.velvera.base.util.load
import com.velvera.base.util.visible
import com.velvera.im.IM
import com.velvera.im.message.GroupNotice
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.Live
import com.velvera.live.entity.Match
import com.velvera.live.entity.RoomInfo
import com.velvera.live.match.analysis.football.AnalysisFragment
import com.velvera.live.match.index.IndexFragment
import com.velvera.live.match.intelligence.IntelligenceFragment
import com.velvera.live.match.living.LivingFragment
import com.velvera.live.match.realtime.football.RealtimeFragment
import com.velvera.live.match.team.football.TeamFragment
import com.velvera.live.room.anchor.AnchorFragment
import com.velvera.live.room.chat.ChatFragment
import com.velvera.live.room.report.ReportActivity
import com.velvera.live.room.reward.RewardAdapter
import kotlinx.android.synthetic.main.activity_room.*
import me.imid.swipebacklayout.lib.app.SwipeBackActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoomActivity : SwipeBackActivity() {
    private val viewModel by lazy { RoomViewModel() }
    /**
     * 68dp in pixels, used by the banner page transformer to decide how far neighbouring pages
     * peek in.
     */
    private val bannerPageInset by lazy { SizeUtils.dp2px(68f) }

    /**
     * fragments and titles are parallel lists read by Adapter at the same index, so every add to
     * one must be paired with an add to the other; getPageTitle uses getOrNull, so a missing title
     * becomes null rather than a crash.
     */
    private val fragments by lazy { arrayListOf<Fragment>() }
    private val titles by lazy { arrayListOf<String>() }
    private var adapter: Adapter? = null

    private val bannerAdapter by lazy { BannerAdapter() }
    private val rewardAdapter by lazy { RewardAdapter() }
    /**
     * Lazy because videoPlayer only exists after setContentView; its first use comes after the
     * layout is set in onCreate.
     */
    private val orientationUtils by lazy { OrientationUtils(this, videoPlayer) }

    var nickname: String? = null
    var living = false

    // "0" stands for no anchor
    var userId: String? = null
        get() = if (field == "0") null else field
        set(value) {
            // The getter maps "0" to null, so setStarAnchor hides the star button and watchLive
            // receives null for that value.
            field = value
            setStarAnchor()
            // Entering is reported here only once the screen is resumed; during onCreate the state
            // is below RESUMED and onResume sends the "in" report instead, so it is not sent
            // twice.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                viewModel.watchLive(userId, "in")
            }
        }
    var roomId: String? = null
        set(value) {
            field = value
            // The report button is only shown for a non-empty room id and is never hidden here
            // when the id is later cleared.
            if (!value.isNullOrEmpty()) {
                videoPlayer.reportButton.visible()
            }
        }
    var chatRoomId: String? = null
    var matchId: String? = null
    var matchType: Int? = 1
    var homeId: String? = null
    var homeName: String? = null
    var homeLogo: String? = null
    var awayId: String? = null
    var awayName: String? = null
    var awayLogo: String? = null
    var copyContent: String? = null
        set(value) {
            field = value

            videoPlayer.copyButton.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

    var liveUrl: String? = null
        set(value) {
            // Reassigning the same URL, as the liveSource observer and setRoomInfo may do, returns
            // early so playback is not restarted.
            if (field == value) {
                return
            }
            field = value
            if (value.isNullOrEmpty()) {
                playingHeader.gone()
                BarUtils.setStatusBarLightMode(this, false)
                videoPlayer.onVideoPause()
                videoPlayer.gone()
                danmuLayout.gone()
            } else {
                // Watch history uses whatever roomId holds at this moment, which is why callers
                // assign roomId before liveUrl.
                if (!roomId.isNullOrEmpty()) {
                    viewModel.addWatchHistory(roomId)
                }
                playingHeader.visible()
                BarUtils.setStatusBarLightMode(this, true)
                videoPlayer.visible()
                danmuLayout.visible()
                videoPlayer.setUp(value, false, "")
                videoPlayer.startPlayLogic()
            }
        }

    var playOnResume = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before anything else so a CloseMe posted later reaches this instance;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        // Must run before init, because the roomId, liveUrl and copyContent setters touch views
        // from this layout.
        setContentView(R.layout.activity_room)

        init()

        buttonStarMatch.setOnClickListener {
            viewModel.match.value?.let {
                if (GlobalViewModel.isStar(it)) viewModel.unStarMatch(it) else viewModel.starMatch(it)
            }
        }
        buttonStarAnchor.setOnClickListener(StarAnchorClickListener(this))
        // Reads matchType from the intent at this point: 1 gives the football background, any
        // other value the basketball one.
        ivBackground.setImageResource(if (matchType == 1) R.mipmap.img_background_football else R.mipmap.img_background_basketball)
        ivShare.setOnClickListener { viewModel.share(true) }
        ivNewMessage.setOnClickListener(newMessageClickListener())
        // Sensor rotation is turned off, so orientation changes only through the fullscreen
        // button.
        orientationUtils.setEnable(false)

        vpBanner.setPageTransformer { page, position ->
            if (position == 0f) {
                page.translationX = 0f
            } else {
                // Neighbouring pages are pulled toward the centre so their edges peek in. For
                // example, with width 1000px and bannerPageInset = 204px (density 3), position 1
                // gives translationX = -(500 - 204) = -296px.
                page.translationX = -position * (page.width * 0.5f - bannerPageInset)
            }
        }
        vpBanner.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The banner title stays hidden on the first page, position 0, and appears for
                // every later page.
                bannerTitle.visibility = if (position > 0) View.VISIBLE else View.GONE
            }
        })
        // Keeps two pages on each side laid out so the transformer has neighbours to pull into
        // view.
        vpBanner.offscreenPageLimit = 2
        vpBanner.adapter = bannerAdapter
        rvReward.adapter = rewardAdapter
        // No item animator, so reward list updates are applied without change animations.
        rvReward.itemAnimator = null
        setPortrait()

        videoPlayer.supportDragProgress = false
        videoPlayer.reportButton.setOnClickListener { ReportActivity.start(it.context, roomId) }
        videoPlayer.shareButton.setOnClickListener { viewModel.roomInfo.value?.run { viewModel.share(false) } }
        videoPlayer.remotePlayButton.setOnClickListener(RemotePlayClickListener(videoPlayer, this))
        videoPlayer.backButton.setOnClickListener { onBackPressed() }
        videoPlayer.errorBackButton.setOnClickListener { onBackPressed() }
        videoPlayer.errorRetryButton.setOnClickListener(ErrorRetryClickListener(videoPlayer))
        videoPlayer.fullscreenButton.setOnClickListener {
            videoPlayer.setIfCurrentIsFullscreen(false) // 点击全屏按钮时，设置当前为非全屏
            // resolveByClick toggles orientation; screenType is read afterwards to pick the
            // matching layout, and onBackPressed reuses this button to leave landscape.
            orientationUtils.resolveByClick()
            if (orientationUtils.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setLandscape()
            } else {
                setPortrait()
            }
        }
        videoPlayer.danmuSwitch.setOnClickListener {
            // Flips the setting held by IM, which is also read at startup so the switch icon and
            // danmu layout match it.
            val enable = !IM.danmuEnable()
            IM.setDanmuEnable(enable)
            setDanmuEnable(enable)
        }
        videoPlayer.copyButton.setOnClickListener {
            copyContent?.let {
                ClipboardUtils.copyText(it)
                ToastUtils.showShort("已复制")
            }
        }
        // Applies the stored bullet chat setting before any message arrives.
        setDanmuEnable(IM.danmuEnable())
        tabLayout.setupWithViewPager(viewPager)

        viewModel.isLoading.observe(this, { loadingView.visibility = if (it) View.VISIBLE else View.GONE })
        viewModel.match.observe(this, { setMatch(it) })
        viewModel.roomInfo.observe(this, { setRoomInfo(it) })
        viewModel.qrCode.observe(this, { it?.let { videoPlayer.ivQRCode.load(it) } })
        viewModel.livingList.observe(this, { bannerAdapter.setLive(it) })
        viewModel.liveSource.observe(this, {
            // Without a URL yet, the first source with a non-empty URL and pushStatus 1 is chosen;
            // for example sources A (empty URL), B (push 0) and C (URL set, push 1) give C. With a
            // URL, the source whose URL matches is found so its title and heat refresh.
            val live = if (liveUrl.isNullOrEmpty()) {
                it?.firstOrNull { live -> !live?.liveUrl.isNullOrEmpty() && live?.pushStatus == 1 }
            } else {
                it?.firstOrNull { live -> live?.liveUrl == liveUrl }
            }
            if (live != null) {
                // The room number part is left out of the subtitle when the source has no room id.
                videoPlayer.setRoomInfo(live.title, "${if (live.roomId.isNullOrEmpty()) "" else "房间号：${live.roomId}     "}人气：${live.heat}")
                // roomId is assigned before liveUrl so the liveUrl setter records watch history
                // under this source's room.
                roomId = live.roomId
                userId = live.userId
                liveUrl = live.liveUrl
            }
        })
        observeNewMessage()
        GlobalViewModel.userInfo.observe(this, { setStarMatch() })
        GlobalViewModel.starAnchor.observe(this, { setStarAnchor() })

        // A room id wins over a match id, and "0" counts as absent for both; for example roomId
        // "0" with matchId "55" loads the match.
        when {
            !roomId.isNullOrEmpty() && roomId != "0" -> viewModel.getRoomInfo(roomId)

            !matchId.isNullOrEmpty() && matchId != "0" -> {
                viewModel.getMatch(matchType, matchId)
                viewModel.getLiveSource(matchType, matchId)
            }
            else -> {
                // With only a chat room id, the screen is marked living and the chat tab is added
                // only when the server config allows chat.
                if (!chatRoomId.isNullOrEmpty()) {
                    living = true
                    if (GlobalViewModel.serverConfig.value?.isHasChat == 1) {
                        fragments.add(ChatFragment.newInstance(userId))
                        titles.add("聊天")
                    }
                }
                fragments.add(LivingFragment())
                titles.add("直播")
                adapter = Adapter(supportFragmentManager, fragments, titles)
                viewPager.adapter = adapter
            }
        }
    }

    private fun observeNewMessage() {
        // Existing observers are removed first so calling this again does not stack duplicate
        // observers.
        IM.unreadCount.removeObservers(this)
        IM.unreadCount.observe(this, { ivNewMessage.visibility = if (it!! > 0) View.VISIBLE else View.GONE })
    }

    private fun init() {
        // roomId is read before liveUrl so the liveUrl setter can add watch history; a missing
        // matchType extra falls back to 1.
        roomId = intent.getStringExtra("roomId")
        liveUrl = intent.getStringExtra("liveUrl")
        matchType = intent.getIntExtra("matchType", 1)
        matchId = intent.getStringExtra("matchId")
        chatRoomId = intent.getStringExtra("chatRoomId")
    }

    override fun onPause() {
        super.onPause()
        viewModel.watchLive(userId, "out")
        // Records whether video was playing before pausing, so onResume only resumes playback that
        // was running.
        playOnResume = videoPlayer.isInPlayingState
        videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.watchLive(userId, "in")
        if (playOnResume) {
            videoPlayer.onVideoResume()
        }
    }

    override fun onDestroy() {
        // The player is released and the subscriber unregistered before super.onDestroy.
        videoPlayer.release()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Singleton event posted by start; every registered RoomActivity finishes when it arrives.
     */
    object CloseMe

    /**
     * MAIN thread mode makes finish run on the main thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeMe(closeMe: CloseMe) {
        finish()
    }

    private fun setRoomInfo(roomInfo: RoomInfo?) {
        // Inside run, unqualified names resolve to RoomInfo's properties, which is why the
        // activity's own fields are written through this@RoomActivity.
        roomInfo?.run {
            chatRoomId = groupId
            this@RoomActivity.userId = userId
            this@RoomActivity.nickname = nickname
            this@RoomActivity.matchId = matchId
            this@RoomActivity.matchType = matchType
            this@RoomActivity.homeId = homeId
            this@RoomActivity.homeName = homeName
            this@RoomActivity.homeLogo = homeLogo
            this@RoomActivity.awayId = awayId
            this@RoomActivity.awayName = awayName
            this@RoomActivity.awayLogo = awayLogo
            this@RoomActivity.copyContent = copyContent
            // A room counts as live only when liveStatus and pushStatus are both 1; any other pair
            // takes the offline branch.
            if (liveStatus == 1 && pushStatus == 1) {
                viewModel.enterRoom(roomId)
                this@RoomActivity.living = true
                videoPlayer.setRoomInfo(roomTitle, "房间号：$roomId     人气：$heat")
                // The right-hand liveUrl is the room info's, so assigning it starts playback
                // through the setter.
                this@RoomActivity.liveUrl = liveUrl
                if (GlobalViewModel.serverConfig.value?.isHasChat == 1) {
                    fragments.add(ChatFragment.newInstance(userId))
                    titles.add("聊天")
                }
                fragments.add(AnchorFragment.newInstance(this))
                titles.add("主播")
                // Match tabs are added only when the room info carries a non-empty match id;
                // otherwise only the chat, anchor and living tabs appear.
                if (!matchId.isNullOrEmpty()) {
                    fragments.add(RealtimeFragment.newRealTimeFragment(matchType))
                    titles.add("赛况")
                    if (GlobalViewModel.serverConfig.value?.isHasAnalysis == 1) {
                        fragments.add(AnalysisFragment.newAnalysisFragment(matchType))
                        titles.add("分析")
                    }
                    if (GlobalViewModel.serverConfig.value?.isHasHistory == 1) {
                        fragments.add(IndexFragment())
                        titles.add("指数")
                    }
                    fragments.add(TeamFragment.newTeamFragment(matchType))
                    titles.add("阵容")
                    if (GlobalViewModel.serverConfig.value?.isHasIntelligence == 1) {
                        fragments.add(IntelligenceFragment())
                        titles.add("情报")
                    }
                    fragments.add(LivingFragment())
                    titles.add("直播")
                }
            } else {
                // Offline rooms clear the stream, show the offline view and fill the banner with
                // this room plus the living list fetched next.
                this@RoomActivity.liveUrl = null
                offlineView.visible()
                bannerAdapter.setRoomInfo(roomInfo)
                viewModel.getLiving()
                fragments.add(AnchorFragment.newInstance(this))
                titles.add("主播")
                fragments.add(LivingFragment())
                titles.add("直播")
            }
            // A new Adapter is built over the same lists each time tabs are added.
            adapter = Adapter(supportFragmentManager, fragments, titles)
            viewPager.adapter = adapter
        }
    }

    private fun setMatch(match: Match?) {
        // Runs even for a null match so the collect icon still reflects the current star state.
        setStarMatch()
        if (match != null) {
            homeId = match.homeId
            homeName = match.homeName
            homeLogo = match.homeLogo
            awayId = match.awayId
            awayName = match.awayName
            awayLogo = match.awayLogo
            // matchTime is in seconds and is multiplied by 1000 for the formatter's milliseconds;
            // for example 1700000000 becomes 1700000000000.
            tvMatch.text = "${match.shortNameZh}\n${TimeFormatter.format(match.matchTime * 1000L, "yyyy/MM/dd HH:mm")}"
            ivHome.load(match.homeLogo)
            tvHome.text = match.homeName
            ivVisit.load(match.awayLogo)
            tvVisit.text = match.awayName
            setStatus(match.status)
            if (match.showScore()) {
                setScore(match.score)
            }
            living = match.living()
            // For a live match the chat tab comes before the realtime tab; otherwise realtime
            // comes first and chat follows.
            if (match.living()) {
                if (GlobalViewModel.serverConfig.value?.isHasChat == 1) {
                    fragments.add(ChatFragment.newInstance(userId))
                    titles.add("聊天")
                }
                fragments.add(RealtimeFragment.newRealTimeFragment(matchType))
                titles.add("赛况")
            } else {
                fragments.add(RealtimeFragment.newRealTimeFragment(matchType))
                titles.add("赛况")
                if (GlobalViewModel.serverConfig.value?.isHasChat == 1) {
                    fragments.add(ChatFragment.newInstance(userId))
                    titles.add("聊天")
                }
            }
            if (GlobalViewModel.serverConfig.value?.isHasAnalysis == 1) {
                fragments.add(AnalysisFragment.newAnalysisFragment(matchType))
                titles.add("分析")
            }
            if (GlobalViewModel.serverConfig.value?.isHasHistory == 1) {
                fragments.add(IndexFragment())
                titles.add("指数")
            }
            fragments.add(TeamFragment.newTeamFragment(matchType))
            titles.add("阵容")
            if (GlobalViewModel.serverConfig.value?.isHasIntelligence == 1) {
                fragments.add(IntelligenceFragment())
                titles.add("情报")
            }
            fragments.add(LivingFragment())
            titles.add("直播")
            adapter = Adapter(supportFragmentManager, fragments, titles)
            viewPager.adapter = adapter
        }
    }

    fun setStatus(status: String?) {
        tvStatus.text = status
    }

    fun setScore(score: String?) {
        // An empty score shows the VS image; a score hides it with invisible, so it keeps its
        // space in the layout.
        if (score.isNullOrEmpty()) {
            tvScore.gone()
            ivVs.visible()
        } else {
            tvScore.text = score
            tvScore.visible()
            ivVs.invisible()
        }
    }

    private fun setStarAnchor() {
        // Uses the userId getter, so a stored "0" hides the anchor star button as well.
        if (userId.isNullOrEmpty()) {
            buttonStarAnchor.gone()
        } else {
            buttonStarAnchor.visible()
            Anchor.showAnchorStar(buttonStarAnchor, userId)
        }
    }

    private fun setStarMatch() {
        // When the match has not loaded, the null match value is passed to isStar.
        buttonStarMatch.setImageResource(if (GlobalViewModel.isStar(viewModel.match.value)) R.mipmap.ic_collected else R.mipmap.ic_collect)
    }

    override fun onBackPressed() {
        // A locked player swallows back presses completely.
        if (videoPlayer.isLock()) return

        if (orientationUtils.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // In landscape, back acts like the fullscreen button and returns to portrait instead
            // of leaving.
            videoPlayer.fullscreenButton.performClick()
            return
        }

        // Player callbacks are cleared before the activity closes.
        videoPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }

    private fun setPortrait() {
        // The playing header is only shown in portrait when a stream URL is set, and the light
        // status bar follows the same condition.
        if (!liveUrl.isNullOrEmpty()) {
            playingHeader.visible()
        }
        videoPlayer.backButton.gone()
        videoPlayer.errorBackButton.gone()
        BarUtils.setStatusBarVisibility(this, true)
        BarUtils.setStatusBarLightMode(this, !liveUrl.isNullOrEmpty())
        videoPlayer.setIfCurrentIsFullscreen(false)
        // The player container wraps its content in portrait and fills the parent in landscape.
        playerContainer.layoutParams = playerContainer.layoutParams.apply {
            height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        }
    }

    private fun setLandscape() {
        playingHeader.gone()
        videoPlayer.backButton.visible()
        videoPlayer.errorBackButton.visible()
        BarUtils.setStatusBarVisibility(this, false)
        videoPlayer.setIfCurrentIsFullscreen(true)
        playerContainer.layoutParams = playerContainer.layoutParams.apply {
            height = ConstraintLayout.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Takes a View so it matches a click handler signature; it routes through onBackPressed and
     * its lock and landscape checks.
     */
    fun back(view: View) {
        onBackPressed()
    }

    /**
     * Lets callers outside this class feed gift notices to the reward list and text to the bullet
     * chat layout.
     */
    fun onGiftNotice(notice: GroupNotice.GiftNotice?) {
        rewardAdapter.onGiftNotice(notice)
    }

    fun showBulletChat(content: String?) {
        danmuLayout.addDanmu(content)
    }

    private fun setDanmuEnable(enable: Boolean) {
        // Disabling the danmu layout and swapping the switch icon keeps both in step with the flag
        // passed in.
        danmuLayout.isEnabled = enable
        videoPlayer.danmuSwitch.setImageResource(if (enable) R.mipmap.ic_danmu_on else R.mipmap.ic_danmu_off)
    }

    /**
     * Pages are built eagerly into the shared lists; the adapter only looks them up by position.
     */
    class Adapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>, private val titles: ArrayList<String>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int) = fragments[position]
        override fun getCount() = fragments.size
        override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)

        // Pages are kept alive, never destroyed
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}
    }

    companion object {
        fun start(context: Context,
                  roomId: String? = null,
                  liveUrl: String? = null,
                  matchId: String? = null,
                  matchType: Int? = 1,
                  chatRoomId: String? = null) {
            // Posted before the new activity starts, so any open RoomActivity finishes and only
            // the new one remains; the new instance has not registered yet, so it is unaffected.
            EventBus.getDefault().post(CloseMe)
            context.startActivity(Intent(context, RoomActivity::class.java).apply {
                // These extra keys must match the ones read in init.
                putExtra("roomId", roomId)
                putExtra("liveUrl", liveUrl)
                putExtra("matchType", matchType)
                putExtra("matchId", matchId)
                putExtra("chatRoomId", chatRoomId)
            })
        }

        fun start(context: Context, live: Live?) {
            // A null live does nothing; the live's groupId is passed as the chat room id.
            live?.run { start(context, roomId, liveUrl, matchId, matchType, groupId) }
        }
    }
}
