/*
 * Exercises the recharge and withdraw screens end to end under Robolectric. demo1 logs in through
 * the real login page, then ChongZhiActivity, TiKuanActivity and SheZhiMiMaActivity are started
 * and driven through their views, RecyclerView rows and dialog fragments. The top-level helpers
 * find views by id from the window, scroll rows into being before reading them, and compare row
 * marks by the drawable resource each tick image was made from. Login state, demo1's pin and
 * demo1's cards live on the shared LotteryServer and in UserSession, so each test logs in or out
 * first.
 */
package com.talviren.ssczlib

import android.app.Activity
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.*
import com.talviren.ssczlib.account.UserSession
import com.talviren.ssczlib.api.CardApi
import com.talviren.ssczlib.module.chongzhi.activity.ChongZhiActivity
import com.talviren.ssczlib.module.tikuan.activity.SheZhiMiMaActivity
import com.talviren.ssczlib.module.tikuan.activity.TiKuanActivity
import com.talviren.ssczlib.module.usercenter.activity.LoginActivity
import com.talviren.ssczlib.network.RetrofitClient
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

private const val PIN = "abc123"
/**
 * marks() of rows 1 and 2 equals XZ when row 1 shows the first drawable and row 2 the second;
 * XZ.reversed() means the other way round.
 */
private val XZ = listOf(R.drawable.s_cz_tongdao_wxz, R.drawable.s_cz_tongdao_xz)
private val server get() = TestServer.server
private val toast get() = ShadowToast.getTextOfLatestToast()

/** demo1 logs in on the login page with the code read off its picture. */
private fun login() {
    val page = start(LoginActivity::class.java)
    waitFor { page.findViewById<ImageView>(R.id.ivCode).drawable != null }
    page.root.type(R.id.etUsername, "demo1").type(R.id.etPassword, "123456")
        .type(R.id.etCode, server.lastCaptchaCode()!!).click(R.id.btnLogin)
    waitFor { page.isFinishing }
}

private fun <A : Activity> start(type: Class<A>): A = Robolectric.buildActivity(type).setup().get()
/**
 * Throws if nothing was started. Reading the intent takes it off the shadow's queue, so a second
 * call sees the next started activity.
 */
private fun Activity.started() = shadowOf(this).nextStartedActivity.component!!.className
/**
 * Searching from the decor view reaches every view in the window, not only the content layout.
 */
private val Activity.root: View get() = window.decorView
private fun View.type(id: Int, text: String) = apply { findViewById<EditText>(id).setText(text) }
private fun View.click(id: Int) = findViewById<View>(id).performClick()
private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
/**
 * createdFromResId gives the resource id the tick's drawable came from, which lets the tests
 * compare it with XZ.
 */
private fun View.mark() = shadowOf(findViewById<ImageView>(R.id.ivXuanZhong).drawable).createdFromResId
/**
 * Rows 1 and 2 are read because row 0 is the header in these lists.
 */
private fun RecyclerView.marks() = (1..2).map { row(it).mark() }
/**
 * The add button is looked up under tvBalance's parent, so the button must sit in the same layout
 * as that field.
 */
private fun TiKuanActivity.addWay() = (tvBalance.parent as View).click(R.id.tv_add_drawmoney_way)

private fun RecyclerView.row(p: Int): View {
    // A RecyclerView only creates holders for rows it lays out, so the list scrolls to the row and
    // the looper runs in 50 ms steps until the holder exists. If p is out of range, waitFor times
    // out.
    scrollToPosition(p)
    waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); findViewHolderForAdapterPosition(p) != null }
    return findViewHolderForAdapterPosition(p)!!.itemView
}

/** The view of the dialog fragment shown last. */
private fun AppCompatActivity.dialog(): View {
    // Idling first lets a pending fragment transaction commit, so the last fragment is the dialog
    // just opened.
    shadowOf(Looper.getMainLooper()).idle()
    return supportFragmentManager.fragments.last().view!!
}

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @Test
    fun rechargeShowsBalanceAndAmountsAndATapFillsTheField() {
        login()
        val cz = start(ChongZhiActivity::class.java)
        assertEquals("充值", cz.root.text(R.id.tvTitle007))
        assertEquals("临时编号", cz.headerView.text(R.id.tvBianHao))
        waitFor { cz.tvYuE.text == "1000.0" }
        // Counts balance requests on the server, so the test can show that the refresh tap
        // triggers a new one.
        fun loads() = server.requests().count { it == "/api/lottery/user/balance" }
        val n = loads()
        cz.headerView.click(R.id.ivShuaXin)
        waitFor { loads() > n }
        val grid = cz.headerView.findViewById<RecyclerView>(R.id.rvJinE)
        waitFor { grid.adapter != null }
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)
        fun picked() = (1..3).map { grid.row(it).findViewById<View>(R.id.ivXuanZhong).visibility == View.VISIBLE }
        // Before any tap, the field already holds the second amount, which matches the mark on row
        // 2.
        assertEquals("200", cz.etJine.text.toString())
        assertEquals(listOf(false, true, false), picked())
        // Tapping row 3 moves the mark to it and writes that row's amount into the field.
        grid.row(3).performClick()
        assertEquals("500", cz.etJine.text.toString())
        assertEquals(listOf(false, false, true), picked())
    }

    @Test
    fun payWaysAndChannelSelection() {
        login()
        // Pausing and resuming twice repeats whatever the page does on resume; the count check
        // below then shows that the group still holds three buttons, not duplicates.
        val cz = Robolectric.buildActivity(ChongZhiActivity::class.java).setup().pause().resume().pause().resume().get()
        val group = cz.headerView.findViewById<RadioGroup>(R.id.radioGroup)
        waitFor { group.childCount > 0 }
        // The sleep and idle let any later updates posted from background threads land before the
        // buttons are counted.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("支付宝", "微信", "银行卡"), (0 until group.childCount).map { (group.getChildAt(it) as RadioButton).text })
        assertEquals(1000, group.checkedRadioButtonId)
        val list = cz.findViewById<RecyclerView>(R.id.rvChongZhi)
        assertEquals(5, list.adapter!!.itemCount) // header, three channel rows, footer
        assertEquals("支付宝转账银行卡（农业银行）", list.row(1).text(R.id.tvName))
        // At first the first channel row carries the second drawable, so the marks read as XZ
        // reversed.
        assertEquals(XZ.reversed(), list.marks())
        // Tapping row 2 moves the mark to it.
        list.row(2).performClick()
        assertEquals(XZ, list.marks())
    }

    @Test
    fun loggedOutWithdrawAndRechargeOpenLogin() {
        // Ends any session left by an earlier test, because UserSession and the server outlive
        // each test in the JVM.
        UserSession.checkSession()
        waitFor { !UserSession.isLoggedIn() }
        // With the flag false, the page would first send the user to set a pin (see
        // withdrawWithoutPasswordSetsOneFirst). Setting it keeps this test on the logged-out path.
        UserSession.setFlag(true)
        val tk = start(TiKuanActivity::class.java)
        waitFor { toast == "请先登录" } // bank items, code 10
        // The code-10 answer for the bank items makes the page open the login screen.
        assertEquals(LoginActivity::class.java.name, tk.started())
        tk.addWay()
        // With no bank items loaded, the add button only shows a wait message.
        assertEquals("数据加载中，请稍后...", toast)
        val list = tk.findViewById<RecyclerView>(R.id.rvBankCardList)
        // The last row is the footer that holds the next button.
        list.row(list.adapter!!.itemCount - 1).click(R.id.btnNext) // no card loaded
        assertEquals("请先添加提款方式", toast)
        // The recharge page opens the login screen at once when logged out.
        assertEquals(LoginActivity::class.java.name, start(ChongZhiActivity::class.java).started())
    }
}

@RunWith(RobolectricTestRunner::class)
class WithdrawTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    private val cards = RetrofitClient.createService(CardApi::class.java)

    private fun withdrawPage(): TiKuanActivity {
        login()
        UserSession.setFlag(true)
        // Sets demo1's pin through the API, using the sid that login() just saved.
        cards.addPincode(PIN, PIN).blockingFirst()
        return start(TiKuanActivity::class.java)
    }

    @Test
    fun addCardThenWithdrawWithThePin() {
        val tk = withdrawPage()
        // The bank items load asynchronously, and until they arrive addWay only shows a wait
        // message.
        waitFor { TiKuanActivity.getBankItems().isNotEmpty() }
        tk.addWay()
        val add = tk.dialog()
        add.findViewById<Spinner>(R.id.spBank).setSelection(1)
        add.type(R.id.etHolder, "张三").type(R.id.etCardNo, "6222000011112222").click(R.id.btnAddCard)
        waitFor { tk.cardList.any { it.bankCardno == "6222000011112222" } }
        // The server's record shows which bank code the spinner selection was sent as.
        assertEquals("ABC", server.cardsOf("demo1").last().bankCode)
        val list = tk.findViewById<RecyclerView>(R.id.rvBankCardList)
        // row(cardList.size) is the last card row because row 0 is the header, and the card number
        // appears masked down to its last four digits.
        assertEquals("**** 2222", list.row(tk.cardList.size).text(R.id.tvCardNo))
        val before = server.balanceOf("demo1")
        // The amount typed here is what the pin dialog reports and what the server deducts.
        tk.tvBalance.setText("100")
        list.row(list.adapter!!.itemCount - 1).click(R.id.btnNext)
        val pay = tk.dialog()
        assertEquals("提款金额：100元", pay.text(R.id.tvWithdrawAmount))
        pay.type(R.id.etPinCode, PIN).click(R.id.btnWithdraw)
        waitFor { toast == "提款申请已提交" }
        // The server deducts the amount; the comparison allows a small tolerance for doubles.
        assertEquals(before - 100, server.balanceOf("demo1"), 0.001)
    }

    @Test
    fun cardSelectionEmptyAmountAndWrongPin() {
        // The loop index makes the two card numbers differ, giving two distinct cards.
        repeat(2) { cards.addCard("ICBC", "李四", "62220000$it", "工商银行").blockingFirst() }
        val tk = withdrawPage()
        waitFor { tk.cardList.size == server.cardsOf("demo1").size }
        val list = tk.findViewById<RecyclerView>(R.id.rvBankCardList)
        // Tapping row 2 leaves the second drawable on it and the first on row 1.
        list.row(2).performClick()
        assertEquals(XZ, list.marks())
        val next = list.row(list.adapter!!.itemCount - 1)
        next.click(R.id.btnNext)
        // An empty amount is refused before the pin dialog opens.
        assertEquals("请输入提款金额", toast)
        tk.tvBalance.setText("100")
        next.click(R.id.btnNext)
        // A pin that differs from the one set is refused by the server, which shows a toast.
        tk.dialog().type(R.id.etPinCode, "zzz999").click(R.id.btnWithdraw)
        waitFor { toast == "提款密码错误" }
    }

    @Test
    fun withdrawWithoutPasswordSetsOneFirst() {
        login()
        UserSession.setFlag(false)
        val tk = start(TiKuanActivity::class.java)
        // With the flag false, the page immediately asks for a pin with request code 200.
        val asked = shadowOf(tk).nextStartedActivityForResult
        assertEquals(200, asked.requestCode)
        // The set-pin page is built from the exact intent the withdraw page sent, so it sees any
        // extras that intent carried.
        val sz = Robolectric.buildActivity(SheZhiMiMaActivity::class.java, asked.intent).setup().get()
        assertEquals("您还没有设置提款密码，请先设置", sz.dialog().text(R.id.tvTipMessage))
        sz.root.type(R.id.et_draw_money_password_1, PIN).type(R.id.et_draw_money_password_2, PIN).click(R.id.btn_set_password)
        waitFor { sz.isFinishing }
        val result = shadowOf(sz)
        // On success the page shows a toast and returns code 200, with the same text in the result
        // extra under SheZhiMiMaActivity.key.
        assertEquals(listOf("设置成功", 200, "设置成功"), listOf(toast, result.resultCode, result.resultIntent.getStringExtra(SheZhiMiMaActivity.key)))
        assertTrue(UserSession.isFlagSet())
        // Passes the result back to the withdraw page, which then shows its own confirmation
        // dialog.
        shadowOf(tk).receiveResult(asked.intent, 200, result.resultIntent)
        assertEquals("恭喜您，设置提款密码成功！", tk.dialog().text(R.id.tvTipMessage))
    }

    @Test
    fun setPasswordRefusesBadEntries() {
        val sz = start(SheZhiMiMaActivity::class.java)
        // The cases run in order: an empty first field, a character that is not a letter or digit,
        // and two fields that differ. Each must toast its own message and leave the page open.
        for ((a, b, msg) in listOf(Triple("", PIN, "密码不能为空"), Triple("abc!23", "abc!23", "密码只能是6位只能含有数字字母"),
                Triple(PIN, "abc124", "两次输入的密码不正确"))) {
            sz.root.type(R.id.et_draw_money_password_1, a).type(R.id.et_draw_money_password_2, b).click(R.id.btn_set_password)
            assertEquals(msg, toast)
        }
        assertFalse(sz.isFinishing)
    }
}
