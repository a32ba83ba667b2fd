/*
 * Context extension helpers for reading screen height, hiding the soft keyboard, reading
 * application meta-data strings and resolving color resources.
 */
package com.talviren.commonlib.util

import android.content.Context
import android.content.pm.PackageManager
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

fun Context.getScreenHeight(): Int {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val metrics = DisplayMetrics()
    wm.defaultDisplay.getMetrics(metrics)
    return metrics.heightPixels
}

fun Context.hideKeyboard(view: View) {
    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // A missing input method manager counts as inactive, so nothing is hidden.
    if (manager?.isActive ?: false) {
        manager!!.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

/**
 * Gives an empty string for an empty key, an absent meta-data bundle, or a missing or non-string
 * entry.
 */
fun Context.getMetaData(key: String): String {
    if (TextUtils.isEmpty(key)) {
        return ""
    }
    packageManager?.let {
        it.getApplicationInfo(packageName, PackageManager.GET_META_DATA)?.let {
            it.metaData?.let {
                return it.getString(key) ?: ""
            }
        }
    }
    return ""
}

fun Context.getColorCompat(@ColorRes color: Int): Int{
    return ContextCompat.getColor(this, color)
}
