/*
 * Stores a LotteryTitle as Gson JSON under the CacheUtils key "LotteryHistoryHead", with a
 * lifetime that ends at the next local midnight. getCached first requires isCacheFresh, then
 * parses whatever CacheUtils returns, and gives null when nothing is stored.
 */
package com.talviren.ttzclib.cache

import com.google.gson.Gson
import com.talviren.commonlib.base.AppGlobals
import com.talviren.commonlib.util.logv
import com.talviren.commonlib.utils.CacheUtils
import com.talviren.ttzclib.entity.lotteryhistory.LotteryTitle

import java.util.Calendar

object LotteryTitleCache {

    fun getCached(): LotteryTitle? {
        var title: LotteryTitle? = null
        if (isCacheFresh()) {
            val cachedContent = CacheUtils.get(AppGlobals.ctx, "LotteryHistoryHead")
            if (cachedContent != null) {
                logv("<LotteryTitle> Get Cache << $cachedContent")
                title = Gson().fromJson(cachedContent, LotteryTitle::class.java)
            }
        }
        return title
    }

    private fun isCacheFresh(): Boolean {
        // Adding zero days leaves the calendar at the current instant, so the result compares the
        // milliseconds between the two clock reads against 21600000 (six hours).
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 0)
        val currentTimeMillis = System.currentTimeMillis()
        return currentTimeMillis - calendar.time.time < 21600000
    }

    fun saveCached(bean: LotteryTitle) {
        val cacheString = Gson().toJson(bean)
        val calendar = Calendar.getInstance().apply {
            add(Calendar.DATE, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Milliseconds left until the next local midnight; saving at 18:00 gives 21600000.
        val timeout = calendar.time.time - System.currentTimeMillis()
        CacheUtils.put(AppGlobals.ctx, "LotteryHistoryHead", cacheString, timeout)
    }

}
