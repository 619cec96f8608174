/*
 * Wraps each call of the encrypted Retrofit service in an RxJava 1 Observable that subscribes on
 * the IO scheduler and delivers on the Android main thread, so UI code can subscribe directly.
 * Some calls pass the raw response through a mapper placed before observeOn, so that step runs
 * before results reach the main thread. Calls made for the signed-in user read the id and token
 * from User when the method is called, and several check User.isLogin() first and return null
 * instead of an Observable. A few members read and write JSON lists in the disk cache under keys
 * from Local, with no network involved.
 */
package com.velvera.live.api

import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.reflect.TypeToken
import com.velvera.base.model.BaseModel
import com.velvera.base.net.GsonManager
import com.velvera.base.net.Response
import com.velvera.base.util.Config
import com.velvera.live.entity.League
import com.velvera.live.entity.MatchFormation
import com.velvera.live.entity.User

import java.io.File
import java.util.concurrent.TimeUnit

import com.velvera.net.retrofit.RetrofitManager

import okhttp3.RequestBody

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import top.zibin.luban.Luban

/**
 * Being an object, every caller shares this one instance and the single service built below.
 */
object Model : BaseModel() {
    /**
     * Created from the encrypt Retrofit instance on first use and reused for every later call;
     * Kotlin's default lazy mode synchronizes that first creation across threads.
     */
    private val encryptApi by lazy { RetrofitManager.getEncryptRetrofit().create(EncryptApi::class.java) }

    /**
     * A property with a custom get() builds a new Observable on each read, so reading it twice
     * gives two independent pipelines rather than one shared or cached result.
     */
    val banner
        get() = encryptApi.getBanner().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    val news
    get() = encryptApi.getNews().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    /**
     * The property form takes no argument, while getRecommend below passes a string type through
     * unchanged, including null.
     */
    val recommend
    get() = encryptApi.getTypeRecommend().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getRecommend(type: String?) =
            encryptApi.getRecommend(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getRecommendAnchor() =
        encryptApi.getRecommendAnchor().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    val living
        get() = encryptApi.getLiving().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    val hotSearch
        get() = encryptApi.getHotSearch().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getRoomInfo(roomId: String?) =
            encryptApi.getRoomInfo(roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    val matchType
        get() = encryptApi.getMatchType().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Overload without a time; the next one adds a Long time. Both pass type through as given,
     * null included.
     */
    fun getSchedule(type: Int?) =
            encryptApi.getSchedule(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getSchedule(type: Int?, time: Long?) =
            encryptApi.getSchedule(type, time).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    val hotMatch
        get() = encryptApi.getHotMatch().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The mapper is built with the same type that was sent in the request, so the response and the
     * type travel together into leagueListMapper.
     */
    fun getLeagueList(type: Int?) =
            encryptApi.getLeagueList(type).map(leagueListMapper(type))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    val allLeague
        get() = encryptApi.getAllLeague().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getAreaList(type: Int?) =
            encryptApi.getAreaList(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getAreaCountry(type: Int?, id: String?) =
            encryptApi.getAreaCountry(type, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * As with getLeagueList, the type given here is also handed to areaCompetitionMapper.
     */
    fun getAreaCompetition(type: Int?, id: String?, countryId: String?) =
            encryptApi.getAreaCompetition(type, id, countryId).map(areaCompetitionMapper(type))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getMatch(type: Int?, id: String?) =
            encryptApi.getMatch(type, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getLiveSource(type: Int?, id: String?) =
            encryptApi.getLiveSource(type, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getMatchDetail(type: Int?, id: String?) = encryptApi
            .getMatchDetail(type, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getBasketballRealtimeData(type: Int?, id: String?) =
            encryptApi.getBasketballRealtimeData(type, id).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    fun getHomeRecommendLive(id: String?, type: Int?) =
            encryptApi.getHomeRecommendLive(id, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The response goes through loginMapper before delivery.
     */
    fun login(phone: String?, code: String?, password: String?) =
            encryptApi.login(phone, code, password).map(loginMapper)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * User.id and User.token are read when this method runs, not when the Observable is
     * subscribed, so a login that happens in between is not picked up by an Observable already
     * built.
     */
    fun getUserInfo() = encryptApi.getUserInfo(User.id, User.token).map(userInfoMapper)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun editNickname(username: String?) = encryptApi.editNickname(User.id, User.token, username)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun feedback(content: String?, contact: String?) = encryptApi.feedback(User.id, User.token, content, contact)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * When User.isLogin() is false the result is null and User.login() is called as a side effect,
     * so callers must null-check what they get back. The ids go to the server as one JSON string
     * made by the shared Gson.
     */
    fun starAnchor(ids: List<String>?) =
            if (User.isLogin()) encryptApi.starAnchor(User.id, User.token, GsonManager.getGson().toJson(ids))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            else null.also { User.login() }

    /**
     * This overload has no login check and sends whatever id and token User currently holds.
     */
    fun starAnchor() = encryptApi.starAnchor(User.id, User.token)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Same rule as starAnchor(ids): null and a call to User.login() when logged out.
     */
    fun unStarAnchor(anchorId: String?) =
            if (User.isLogin()) encryptApi.unStarAnchor(User.id, User.token, anchorId, 1)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            else null.also { User.login() }

    fun starLeague(ids: List<String>?) =
            if (User.isLogin()) encryptApi.starLeague(User.id, User.token, GsonManager.getGson().toJson(ids))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            else null.also { User.login() }

    fun starLeague() = encryptApi.starLeague(User.id, User.token)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun starMatch(ids: List<String>?) =
            if (User.isLogin()) encryptApi.starMatch(User.id, User.token, GsonManager.getGson().toJson(ids))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            else null.also { User.login() }

    fun starMatch(type: Int?) =
            encryptApi.starMatch(User.id, User.token, type)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The id and type are joined into one key as id_type, so id "123" with type 1 sends "123_1"; a
     * null in either shows up as the text null in the key, per Kotlin string templates.
     */
    fun unStarMatch(type: Int?, id: String?) =
            if (User.isLogin()) encryptApi.unStarMatch(User.id, User.token, "${id}_$type", 1)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            else null.also { User.login() }

    fun getIntelligence(type: Int?, id: String?) =
            encryptApi.getIntelligence(type, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getIndex(type: Int?, id: String?) =
            encryptApi.getIndex(type, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    val todayHotMatch
        get() = encryptApi.getTodayHotMatch().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getFootballScoreRanking(leagueId: String?) =
            encryptApi.getFootballScoreRanking(leagueId).map(footballScoreRankingMapper)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getBasketballScoreRanking(leagueId: String?) =
            encryptApi.getBasketballScoreRanking(leagueId).map(basketballScoreRankingMapper)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The type sent is fixed at 1 here and at 2 in getBasketballStat; getPlayerSkill reuses both
     * endpoints with the caller's type instead.
     */
    fun getFootballStat(leagueId: String?) =
            encryptApi.getFootballStat(1, leagueId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getBasketballStat(leagueId: String?) =
            encryptApi.getBasketballStat(2, leagueId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getLeagueStage(type: Int?, leagueId: String?) =
            encryptApi.getLeagueStage(type, leagueId).map(leagueStageMapper)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getLeagueMatch(type: Int?, leagueId: String?, stageId: String?, round: String?) =
            encryptApi.getLeagueMatch(type, leagueId, stageId, round)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getTeamById(type: Int?, teamIds: String?) =
            encryptApi.getTeamById(type, teamIds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getPlayerById(type: Int?, playerIds: String?) =
            encryptApi.getPlayerById(type, playerIds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun search(title: String?) =
            encryptApi.search(title).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun searchMatch(title: String?) =
            encryptApi.searchMatch(title).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * delay holds each emission for one second; in RxJava 1 this form of delay runs on the
     * computation scheduler, and observeOn still moves the result to the main thread.
     */
    fun analysis(type: Int?, id: String?) = encryptApi.analysis(type, id).delay(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Also waits one second, then passes the response to a mapper built around the given
     * MatchFormation, which may be null.
     */
    fun getFootballPlayers(type: Int?, id: String?, result: MatchFormation?) =
            encryptApi.getFootballPlayers(type, id).delay(1, TimeUnit.SECONDS)
                    .map(footballPlayersMapper(result)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    fun getMatchFormation(type: Int?, id: String?) =
            encryptApi.getMatchFormation(type, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The no-argument form sends only id and token; the overload below adds the application
     * fields.
     */
    fun anchorVerify() = encryptApi.anchorVerify(User.id, User.token)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun anchorVerify(name: String?, contact: String?, hobby: String?, union: String?, content: String?) =
            encryptApi.anchorVerify(User.id, User.token, name, contact, hobby, union, content)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Only User.id is sent here, without the token.
     */
    val userSig
        get() = encryptApi.getUserSig(User.id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getMatchChatRoomId(type: Int?, id: String?) =
            encryptApi.getMatchChatRoomId(type, id)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Year and month are formatted as zero-padded %04d-%02d, so year 5 and month 7 give "0005-07";
     * the counts then go through monthMatchCountMapper.
     */
    fun getMonthMatchCount(type: Int?, year: Int, month: Int, all: String?) =
            encryptApi.getMonthMatchCount(type, "%04d-%02d".format(year, month), all).map(monthMatchCountMapper)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    val anchorRanking
        get() = encryptApi.getAnchorRanking().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    // Compresses the picture before uploading it as the portrait
    fun uploadPortrait(file: File?) = Observable.just(file).flatMap {
        // get() compresses on the current thread, which subscribeOn moves to IO; only the first
        // compressed file is uploaded, wrapped in a RequestBody with a null media type.
        Luban.with(Utils.getApp()).load(it).get().firstOrNull()
                ?.let { f -> encryptApi.uploadPortrait(User.id, User.token, RequestBody.create(null, f)) }
    }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())

    fun getTeamInfo(type: Int?, teamId: String?) =
            encryptApi.getTeamInfo(type, teamId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getTeamMatch(type: Int?, teamId: String?, league: Int) =
            encryptApi.getTeamMatch(type, teamId, league)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getTeamPlayers(type: Int?, teamId: String?) =
            encryptApi.getTeamPlayers(type, teamId).map(teamPlayersMapper(type))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getPlayerInfo(type: Int?, playerId: String?) =
            encryptApi.getPlayerInfo(type, playerId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Type 2 reads the basketball stats endpoint and every other value, null included, reads the
     * football one; in both cases the mapper is built with playerId, and the when result is then
     * moved onto the usual schedulers.
     */
    fun getPlayerSkill(type: Int?, playerId: String?, leagueId: String?) =
            when (type) {
                2 -> encryptApi.getBasketballStat(type, leagueId).map(playerSkillBasketballMapper(playerId))
                else -> encryptApi.getFootballStat(type, leagueId).map(playerSkillFootballMapper(playerId))
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    val shareConfig
        get() = encryptApi.getShareConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    val shareInfo
        get() = encryptApi.getShareInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Unlike the other guarded calls, a logged-out user gets null here without User.login() being
     * called.
     */
    fun watchLive(userId: String?, type: String?) =
            if (User.isLogin()) encryptApi.watchLive(User.id, User.token, userId, type)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            else null

    /**
     * Each path goes through uploadImageMapper inside flatMap, and toList emits one list after all
     * of them complete; flatMap merges results as they arrive, so the list order may differ from
     * images. An empty images list emits an empty list.
     */
    fun uploadImage(images: List<String>) = Observable.from(images).flatMap(uploadImageMapper).toList()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * A null or empty image list is sent as an empty string, otherwise as a JSON array of the
     * paths.
     */
    fun report(roomId: String?, content: String?, images: List<String>?) =
            encryptApi.report(User.id, User.token, roomId, content,
                    if (images.isNullOrEmpty()) "" else GsonManager.getGson().toJson(images))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The phone comes from the cached User.userInfo, so it is sent as null when that info has not
     * been loaded.
     */
    fun verify(idCard: String?, name: String?, code: String?) =
            encryptApi.verify(User.id, User.token, idCard, name, User.userInfo?.phone, code)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getTopCompetitions(type: Int?) =
            encryptApi.getTopCompetitions(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    val systemMessage
        get() = encryptApi.getSystemMessage().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getSmsCode(phone: String?) =
            encryptApi.getSmsCode(phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Reads and parses on the caller's thread, with no Observable. The TypeToken keeps the element
     * type for Gson; a missing cache entry yields a null string, and Gson then returns null.
     */
    val localWatchHistory
        get() = CacheDiskUtils.getInstance().getString(Local.LOCAL_WATCH_HISTORY).run {
            // An anonymous TypeToken subclass is needed because generic type arguments are erased
            // at runtime.
            GsonManager.getGson().fromJson<ArrayList<String>>(this, object : TypeToken<ArrayList<String>>() {}.type)
        }

    /**
     * Starts from a placeholder empty string only so that watchHistoryMapper can run inside
     * flatMap on the IO scheduler.
     */
    val watchHistory
        get() = Observable.just("").flatMap(watchHistoryMapper)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Unlike localWatchHistory, a missing or empty entry is checked first and returns null without
     * calling Gson, while the stored "[]" parses to an empty list.
     */
    val localChannel
        get() = CacheDiskUtils.getInstance().getString(Local.LOCAL_CHANNEL).run {
            if (isNullOrEmpty()) null else GsonManager.getGson().fromJson<ArrayList<League>>(this, object : TypeToken<ArrayList<League>>() {}.type)
        }

    /**
     * A null or empty list is stored as "[]", so after clearing, localChannel returns an empty
     * list rather than null.
     */
    fun setLocalChannel(list: List<League>?) {
        if (list.isNullOrEmpty()) CacheDiskUtils.getInstance().put(Local.LOCAL_CHANNEL, "[]")
        else CacheDiskUtils.getInstance().put(Local.LOCAL_CHANNEL, GsonManager.getGson().toJson(list))
    }

    /**
     * The tabs go through homeTabsMapper before delivery.
     */
    val homeTabs
        get() = encryptApi.getHomeTabs().map(homeTabsMapper)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The channel list goes through allChannelMapper before delivery.
     */
    val allChannel
        get() =
            encryptApi.getAllChannel().map(allChannelMapper)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    val gift
        get() = encryptApi.getGift().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Same guard as the star calls: null and User.login() when logged out.
     */
    fun sendGift(giftId: String?, roomId: String?) =
            if (User.isLogin()) encryptApi.sendGift(User.id, User.token, giftId, roomId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            else null.also { User.login() }

    /**
     * Declared with an explicit return type; the other enterRoom overload takes userId, type and
     * roomId and always sends the platform string "android".
     */
    fun enterRoom(nickname: String?, groupId: String?): Observable<Response<Boolean>> =
            encryptApi.enterRoom(nickname, groupId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getBill() =
            encryptApi.getBill().map(billMapper).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    fun withdraw(card: String?, bank: String?, name: String?) =
            encryptApi.withdraw(card, bank, name).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    val chargeList
        get() = encryptApi.getChargeList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    val task
        get() = encryptApi.getTask().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * taskId is passed by name to the service method.
     */
    fun rewardTask(taskId: String?) =
            encryptApi.rewardTask(taskId = taskId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns null when logged out, without triggering a login.
     */
    fun completeTask(taskId: String?) =
            if (User.isLogin()) encryptApi.completeTask(taskId = taskId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            else null

    /**
     * map stores the guest id on User as a side effect and passes the response on unchanged, so
     * User.guestId is set before subscribers see the result. replace drops every occurrence of the
     * text, not only a leading one, so "tourists_42" becomes "42"; a null anywhere in the chain
     * leaves guestId null.
     */
    fun guestLogin() = encryptApi.guestLogin(Config.getDeviceId())
            .map {
                // The guest id is the identifier without its "tourists_" prefix
                User.guestId = it?.data?.identifier?.replace("tourists_", "")
                it
            }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Unlike most calls, the user type and id come from the caller, not from User.
     */
    fun heartBeat(userType: Int, userId: String?) =
            encryptApi.heartBeat(userType, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    val serverConfig
        get() = encryptApi.getServerConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun verifySmsCode(phone: String?, code: String?) =
            encryptApi.verifySmsCode(phone, code).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Id and token come from the caller rather than from User, and both passwords are sent as
     * given.
     */
    fun setPassword(userId: String?, token: String?, password: String?, password2: String?) =
            encryptApi.setPassword(userId, token, password, password2)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    val bannedWords
        get() = encryptApi.getBannedWords().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The platform string "android" is added to every request from this overload.
     */
    fun enterRoom(userId: String?, type: Int, roomId: String?) =
            encryptApi.enterRoom(userId, type, roomId, "android").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    val newsList
        get() = encryptApi.getNewsList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getNewsList2(pageNum: Int) {

    }

    fun getNewsDetail(id: String?) =

            encryptApi.getNewsDetail(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getQRCode(roomId: String?) =
            encryptApi.getQRCode(roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Arguments reach the service in a different order from this signature: userId first, then
     * User.token, then type.
     */
    fun checkGroupRule(type: Int, userId: String?) =
            encryptApi.checkGroupRule(userId, User.token, type).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
}
