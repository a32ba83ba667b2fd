/*
 * Null-tolerant emptiness checks in which null and "" both count as empty.
 */
package com.talviren.commonlib.utils

object StringUtils {

    fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()

    fun isNotEmpty(s: String?): Boolean = !isEmpty(s)
}
