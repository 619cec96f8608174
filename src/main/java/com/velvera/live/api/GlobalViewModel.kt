/*
 * Holds app-wide state in a singleton, mostly as LiveData, and refreshes it from Model requests.
 * The loaders for starred anchors, leagues, matches and user info check login first. When logged
 * out they clear their state without sending a request. Each keeps a loading flag, set before
 * subscribing and cleared in onFinish, so a call made while a request is in flight is dropped, not
 * queued. sync() starts most of these loads, and exit() clears the user-specific state. The isStar
 * helpers only read cached values, so they return false until a load has filled them.
 */
package com.velvera.live.api

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.entity.Gift
import com.velvera.live.entity.League
import com.velvera.live.entity.Live
import com.velvera.live.entity.Match
import com.velvera.live.entity.ServerConfig
import com.velvera.live.entity.ShareConfig
import com.velvera.live.entity.SystemMessage
import com.velvera.live.entity.User
import com.velvera.live.entity.UserInfo

object GlobalViewModel : BaseViewModel<Model>() {
    // 星标主播
    val starAnchor: MutableLiveData<List<Live>> by lazy { MutableLiveData<List<Live>>() }
    // 星标联赛
    val starLeague: MutableLiveData<List<League>> by lazy { MutableLiveData<List<League>>() }
    // 星标赛程
    val starMatch: HashMap<Int, List<Match>> = HashMap()
    /**
     * Posts the type key whose starMatch entry was just replaced. starMatch is a plain map that
     * observers cannot watch, so they read starMatch[type] when this fires.
     */
    val starMatchChanged: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val userInfo: MutableLiveData<UserInfo> by lazy { MutableLiveData<UserInfo>() }
    val systemMessages: MutableLiveData<List<SystemMessage>> by lazy { MutableLiveData<List<SystemMessage>>() }
    val gift: MutableLiveData<List<Gift>> by lazy { MutableLiveData<List<Gift>>() }
    val mainTab: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val anchorTab: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val shareConfig: MutableLiveData<ShareConfig> by lazy { MutableLiveData<ShareConfig>() }
    val serverConfig: MutableLiveData<ServerConfig> by lazy { MutableLiveData<ServerConfig>() }
    val guestId: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * Stays null until BannedWordsListener succeeds. It is a plain var, not LiveData, so readers
     * get no change notification.
     */
    var bannedWords: List<String>? = null

    /**
     * Returns the Model object itself, so every model call in this class goes to that one
     * instance.
     */
    override fun createModel(): Model {
        return Model
    }

    private var isLoadingStarAnchor: Boolean = false

    /**
     * LiveData setValue must run on the main thread, so the callbacks below are expected to run
     * there.
     */
    fun starAnchor() {
        if (!User.isLogin()) {
            starAnchor.value = null
            return
        }
        if (isLoadingStarAnchor) {
            return
        }
        isLoadingStarAnchor = true
        model.starAnchor()?.subscribe(object : RequestListener<List<Live>>(this) {
            override fun onFail(e: Throwable) {
                starAnchor.value = null
            }

            override fun onSuccess(result: List<Live>) {
                starAnchor.value = result
            }

            override fun onFinish() {
                super.onFinish()
                isLoadingStarAnchor = false
            }
        })
    }

    private var isLoadingStarLeague: Boolean = false

    /**
     * Same guard and reset pattern as starAnchor(), applied to the starred-league list.
     */
    fun starLeague() {
        if (!User.isLogin()) {
            starLeague.value = null
            return
        }
        if (isLoadingStarLeague) {
            return
        }
        isLoadingStarLeague = true
        model.starLeague()?.subscribe(object : RequestListener<List<League>>(this) {
            override fun onFail(e: Throwable) {
                starLeague.value = null
            }

            override fun onSuccess(result: List<League>) {
                starLeague.value = result
            }

            override fun onFinish() {
                super.onFinish()
                isLoadingStarLeague = false
            }
        })
    }

    /**
     * The flag is kept per type, so loads of different types can overlap while a repeat load of
     * the same type is dropped.
     */
    private val isLoadingStarMatch: HashMap<Int?, Boolean> = HashMap()

    /**
     * Refreshes userInfo first, because isStar(Match) reads userInfo.starMatch rather than this
     * map. When logged out it clears every type but reports only the given one.
     */
    fun starMatch(type: Int?) {
        getUserInfo()
        if (!User.isLogin()) {
            starMatch.clear()
            starMatchChanged.value = type
            return
        }
        if (isLoadingStarMatch[type] == true) {
            return
        }
        isLoadingStarMatch[type] = true
        model.starMatch(type)?.subscribe(object : RequestListener<List<Match>>(this) {
            override fun onFail(e: Throwable) {
                // Callers must pass a non-null type, since results are stored under type!!. A
                // failure stores an empty list, so observers see no stale matches.
                starMatch.put(type!!, emptyList())
                starMatchChanged.value = type
            }

            override fun onSuccess(result: List<Match>) {
                starMatch.put(type!!, result)
                starMatchChanged.value = type
            }

            override fun onFinish() {
                isLoadingStarMatch[type] = false
            }
        })
    }

    private var isLoadingUserInfo: Boolean = false

    /**
     * Same guard and reset pattern as the other loaders. A failure or a logged-out state publishes
     * null.
     */
    fun getUserInfo() {
        if (!User.isLogin()) {
            userInfo.value = null
            return
        }
        if (isLoadingUserInfo) {
            return
        }
        isLoadingUserInfo = true
        model.getUserInfo()?.subscribe(object : RequestListener<UserInfo>(this) {
            override fun onSuccess(result: UserInfo) {
                userInfo.value = result
            }

            override fun onFail(e: Throwable) {
                userInfo.value = null
            }

            override fun onFinish() {
                super.onFinish()
                isLoadingUserInfo = false
            }
        })
    }

    /**
     * Has no loading guard, so each call sends a new request. A failure publishes null.
     */
    fun getGift() {
        model.gift?.subscribe(object : RequestListener<List<Gift>>(this) {
            override fun onFail(e: Throwable) {
                gift.value = null
            }

            override fun onSuccess(result: List<Gift>) {
                gift.value = result
            }
        })
    }

    /**
     * The request is sent, and both its result and any failure are ignored.
     */
    fun sendGift(gift: Gift, roomId: String?) {
        model.sendGift(gift.id, roomId)?.subscribe(object : RequestListener<Boolean>(this) {
            override fun onFail(e: Throwable) {
            }

            override fun onSuccess(result: Boolean) {
            }
        })
    }

    /**
     * Private, so it is reached only through sync(). The listener writes into shareConfig.
     */
    private fun getShareConfig() {
        model.shareConfig.subscribe(ShareConfigListener())
    }

    fun getSystemMessage() {
        model.systemMessage.subscribe(SystemMessageListener())
    }

    fun getServerConfig() {
        model.serverConfig.subscribe(ServerConfigListener())
    }

    fun getBannedWords() {
        model.bannedWords.subscribe(BannedWordsListener())
    }

    fun guestLogin() {
        model.guestLogin().subscribe(GuestLoginListener())
    }

    fun completeTask(taskId: String?) {
        model.completeTask(taskId)?.subscribe(CompleteTaskListener())
    }

    /**
     * Matches by userId. A null anchorUserId matches any cached entry whose userId is null.
     */
    fun isStar(anchorUserId: String?): Boolean {
        return starAnchor.value.orEmpty().find { it?.userId == anchorUserId } != null
    }

    /**
     * Relies on League equality, since it uses contains on the cached list.
     */
    fun isStar(league: League?): Boolean {
        return starLeague.value.orEmpty().contains(league)
    }

    /**
     * Builds the key as "id_type", for example match id 42 of type 1 gives "42_1". It returns
     * false while userInfo is null.
     */
    fun isStar(match: Match?): Boolean {
        return userInfo.value?.starMatch?.contains("${match?.id}_${match?.type}") == true
    }

    /**
     * starMatch(1) already starts getUserInfo, so the same call made inside starMatch(2) is
     * dropped if that request is still in flight.
     */
    fun sync() {
        starMatch(1)
        starMatch(2)
        starAnchor()
        starLeague()
        getShareConfig()
        getServerConfig()
        getBannedWords()
    }

    /**
     * Emits type 1 so observers of type 1 reload their list. Observers of type 2 get no
     * notification even though their entry is cleared.
     */
    fun exit() {
        starAnchor.value = null
        starLeague.value = null
        starMatch.clear()
        starMatchChanged.value = 1
        userInfo.value = null
    }

    /**
     * Computes expiry in milliseconds as (msgTime + days × 86400) × 1000. For 7 days and msgTime
     * 1,000,000 that is 1,604,800,000 ms, and the message is out of date once the current time
     * passes it. A value of 0 or a missing config never expires.
     */
    fun isOutOfDate(msgTime: Long): Boolean {
        // messageOverTime is in days, msgTime in seconds
        val messageOverTime = serverConfig.value?.messageOverTime ?: 0
        return messageOverTime > 0 &&
                System.currentTimeMillis() - (msgTime + messageOverTime * 24 * 60 * 60) * 1000 > 0
    }
}
