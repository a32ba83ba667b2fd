/*
 * Supplies the home screen's data and small display helpers from one shared object. Each load
 * method reads a JSON string from CacheUtils under its own key, falls back to a bundled asset file
 * when that string is empty, and parses the result with Gson into a response model. The other
 * methods map numbers to drawable backgrounds, format second counts as clock text, and hand out
 * fixed dice and label collections, all built lazily on first access.
 */
package com.talviren.ssczlib.module.game.cache

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.google.gson.Gson
import com.talviren.commonlib.base.AppGlobals
import com.talviren.commonlib.utils.CacheUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.GameList
import com.talviren.ssczlib.model.HomeNoticeResponse
import com.talviren.ssczlib.model.HomeRankResponse
import com.talviren.ssczlib.model.HomeSlideResponse
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 首页的缓存数据
 */
object HomeCache {

    /**
     * Ten backgrounds indexed by number minus one, so number 1 uses index 0 and number 10 uses
     * index 9.
     */
    private val pkNumBgIds by lazy {
        arrayListOf(
                R.drawable.s_shape_pk_color1_jx,
                R.drawable.s_shape_pk_color2_jx,
                R.drawable.s_shape_pk_color3_jx,
                R.drawable.s_shape_pk_color4_jx,
                R.drawable.s_shape_pk_color5_jx,
                R.drawable.s_shape_pk_color6_jx,
                R.drawable.s_shape_pk_color7_jx,
                R.drawable.s_shape_pk_color8_jx,
                R.drawable.s_shape_pk_color9_jx,
                R.drawable.s_shape_pk_color10_jx
        )
    }

    private val specialIndices by lazy {
        arrayListOf(0, 13, 14, 27)
    }

    /**
     * Holds both zero-padded and plain forms because setNumBackground compares the TextView text
     * as an exact string, so "07" and "7" must each be listed.
     */
    private val redNums by lazy {
        arrayListOf(
                "01", "02", "07", "08",
                "1", "2", "7", "8", "12", "13", "18", "19", "23", "24",
                "29", "30", "34", "35", "40", "45", "46"
        )
    }

    private val blueNums by lazy {
        arrayListOf(
                "03", "04", "09",
                "3", "4", "9", "10", "14", "15", "20", "25", "26",
                "31", "36", "37", "41", "42", "47", "48"
        )
    }

    private val greenNums by lazy {
        arrayListOf(
                "05", "06",
                "5", "6", "11", "16", "17", "21", "22", "27", "28",
                "32", "33", "38", "39", "43", "44", "49"
        )
    }

    /**
     * Parallel to diceImages: the value and the image at index i both stand for face i + 1. The
     * JvmName gives the generated getter its own Java name.
     */
    @get:JvmName("diceValueArray") private val diceValues by lazy { arrayOf("1", "2", "3", "4", "5", "6") }

    @get:JvmName("diceImageArray") private val diceImages by lazy {
        arrayOf(
                R.drawable.k3_dice_1,
                R.drawable.k3_dice_2,
                R.drawable.k3_dice_3,
                R.drawable.k3_dice_4,
                R.drawable.k3_dice_5,
                R.drawable.k3_dice_6
        )
    }

    @get:JvmName("betLabelList") private val betLabels by lazy {
        arrayListOf("大", "双", "龙")
    }

    /**
     * 加载幻灯片的数据
     */
    fun loadSlide(context: Context): HomeSlideResponse {
        // The stored cache comes first; the bundled asset is read only when the stored string is
        // null or empty.
        var cache = CacheUtils.get(context, "home_slide")
        if (TextUtils.isEmpty(cache)) {
            // The asset is read through the application context from AppGlobals, not through the
            // context passed in.
            cache = readAsset("s_cache_slide.json", AppGlobals.ctx.applicationContext)
        }

        val gson = Gson()
        return gson.fromJson(cache, HomeSlideResponse::class.java)
    }

    /**
     * 加载多个游戏的数据
     */
    fun loadGame(context: Context): GameList {
        var cache = CacheUtils.get(context, "home_game")
        if (TextUtils.isEmpty(cache)) {
            cache = readAsset("s_cache_home_game.json", AppGlobals.ctx.applicationContext)
        }

        val gson = Gson()
        return gson.fromJson(cache, GameList::class.java)
    }

    /**
     * 加载公告的数据
     */
    fun loadNotice(context: Context): HomeNoticeResponse {
        var cache = CacheUtils.get(context, "home_notice")
        if (TextUtils.isEmpty(cache)) {
            cache = readAsset("s_cache_home_notice.json", AppGlobals.ctx.applicationContext)
        }

        val gson = Gson()
        return gson.fromJson(cache, HomeNoticeResponse::class.java)
    }

    /**
     * 加载排行榜的数据
     */
    fun loadRank(context: Context): HomeRankResponse {
        var cache = CacheUtils.get(context, "home_rank")
        if (TextUtils.isEmpty(cache)) {
            cache = readAsset("s_cache_home_rank.json", AppGlobals.ctx.applicationContext)
        }

        val gson = Gson()
        return gson.fromJson(cache, HomeRankResponse::class.java)
    }

    /**
     * Lines are joined with no separator, and reading stops at the first empty line or at the end
     * of the stream, so content after a blank line is not returned. On IOException the stack trace
     * is printed and whatever was read so far is returned, which may be an empty string.
     */
    private fun readAsset(name: String, context: Context): String {
        val buffer = StringBuilder()
        try {
            BufferedReader(InputStreamReader(context.assets.open(name))).use { reader ->
                var line = reader.readLine()
                while (!TextUtils.isEmpty(line)) {
                    buffer.append(line)
                    line = reader.readLine()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return buffer.toString()
    }

    fun getBetLabels(): ArrayList<String> {
        // Returns the shared list itself, so a change made by one caller is seen by every later
        // caller.
        return betLabels
    }

    /**
     * 传入秒数，格式化成 时、分、秒
     */
    fun formatTime(time: Int): String {
        // Example: 3725 gives seconds 5 and minutes 62; since 62 >= 60 the result is "01:02:05".
        // An input of 125 gives "02:05", with no hour part below one hour.
        val seconds = time % 60
        val minutes = time / 60

        if (minutes >= 60) {
            val hours = minutes / 60
            return "${String.format("%02d", hours)}:${String.format("%02d", minutes % 60)}:${String.format("%02d", seconds)}"
        }

        return "${String.format("%02d", minutes)}:${String.format("%02d", seconds)}"
    }

    /**
     * 使用颜色背景图展示pk10的数字
     */
    fun setPkNumBackground(textView: TextView) {
        // Text that does not parse as an integer counts as 1, and the value is then clamped to
        // 1..10, so "12" picks the last background and "0" or "abc" picks the first.
        val num = try {
            textView.text.toString().toInt()
        } catch (e: Exception) {
            1
        }.run {
            if (this > 10) {
                10
            } else if (this < 1) {
                1
            } else {
                this
            }
        }

        textView.setBackgroundResource(pkNumBgIds.get(num - 1))
    }

    fun getDiceValues(): Array<String> {
        return diceValues
    }

    fun getDiceImages(): Array<Int> {
        return diceImages
    }

    fun setNumBackground(textView: TextView) {
        val num = textView.text.toString()

        // The lists are checked in the order red, green, blue; text that matches none of them,
        // such as "50", leaves the current background unchanged.
        if (redNums.contains(num)) {
            textView.setBackgroundResource(R.drawable.s_shape_game_num_28_red)
            return
        }

        if (greenNums.contains(num)) {
            textView.setBackgroundResource(R.drawable.s_shape_game_num_28_green)
            return
        }

        if (blueNums.contains(num)) {
            textView.setBackgroundResource(R.drawable.s_shape_game_num_28_blue)
        }
    }

}
