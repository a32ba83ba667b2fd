/*
 * Application startup: it configures AppGlobals from a system property and the app name, then lets
 * a saved server line override the server URL.
 */
package com.talviren.ssczlib

import android.app.Application
import com.talviren.commonlib.base.AppGlobals
import com.talviren.commonlib.base.AppInitModel
import com.talviren.ttzclib.cache.CommonPrefs

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // The lottery server is a setting (-Dlottery.server=<url>); the domain list lives on it too.
        val url = System.getProperty("lottery.server", "https://api.example")
        // The domain list URL is built from the default or property URL, never from the saved
        // line.
        AppGlobals.init(this, AppInitModel(getString(R.string.app_name), url, false, "$url/api/lottery/domains"))
        // A line chosen in ChangeNetEnvActivity is used from the next start on.
        CommonPrefs.getSavedUrl().let { if (it.isNotEmpty()) AppGlobals.serverUrl = it }
    }
}
