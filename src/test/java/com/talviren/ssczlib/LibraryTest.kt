/*
 * Robolectric tests of shared library pieces: lottery history row holders and their custom views,
 * the toast and the progress dialog, metadata and the string decoder, HomeCache helpers, and the
 * two drag views. Rec replaces a canvas to record what a view draws, and name maps a drawn bitmap
 * back to its drawable resource name by comparing pixels. The drawing checks therefore assert on
 * resource names, text, colours and ball positions rather than on pixel output.
 */
package com.talviren.ssczlib

import android.app.Activity
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Looper
import android.view.*
import android.view.MotionEvent.*
import android.widget.*
import com.daimajia.numberprogressbar.NumberProgressBar
import com.library.asus.ademo.dragableview.*
import com.talviren.commonlib.util.*
import com.talviren.commonlib.utils.*
import com.talviren.commonlib.weight.dialog.NumProgressDialog
import com.talviren.commonlib.weight.lotteryhistory.*
import com.talviren.commonlib.weight.recycler.adapter.ItemViewHolder
import com.talviren.ssczlib.module.game.cache.HomeCache
import com.talviren.ttzclib.module.lotteryhistory.adapter.*
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.talviren.ttzclib.entity.lotteryhistory.LotteryInfo as Draw

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val res = app.resources

    /** Which picture [b] is; some placeholders share pixels, so [skip] leaves those names out. */
    private fun name(b: Bitmap, skip: String = "s_shape_game") = R.drawable::class.java.fields.map { it.name }
        .filter { it.matches(Regex("(lottery_h|he6|k3|s_shape|toast).*")) && !it.startsWith(skip) }
        .firstOrNull { (app.getDrawable(res.getIdentifier(it, "drawable", app.packageName)) as? BitmapDrawable)?.bitmap?.sameAs(b) == true }
    /**
     * A drawable that is not a BitmapDrawable throws ClassCastException; a null drawable gives
     * null.
     */
    private fun name(d: Drawable?, skip: String = "s_shape_game") = d?.let { name((it as BitmapDrawable).bitmap, skip) }

    /** Records texts, their colours, balls (left edge to colour) and pictures as drawn. */
    inner class Rec : Canvas(Bitmap.createBitmap(300, 20, Bitmap.Config.ARGB_8888)) {
        /**
         * log mixes drawn texts and picture names in drawing order; colors holds one entry per
         * text, and balls holds one entry per rounded rectangle.
         */
        val log = mutableListOf<String?>(); val colors = mutableListOf<Int>(); val balls = mutableListOf<Pair<Int, Int>>()
        private var dx = 0f
        /**
         * Translations are summed in dx so that balls drawn in a child's coordinates are recorded
         * at their x within the whole view.
         */
        override fun translate(x: Float, y: Float) { dx += x; super.translate(x, y) }
        /**
         * Nothing is painted: the call is only recorded, not passed to super.
         */
        override fun drawText(t: String, x: Float, y: Float, p: Paint) { log += t; colors += p.color }
        override fun drawRoundRect(r: RectF, rx: Float, ry: Float, p: Paint) { balls += (dx + r.left).toInt() to p.color }
        override fun drawBitmap(b: Bitmap, s: Rect?, r: Rect, p: Paint?) { log += name(b) }
        override fun drawBitmap(b: Bitmap, x: Float, y: Float, p: Paint?) { log += name(b) }
    }

    /**
     * Measures the view at exactly 300 by 20, lays it out and draws it into a new recorder, which
     * it returns.
     */
    private fun View.drawn() = Rec().also {
        val exact = { n: Int -> View.MeasureSpec.makeMeasureSpec(n, View.MeasureSpec.EXACTLY) }
        measure(exact(300), exact(20)); layout(0, 0, 300, 20); draw(it)
    }

    @Test
    fun eachRowLayoutBindsItsHolderAndItsViewsDrawTheDraw() {
        val holders = listOf(R.layout.item_lottery_gray_number to ::GrayNumberViewHolder, R.layout.item_lottery_he6 to ::He6ViewHolder,
            R.layout.item_lottery_gray_ball to ::LotteryGrayBallViewHolder, R.layout.item_lottery_pk10 to ::Pk10ViewHolder,
            R.layout.item_lottery_sieves to ::SievesViewHolder, R.layout.item_lottery_ssc to ::SscViewHolder)
        // Seven numbers and six labels; each holder binds this same draw.
        val draw = Draw("2024001", "12:00", listOf("3", "10", "1", "5", "6", "49", "12"), listOf("大", "小", "双", "单", "龙", "虎"))
        val rows = holders.map { (layout, holder) ->
            val h: ItemViewHolder<Draw> = holder(LayoutInflater.from(app).inflate(layout, FrameLayout(app), false))
            h.bind(h, draw, 0)
            assertEquals("2024001\n12:00", h.itemView.findViewById<TextView>(R.id.tvTime).text.toString())
            h.itemView
        }
        // rows[5] is the SSC row, whose info view draws label and value texts.
        val info = rows[5].findViewById<LotteryInfo>(R.id.tvInfo).drawn()
        val (red, dark) = Color.parseColor("#ce0319") to Color.parseColor("#333333")
        assertEquals(listOf(red, dark, red, dark, red, dark), info.colors)
        // The red texts are exactly HomeCache's bet labels, so each label is followed by a dark
        // text.
        assertEquals(HomeCache.getBetLabels(), info.log.filterIndexed { i, _ -> info.colors[i] == red })
        val gray = rows[0]
        // Keeps only what follows a 16-character prefix of each background's drawable name, which
        // is its colour.
        val bgs = { listOf(R.id.tvNum1, R.id.tvNum2, R.id.tvNum3).map { name(gray.findViewById<View>(it).background)!!.substring(16) } }
        assertEquals(listOf("red", "green", "green"), bgs())
        GrayNumberViewHolder(gray).let { it.bind(it, Draw(data = listOf("0", "5", "3")), 0) }
        // "3" is red both in first and in third place, so the colour follows the value, not the
        // position.
        assertEquals(listOf("gray", "blue", "red"), bgs())

        // Each number's ball picture, with "he6_ball_" removed, comes before the number; "+"
        // separates the seventh ball.
        assertEquals(listOf("blue", "3", "blue", "10", "red", "1", "green", "5", "green", "6", "green", "49", "+", "red", "12"),
            rows[1].findViewById<He6View>(R.id.he6View).drawn().log.map { it!!.removePrefix("he6_ball_") })
        // Seven gray balls 20 wide, 10 apart: 200 px, centred in 300.
        val grayBalls = (0..6).map { 50 + 30 * it to Color.parseColor("#dedede") }
        assertEquals(grayBalls, rows[2].findViewById<View>(R.id.qCLotteryGrayBall).drawn().balls)
        // Sized while empty, then filled: still centred.
        assertEquals(grayBalls, LotteryGrayBall(app).apply { drawn(); setLotteryBall(draw.data) }.drawn().balls)
        // Values above 10 use colour 10: "49" and "12" both map to pk_color_10.
        assertEquals(listOf(3, 10, 1, 5, 6, 10, 10).map { app.getColor(R.color::class.java.getField("pk_color_$it").getInt(null)) },
            rows[3].findViewById<View>(R.id.pk10).drawn().balls.map { it.second })
        // Only values that have a dice picture are drawn: from 3, 10, 1, 5, 6, 49 and 12, just 3,
        // 1, 5 and 6 appear, and no text is drawn.
        assertEquals(listOf("3", "1", "5", "6").map { res.getResourceEntryName(HomeCache.getDiceImages()[HomeCache.getDiceValues().indexOf(it)]) },
            rows[4].findViewById<View>(R.id.sievesView).drawn().log)
    }

    @Test
    fun toastAndProgressDialog() {
        ToastUtils.show("已保存")
        val toast = ShadowToast.getLatestToast()
        val msg = toast.view!!.findViewById<TextView>(android.R.id.message)
        // The text size is in pixels, so 14 sp becomes 14 times scaledDensity.
        assertEquals(listOf<Any?>(Gravity.CENTER, "toast_bg", "已保存", Color.WHITE, 14 * res.displayMetrics.scaledDensity),
            listOf(toast.gravity, name(toast.view!!.background), msg.text.toString(), msg.currentTextColor, msg.textSize))

        val dialog = NumProgressDialog(Robolectric.buildActivity(Activity::class.java).setup().get()).apply { show(); setProgress(40) }
        val button = dialog.findViewById<Button>(R.id.btnAction)
        // The action button stays hidden until setAction is called.
        assertTrue(dialog.findViewById<NumberProgressBar>(R.id.numberProgressBar).run { isShown && progress == 40 } && !button.isShown)
        var clicked = false
        dialog.setAction("重试", View.OnClickListener { clicked = true })
        // performClick returns true only when a click listener ran, here the one set by setAction.
        assertTrue(button.isShown && button.text == "重试" && button.performClick() && clicked)
    }

    @Test
    fun metaDataDecoderAndLoggers() {
        // Metadata is injected into the package info; a missing key reads as an empty string.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = Bundle().apply { putString("CHANNEL", "c7") }
        assertEquals("c7" to "", app.getMetaData("CHANNEL") to app.getMetaData("NONE"))
        // decode drops '=', keeps every other character, reads Base64 and drops 2 + 4 framing characters.
        val form = { s: String -> java.util.Base64.getEncoder().encodeToString(s.toByteArray()).map { "${it}x" }.joinToString("") + "==" }
        assertEquals("{\"域名\":1}", StringDecoder.decode(form("ab{\"域名\":1}wxyz")))
        assertThrows(StringIndexOutOfBoundsException::class.java) { StringDecoder.decode(form("abc")) }
        val o = Any()
        // Each logger returns its receiver, so calls can be chained.
        assertTrue(o.loge("e") === o && o.logi("i") === o && o.logv("v") === o)
    }

    @Test
    fun homeCacheNumberHelpers() {
        // Hours appear only when they are non-zero: 59 gives "00:59", and 3661 gives "01:01:01".
        assertEquals(listOf("00:59", "01:01:01"), listOf(59, 3661).map(HomeCache::formatTime))
        val tv = TextView(app)
        // Sets the text, clears the background and applies the helper; skip is "he6" so that
        // s_shape_game names can match here.
        val bg = { t: String, set: (TextView) -> Unit -> tv.text = t; tv.background = null; set(tv); name(tv.background, "he6") }
        // Values are kept between 1 and 10: "12" becomes 10, "0" becomes 1, and the non-number "x"
        // also gives 1.
        assertEquals(listOf(3, 10, 1, 1).map { "s_shape_pk_color${it}_jx" }, listOf("3", "12", "0", "x").map { bg(it, HomeCache::setPkNumBackground) })
        // "01" reads as 1 and gives red; "50" gets no background, so its name is null.
        assertEquals(listOf("red", "green", "blue").map { "s_shape_game_num_28_$it" } + null, listOf("01", "5", "10", "50").map { bg(it, HomeCache::setNumBackground) })
    }

    /**
     * Raw coordinates are offset by the view's screen position, and setLocation sets local ones;
     * the result is whether the event was consumed.
     */
    private fun ViewGroup.touch(action: Int, x: Int, y: Int): Boolean {
        val at = IntArray(2).also(::getLocationOnScreen)
        return dispatchTouchEvent(obtain(0, 0, action, x + at[0] + 0f, y + at[1] + 0f, 0).apply { setLocation(x + 0f, y + 0f) })
    }

    @Test
    fun dragViewsMoveTheirChildWithinBoundsAndReportTaps() {
        var taps = 0
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Both drag views report taps to the same counter, which is reset for each view.
        val v2 = DragView2(a).apply { listener = object : DragView2.TapListener { override fun onTap() { taps++ } } }
        val v1 = DragableView(a).apply { listener = object : DragableView.TapListener { override fun onTap() { taps++ } } }
        for (v in listOf<ViewGroup>(v1, v2)) {
            v.addView(View(a), 100, 100)
            a.setContentView(v, ViewGroup.LayoutParams(300, 400))
            shadowOf(Looper.getMainLooper()).idle()
            taps = 0
            // A down at 150,200 misses the 100 by 100 child in the top-left corner and is not
            // consumed.
            assertFalse(v.touch(ACTION_DOWN, 150, 200))
            assertTrue(v.touch(ACTION_DOWN, 50, 50))
            v.touch(ACTION_MOVE, 150, 450) // 100 right, 400 down: y stops at 400 - 100
            // The child moves by scrolling its parent the opposite way: moving 100 right and 300
            // down gives scroll -100, -300.
            assertEquals(-100 to -300, v.scrollX to v.scrollY)
            v.touch(ACTION_UP, 150, 450)
            v.touch(ACTION_DOWN, 150, 350) // the child now covers 100..200 x 300..400
            // An up 10 px from its down point counts as a tap.
            v.touch(ACTION_UP, 160, 360)
            v.touch(ACTION_DOWN, 150, 350)
            v.touch(ACTION_UP, 150, 370) // 20 px from the down point: no tap
            assertEquals(1, taps)
            // The next drag goes on from where the last one left the child.
            v.touch(ACTION_DOWN, 150, 350)
            // Moving 50 left and 50 up from 150,350 places the child at 50,250.
            v.touch(ACTION_MOVE, 100, 300)
            assertEquals(-50 to -250, v.scrollX to v.scrollY)
            // Moving 150 right and 350 up would give x 250 and y -50; both are clamped, to 300 -
            // 100 = 200 and to 0.
            v.touch(ACTION_MOVE, 300, 0)
            assertEquals(-200 to 0, v.scrollX to v.scrollY)
        }
    }
}
