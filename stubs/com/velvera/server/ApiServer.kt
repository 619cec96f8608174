// Stands in for the app's API server: every /app/* endpoint of EncryptApi (whole body encoded with the
// app's AESUtil), NetDao's probe /app/encryptionVersion and its signed news list (plain JSON). It runs
// on loopback (OkHttp mockwebserver), answers from api-data.json beside it, filtered by the query
// parameters (or a POST's form fields), and keeps in memory the SMS codes, accounts and tokens, stars,
// watch and room logs, gifts sent, reports, feedback, tasks, bills and uploads. Images it names are
// served from /img/.
// As the real backend does through the IM REST API, it registers each IM account's nickname when it
// issues the account's signature, and sends a room's group its notices (member in, gift sent).
package com.velvera.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.tencent.imsdk.v2.IMStore
import com.velvera.live.networks.HttpApi
import com.velvera.net.retrofit.AESUtil
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.math.BigInteger
import java.net.InetAddress
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger

object ApiServer {
    private val gson = Gson()
    private var server: MockWebServer? = null
    private var base = ""
    private var data = JsonObject()

    private class Fail(val code: Int, msg: String) : Exception(msg)

    private class Account(val id: String, val phone: String) {
        var token: String? = null
        var nickname: String? = "用户" + phone.takeLast(4)
        var portrait: String? = null
        var password: String? = null
        var realName: String? = null
        var balance = 100
        var verify: JsonObject? = null
        val anchors = LinkedHashSet<String>()
        val leagues = LinkedHashSet<String>()
        val matches = LinkedHashSet<String>()
        val tasks = HashMap<String, Int>()
        val bills = ArrayList<JsonObject>()
    }

    private val accounts = LinkedHashMap<String, Account>()
    private val smsCodes = HashMap<String, String>()
    private val guests = HashMap<String, Int>()
    private val uploads = HashMap<String, ByteArray>()
    private val random = Random()

    /** Records kept for tests: one map of the query parameters per call. */
    val giftsSent = ArrayList<Map<String, String?>>()
    val reports = ArrayList<Map<String, String?>>()
    val feedbacks = ArrayList<Map<String, String?>>()
    val watchLog = ArrayList<Map<String, String?>>()
    val roomLog = ArrayList<Map<String, String?>>()
    /** The request line of every call, as a server's access log records it. */
    val accessLog = ArrayList<String>()

    // mockwebserver logs every request at INFO; kept here so the level holds
    private val log = Logger.getLogger(MockWebServer::class.java.name).apply { level = Level.WARNING }

    private val PNG = Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")

    /** Starts the server once and returns its base URL, e.g. "http://localhost:PORT". */
    @Synchronized
    fun start(): String {
        if (server != null) return base
        val s = MockWebServer()
        s.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        })
        s.start(InetAddress.getLoopbackAddress(), 0)
        base = s.url("/").toString().trimEnd('/')
        server = s
        reset()
        return base
    }

    @Synchronized
    fun shutdown() {
        server?.shutdown()
        server = null
    }

    /** Forgets all state and reloads the data file. */
    @Synchronized
    fun reset() {
        accounts.clear(); smsCodes.clear(); guests.clear(); uploads.clear()
        giftsSent.clear(); reports.clear(); feedbacks.clear(); watchLog.clear(); roomLog.clear(); accessLog.clear()
        load()
    }

    /** Every token issued so far stops working: later user calls answer code 401. */
    @Synchronized
    fun expireTokens() = accounts.values.forEach { it.token = null }

    /** The SMS code last issued to the phone and not yet used for a login. */
    @Synchronized
    fun smsCode(phone: String): String? = smsCodes[phone]

    private fun load() {
        val text = ApiServer::class.java.getResourceAsStream("api-data.json")!!.reader(Charsets.UTF_8).readText()
            .replace("{img}", "$base/img/").replace("{host}", base)
        data = gson.fromJson(text, JsonObject::class.java)
        arr("teams").forEach { t ->
            t.addProperty("logo", "$base/img/${t.str("id")}.png")
            t.getAsJsonArray("players")?.forEach {
                it.asJsonObject.addProperty("logo", "$base/img/${it.asJsonObject.str("id")}.png")
                it.asJsonObject.addProperty("teamId", t.str("id"))
                it.asJsonObject.addProperty("teamName", t.str("name"))
            }
        }
        arr("matches").forEach { m ->
            m.addProperty("matchTime", at(m["matchTime"]))
            m.addProperty("shortNameZh", byId("leagues", m.str("competitionId"))?.str("name"))
            for (side in listOf("home", "away")) {
                val t = team(m.str("${side}Id"))
                m.addProperty("${side}Name", t?.str("name"))
                m.addProperty("${side}Logo", t?.str("logo"))
            }
            if (m.int("matchStatus") > 1) m.addProperty("score", "${m.str("homeScore")} - ${m.str("awayScore")}")
        }
        (arr("articles") + arr("systemMessages")).forEach { it.addProperty("addTime", at(it["addTime"])) }
    }

    // A number is minutes from now; "D HH:MM" is day D from today at that clock. Seconds.
    private fun at(e: JsonElement?): Long {
        val now = System.currentTimeMillis() / 1000
        val p = e?.asJsonPrimitive ?: return now
        if (p.isNumber) return now + p.asLong * 60
        val (d, hm) = p.asString.split(" ")
        val c = Calendar.getInstance()
        c.add(Calendar.DAY_OF_YEAR, d.toInt())
        c.set(Calendar.HOUR_OF_DAY, hm.substringBefore(":").toInt())
        c.set(Calendar.MINUTE, hm.substringAfter(":").toInt())
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis / 1000
    }

    @Synchronized
    private fun handle(r: RecordedRequest): MockResponse {
        val url = r.requestUrl
        val path = url.encodedPath()
        accessLog += r.requestLine
        // a form body (POST) carries its fields the way a query does
        val form = if (r.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true)
            HttpUrl.get("http://form/?" + r.body.clone().readUtf8()) else null
        return when {
            path == "/app/encryptionVersion" -> MockResponse().setBody(answer(200, "ok", JsonPrimitive("1.0")))
            path.startsWith("/img/") -> MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(PNG))
            uploads.containsKey(path) -> MockResponse().setHeader("Content-Type", "image/jpeg").setBody(Buffer().write(uploads[path]!!))
            path == "/" + HttpApi.news_list.trimStart('/') -> MockResponse().setBody(newsPage(r))
            path.startsWith("/app/") -> {
                val body = try {
                    answer(200, "ok", gson.toJsonTree(route(path.removePrefix("/app/"), { url.queryParameter(it) ?: form?.queryParameter(it) }, r)))
                } catch (e: Fail) {
                    answer(e.code, e.message, JsonNull.INSTANCE)
                }
                MockResponse().setBody(AESUtil.encode(body))
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun answer(code: Int, msg: String?, data: JsonElement): String = gson.toJson(JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        add("data", data)
    })

    // NetDao.news: headers t, client-type and token = md5("bro-news/" + news_list + t); data is a string
    private fun newsPage(r: RecordedRequest): String {
        val t = r.getHeader("t")
        if (t == null || r.getHeader("client-type") != "bro-news" || r.getHeader("token") != md5("bro-news/" + HttpApi.news_list + t)) {
            return answer(403, "签名错误", JsonPrimitive(""))
        }
        val num = (r.requestUrl.queryParameter("pageNum")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val size = (r.requestUrl.queryParameter("pageSize")?.toIntOrNull() ?: 20).coerceAtLeast(1)
        val all = arr("articles")
        val page = obj("pageNum" to num, "pageSize" to size, "total" to all.size, "list" to all.drop((num - 1) * size).take(size))
        return answer(200, "ok", JsonPrimitive(gson.toJson(page)))
    }

    private fun md5(s: String) =
        BigInteger(1, MessageDigest.getInstance("MD5").digest(s.toByteArray())).toString(16).padStart(32, '0')

    private fun route(p: String, q: (String) -> String?, r: RecordedRequest): Any? {
        val type = q("type_id")?.toIntOrNull()
        return when (p) {
            "encryptionServerConfig" -> data["serverConfig"]
            "encryptionConfig" -> data["shareConfig"]
            "encryptionShare" -> data["shareInfo"]
            "encryptionMsgShield" -> data["bannedWords"]
            "encryptionBanner" -> data["banners"]
            "encryptionGiftList" -> data["gifts"]
            "encryptionTopUpList" -> data["charges"]
            "encryptionHotSearch" -> data["hotSearches"]
            "encryptionSystemMessage" -> data["systemMessages"]
            "encryptionShowOneType" -> data["matchTypes"]
            "encryptionAddress" -> data["areas"]
            "encryptionAddressCountry" -> arr("countries").filter { has(q("category_id"), it.str("areaId")) }
            "encryptionAddressComList" -> leagues(type).filter { has(q("category_id"), it.str("areaId")) && has(q("country_id"), it.str("countryId")) }
            "encryptionAllChannle", "encryptionCompetition" -> leagues(null)
            "encryptionLeagueList", "encryptionOneCom" -> leagues(type)
            "encryptionRecommType" -> leagues(null).filter { it.int("tab") == 1 }
            // news
            "encryptionTxtShuff" -> arr("articles").take(5)
            "encryptionNewsList" -> arr("articles")
            "encryptionNewsContent" -> byId("articles", q("id")) ?: throw Fail(404, "资讯不存在")
            // rooms and anchors
            "encryptionHostLive" -> livingFirst(lives().filter { living(it) })
            "encryptionHostRecomm" -> livingFirst(lives()).distinctBy { it.str("userId") }
            "encryptionHostPaiHang" -> lives().distinctBy { it.str("userId") }.sortedByDescending { it.int("fansNumber") }
            "encryptionRecommLive" -> livingFirst(lives().filter { l ->
                (type == null || l.int("matchType") == type) &&
                        q("com_id").let { it.isNullOrEmpty() || it == "0" || match(l.str("matchId"))?.str("competitionId") == it }
            })
            "encryptionTypeHostRecomm" -> q("type").let { t ->
                if (t == null) arr("recommendTypes").map { c ->
                    obj("type" to c.str("type"), "name" to c.str("name"), "list" to category(c, q("is_has_video")))
                } else category(arr("recommendTypes").find { it.str("type") == t } ?: throw Fail(404, "分类不存在"), q("is_has_video"))
            }
            "encryptionHostMatch" -> livingFirst(lives().filter { it.str("matchId") == q("id") })
            "encryptionHostRoom" -> ids(q("room_id")).mapNotNull { id -> lives().find { it.str("roomId") == id } }
            "encryptionHostInfo" -> roomInfo(lives().find { it.str("roomId") == q("room_id") } ?: throw Fail(404, "房间不存在"))
            "encryptionHostSearch" -> q("search_title").orEmpty().let { w ->
                obj("anchors" to lives().filter { it.str("nickName").orEmpty().contains(w) }.distinctBy { it.str("userId") },
                    "lives" to livingFirst(lives().filter { it.str("title").orEmpty().contains(w) || it.str("nickName").orEmpty().contains(w) }))
            }
            "encryptionQrcode" -> mapOf("url" to "$base/download?room_id=${q("room_id")}", "qrcode" to "$base/img/qr_${q("room_id")}.png")
            "encryptionLiveLog" -> {
                roomLog += mapOf("userId" to q("user_id"), "type" to q("type"), "roomId" to q("room_id"), "client" to q("client"))
                lives().find { it.str("roomId") == q("room_id") }?.let { it.addProperty("heat", it.int("heat") + 1) }
                true
            }
            "encryptionInGroup" -> {
                roomLog += mapOf("nickname" to q("nickname"), "groupId" to q("groupId"))
                notice(q("groupId"), "type" to "member_in", "member_name" to q("nickname"))
                true
            }
            "encryptionHeartLog" -> true
            // matches
            "encryptionMatch" -> q("time")?.toLongOrNull().let { t -> if (t == null) matches(type) else sameDay(matches(type), t) }
            "encryptionRecommMatch" -> sameDay(matches(null), System.currentTimeMillis()).filter { it.int("hot") == 1 && it.int("matchStatus") != 3 }
                .sortedByDescending { it.int("matchStatus") }
            "encryptionNowGetHotMatch" -> sameDay(matches(null), System.currentTimeMillis())
            "encryptionMatchDetail" -> match(q("jump_event_id")) ?: throw Fail(404, "赛事不存在")
            "encryptionSearchMatch" -> q("title").orEmpty().let { w ->
                matches(null).filter { m -> listOf("shortNameZh", "homeName", "awayName").any { m.str(it).orEmpty().contains(w) } }
            }
            "encryptionSeasonMatch" -> matches(type).filter {
                it.str("competitionId") == q("com_id") && (q("round").isNullOrEmpty() || it.int("round").toString() == q("round"))
            }
            "encryptionStage" -> listOf(obj("id" to "${q("com_id")}_1", "name" to "常规赛",
                "roundCount" to (matches(type).filter { it.str("competitionId") == q("com_id") }.maxOfOrNull { it.int("round") } ?: 0)))
            "encryptionCountMatchEnd" -> matches(type).map { day(it["matchTime"].asLong) }.filter { it.startsWith(q("date").orEmpty()) }
                .groupingBy { it }.eachCount().map { (d, n) -> obj("date" to d, "count" to n) }
            "encryptionMatchGroup" -> "match_${match(q("match_id"))?.str("id") ?: throw Fail(404, "赛事不存在")}"
            "encryptionDetailLive" -> data.getAsJsonObject("details")[q("match_id")]?.deepCopy()?.asJsonObject
                ?.apply { addProperty("matchId", q("match_id")) } ?: obj("matchId" to q("match_id"), "textLive" to JsonArray())
            "encryptionGetHistory" -> data.getAsJsonObject("odds")[q("match_id")] ?: JsonArray()
            "encryptionGetIntelligence" -> data.getAsJsonObject("intelligence")[q("match_id")] ?: JsonObject()
            "encryptionAnalysis" -> analysis(q("id"))
            "encryptionMatchLineUp" -> lineUp(q("id"))
            "encryptionPlayerStats" -> obj("list" to data.getAsJsonObject("details")[q("match_id")]?.asJsonObject?.get("players"))
            "encryptionGetSeaonTableDetail" -> table(type ?: 1, q("competition_id"))
            "encryptionSeasonStatDetail" -> q("competition_id").let { c ->
                val key = if (type == 2) "points" else "goals"
                obj("competitionId" to c, "list" to players().filter { team(it.str("teamId"))?.str("competitionId") == c }
                    .sortedByDescending { it[key]?.asDouble ?: 0.0 }
                    .map { it.deepCopy().apply { addProperty("playerId", str("id")); addProperty("playerName", str("name")) } })
            }
            // teams and players
            "encryptionTeam" -> ids(q("team_id")).mapNotNull { team(it) }
            "encryptionTeamDetail" -> team(q("team_id")) ?: throw Fail(404, "球队不存在")
            "encryptionTeamMatch" -> matches(type).filter { q("team_id") == it.str("homeId") || q("team_id") == it.str("awayId") }
                .filter { when (q("type")) { "1" -> it.int("matchStatus") != 3; "2" -> it.int("matchStatus") == 3; else -> true } }
            "encryptionTeamPlayer" -> team(q("team_id"))?.let { obj("coach" to it.str("coach"), "players" to (it["players"] ?: JsonArray())) }
                ?: throw Fail(404, "球队不存在")
            "encryptionPlayerDetail" -> players().find { it.str("id") == q("play_id") } ?: throw Fail(404, "球员不存在")
            "encryptionBatchTeamPlayer" -> ids(q("player_id")).mapNotNull { id -> players().find { it.str("id") == id } }
            // login, guests and uploads
            "encryptionSendCode" -> {
                val phone = q("phone")
                if (phone.isNullOrEmpty()) throw Fail(400, "请输入手机号")
                smsCodes[phone] = (100000 + random.nextInt(900000)).toString()
                true
            }
            "encryptionCustomerLogin" -> login(q("phone"), q("code"), q("password"))
            "encryptionPhoneCode" -> login(q("phone"), q("code"), null)
            "encryptionTourists" -> guests.getOrPut(q("phone_code").orEmpty()) { 100001 + guests.size }
                .let { obj("identifier" to "tourists_$it", "userSig" to sig("tourists_$it", "游客$it")) }
            "encryptionSign" -> (q("id") ?: throw Fail(400, "缺少用户ID")).let { sig("user_$it", accounts[it]?.nickname) }
            "uploadImage" -> upload(r)
            else -> userRoute(p, q, r)
        }
    }

    // Calls that carry customer_id and token
    private fun userRoute(p: String, q: (String) -> String?, r: RecordedRequest): Any? {
        val a by lazy { account(q) }
        return when (p) {
            // a member (type 1) may create groups once its token checks out; a guest (type 2) may not
            "checkGroupRule" -> mapOf("is_group" to if (q("type") == "1" && a.id.isNotEmpty()) 1 else 0)
            "encryptionShowCustomer" -> obj("id" to a.id, "phone" to a.phone, "nickname" to a.nickname, "portrait" to a.portrait,
                "balance" to a.balance, "starMatch" to a.matches.toList())
            "encryptionEditName" -> true.also { a.nickname = q("username") }
            "encryptionUpdatePortrait" -> true.also { a.portrait = upload(r) }
            "encryptionUpdateUserPwd" -> {
                if (q("password").isNullOrEmpty() || q("password") != q("other_password")) throw Fail(400, "两次输入的密码不一致")
                true.also { a.password = q("password") }
            }
            "encryptionRealName" -> {
                checkCode(q("phone"), q("code"))
                true.also { a.realName = q("name") }
            }
            "encryptionCustomerBack" -> true.also { feedbacks += mapOf("customerId" to a.id, "content" to q("content"), "contact" to q("contact")) }
            "encryptionRoomReport" -> true.also {
                reports += mapOf("customerId" to a.id, "roomId" to q("room_id"), "content" to q("content"), "image" to q("image"))
            }
            "encryptionGivingGift" -> {
                val g = byId("gifts", q("gift_id")) ?: throw Fail(404, "礼物不存在")
                val price = g.int("price")
                if (a.balance < price) throw Fail(400, "余额不足")
                a.balance -= price
                bill(a, "赠送${g.str("name")}", -price)
                notice(lives().find { it.str("roomId") == q("room_id") }?.str("groupId"), "type" to "gift", "user_name" to a.nickname,
                    "gift_id" to g.str("id"), "gift_name" to g.str("name"), "gift_icon" to g.str("icon"), "count" to 1)
                true.also { giftsSent += mapOf("customerId" to a.id, "giftId" to g.str("id"), "roomId" to q("room_id")) }
            }
            "encryptionCustomerBill" -> a.bills.reversed()
            "encryptionCustomerWithdrawal" -> {
                if (a.realName == null) throw Fail(400, "请先实名认证")
                true
            }
            "encryptionTask" -> arr("tasks").map { t -> t.deepCopy().apply { addProperty("status", a.tasks[t.str("id")] ?: 0) } }
            "encryptionTaskEnd" -> true.also { q("task_id")?.let { a.tasks[it] = maxOf(a.tasks[it] ?: 0, 1) } }
            "encryptionReceiveTask" -> {
                val t = byId("tasks", q("task_id")) ?: throw Fail(404, "任务不存在")
                if (a.tasks[t.str("id")] != 1) throw Fail(400, "任务未完成或已领取")
                a.tasks[t.str("id")!!] = 2
                a.balance += t.int("reward")
                true.also { bill(a, "任务奖励：${t.str("title")}", t.int("reward")) }
            }
            "encryptionHostRealDetail" -> a.verify ?: obj("status" to 0)
            "encryptionHostReal" -> true.also {
                a.verify = obj("name" to q("name"), "contact" to q("contact"), "hobby" to q("hobby"), "union" to q("union"),
                    "content" to q("content"), "status" to 1)
            }
            "encryptionShowFocusHost" -> lives().filter { it.str("userId") in a.anchors }.distinctBy { it.str("userId") }
            "encryptionFocusHost" -> star(a.anchors, ids(q("host_id")), q("del"))
            "encryptionShowFocusLeague" -> leagues(null).filter { it.str("id") in a.leagues }
            "encryptionFocusLeague" -> star(a.leagues, ids(q("league_id")), q("del"))
            "encryptionShowFocusEvent" -> matches(type = q("type_id")?.toIntOrNull()).filter { "${it.str("id")}_${it.int("type")}" in a.matches }
            // keys are "id_type"; a bare match id gets its type added
            "encryptionFocusEvent" -> star(a.matches, ids(q("event_id")).map {
                if (it.contains("_")) it else "${it}_${match(it)?.int("type")}"
            }, q("del"))
            "encryptionCustomerInLive" -> true.also {
                watchLog += mapOf("customerId" to a.id, "userId" to q("user_id"), "type" to q("type"))
            }
            else -> throw Fail(404, "接口不存在")
        }
    }

    private fun account(q: (String) -> String?): Account {
        val token = q("token")
        if (token.isNullOrEmpty()) throw Fail(400, "请先登录")
        val a = accounts[q("customer_id")]
        if (a == null || a.token != token) throw Fail(401, "登录已过期，请重新登录")
        return a
    }

    private fun login(phone: String?, code: String?, password: String?): JsonObject {
        if (phone.isNullOrEmpty()) throw Fail(400, "请输入手机号")
        var a = accounts.values.find { it.phone == phone }
        if (!code.isNullOrEmpty()) {
            checkCode(phone, code)
            smsCodes.remove(phone)
        } else if (password.isNullOrEmpty() || a?.password != password) {
            throw Fail(400, "账号或密码错误")
        }
        if (a == null) {
            a = Account((10001 + accounts.size).toString(), phone)
            accounts[a.id] = a
        }
        a.token = UUID.randomUUID().toString().replace("-", "")
        return obj("id" to a.id, "token" to a.token, "phone" to phone)
    }

    private fun checkCode(phone: String?, code: String?) {
        if (code.isNullOrEmpty() || smsCodes[phone] != code) throw Fail(400, "验证码错误")
    }

    // Issues the IM account's signature and, as the backend does, registers its nickname with IM
    private fun sig(imId: String, nickname: String?): String {
        IMStore.setNickname(imId, nickname)
        return "sig_" + md5("velvera-im/$imId")
    }

    // A live room notice (GroupNotice), sent to the room's IM group through IM's REST API
    private fun notice(groupId: String?, vararg p: Pair<String, Any?>) {
        if (!groupId.isNullOrEmpty()) IMStore.sendGroupCustomData(groupId, gson.toJson(obj(*p)).toByteArray())
    }

    private fun star(set: MutableSet<String>, ids: List<String>, del: String?): Boolean {
        if (ids.isEmpty()) throw Fail(400, "参数错误")
        if (del == "1") set.removeAll(ids) else set.addAll(ids)
        return true
    }

    private fun bill(a: Account, title: String, amount: Int) {
        a.bills += obj("id" to "bill${a.bills.size + 1}", "title" to title, "amount" to amount, "addTime" to System.currentTimeMillis() / 1000)
    }

    private fun upload(r: RecordedRequest): String {
        val path = "/upload/${uploads.size + 1}.jpg"
        uploads[path] = r.body.readByteArray()
        return base + path
    }

    private fun category(c: JsonObject, video: String?) = livingFirst(lives().filter { l ->
        (c.int("hot") == 0 || l.int("isHot") == 1) && (c.int("matchType") == 0 || l.int("matchType") == c.int("matchType")) &&
                (video != "0" || l.int("liveType") == 1)
    })

    private fun roomInfo(l: JsonObject): JsonObject {
        val m = match(l.str("matchId"))
        return obj("room_id" to l.str("roomId"), "user_id" to l.str("userId"), "nickname" to l.str("nickName"),
            "portrait" to l.str("portrait"), "groupId" to l.str("groupId"), "room_title" to l.str("title"),
            "room_cover" to l.str("cover"), "live_url" to l.str("liveUrl"), "live_trailer" to l.str("trailer"),
            "copy_content" to l.str("copyContent"), "heat" to l.int("heat"), "fans_number" to l.int("fansNumber"),
            "live_status" to l.int("liveStatus"), "room_status" to l.int("liveStatus"), "push_status" to l.int("pushStatus"),
            "match_id" to l.str("matchId"), "type_id" to (l.int("matchType").takeIf { it > 0 } ?: 1), "type" to l.int("matchType"),
            "home_name" to m?.str("homeName"), "home_logo" to m?.str("homeLogo"), "home_team_id" to m?.str("homeId"),
            "away_name" to m?.str("awayName"), "away_logo" to m?.str("awayLogo"), "away_team_id" to m?.str("awayId"))
    }

    // Head-to-head and each side's recent results, newest first
    private fun analysis(id: String?): JsonObject {
        val m = match(id) ?: throw Fail(404, "赛事不存在")
        val done = matches(m.int("type")).filter { it.int("matchStatus") == 3 }.sortedByDescending { it["matchTime"].asLong }
        fun of(t: String?) = done.filter { t == it.str("homeId") || t == it.str("awayId") }
        val away = m.str("awayId")
        return obj("history" to of(m.str("homeId")).filter { away == it.str("homeId") || away == it.str("awayId") },
            "homeRecent" to of(m.str("homeId")), "awayRecent" to of(away))
    }

    private fun lineUp(id: String?): JsonObject {
        val m = match(id) ?: throw Fail(404, "赛事不存在")
        val f = data.getAsJsonObject("formations")[id]?.asJsonArray
        val h = team(m.str("homeId"))
        val a = team(m.str("awayId"))
        return obj("homeFormation" to f?.get(0), "awayFormation" to f?.get(1), "homeCoach" to h?.str("coach"),
            "awayCoach" to a?.str("coach"), "home" to h?.get("players"), "away" to a?.get("players"))
    }

    // Standings from the finished matches of the competition: 3 points a win, 1 a draw
    private fun table(type: Int, c: String?): JsonObject {
        val done = matches(type).filter { it.str("competitionId") == c && it.int("matchStatus") == 3 }
        val rows = arr("teams").filter { it.str("competitionId") == c }.map { t ->
            val id = t.str("id")
            var w = 0; var d = 0; var l = 0; var gf = 0; var ga = 0
            done.filter { id == it.str("homeId") || id == it.str("awayId") }.forEach {
                val home = it.str("homeId") == id
                val f = it.int(if (home) "homeScore" else "awayScore")
                val g = it.int(if (home) "awayScore" else "homeScore")
                gf += f; ga += g
                if (f > g) w++ else if (f == g) d++ else l++
            }
            obj("teamId" to id, "teamName" to t.str("name"), "teamLogo" to t.str("logo"), "played" to w + d + l, "won" to w,
                "drawn" to d, "lost" to l, "goals" to gf, "against" to ga, "points" to w * 3 + d,
                "winRate" to if (w + l + d == 0) "0.000" else String.format(Locale.US, "%.3f", w.toDouble() / (w + d + l)))
        }.sortedWith(compareByDescending<JsonObject> { it.int("points") }.thenByDescending { it.int("goals") - it.int("against") })
        rows.forEachIndexed { i, it -> it.addProperty("rank", i + 1) }
        return obj("competitionId" to c, "list" to rows)
    }

    private fun sameDay(list: List<JsonObject>, t: Long): List<JsonObject> {
        val d = day(if (t > 100_000_000_000L) t / 1000 else t)
        return list.filter { day(it["matchTime"].asLong) == d }
    }

    private fun day(sec: Long) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(sec * 1000))

    private fun ids(v: String?): List<String> = when {
        v.isNullOrBlank() || v == "null" -> emptyList()
        v.startsWith("[") -> gson.fromJson(v, Array<String?>::class.java).filterNotNull()
        else -> v.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }

    private fun has(want: String?, value: String?) = want.isNullOrEmpty() || want == "0" || want == value
    private fun living(l: JsonObject) = l.int("liveStatus") == 1 && l.int("pushStatus") == 1
    private fun livingFirst(l: List<JsonObject>) = l.sortedWith(compareByDescending<JsonObject> { living(it) }.thenByDescending { it.int("heat") })
    private fun lives() = arr("lives")
    private fun leagues(type: Int?) = arr("leagues").filter { type == null || it.int("type") == type }
    private fun matches(type: Int?) = arr("matches").filter { type == null || it.int("type") == type }.sortedBy { it["matchTime"].asLong }
    private fun match(id: String?) = byId("matches", id)
    private fun team(id: String?) = byId("teams", id)
    private fun players() = arr("teams").flatMap { t -> t.getAsJsonArray("players")?.map { it.asJsonObject }.orEmpty() }
    private fun arr(k: String): List<JsonObject> = data.getAsJsonArray(k)?.map { it.asJsonObject }.orEmpty()
    private fun byId(k: String, id: String?) = arr(k).find { it.str("id") == id }
    private fun JsonObject.str(k: String): String? = get(k)?.takeUnless { it.isJsonNull }?.asString
    private fun JsonObject.int(k: String): Int = get(k)?.takeUnless { it.isJsonNull }?.asInt ?: 0
    private fun obj(vararg p: Pair<String, Any?>) = JsonObject().apply { p.forEach { (k, v) -> add(k, gson.toJsonTree(v)) } }
}
