/*
 * Tests the common library's stores without any screens: CommonPrefs for the server line,
 * currency, update stamp and error counter; AccountStore for the saved user and its twelve-hour
 * expiry; and LotteryTitleCache for a timed entry. The tests reach into the SharedPreferences
 * files behind the stores to age or inspect entries, so they depend on the file names and keys
 * written here. Values set in AppGlobals take precedence over stored ones, so the tests clear them
 * before reading back.
 */
package com.talviren.ssczlib

import com.talviren.commonlib.base.AppGlobals
import com.talviren.commonlib.utils.TimeUtils
import com.talviren.ttzclib.cache.CommonPrefs
import com.talviren.ttzclib.cache.LotteryTitleCache
import com.talviren.ttzclib.entity.account.UserInfo
import com.talviren.ttzclib.entity.lotteryhistory.LotteryTitle
import com.talviren.ttzclib.module.account.AccountStore
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoresTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @Test
    fun commonPrefsKeepTheLineCurrencyAndDate() {
        val url = TestServer.server.url
        CommonPrefs.setURL(url.removePrefix("http://"))
        assertEquals(url, CommonPrefs.getSavedUrl())
        AppGlobals.serverUrl = "https://other.example"
        assertEquals("https://other.example", CommonPrefs.getURL())
        AppGlobals.serverUrl = ""
        // An empty serverUrl falls back to the saved line.
        assertEquals(url, CommonPrefs.getURL())
        CommonPrefs.setCurrency("CNY")
        CommonPrefs.setUpDate(1234L)
        assertEquals("CNY", CommonPrefs.getCurrency())
        assertEquals(1234L, CommonPrefs.getUpDate())
    }

    @Test
    fun errorLimitTripsOnTheSixthErrorWithinFiveMinutes() {
        repeat(5) { assertFalse(CommonPrefs.checkErrorLimit()) }
        assertTrue(CommonPrefs.checkErrorLimit())
        // After tripping, the count starts over, so four more calls stay under the limit.
        repeat(4) { assertFalse(CommonPrefs.checkErrorLimit()) }
        // Four counted; five minutes after the window opened, counting starts again from one.
        CommonPrefs.putLong("error_net", System.currentTimeMillis() - 5 * 60 * 1000 - 1000)
        repeat(5) { assertFalse(CommonPrefs.checkErrorLimit()) }
        assertTrue(CommonPrefs.checkErrorLimit())
    }

    // AccountStore holds the prefs of the test that first touches it, so one test covers it.
    @Test
    fun accountStoreKeepsTheUserTwelveHoursAndLogsOutOnTheServer() {
        assertFalse(AccountStore.hasValidSession())
        val user = UserInfo("u42", "key-9", "demo1", isCoinPassword = 1, coin = 12.5, phone = "13800000000")
        AccountStore.saveUser(user)
        val prefs = AppGlobals.ctx.getSharedPreferences("account", 0)
        // Neither the uid nor the session key is stored in plain form.
        assertFalse(prefs.all.values.any { it == "u42" || it == "key-9" })
        // Clearing the globals makes getUid and getSessionKey come from the stored values.
        AppGlobals.sessionId = ""
        AppGlobals.sessionToken = ""
        assertEquals("u42", AccountStore.getUid())
        assertEquals("key-9", AccountStore.getSessionKey())
        assertEquals("demo1", AccountStore.username)
        assertTrue(AccountStore.isCoinPasswordSet && AccountStore.isPhoneBound)
        assertEquals(12.5, AccountStore.balance, 0.0)
        AccountStore.balance = -1.0
        // A negative balance is ignored, and the old value stays.
        assertEquals(12.5, AccountStore.balance, 0.0)

        val saved = TimeUtils.currentSeconds()
        // lot holds the save time in seconds. One minute inside twelve hours still counts as
        // valid; one minute past it does not.
        prefs.edit().putInt("lot", saved - 12 * 3600 + 60).commit()
        assertTrue(AccountStore.hasValidSession())
        prefs.edit().putInt("lot", saved - 12 * 3600 - 60).commit()
        assertFalse(AccountStore.hasValidSession())
        // An expired session is cleared without a call; a valid one calls the server first.
        AccountStore.logout()
        assertEquals("", AccountStore.getUid())
        AccountStore.saveUser(user)
        AccountStore.logout()
        assertEquals("", AccountStore.username)
        assertFalse(AccountStore.hasValidSession())
        waitFor { TestServer.server.accountLogouts > 0 }
        // The sleep gives any second logout call time to arrive, so the count proves there was
        // exactly one.
        Thread.sleep(300)
        assertEquals(1, TestServer.server.accountLogouts)
    }

    @Test
    fun lotteryTitleComesBackFromTheCacheUntilItsTimeRunsOut() {
        val title = LotteryTitle("重庆时时彩", listOf("期号", "开奖号码", "大小单双"))
        LotteryTitleCache.saveCached(title)
        assertEquals(title, LotteryTitleCache.getCached())
        val cache = AppGlobals.ctx.getSharedPreferences("cache_utils", 0)
        val entry = cache.getString("LotteryHistoryHead", null)!!
        // The first line of the entry is its deadline in ms. Rewriting that line as just passed,
        // while keeping the rest, makes getCached return null.
        cache.edit().putString("LotteryHistoryHead", "${System.currentTimeMillis() - 1}\n" + entry.substringAfter('\n')).commit()
        assertNull(LotteryTitleCache.getCached())
    }
}
