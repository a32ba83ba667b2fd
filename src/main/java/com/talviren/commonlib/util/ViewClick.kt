/*
 * Extension on any View subtype; the lambda captures the receiver, so action gets the view without
 * a cast.
 */
package com.talviren.commonlib.util

import android.view.View

/** Sets a click listener that hands the clicked view to action with its own type. */
fun <T : View> T.click(action: (T) -> Unit) {
    setOnClickListener { action(this) }
}
