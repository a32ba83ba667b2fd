/*
 * Creates a new long-duration Toast on each call, centred on screen, with the toast_bg background
 * and white, centred 14sp message text; the text starts empty, so callers set it before showing.
 */
package com.talviren.commonlib.utils

import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.talviren.commonlib.R
import com.talviren.commonlib.base.AppGlobals

internal val LongToastFactory: () -> Toast = {
    Toast.makeText(AppGlobals.ctx, "", Toast.LENGTH_LONG).apply {
        setGravity(Gravity.CENTER, 0, 0)
        view.setBackgroundResource(R.drawable.toast_bg)
        // Restyles the Toast's built-in message TextView, found by the platform id
        // android.R.id.message.
        view.findViewById<TextView>(android.R.id.message)
                .apply {
                    textSize = 14f
                    gravity = Gravity.CENTER
                    setTextColor(ContextCompat.getColor(context, android.R.color.white))
                }
    }
}
