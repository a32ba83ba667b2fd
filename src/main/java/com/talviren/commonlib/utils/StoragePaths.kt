/*
 * Computes three directory paths once, when the object is first accessed, each ending with the
 * file separator so a file name can be appended directly.
 */
package com.talviren.commonlib.utils

import android.os.Environment
import com.talviren.commonlib.base.AppGlobals
import java.io.File

object StoragePaths {
    val cachePath: String
    val logPath: String
    val storagePath: String

    init {
        cachePath = "${AppGlobals.ctx.getExternalFilesDir("cache").path}${File.separator}"
        logPath = "${AppGlobals.ctx.getExternalFilesDir("log").path}${File.separator}"
        storagePath = "${Environment.getExternalStorageDirectory()}${File.separator}"
    }
}
