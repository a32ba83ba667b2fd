/*
 * Small helpers that make a view visible or attach a click lambda to it.
 */
package com.talviren.commonlib.util

import android.view.View

object ViewUtils {

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun setOnClick(view: View, action: (View) -> Unit) {
        view.setOnClickListener { action(it) }
    }
}
