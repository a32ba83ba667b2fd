// Stand-in for the lottery game's server: an in-memory HTTP server on 127.0.0.1 answering the
// paths of the app's Retrofit interfaces (ssczlib api/*, ttzclib api/*).
package lotteryserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.model.Balance
import com.talviren.ssczlib.model.BankCardList
import com.talviren.ssczlib.model.CaptchaInfo
import com.talviren.ssczlib.model.GameList
import com.talviren.ssczlib.model.HomeNoticeResponse
import com.talviren.ssczlib.model.HomeRankResponse
import com.talviren.ssczlib.model.HomeSlideResponse
import com.talviren.ssczlib.model.PayAmount
import com.talviren.ssczlib.model.PayChannel
import com.talviren.ssczlib.model.UserInfo
import com.talviren.ttzclib.entity.http.DomainLinks
import com.talviren.ttzclib.entity.http.ToggleResource
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Base64

/**
 * Users live in memory ("demo1" and "demo2", password "123456", balance 1000.0). A request is
 * logged in when its form carries the user's current sid.
 */
class LotteryServer(private val domainLines: List<String> = listOf("127.0.0.1", "localhost")) {

    private class User(val password: String) {
        var balance = 1000.0
        var pin: String? = null
        var sid: String? = null
        val cards = mutableListOf<BankCardList.BankCard>()
    }

    private class Reply(val body: ByteArray, val type: String = "application/json; charset=utf-8")

    private val gson = Gson()
    private val random = SecureRandom()
    private val users = linkedMapOf("demo1" to User("123456"), "demo2" to User("123456"))
    private val captchas = HashMap<String, String>()
    private var lastCaptcha: String? = null
    private val paths = mutableListOf<String>()
    private var nextCardId = 1
    private var rankCounter = 0
    private var server: HttpServer? = null

    /** Number of AccountApi.logout calls. */
    @Volatile
    var accountLogouts = 0

    val url: String
        get() = "http://127.0.0.1:${server!!.address.port}"

    fun start(): LotteryServer {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return this
    }

    /** The code of the picture most recently handed out, as a person would read it off the picture. */
    @Synchronized
    fun lastCaptchaCode(): String? = lastCaptcha

    @Synchronized
    fun balanceOf(username: String): Double = users.getValue(username).balance

    @Synchronized
    fun cardsOf(username: String): List<BankCardList.BankCard> = users.getValue(username).cards.toList()

    @Synchronized
    fun hasPin(username: String): Boolean = users.getValue(username).pin != null

    @Synchronized
    fun sidOf(username: String): String? = users.getValue(username).sid

    @Synchronized
    fun requests(): List<String> = paths.toList()

    private fun handle(ex: HttpExchange) {
        val form = parseForm(ex.requestBody.readBytes().toString(Charsets.UTF_8))
        val host = ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${ex.localAddress.port}"
        val reply = synchronized(this) {
            paths += ex.requestURI.path
            route(ex.requestURI.path, form, host)
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1)
        } else {
            ex.responseHeaders.set("Content-Type", reply.type)
            ex.sendResponseHeaders(200, reply.body.size.toLong())
            ex.responseBody.write(reply.body)
        }
        ex.close()
    }

    private fun route(path: String, form: Map<String, String>, host: String): Reply? {
        val user = form["sid"]?.let { sid -> users.values.firstOrNull { it.sid == sid } }
        return when (path) {
            "/api/lottery/user/picToken" -> {
                val token = newToken()
                val code = (1..4).map { random.nextInt(10) }.joinToString("")
                captchas[token] = code
                lastCaptcha = code
                ok(CaptchaInfo(token, Base64.getEncoder().encodeToString(captchaPng(code))))
            }
            "/api/lottery/user/login" -> login(form)
            "/api/lottery/user/logout" -> {
                user?.sid = null
                json(mapOf("code" to 0, "msg" to "退出成功"))
            }
            "/api/lottery/index/slides" ->
                ok(HomeSlideResponse((1..3).map { HomeSlideResponse.Slide("$url/img/slide$it.png") }))
            "/api/lottery/index/games" -> ok(GameList(GAMES.map { GameList.GameItem(it.first, it.second) }))
            "/api/lottery/index/notice" ->
                ok(HomeNoticeResponse(host, "欢迎光临彩票大厅，充值提款24小时到账，祝您游戏愉快！"))
            "/api/lottery/index/ranks" -> ok(HomeRankResponse((1..9).map { rankItem(rankCounter++) }))
            "/api/lottery/pay/channels" -> ok(PayChannel(listOf(
                channel("支付宝", "支付宝扫码" to "实时到账", "支付宝转账银行卡" to "1-5分钟到账"),
                channel("微信", "微信扫码" to "实时到账"),
                channel("银行卡", "网银转账" to "单笔最低100元")
            )))
            "/api/lottery/pay/amount" -> ok(PayAmount(listOf(50, 100, 200, 500, 1000, 2000, 5000, 10000), 200))
            "/api/lottery/user/balance" -> withUser(user) { ok(Balance(Balance.BalanceResult(it.balance))) }
            "/api/lottery/user/bankItems" -> if (user == null) {
                json(mapOf("code" to 10, "message" to "请先登录"))
            } else {
                json(mapOf("code" to 0, "message" to "", "data" to mapOf("bankItems" to listOf(BANKS))))
            }
            "/api/lottery/user/cardList" -> withUser(user) { ok(BankCardList(it.cards.toList())) }
            "/api/lottery/user/addCard" -> withUser(user) { addCard(it, form) }
            "/api/lottery/user/addPincode" -> withUser(user) { addPincode(it, form) }
            "/api/lottery/withdraw/withdraw" -> withUser(user) { withdraw(it, form) }
            "/api/lottery/domains" -> {
                val links = DomainLinks(domainLines.getOrElse(0) { "" }, domainLines.getOrElse(1) { "" },
                    domainLines.getOrElse(2) { "" }, domainLines.getOrElse(3) { "" })
                json(ToggleResource(1111, encode(gson.toJson(links))))
            }
            "/api/account/logout" -> {
                accountLogouts++
                json(mapOf("code" to 0))
            }
            else -> SLIDE.matchEntire(path)?.groupValues?.get(1)?.toIntOrNull()?.let {
                Reply(png(240, 120) { _, _ -> SLIDE_COLORS[(it - 1).mod(SLIDE_COLORS.size)] }, "image/png")
            }
        }
    }

    private fun login(form: Map<String, String>): Reply {
        val code = captchas.remove(form["picToken"].orEmpty())
        if (code == null || code != form["imgCode"]) return fail(1, "验证码错误")
        val name = form["username"].orEmpty()
        val user = users[name]
        if (user == null || user.password != form["password"]) return fail(1, "用户名或密码错误")
        val sid = newToken()
        user.sid = sid
        return ok(UserInfo(sid, name), "登录成功")
    }

    private fun addCard(user: User, form: Map<String, String>): Reply {
        val fields = listOf("bankCode", "bankAccount", "bankCardno", "bankName").map { form[it].orEmpty().trim() }
        if (fields.any { it.isEmpty() }) return fail(1, "请填写完整")
        user.cards += BankCardList.BankCard(id = nextCardId++, bankCode = fields[0], bankAccount = fields[1],
            bankCardno = fields[2], bankName = fields[3])
        return ok(emptyMap<String, Any>(), "添加成功")
    }

    private fun addPincode(user: User, form: Map<String, String>): Reply {
        val p1 = form["password1"].orEmpty()
        if (p1 != form["password2"]) return fail(1, "两次输入的密码不一致")
        if (!PIN.matches(p1)) return fail(1, "提款密码须为6位数字或字母")
        user.pin = p1
        return ok(emptyMap<String, Any>(), "设置成功")
    }

    private fun withdraw(user: User, form: Map<String, String>): Reply {
        val pin = user.pin ?: return fail(1, "请先设置提款密码")
        if (pin != form["pinCode"]) return fail(1, "提款密码错误")
        if (user.cards.none { it.id.toString() == form["cardid"] }) return fail(1, "银行卡不存在")
        val amount = form["balance"]?.trim()?.toDoubleOrNull()
        if (amount == null || amount.isNaN() || amount <= 0.0 || amount.isInfinite()) return fail(1, "提款金额错误")
        if (amount > user.balance) return fail(1, "余额不足")
        user.balance -= amount
        return ok(emptyMap<String, Any>(), "提款申请已提交")
    }

    private fun withUser(user: User?, block: (User) -> Reply): Reply = if (user == null) fail(10, "请先登录") else block(user)

    private fun ok(data: Any, msg: String = ""): Reply = json(ApiResponse(0, msg, data))

    private fun fail(code: Int, msg: String): Reply = json(ApiResponse(code, msg, null))

    private fun json(body: Any): Reply = Reply(gson.toJson(body).toByteArray(Charsets.UTF_8))

    private fun channel(name: String, vararg items: Pair<String, String>) =
        PayChannel.Channel(name, items.map { PayChannel.Channel.Item(it.first, it.second) })

    private fun rankItem(n: Int) = HomeRankResponse.RankItem(
        "${SURNAMES[n % SURNAMES.length]}**",
        "${100 + n * 137 % 9900}",
        LocalTime.now().minusMinutes((n % 60).toLong()).format(DateTimeFormatter.ofPattern("HH:mm"))
    )

    private fun newToken(): String = (1..16).joinToString("") { "%02x".format(random.nextInt(256)) }

    /** Inverse of commonlib StringDecoder.decode: pad 2+4 fillers, Base64 without '=', a filler after each char. */
    private fun encode(text: String): String {
        fun filler() = FILLERS[random.nextInt(FILLERS.length)]
        val padded = "${filler()}${filler()}$text${filler()}${filler()}${filler()}${filler()}"
        val b64 = Base64.getEncoder().withoutPadding().encodeToString(padded.toByteArray(Charsets.UTF_8))
        return buildString { b64.forEach { append(it).append(filler()) } }
    }

    private fun parseForm(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        val key = if (i < 0) it else it.substring(0, i)
        val value = if (i < 0) "" else it.substring(i + 1)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    private companion object {
        val GAMES = listOf("cqssc" to "重庆时时彩", "bjpk10" to "北京PK拾", "jsk3" to "江苏快3",
            "xglhc" to "香港六合彩", "xy28" to "幸运28", "gd11x5" to "广东11选5")
        val BANKS = linkedMapOf("ICBC" to "工商银行", "ABC" to "农业银行", "CCB" to "建设银行", "BOC" to "中国银行")
        val PIN = Regex("[0-9a-zA-Z]{6}")
        val SLIDE = Regex("/img/slide(\\d+)\\.png")
        val SLIDE_COLORS = intArrayOf(0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00)
        const val SURNAMES = "张王李赵刘陈杨黄周吴"
        const val FILLERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}
