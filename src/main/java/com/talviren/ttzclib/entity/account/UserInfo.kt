/*
 * Logged-in account data; every parameter has a default, so a no-argument constructor also exists.
 */
package com.talviren.ttzclib.entity.account

class UserInfo(
    val uid: String = "",
    val session_key: String = "",
    val username: String = "",
    val thumb: String = "",
    val isCoinPassword: Int = 0,
    val isBank: Int = 0,
    val coin: Double = 0.0,
    val phone: String = ""
)
