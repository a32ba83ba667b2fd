/*
 * Four line addresses as a data class, so equality compares all four.
 */
package com.talviren.ttzclib.entity.http

data class DomainLinks(
    val line1: String = "",
    val line2: String = "",
    val line3: String = "",
    val line4: String = ""
)
