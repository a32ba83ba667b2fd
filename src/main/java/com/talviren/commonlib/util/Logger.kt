/*
 * Log extensions on any object that tag messages with the receiver's simple class name, optionally
 * prefix the caller's file and line, and return the receiver; with DEBUG false nothing is written.
 */
package com.talviren.commonlib.util

import android.util.Log

private val DEBUG = false

private fun getTag(obj: Any): String {
    return obj.javaClass.simpleName
}

fun Any.loge(msg: Any?, withCaller: Boolean = true): Any {
    if(DEBUG) Log.e(getTag(this@loge), "│ --> ${if(withCaller) getCallerLocation("loge") else ""}$msg")
    return this
}

fun Any.logi(msg: Any?, withCaller: Boolean = true): Any {
    if(DEBUG) Log.i(getTag(this@logi), "│ --> ${if(withCaller) getCallerLocation("logi") else ""}$msg")
    return this
}

fun Any.logv(msg: Any?, withCaller: Boolean = true): Any {
    if(DEBUG) Log.v(getTag(this@logv), "│ --> ${if(withCaller) getCallerLocation("logv") else ""}$msg")
    return this
}

// Finds the frame of the named log function and takes the frame two steps further down as its caller
private fun getCallerLocation(methodName: String): String {
    val elements = Thread.currentThread().stackTrace
    val startElementIndex = elements.indexOfFirst {
        it.methodName == methodName
    }
    // Skips two frames past the first frame named after the log function, for example a match at
    // index 3 reports index 5; no match returns an empty string.
    val callerElementIndex = if(startElementIndex == -1) -1 else startElementIndex + 2
    if(callerElementIndex == -1) return ""
    val callerElement = elements[callerElementIndex]
    return "(${callerElement.fileName}:${callerElement.lineNumber})"
}
