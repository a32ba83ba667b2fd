/*
 * Gives string values a lifetime: put stores an absolute expiry time, and get compares it with the
 * clock and deletes stale entries.
 */
package com.talviren.commonlib.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Strings kept in the SharedPreferences file "cache_utils", each stored as
 * "expiryMillis\nvalue". An entry whose time has run out reads as null and is removed.
 */
object CacheUtils {

    fun get(context: Context, key: String): String? {
        val prefs = prefs(context)
        val raw = prefs.getString(key, null) ?: return null
        // Only the first newline splits the entry, so values may contain newlines; for example,
        // "1700\nab\nc" yields "ab\nc".
        val split = raw.indexOf('\n')
        // A missing separator or a prefix that is not a number counts as expired, and the entry is
        // deleted.
        val expiry = if (split < 0) null else raw.substring(0, split).toLongOrNull()
        if (expiry == null || expiry <= System.currentTimeMillis()) {
            prefs.edit().remove(key).apply()
            return null
        }
        return raw.substring(split + 1)
    }

    /** timeout is in milliseconds from now. */
    fun put(context: Context, key: String, value: String, timeout: Long) {
        // A zero or negative timeout makes the entry read as expired on the next get.
        val expiry = System.currentTimeMillis() + timeout
        prefs(context).edit().putString(key, "$expiry\n$value").apply()
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("cache_utils", Context.MODE_PRIVATE)
}
