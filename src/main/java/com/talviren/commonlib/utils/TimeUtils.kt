/*
 * Current Unix time in whole seconds, truncated and narrowed to Int.
 */
package com.talviren.commonlib.utils

object TimeUtils {

    fun currentSeconds(): Int = (System.currentTimeMillis() / 1000).toInt()
}
