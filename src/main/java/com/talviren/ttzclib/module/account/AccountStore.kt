/*
 * Holds the logged-in user's session and profile. saveUser copies the uid and session key into
 * AppGlobals and writes them AES-encrypted to the "account" preferences, together with profile
 * fields and the login time in seconds. The getters read the globals first and fall back to
 * decrypting the stored copies. hasValidSession limits a session to twelve hours from that login
 * time, and logout clears both the globals and the "account" file.
 */
package com.talviren.ttzclib.module.account

import android.content.Context
import android.content.SharedPreferences
import com.talviren.commonlib.base.AppGlobals
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.AESUtils
import com.talviren.commonlib.utils.StringUtils
import com.talviren.commonlib.utils.TimeUtils
import com.talviren.ttzclib.api.AccountApi
import com.talviren.ttzclib.entity.account.UserInfo
import com.talviren.ttzclib.net.ApiClient
import io.reactivex.functions.Consumer

object AccountStore {

    /**
     * Used to both encrypt and decrypt "key" and "ui"; if it changes, stored values no longer
     * decrypt to what saveUser wrote.
     */
    private const val ENCRYPT_KEY = "YOUR_AES_KEY"

    private val accountPrefs: SharedPreferences =
        AppGlobals.ctx.getSharedPreferences("account", Context.MODE_PRIVATE)

    private val normalPrefs: SharedPreferences =
        AppGlobals.ctx.getSharedPreferences("normal", Context.MODE_PRIVATE)

    fun saveUser(userInfo: UserInfo) {

        AppGlobals.sessionId = userInfo.uid
        AppGlobals.sessionToken = userInfo.session_key

        accountPrefs.edit()
            .putString("key", AESUtils.encrypt(ENCRYPT_KEY, userInfo.session_key))
            .putString("ui", AESUtils.encrypt(ENCRYPT_KEY, userInfo.uid))
            .putString("un", userInfo.username)
            .putString("thumb", userInfo.thumb)
            .putBoolean("wd", userInfo.isCoinPassword == 1)
            .putBoolean("ca", userInfo.isBank == 1)
            .putString("ba", userInfo.coin.toString())
            .putBoolean("ph", StringUtils.isNotEmpty(userInfo.phone))
            .putInt("lot", TimeUtils.currentSeconds())
            .apply()
        // Written to the "normal" file, which logout does not clear, so the last username survives
        // a logout.
        phone= userInfo.username
    }

    fun logout() {
        // Checked before the clear below, because the clear removes "lot" and the check would then
        // return false. The server call's result and error are both ignored.
        if (hasValidSession()) {
            ApiClient.create(AccountApi::class.java).logout()
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer<Any> {

                }, Consumer<Throwable> {

                })
        }
        AppGlobals.sessionToken = ""
        AppGlobals.sessionId = ""
        // -1.0 marks the balance as unknown, so the getter falls back to the stored "ba" string.
        AppGlobals.balance = -1.0

        accountPrefs.edit().clear().apply()
    }

    fun hasValidSession(): Boolean {
        val loginTime = accountPrefs.getInt("lot", -1)
        if (loginTime < 0) return false
        val currentSeconds = TimeUtils.currentSeconds()
        // 12 * 60 * 60 = 43200 seconds, so a login at second 1000 is valid through 44200 and
        // expired at 44201. A missing "lot" reads as -1 and is already rejected above.
        if ((currentSeconds - loginTime) > 12 * 60 * 60) {
            return false
        }
        // Either identifier is enough. Each comes from its global or from the decrypted stored
        // copy.
        return !StringUtils.isEmpty(getUid()) || !StringUtils.isEmpty(getSessionKey())
    }

    val username: String
        get() = accountPrefs.getString("un", "")!!

    fun getUid(): String {
        return if (StringUtils.isNotEmpty(AppGlobals.sessionId)) {
            AppGlobals.sessionId
        } else {
            AESUtils.decrypt(ENCRYPT_KEY, accountPrefs.getString("ui", ""))
        }
    }

    fun getSessionKey(): String {
        return if (StringUtils.isNotEmpty(AppGlobals.sessionToken)) {
            AppGlobals.sessionToken
        } else {
            AESUtils.decrypt(ENCRYPT_KEY, accountPrefs.getString("key", ""))
        }
    }

    var balance: Double
        get() {
            // A negative global falls through to the stored string; with nothing stored, "0.00"
            // parses to 0.0.
            return if (AppGlobals.balance >= 0) {
                AppGlobals.balance
            } else {
                accountPrefs.getString("ba", "0.00")!!.toDouble()
            }
        }
        set(value) {
            // Negative values are ignored, so the -1.0 marker set by logout can never be written
            // through this setter.
            if (value < 0) return
            AppGlobals.balance = value
            putAccountString("ba", value.toString())

        }

    var isPhoneBound: Boolean
        get() = accountPrefs.getBoolean("ph", false)
        set(phoneBound) {
            putAccountBoolean("ph", phoneBound)
        }

    var isCoinPasswordSet: Boolean
        get() =  accountPrefs.getBoolean("wd", false)
        set(flag) {
            putAccountBoolean("wd", flag)
        }

    var account1: String
        get() = accountPrefs.getString("al1", "-")!!
        set(value) {
            putAccountString("al1", value)
        }

    var account2: String
        get() = accountPrefs.getString("al2", "-")!!
        set(value) {
            putAccountString("al2", value)
        }

    var thumb: String
        get() = accountPrefs.getString("thumb", "")!!
        set(value) {
            putAccountString("thumb", value)
        }


    var phone: String
        get() = normalPrefs.getString("phone", "")!!
        set(user) {
            normalPrefs.edit().putString("phone", user).apply()
        }

    private fun putAccountBoolean(key: String, value: Boolean) {
        accountPrefs.edit().putBoolean(key, value).apply()
    }

    private fun putAccountString(key: String, value: String) {
        accountPrefs.edit().putString(key, value).apply()
    }

}
