package com.velvera.live.api

import com.velvera.base.net.Response
import com.velvera.live.entity.BasketballScoreRanking
import com.velvera.live.entity.BasketballStat
import com.velvera.live.entity.Bill
import com.velvera.live.entity.DayMatchCount
import com.velvera.live.entity.FootballPlayerWrapper
import com.velvera.live.entity.FootballStat
import com.velvera.live.entity.League
import com.velvera.live.entity.LoginInfo
import com.velvera.live.entity.MatchFormation
import com.velvera.live.entity.ScoreRanking
import com.velvera.live.entity.Stage
import com.velvera.live.entity.TeamMember
import com.velvera.live.entity.User
import com.velvera.live.entity.UserInfo
import com.velvera.net.retrofit.RetrofitManager
import okhttp3.RequestBody
import java.io.File

/**
 * The steps Model puts between a request and its subscriber. A response can be null when its body
 * could not be decoded (EncryptResponseConverter), so they take nullable responses.
 */

// Model's service is private, so the mappers that send requests have their own.
private val mapperApi by lazy { RetrofitManager.getEncryptRetrofit().create(EncryptApi::class.java) }

// Passes the response on unchanged: its screens read it as the server sends it.
private fun <T> unchanged(): (Response<T>?) -> Response<T>? = { it }

// A successful login is kept (and cached on disk) by User.
val loginMapper = { response: Response<LoginInfo>? ->
    if (response?.code == 200) User.loginInfo = response.data
    response
}

val userInfoMapper = { response: Response<UserInfo>? ->
    if (response?.code == 200) User.userInfo = response.data
    response
}

// Asks for the rooms saved under Local.LOCAL_WATCH_HISTORY, their ids joined by commas.
val watchHistoryMapper = { _: String ->
    mapperApi.getWatchHistory(Model.localWatchHistory?.joinToString(",") ?: "")
}

// Uploads the image file at the path; the answer's data is the image's address.
val uploadImageMapper = { path: String ->
    mapperApi.uploadImage(RequestBody.create(null, File(path)))
}

val homeTabsMapper = unchanged<List<League>>()
val allChannelMapper = unchanged<List<League>>()
val footballScoreRankingMapper = unchanged<ScoreRanking>()
val basketballScoreRankingMapper = unchanged<BasketballScoreRanking>()
val leagueStageMapper = unchanged<List<Stage>>()
val monthMatchCountMapper = unchanged<List<DayMatchCount>>()
val billMapper = unchanged<List<Bill>>()

fun leagueListMapper(type: Int?) = unchanged<List<League>>()
fun areaCompetitionMapper(type: Int?) = unchanged<List<League>>()
fun footballPlayersMapper(result: MatchFormation?) = unchanged<FootballPlayerWrapper>()
fun teamPlayersMapper(type: Int?) = unchanged<TeamMember>()
fun playerSkillBasketballMapper(playerId: String?) = unchanged<BasketballStat>()
fun playerSkillFootballMapper(playerId: String?) = unchanged<FootballStat>()
