/*
 * Keeps small app-wide settings in the private "t_common" preferences file: the server URL, which
 * is also held in AppGlobals.serverUrl, plus a currency code, a flag, an update time and an error
 * counter. Every write uses apply(), so later reads in the same process see the new value at once
 * while the disk write finishes in the background.
 */
package com.talviren.ttzclib.cache

import android.content.Context
import android.content.SharedPreferences
import com.talviren.commonlib.base.AppGlobals

object CommonPrefs {

    private val prefs: SharedPreferences =
        AppGlobals.ctx.getSharedPreferences("t_common", Context.MODE_PRIVATE)

    fun getString(key: String, defValue: String): String {
        return prefs.getString(key, defValue)!!
    }

    fun setURL(url: String) {
        val u = if (!url.startsWith("http")) "http://$url" else url
        AppGlobals.serverUrl = u
        putString("su", u)
    }

    fun getSavedUrl(): String {
        return getString("su", "")
    }

    /**
     * Prefers the in-memory global and reads key "su" only when the global is empty; with neither
     * set the result is "".
     */
    fun getURL(): String {
        return if (AppGlobals.serverUrl.isNotEmpty()) {
             AppGlobals.serverUrl
        } else {
            getString("su", "")
        }
    }

    fun setCurrency(currency: String) {
        putString("re", currency)
    }

    fun getCurrency(): String {
        return getString("re", "")
    }

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun setFlag(flag: Boolean) {
        putBoolean("kf", flag)
    }

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return prefs.getLong(key, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }

    fun setUpDate(time :Long) {
        putLong("tf", time)
    }

    fun getUpDate():Long {
        return getLong("tf",0)
    }

    /**
     * Counts calls within a five-minute window. The first call (count 0, no stored time) starts a
     * window at count 1, and calls two to five raise it to 5. The sixth call inside the window
     * sees 5 > 4, clears both keys and returns true, so the next call opens a fresh window. A
     * negative stored count also resets.
     */
    fun checkErrorLimit(): Boolean {
        var errorCount = getInt("error", 0)
        var limitReached = false

        if (errorCount < 0 || 4  < errorCount) {
            prefs.edit()
                .remove("error")
                .remove("error_net")
                .apply()
            limitReached = true
        } else {
            val currentTime = System.currentTimeMillis()
            val storedTime = prefs.getLong("error_net", 0L)
            if (currentTime - storedTime > 5 * 60 * 1000) {
                putLong("error_net", currentTime)
                putInt("error", 1)
            } else {
                putInt("error", ++errorCount)
            }
        }
        return limitReached
    }
}
