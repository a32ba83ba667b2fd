/*
 * Robolectric tests of ChangeNetEnvActivity against TestServer. The first test opens the screen
 * from MainActivity, waits for the line check, checks each row's name and delay icon, cancels and
 * then confirms a switch, and verifies that the saved URL changed, the app restarted on
 * MainActivity and ApiClient now targets the chosen line. The second test points the line list at
 * a path that answers with another code or with an HTTP error and expects the "cannot switch"
 * message with no rows.
 */
package com.talviren.ssczlib

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talviren.commonlib.base.AppGlobals
import com.talviren.commonlib.base.AppInitModel
import com.talviren.ttzclib.api.AccountApi
import com.talviren.ttzclib.cache.CommonPrefs
import com.talviren.ttzclib.module.chessgames.ChangeNetEnvActivity
import com.talviren.ttzclib.net.ApiClient
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChangeLineTest {
    companion object {
        /**
         * Reads TestServer.server once before any test so that it exists before the first activity
         * makes a request.
         */
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    private fun Activity.message() = findViewById<TextView>(R.id.tvMessage).text.toString()

    /**
     * Asserts the button's label before returning it, so a test clicks only a button carrying the
     * expected text.
     */
    private fun dialogButton(id: Int, text: String) =
        ShadowDialog.getLatestDialog().findViewById<Button>(id).also { assertEquals(text, it.text.toString()) }

    @Test
    fun answeringLinesBecomeRowsAndTheChosenOneRestartsTheAppOnIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ChangeNetEnvActivity.start(main)
        // nextStartedActivity takes the intent recorded by start; resolveActivity returning
        // non-null shows that the activity is declared in the manifest.
        val intent = shadowOf(main).nextStartedActivity
        assertNotNull(main.packageManager.resolveActivity(intent, 0))
        // The answer comes through the main looper, which create() leaves alone.
        val controller = Robolectric.buildActivity(ChangeNetEnvActivity::class.java, intent).create()
        val screen = controller.get()
        // This text is set during create, before any line has answered.
        assertEquals("检查网络时间有点长，请耐心等待", screen.message())
        controller.start().resume().visible()
        // Rows are read only after the message starts with the finished prefix.
        waitFor { screen.message().startsWith("检查完毕") }
        // The stand-in's lines 127.0.0.1 and localhost answer; icons follow the delays.
        val rows = screen.findViewById<LinearLayout>(R.id.llContainer)
        assertEquals(2, rows.childCount)
        for (i in 0 until rows.childCount) {
            val row = rows.getChildAt(i)
            assertEquals("线路${i + 1}", row.findViewById<TextView>(R.id.tvLineName).text.toString())
            // The delay text ends in " 毫秒", which is removed before the number is parsed.
            val delay = row.findViewById<TextView>(R.id.tvNetState).text.toString().removeSuffix(" 毫秒").toInt()
            // Icon bands: 100 ms or less is green, up to 200 ms is yellow, above that is red; for
            // example, 150 ms expects the yellow drawable.
            val icon = if (delay <= 100) R.drawable.change_net_state_greed
                else if (delay <= 200) R.drawable.change_net_state_yellow else R.drawable.change_net_state_red
            assertEquals(icon, shadowOf(row.findViewById<ImageView>(R.id.ivNetState).background).createdFromResId)
        }
        rows.getChildAt(0).performClick()
        assertEquals("您确定切换到线路1？切换将重启应用",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogMessage).text.toString())
        // The label check pins which id carries the cancel text, so swapping labels in the layout
        // fails here.
        dialogButton(R.id.btnDialogPositive, "取消").performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Cancelling closes the dialog and starts no activity.
        assertNull(shadowOf(screen).nextStartedActivity)

        rows.getChildAt(0).performClick()
        // A second click on the same row opens a new dialog, and its other button confirms the
        // restart.
        dialogButton(R.id.btnDialogNegative, "确定重启").performClick()
        assertEquals("http://127.0.0.1", CommonPrefs.getSavedUrl())
        // Both the main screen and the line screen finish, and MainActivity is started again
        // below.
        assertTrue(main.isFinishing && screen.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // ApiClient now goes to the chosen line (port 80), not to the stand-in.
        val error = runCatching { ApiClient.create(AccountApi::class.java).logout().blockingFirst() }.exceptionOrNull()
        // The connect error may be wrapped, so the whole cause chain is searched for the chosen
        // address.
        assertTrue(generateSequence(error) { it.cause }.any { "127.0.0.1:80" in it.message.orEmpty() })
    }

    @Test
    fun anotherCodeOrAnErrorMeansTheDeviceCannotSwitch() {
        // Code 10 from the stand-in's balance path, then an HTTP 404 from a path it does not know.
        for (path in listOf("/api/lottery/user/balance", "/api/lottery/none")) {
            val url = TestServer.server.url
            // Re-initialises AppGlobals with the test server's address and a last argument built
            // from path; the requests() check below confirms that the screen asked for that path.
            AppGlobals.init(RuntimeEnvironment.getApplication(), AppInitModel("ssczlib", url, false, url + path))
            // Unlike the first test, setup() runs the whole lifecycle at once.
            val screen = Robolectric.buildActivity(ChangeNetEnvActivity::class.java).setup().get()
            waitFor { screen.message() == "您当前的设备不支持切换线路" }
            // When the device cannot switch, no rows are added.
            assertEquals(0, screen.findViewById<LinearLayout>(R.id.llContainer).childCount)
            assertTrue(path in TestServer.server.requests())
        }
    }
}
