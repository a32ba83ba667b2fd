/*
 * Robolectric tests of MainActivity's home screen against TestServer. They cover the cached games
 * and notice when offline, server data replacing that cache, the rank pager moving every three
 * seconds and reloading ranks, a rank answer arriving after the screen stops, the title tap
 * scrolling to the top, charge and withdraw requiring a saved login, and the tab fragments. Time
 * is advanced by idling the main looper, so the pager's three-second steps run without real
 * waiting.
 */
package com.talviren.ssczlib

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.talviren.commonlib.weight.verticalviewpager.VerticalViewPager
import com.talviren.ssczlib.account.UserSession
import com.talviren.ssczlib.model.HomeRankResponse
import com.talviren.ssczlib.model.UserInfo
import com.talviren.ssczlib.module.chongzhi.activity.ChongZhiActivity
import com.talviren.ssczlib.module.game.fragment.HomeFragment
import com.talviren.ssczlib.module.tikuan.activity.TiKuanActivity
import com.talviren.ssczlib.module.usercenter.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    /**
     * setup() drives the activity through create, start, resume and visible.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * single() throws unless exactly one HomeFragment is attached.
     */
    private fun MainActivity.home() = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

    /** The ranks on page [p] as the rank pager's adapter holds them. */
    @Suppress("UNCHECKED_CAST")
    private fun HomeFragment.page(p: Int) = rankAdapter.getItem(p).arguments!!.getSerializable("list") as List<HomeRankResponse.RankItem>

    /**
     * Each call consumes the next recorded start, so consecutive calls see consecutive starts.
     */
    private fun MainActivity.nextStarted() = shadowOf(this).nextStartedActivity.component!!.className

    @Test
    fun homeShowsTheCachedGamesAndNoticeWhenOffline() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network set before start, the home screen takes the offline path.
        shadowOf(cm).setActiveNetworkInfo(null)
        val home = start()
        waitFor { ShadowToast.getTextOfLatestToast() == "当前网络不可用，请检查网络情况" }
        // The six game entries here come from the cache, not from the server.
        assertEquals(6, home.findViewById<RecyclerView>(R.id.gameRecyclerView).adapter!!.itemCount)
        assertEquals("缓存域名", home.text(R.id.tvDomain))
        assertEquals("欢迎光临！祝您游戏愉快，好运连连！", home.text(R.id.tvNotice))
    }

    @Test
    fun serverDataReplacesTheCacheAndRankPagesScrollEveryThreeSeconds() {
        val home = start()
        waitFor { home.text(R.id.tvDomain).startsWith("127.0.0.1:") }
        assertTrue(home.text(R.id.tvNotice).startsWith("欢迎光临彩票大厅"))
        val pager = home.findViewById<VerticalViewPager>(R.id.rankVerticalViewPager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals("中奖 1280元", pager.findViewById<TextView>(R.id.tv_1_2).text.toString())
        // Each move near the last pages fetches the ranks again; they replace the pages shown, and
        // after the last page the pager starts over.
        val fragment = home.home()
        // Three-second steps go 1, 2 and then back to 0. Before each step the first page's ranks
        // are noted, and the reload that follows the move replaces them; the shown amount must
        // then match the new ranks on the current page.
        for (page in listOf(1, 2, 0)) {
            val before = fragment.page(0)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertEquals(page, pager.currentItem)
            waitFor { fragment.page(0) != before }
            assertEquals(3, pager.adapter!!.count)
            assertEquals("中奖 ${fragment.page(page)[0].amount}元", pager.findViewById<TextView>(R.id.tv_1_2).text.toString())
        }
        // Hidden behind another tab, the pager stands still.
        home.findViewById<TextView>(R.id.tabResult).performClick()
        // Seven seconds would cover two moves if the pager were still running, yet it stays on
        // page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun aRankAnswerAfterStopDoesNotOutliveTheView() {
        // The controller is kept so the test can pause, stop and destroy the activity itself.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fragment = controller.get().home()
        // The ranks on the last page, which change when a reload answers.
        fun last() = fragment.page(fragment.rankAdapter.count - 1)
        val before = last()
        // The screen stops on the move that fetches the ranks, before they answer.
        controller.get().findViewById<VerticalViewPager>(R.id.rankVerticalViewPager).addOnPageChangeListener(
            object : ViewPager.SimpleOnPageChangeListener() {
                // The isResumed guard stops the screen only on the first page change; later
                // changes happen while it is already stopped.
                override fun onPageSelected(position: Int) { if (fragment.isResumed) controller.pause().stop() }
            })
        // This step makes the move that fetches ranks, and the listener stops the screen in the
        // same step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitFor { last() != before } // the answer restarts the timer
        // No assertion follows, so the test fails only if something throws during the four seconds
        // of ticks after destroy.
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
    }

    @Test
    fun titleTapScrollsToTheTop() {
        val home = start()
        val scroll = home.findViewById<NestedScrollView>(R.id.mNestedScrollView)
        scroll.scrollTo(0, 300)
        // Guards that the content is tall enough to scroll, so the return to 0 means something.
        assertTrue(scroll.scrollY > 0)
        home.findViewById<TextView>(R.id.tvtitle).performClick()
        // One second of looper time lets the scroll back to the top finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, scroll.scrollY)
    }

    @Test
    fun chargeAndWithdrawAskForLoginUntilLoggedIn() {
        val home = start()
        home.findViewById<TextView>(R.id.tvCharge).performClick()
        assertEquals(LoginActivity::class.java.name, home.nextStarted())
        home.findViewById<TextView>(R.id.tvDrawMoney).performClick()
        assertEquals(LoginActivity::class.java.name, home.nextStarted())
        // Once a login is saved, the same two taps open the charge and withdraw screens instead of
        // login.
        UserSession.saveLogin(UserInfo("sid-1", "demo1"))
        home.findViewById<TextView>(R.id.tvCharge).performClick()
        assertEquals(ChongZhiActivity::class.java.name, home.nextStarted())
        home.findViewById<TextView>(R.id.tvDrawMoney).performClick()
        assertEquals(TiKuanActivity::class.java.name, home.nextStarted())
    }

    @Test
    fun eachTabShowsItsLayoutAndUserCentreOpensLogin() {
        val home = start()
        for ((tab, text) in listOf(R.id.tabResult to "开奖结果", R.id.tabService to "客服中心", R.id.tabUser to "清除缓存")) {
            home.findViewById<TextView>(tab).performClick()
            // Idling lets the tab's fragment transaction run before the fragments are inspected.
            shadowOf(Looper.getMainLooper()).idle()
            val shown = home.supportFragmentManager.fragments.filter { !it.isHidden }
            // Exactly one fragment is visible per tab, and it must contain the tab's expected
            // text.
            assertEquals(1, shown.size)
            assertTrue(hasText(shown[0].view!!, text))
        }
        assertFalse(home.findViewById<RecyclerView>(R.id.gameRecyclerView).isShown)
        // In the user tab without a login, clearing the cache opens the login screen.
        home.findViewById<TextView>(R.id.clearCache).performClick()
        assertEquals(LoginActivity::class.java.name, home.nextStarted())
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; partial matches do not
     * count.
     */
    private fun hasText(view: android.view.View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is android.view.ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }
}
