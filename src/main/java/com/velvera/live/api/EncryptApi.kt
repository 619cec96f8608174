/*
 * Declares the Retrofit HTTP contract for the app's backend, where each method maps one server
 * endpoint to a call that yields an RxJava Observable. Nearly every call decodes into the shared
 * Response wrapper around an entity type. analysis and getBasketballRealtimeData instead emit the
 * raw body as a String. Some endpoints are reached through two methods: overloads that go to
 * different paths, or separate names that share one path and differ in parameters and parse type.
 * Account calls send customer_id and token, and several methods fill these from User when the
 * caller leaves them out.
 */
package com.velvera.live.api

import com.velvera.base.net.Response
import com.velvera.base.util.Config
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.AnchorVerifyInfo
import com.velvera.live.entity.Area
import com.velvera.live.entity.Banner
import com.velvera.live.entity.BasketballScoreRanking
import com.velvera.live.entity.BasketballStat
import com.velvera.live.entity.Bill
import com.velvera.live.entity.Charge
import com.velvera.live.entity.Competition
import com.velvera.live.entity.Country
import com.velvera.live.entity.DayMatchCount
import com.velvera.live.entity.FootballPlayerWrapper
import com.velvera.live.entity.FootballStat
import com.velvera.live.entity.Gift
import com.velvera.live.entity.GuestInfo
import com.velvera.live.entity.HotSearch
import com.velvera.live.entity.Index
import com.velvera.live.entity.Intelligence
import com.velvera.live.entity.League
import com.velvera.live.entity.Live
import com.velvera.live.entity.LoginInfo
import com.velvera.live.entity.Match
import com.velvera.live.entity.MatchDetail
import com.velvera.live.entity.MatchFormation
import com.velvera.live.entity.MatchType
import com.velvera.live.entity.News
import com.velvera.live.entity.NewsItem
import com.velvera.live.entity.NewsDetail
import com.velvera.live.entity.PlayerInfo
import com.velvera.live.entity.Recommend
import com.velvera.live.entity.RoomInfo
import com.velvera.live.entity.ScoreRanking
import com.velvera.live.entity.SearchResult
import com.velvera.live.entity.ServerConfig
import com.velvera.live.entity.ShareConfig
import com.velvera.live.entity.ShareInfo
import com.velvera.live.entity.Stage
import com.velvera.live.entity.SystemMessage
import com.velvera.live.entity.Task
import com.velvera.live.entity.Team
import com.velvera.live.entity.TeamInfo
import com.velvera.live.entity.TeamMember
import com.velvera.live.entity.User
import com.velvera.live.entity.UserInfo

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

interface EncryptApi {

    /**
     * The body is not wrapped in Response, so the caller gets raw text and must parse and check it
     * itself.
     */
    @GET("/app/encryptionAnalysis")
    fun analysis(@Query("type_id") type: Int?, @Query("id") id: String?): Observable<String>

    /**
     * This is the read half of an overload pair: with only credentials it fetches
     * AnchorVerifyInfo, while the seven-argument overload below submits to a different path.
     */
    @GET("/app/encryptionHostRealDetail")
    fun anchorVerify(
        @Query("customer_id") id: String?,
        @Query("token") token: String?
    ): Observable<Response<AnchorVerifyInfo>>

    /**
     * The application fields go as query parameters on a GET, so they travel in the URL, and any
     * null field is dropped from the request.
     */
    @GET("/app/encryptionHostReal")
    fun anchorVerify(
        @Query("customer_id") id: String?,
        @Query("token") token: String?,
        @Query("name") name: String?,
        @Query("contact") contact: String?,
        @Query("hobby") hobby: String?,
        @Query("union") union: String?,
        @Query("content") content: String?
    ): Observable<Response<Boolean>>

    /**
     * id and token have defaults but type does not, so a Kotlin caller that wants the defaults
     * must pass type by name, e.g. checkGroupRule(type = 1). Defaults are evaluated at each call,
     * so the current User.id and User.token are read then.
     */
    @GET("/app/checkGroupRule")
    fun checkGroupRule(
        @Query("customer_id") id: String? = User.id,
        @Query("token") token: String? = User.token,
        @Query("type") type: Int?
    ): Observable<Response<MutableMap<String, Int>>>

    /**
     * The same default rule applies here and to rewardTask, which has an identical signature but
     * targets encryptionReceiveTask: call completeTask(taskId = x) to pick up the User values.
     */
    @GET("/app/encryptionTaskEnd")
    fun completeTask(
        @Query("customer_id") id: String? = User.id,
        @Query("token") token: String? = User.token,
        @Query("task_id") taskId: String?
    ): Observable<Response<Boolean>>

    @GET("/app/encryptionEditName")
    fun editNickname(
        @Query("customer_id") id: String?,
        @Query("token") token: String?,
        @Query("username") username: String?
    ): Observable<Response<Boolean>>

    /**
     * type and client are non-null, so they are always in the query, while a null userId or roomId
     * is omitted. The payload decodes to Any, so it has no fixed shape.
     */
    @GET("/app/encryptionLiveLog")
    fun enterRoom(
        @Query("user_id") userId: String?,
        @Query("type") type: Int,
        @Query("room_id") roomId: String?,
        @Query("client") client: String
    ): Observable<Response<Any>>

    /**
     * This overload goes to encryptionInGroup with a groupId. Kotlin picks between the two
     * enterRoom methods only by argument count and types.
     */
    @GET("/app/encryptionInGroup")
    fun enterRoom(
        @Query("nickname") nickname: String?,
        @Query("groupId") groupId: String?
    ): Observable<Response<Boolean>>

    @GET("/app/encryptionCustomerBack")
    fun feedback(
        @Query("customer_id") id: String?,
        @Query("token") token: String?,
        @Query("content") content: String?,
        @Query("contact") contact: String?
    ): Observable<Response<Boolean>>

    @GET("/app/encryptionAllChannle")
    fun getAllChannel(): Observable<Response<List<League>>>

    @GET("/app/encryptionCompetition")
    fun getAllLeague(): Observable<Response<List<League>>>

    @GET("/app/encryptionHostPaiHang")
    fun getAnchorRanking(): Observable<Response<List<Anchor>>>

    /**
     * The area id goes out as category_id, as in getAreaCountry, together with country_id. Passing
     * null drops either filter.
     */
    @GET("/app/encryptionAddressComList")
    fun getAreaCompetition(
        @Query("type_id") type: Int?,
        @Query("category_id") areaId: String?,
        @Query("country_id") countryId: String?
    ): Observable<Response<List<League>>>

    @GET("/app/encryptionAddressCountry")
    fun getAreaCountry(
        @Query("type_id") type: Int?,
        @Query("category_id") id: String?
    ): Observable<Response<List<Country>>>

    @GET("/app/encryptionAddress")
    fun getAreaList(@Query("type_id") type: Int?): Observable<Response<List<Area>>>

    @GET("/app/encryptionMsgShield")
    fun getBannedWords(): Observable<Response<List<String>>>

    @GET("/app/encryptionBanner")
    fun getBanner(): Observable<Response<List<Banner>>>

    /**
     * This shares encryptionDetailLive with getMatchDetail but skips Response decoding and returns
     * the raw String, while getMatchDetail parses the same request into Response<MatchDetail>.
     */
    @GET("/app/encryptionDetailLive")
    fun getBasketballRealtimeData(
        @Query("type_id") type: Int?,
        @Query("match_id") id: String?
    ): Observable<String>

    /**
     * This shares its path with getFootballScoreRanking, and the two differ only in the type_id
     * default (2 here, 1 there) and the result type. Overriding type_id does not change the parse
     * target, so the body is still decoded as BasketballScoreRanking.
     */
    @GET("/app/encryptionGetSeaonTableDetail")
    fun getBasketballScoreRanking(
        @Query("competition_id") leagueId: String?,
        @Query("type_id") type: Int? = 2
    ): Observable<Response<BasketballScoreRanking>>

    /**
     * This uses the same path and parameters as getFootballStat. The parse type is chosen by which
     * method is called, not by type_id, which has no default in either method.
     */
    @GET("/app/encryptionSeasonStatDetail")
    fun getBasketballStat(
        @Query("type_id") type: Int?,
        @Query("competition_id") leagueId: String?
    ): Observable<Response<BasketballStat>>

    /**
     * Both parameters default to User.id and User.token at call time, so getBill() with no
     * arguments uses the current User values, and getTask works the same way.
     */
    @GET("/app/encryptionCustomerBill")
    fun getBill(
        @Query("customer_id") id: String? = User.id,
        @Query("token") token: String? = User.token
    ): Observable<Response<List<Bill>>>

    @GET("/app/encryptionTopUpList")
    fun getChargeList(): Observable<Response<List<Charge>>>

    @GET("/app/encryptionOneCom")
    fun getTopCompetitions(
        @Query("type_id") type: Int?
    ): Observable<Response<List<Competition>>>

    @GET("/app/encryptionPlayerStats")
    fun getFootballPlayers(
        @Query("type_id") type: Int?,
        @Query("match_id") id: String?
    ): Observable<Response<FootballPlayerWrapper>>

    @GET("/app/encryptionGetSeaonTableDetail")
    fun getFootballScoreRanking(
        @Query("competition_id") leagueId: String?,
        @Query("type_id") type: Int? = 1
    ): Observable<Response<ScoreRanking>>

    @GET("/app/encryptionSeasonStatDetail")
    fun getFootballStat(
        @Query("type_id") type: Int?,
        @Query("competition_id") leagueId: String?
    ): Observable<Response<FootballStat>>

    @GET("/app/encryptionGiftList")
    fun getGift(): Observable<Response<List<Gift>>>

    @GET("/app/encryptionRecommLive")
    fun getHomeRecommendLive(
        @Query("com_id") id: String?,
        @Query("type_id") type: Int?
    ): Observable<Response<List<Live>>>

    @GET("/app/encryptionRecommType")
    fun getHomeTabs(): Observable<Response<List<League>>>

    @GET("/app/encryptionRecommMatch")
    fun getHotMatch(): Observable<Response<List<Match>>>

    @GET("/app/encryptionHotSearch")
    fun getHotSearch(): Observable<Response<List<HotSearch>>>

    @GET("/app/encryptionGetHistory")
    fun getIndex(
        @Query("type_id") type: Int?,
        @Query("match_id") id: String?
    ): Observable<Response<List<Index>>>

    @GET("/app/encryptionGetIntelligence")
    fun getIntelligence(
        @Query("type_id") type: Int?,
        @Query("match_id") id: String?
    ): Observable<Response<Intelligence>>

    @GET("/app/encryptionLeagueList")
    fun getLeagueList(@Query("type_id") type: Int?): Observable<Response<List<League>>>

    /**
     * All four filters are nullable, so getLeagueMatch(t, id, stage, null) sends no round key at
     * all.
     */
    @GET("/app/encryptionSeasonMatch")
    fun getLeagueMatch(
        @Query("type_id") type: Int?,
        @Query("com_id") leagueId: String?,
        @Query("stage_id") stageId: String?,
        @Query("round") round: String?
    ): Observable<Response<List<Match>>>

    @GET("/app/encryptionStage")
    fun getLeagueStage(
        @Query("type_id") type: Int?,
        @Query("com_id") leagueId: String?
    ): Observable<Response<List<Stage>>>

    @GET("/app/encryptionHostMatch")
    fun getLiveSource(
        @Query("type_id") type: Int?,
        @Query("id") id: String?
    ): Observable<Response<List<Live>>>

    @GET("/app/encryptionHostLive")
    fun getLiving(): Observable<Response<List<Live>>>

    @GET("/app/encryptionMatchDetail")
    fun getMatch(
        @Query("type_id") type: Int?,
        @Query("jump_event_id") id: String?
    ): Observable<Response<Match>>

    @GET("/app/encryptionMatchGroup")
    fun getMatchChatRoomId(
        @Query("type_id") type: Int?,
        @Query("match_id") id: String?
    ): Observable<Response<String>>

    @GET("/app/encryptionDetailLive")
    fun getMatchDetail(
        @Query("type_id") type: Int?,
        @Query("match_id") id: String?
    ): Observable<Response<MatchDetail>>

    @GET("/app/encryptionMatchLineUp")
    fun getMatchFormation(
        @Query("type_id") type: Int?,
        @Query("id") id: String?
    ): Observable<Response<MatchFormation>>

    @GET("/app/encryptionShowOneType")
    fun getMatchType(): Observable<Response<List<MatchType>>>

    /**
     * date is non-null and always sent exactly as given, while all is dropped when null.
     */
    @GET("/app/encryptionCountMatchEnd")
    fun getMonthMatchCount(
        @Query("type_id") type: Int?,
        @Query("date") date: String,
        @Query("is_all") all: String?
    ): Observable<Response<List<DayMatchCount>>>

    @GET("/app/encryptionTxtShuff")
    fun getNews(): Observable<Response<List<News>>>

    @GET("/app/encryptionNewsContent")
    fun getNewsDetail(@Query("id") id: String?): Observable<Response<NewsDetail>>

    @GET("/app/encryptionNewsList")
    fun getNewsList(): Observable<Response<List<NewsItem>>>

    @GET("/app/encryptionBatchTeamPlayer")
    fun getPlayerById(
        @Query("type_id") type: Int?,
        @Query("player_id") playerIds: String?
    ): Observable<Response<List<Team>>>

    @GET("/app/encryptionPlayerDetail")
    fun getPlayerInfo(
        @Query("type_id") type: Int?,
        @Query("play_id") playerId: String?
    ): Observable<Response<PlayerInfo>>

    @GET("/app/encryptionQrcode")
    fun getQRCode(@Query("room_id") roomId: String?): Observable<Response<MutableMap<String, String>>>

    /**
     * is_has_video defaults to "1" and is always sent. getTypeRecommend uses the same path without
     * type and decodes into List<Recommend> instead of List<Live>.
     */
    @GET("/app/encryptionTypeHostRecomm")
    fun getRecommend(
        @Query("type") type: String?,
        @Query("is_has_video") customVideo: String = "1"
    ): Observable<Response<List<Live>>>

    @GET("/app/encryptionHostRecomm")
    fun getRecommendAnchor(): Observable<Response<List<Anchor>>>

    @GET("/app/encryptionHostInfo")
    fun getRoomInfo(@Query("room_id") roomId: String?): Observable<Response<RoomInfo>>

    /**
     * The two overloads share one path. The second adds time, and calling it with a null time
     * produces the same URL as this one.
     */
    @GET("/app/encryptionMatch")
    fun getSchedule(@Query("type_id") type: Int?): Observable<Response<List<Match>>>

    @GET("/app/encryptionMatch")
    fun getSchedule(
        @Query("type_id") type: Int?,
        @Query("time") time: Long?
    ): Observable<Response<List<Match>>>

    @GET("/app/encryptionServerConfig")
    fun getServerConfig(): Observable<Response<ServerConfig>>

    @GET("/app/encryptionConfig")
    fun getShareConfig(): Observable<Response<ShareConfig>>

    @GET("/app/encryptionShare")
    fun getShareInfo(): Observable<Response<ShareInfo>>

    @GET("/app/encryptionSendCode")
    fun getSmsCode(@Query("phone") phone: String?): Observable<Response<Any?>>

    @GET("/app/encryptionSystemMessage")
    fun getSystemMessage(): Observable<Response<List<SystemMessage>>>

    @GET("/app/encryptionTask")
    fun getTask(
        @Query("customer_id") id: String? = User.id,
        @Query("token") token: String? = User.token
    ): Observable<Response<List<Task>>>

    @GET("/app/encryptionTeam")
    fun getTeamById(
        @Query("type_id") type: Int?,
        @Query("team_id") teamIds: String?
    ): Observable<Response<List<Team>>>

    @GET("/app/encryptionTeamDetail")
    fun getTeamInfo(
        @Query("type_id") type: Int?,
        @Query("team_id") teamId: String?
    ): Observable<Response<TeamInfo>>

    /**
     * This takes two type-like parameters: type_id from a nullable Int, and type from the non-null
     * league Int, which is always sent.
     */
    @GET("/app/encryptionTeamMatch")
    fun getTeamMatch(
        @Query("type_id") type: Int?,
        @Query("team_id") teamId: String?,
        @Query("type") league: Int
    ): Observable<Response<List<Match>>>

    @GET("/app/encryptionTeamPlayer")
    fun getTeamPlayers(
        @Query("type_id") type: Int?,
        @Query("team_id") teamId: String?
    ): Observable<Response<TeamMember>>

    @GET("/app/encryptionNowGetHotMatch")
    fun getTodayHotMatch(): Observable<Response<List<Match>>>

    @GET("/app/encryptionTypeHostRecomm")
    fun getTypeRecommend(@Query("is_has_video") customVideo: String = "1"):
            Observable<Response<List<Recommend>>>

    @GET("/app/encryptionShowCustomer")
    fun getUserInfo(
        @Query("customer_id") id: String?,
        @Query("token") token: String?
    ):
            Observable<Response<UserInfo>>

    @GET("/app/encryptionSign")
    fun getUserSig(@Query("id") id: String?): Observable<Response<String>>

    @GET("/app/encryptionHostRoom")
    fun getWatchHistory(@Query("room_id") roomIds: String): Observable<Response<List<Live>>>

    /**
     * The identifier passed in goes out under the phone_code key, the same key that heartBeat
     * fills from Config.getDeviceId().
     */
    @GET("/app/encryptionTourists")
    fun guestLogin(@Query("phone_code") deviceId: String): Observable<Response<GuestInfo>>

    /**
     * Only userType and userId are required. phone, phone_code and client default at each call to
     * Config.getString("phone", ""), to Config.getDeviceId() or "" when that is null, and to
     * "android". These defaults are non-null, so all three keys are always present, possibly
     * empty, as in phone=.
     */
    @GET("/app/encryptionHeartLog")
    fun heartBeat(
        @Query("user_type") userType: Int,
        @Query("user_id") userId: String?,
        @Query("phone") phone: String = Config.getString("phone", ""),
        @Query("phone_code") phoneCode: String = Config.getDeviceId() ?: "",
        @Query("client") client: String = "android"
    ): Observable<Response<Boolean>>

    /**
     * This POST puts its fields in a form-encoded body rather than the URL. Retrofit omits a null
     * code or password from the body, so the server sees only the non-null credentials.
     */
    @FormUrlEncoded
    @POST("/app/encryptionCustomerLogin")
    fun login(
        @Field("phone") phone: String?,
        @Field("code") code: String?,
        @Field("password") password: String?
    ): Observable<Response<LoginInfo>>

    /**
     * images is non-null, so it is always sent, even as an empty string, while the other arguments
     * are dropped when null.
     */
    @GET("/app/encryptionRoomReport")
    fun report(
        @Query("customer_id") id: String?,
        @Query("token") token: String?,
        @Query("room_id") roomId: String?,
        @Query("content") content: String?,
        @Query("image") images: String
    ): Observable<Response<Boolean>>

    @GET("/app/encryptionReceiveTask")
    fun rewardTask(
        @Query("customer_id") id: String? = User.id,
        @Query("token") token: String? = User.token,
        @Query("task_id") taskId: String?
    ): Observable<Response<Boolean>>

    @GET("/app/encryptionHostSearch")
    fun search(@Query("search_title") title: String?): Observable<Response<SearchResult>>

    @GET("/app/encryptionSearchMatch")
    fun searchMatch(@Query("title") title: String?): Observable<Response<List<Match>>>

    @GET("/app/encryptionGivingGift")
    fun sendGift(
        @Query("customer_id") id: String?,
        @Query("token") token: String?,
        @Query("gift_id") giftId: String?,
        @Query("room_id") roomId: String?
    ): Observable<Response<Boolean>>

    /**
     * Placement is mixed here: customer_id and token go in the URL query, while both passwords go
     * in the form body and so stay out of the URL.
     */
    @FormUrlEncoded
    @POST("/app/encryptionUpdateUserPwd")
    fun setPassword(
        @Query("customer_id") userId: String?,
        @Query("token") token: String?,
        @Field("password") password: String?,
        @Field("other_password") password2: String?
    ): Observable<Response<Any>>

    /**
     * starAnchor, starLeague and starMatch each pair a list overload on a Show path with an ids
     * overload that writes to the matching Focus path and returns Boolean.
     */
    @GET("/app/encryptionShowFocusHost")
    fun starAnchor(
        @Query("customer_id") id: String?,
        @Query("token") token: String?
    ): Observable<Response<List<Live>>>

    @GET("/app/encryptionFocusHost")
    fun starAnchor(
        @Query("customer_id") id: String?,
        @Query("token") token: String?,
        @Query("host_id") ids: String
    ): Observable<Response<Boolean>>

    @GET("/app/encryptionShowFocusLeague")
    fun starLeague(
        @Query("customer_id") id: String?,
        @Query("token") token: String?
    ): Observable<Response<List<League>>>

    @GET("/app/encryptionFocusLeague")
    fun starLeague(
        @Query("customer_id") id: String?,
        @Query("token") token: String?,
        @Query("league_id") ids: String
    ): Observable<Response<Boolean>>

    @GET("/app/encryptionShowFocusEvent")
    fun starMatch(
        @Query("customer_id") id: String?,
        @Query("token") token: String?,
        @Query("type_id") type: Int?
    ): Observable<Response<List<Match>>>

    @GET("/app/encryptionFocusEvent")
    fun starMatch(
        @Query("customer_id") id: String?,
        @Query("token") token: String?,
        @Query("event_id") ids: String
    ): Observable<Response<Boolean>>

    /**
     * This shares encryptionFocusHost with the host_id overload of starAnchor, and the extra del
     * key is the only difference. A null del makes the URL identical to that overload's, apart
     * from a null hostId being dropped.
     */
    @GET("/app/encryptionFocusHost")
    fun unStarAnchor(
        @Query("customer_id") id: String?,
        @Query("token") token: String?,
        @Query("host_id") hostId: String?,
        @Query("del") del: Int?
    ): Observable<Response<Boolean>>

    /**
     * This follows the same pattern as unStarAnchor against encryptionFocusEvent, but eventId is
     * non-null here, so event_id is always sent.
     */
    @GET("/app/encryptionFocusEvent")
    fun unStarMatch(
        @Query("customer_id") id: String?,
        @Query("token") token: String?,
        @Query("event_id") eventId: String,
        @Query("del") del: Int?
    ): Observable<Response<Boolean>>

    /**
     * The caller-built RequestBody is sent unchanged, so its content type comes from that body and
     * not from any annotation here.
     */
    @POST("/app/uploadImage")
    fun uploadImage(@Body body: RequestBody): Observable<Response<String>>

    /**
     * Credentials go in the query while the image data is the raw body, so the caller must build
     * the whole body before the call.
     */
    @POST("/app/encryptionUpdatePortrait")
    fun uploadPortrait(
        @Query("customer_id") id: String?,
        @Query("token") token: String?,
        @Body body: RequestBody
    ): Observable<Response<Boolean>>

    @GET("/app/encryptionRealName")
    fun verify(
        @Query("customer_id") id: String?,
        @Query("token") token: String?,
        @Query("id_card") idCard: String?,
        @Query("name") name: String?,
        @Query("phone") phone: String?,
        @Query("code") code: String?
    ): Observable<Response<Boolean>>

    @GET("/app/encryptionPhoneCode")
    fun verifySmsCode(
        @Query("phone") phone: String?,
        @Query("code") code: String?
    ): Observable<Response<LoginInfo>>

    @GET("/app/encryptionCustomerInLive")
    fun watchLive(
        @Query("customer_id") id: String?,
        @Query("token") token: String?,
        @Query("user_id") userId: String?,
        @Query("type") type: String?
    ): Observable<Response<Boolean>>

    /**
     * Unlike the other User-defaulted methods, the credential defaults come last here, so
     * withdraw(card, bank, name) fills customer_id and token from User at call time without named
     * arguments.
     */
    @GET("/app/encryptionCustomerWithdrawal")
    fun withdraw(
        @Query("id_card") card: String?,
        @Query("card_address") bank: String?,
        @Query("account_name") name: String?,
        @Query("customer_id") id: String? = User.id,
        @Query("token") token: String? = User.token
    ): Observable<Response<Boolean>>
}
