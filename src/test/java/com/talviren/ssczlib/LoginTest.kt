/*
 * Drives LoginActivity under Robolectric against the shared LotteryServer, typing the username,
 * the password and the captcha code the server last issued, then checks UserSession, the stored
 * preferences and the server's session table. Each test logs in through the login helper and then
 * calls waitFor, because the request finishes on an io thread and its result only lands once the
 * main looper runs. Logging out goes through UserSession.checkSession and waits until the session
 * is gone.
 */
package com.talviren.ssczlib

import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.talviren.ssczlib.account.UserSession
import com.talviren.ssczlib.module.usercenter.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    companion object {
        /**
         * Touching the lazy server starts it before any activity is built, so the lottery.server
         * property is already set when the app reads it.
         */
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    private val server get() = TestServer.server

    /** Types into LoginActivity as a person would, reading the code off the picture; returns the activity. */
    private fun login(user: String, password: String, wrongCode: Boolean = false): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The captcha picture loads asynchronously, and lastCaptchaCode only matches this page's
        // picture once its drawable is set.
        waitFor { activity.findViewById<ImageView>(R.id.ivCode).drawable != null }
        activity.findViewById<EditText>(R.id.etUsername).setText(user)
        activity.findViewById<EditText>(R.id.etPassword).setText(password)
        // With wrongCode, a fixed character is typed in place of the issued code, which the second
        // test expects the server to refuse.
        activity.findViewById<EditText>(R.id.etCode).setText(if (wrongCode) "x" else server.lastCaptchaCode())
        activity.findViewById<Button>(R.id.btnLogin).performClick()
        return activity
    }

    private fun logout() {
        // checkSession ends a live session by calling the server, and the wait covers that round
        // trip.
        UserSession.checkSession()
        waitFor { !UserSession.isLoggedIn() }
    }

    @Test
    fun loginKeepsTheSidEncryptedAndEachUserGetsItsOwn() {
        val first = login("demo1", "123456")
        waitFor { first.isFinishing }
        assertTrue(UserSession.isLoggedIn())
        assertEquals(server.sidOf("demo1"), UserSession.getSid())
        assertEquals("demo1", UserSession.getPhone())
        val stored = RuntimeEnvironment.getApplication().getSharedPreferences("sac", Context.MODE_PRIVATE).getString("si", "")!!
        // The stored value must exist but must not hold the sid in plain form.
        assertFalse(stored.isEmpty() || stored.contains(UserSession.getSid()))

        val second = login("demo2", "123456")
        waitFor { second.isFinishing }
        assertEquals(server.sidOf("demo2"), UserSession.getSid())
        assertNotEquals(server.sidOf("demo1"), server.sidOf("demo2"))
        logout()
    }

    @Test
    fun aWrongPasswordOrCodeShowsTheServerMessageAndStaysLoggedOut() {
        val activity = login("demo1", "654321")
        waitFor { ShadowToast.getTextOfLatestToast() == "用户名或密码错误" }
        login("demo1", "123456", wrongCode = true)
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(activity.isFinishing)
        assertFalse(UserSession.isLoggedIn())
    }

    @Test
    fun logoutCallsTheServerAndClearsTheSessionButKeepsThePhone() {
        val activity = login("demo2", "123456")
        waitFor { activity.isFinishing }
        logout()
        assertNull(server.sidOf("demo2"))
        assertEquals("demo2", UserSession.getPhone())
        // With no session there is nothing to call.
        val calls = server.requests().size
        UserSession.checkSession()
        // Running the main looper lets any request that checkSession posted go out before the
        // counts are compared.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(calls, server.requests().size)
    }
}
