/*
 * Keeps the login session: saveLogin encrypts the sid into one preferences file and saves the
 * username into a second file, while getSid decrypts the stored sid lazily into an in-memory cache
 * that isLoggedIn tests. checkSession, when a sid exists, calls the logout API and clears the
 * session on success and on error alike. Clearing empties only the session file, so the saved
 * phone survives.
 */
package com.talviren.ssczlib.account

import android.content.Context
import android.content.SharedPreferences
import com.talviren.commonlib.base.AppGlobals
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.AESUtils
import com.talviren.commonlib.utils.StringUtils
import com.talviren.ssczlib.api.UserApi
import com.talviren.ssczlib.model.UserInfo
import com.talviren.ssczlib.network.RetrofitClient

object UserSession {

    /**
     * Holds the encrypted sid under "si" and the "wd" flag; clearSession wipes this whole file, so
     * the flag resets to false as well.
     */
    private val sessionPrefs: SharedPreferences =
        AppGlobals.ctx.getSharedPreferences("sac", Context.MODE_PRIVATE)
    private val phonePrefs: SharedPreferences =
        AppGlobals.ctx.getSharedPreferences("sac_n", Context.MODE_PRIVATE)

    /**
     * Plaintext sid; empty means not yet read from storage, or logged out.
     */
    private var cachedSid: String = ""

    /**
     * 缓存sid，保存手机号
     */
    fun saveLogin(user: UserInfo) {
        val editor = sessionPrefs.edit()
        var sid = user.sid
        // Only the stored copy is encrypted; the cache below keeps the plaintext taken from
        // user.sid.
        sid = AESUtils.encrypt("AES_KEY_PLACEHOLDER", sid)
        editor.putString("si", sid)
        editor.apply()
        cachedSid = user.sid

        savePhone(user.username)

    }

    fun checkSession() {
        if (isLoggedIn()) {
            RetrofitClient.createService(UserApi::class.java)
                    .logout()
                    .compose(RxSchedulers.ioToMain())
                    .subscribe({
                        clearSession()
                    }, {
                        clearSession()
                    })
        }
    }

    /**
     * 清除sid
     */
    private fun clearSession() {
        cachedSid = ""
        sessionPrefs.edit().clear().apply()
    }

    /**
     * sid 是否有效
     */
    fun isLoggedIn(): Boolean {
        return StringUtils.isNotEmpty(getSid())
    }

    fun getSid(): String {
        // An empty cache makes every call decrypt the stored value again, until a non-empty sid
        // turns up.
        if (StringUtils.isEmpty(cachedSid)) {
            cachedSid = AESUtils.decrypt("AES_KEY_PLACEHOLDER", sessionPrefs.getString("si", ""))
        }
        return cachedSid
    }

    fun getPhone(): String {
        return phonePrefs.getString("phone", "")!!
    }

    fun savePhone(user:String) {
        phonePrefs.edit().putString("phone", user).apply()
    }

    fun getTempNumber(): String {
        return "临时编号"
    }

    fun isFlagSet(): Boolean {
        return sessionPrefs.getBoolean("wd", false)
    }

    fun setFlag(flag: Boolean) {
        writeBoolean("wd", flag)
    }

    private fun writeBoolean(key: String, value: Boolean) {
        sessionPrefs.edit().putBoolean(key, value).apply()
    }

}
