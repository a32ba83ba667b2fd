/*
 * Process-wide singleton holding app config and session values; init must run first, storing the
 * context and model settings and setting the log path.
 */
package com.talviren.commonlib.base

import android.annotation.SuppressLint
import android.content.Context
import com.talviren.commonlib.utils.StoragePaths

@SuppressLint("StaticFieldLeak")
object AppGlobals {

    lateinit var ctx: Context
    var sessionToken = ""
    var sessionId = ""
    var balance = -1.0
    var debugMode = false
        private set
    var serverUrl = ""
    var appName = ""
        private set
    var domainListUrl = ""
        private set

    /**
     * Read from the package manager on first access only, so touching it before init throws
     * because ctx is still uninitialized.
     */
    val APP_VERSION_CODE by lazy { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionCode }

    fun init(context: Context, model: AppInitModel) {
        ctx = context
        appName = model.appName
        serverUrl = model.serverUrl
        debugMode = model.debugMode
        domainListUrl = model.domainListUrl
        LogConfig.setLogPath(StoragePaths.logPath)
    }
}
