/*
 * Shared plumbing for the tests: one LotteryServer per JVM, started lazily with its url published
 * in the lottery.server system property, and a polling wait that runs the main looper between
 * checks.
 */
package com.talviren.ssczlib

import android.os.Looper
import lotteryserver.LotteryServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** One lottery server stand-in per test JVM; the app finds it through the lottery.server setting. */
object TestServer {
    val server: LotteryServer by lazy {
        LotteryServer().start().also { System.setProperty("lottery.server", it.url) }
    }
}

/** Runs the main looper until [done] holds, while the app's requests run on their io threads. */
fun waitFor(timeoutMs: Long = 8000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idling before each check runs the callbacks that io threads posted; the 20 ms sleep
        // gives those threads time to post more.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        assertTrue("timed out waiting", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}
