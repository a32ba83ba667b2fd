/*
 * Holds the log folder path, which only setLogPath can change.
 */
package com.talviren.commonlib.base

object LogConfig {

    /** Folder for log files, set by AppGlobals.init. */
    var path = ""
        private set

    fun setLogPath(path: String) {
        this.path = path
    }
}
