/*
 * Creates a new short-duration Toast on each call, styled like the long variant: centred, toast_bg
 * background, white centred 14sp text, empty until the caller sets it.
 */
package com.talviren.commonlib.utils

import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.talviren.commonlib.R
import com.talviren.commonlib.base.AppGlobals

internal val ShortToastFactory: () -> Toast = {
    Toast.makeText(AppGlobals.ctx, "", Toast.LENGTH_SHORT).apply {
        setGravity(Gravity.CENTER, 0, 0)
        view.setBackgroundResource(R.drawable.toast_bg)
        // The message TextView is reached through the platform id android.R.id.message.
        view.findViewById<TextView>(android.R.id.message)
                .apply {
                    textSize = 14f
                    gravity = Gravity.CENTER
                    setTextColor(ContextCompat.getColor(context, android.R.color.white))
                }
    }
}
