package com.talviren.commonlib.base

/** What AppGlobals.init needs to know about the host app. */
class AppInitModel(
    val appName: String,
    val serverUrl: String,
    val debugMode: Boolean,
    val domainListUrl: String
)
