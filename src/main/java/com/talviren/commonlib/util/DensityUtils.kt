/*
 * Converts dp to pixels with the system density; for example, 25dp at density 2.0 gives 50.
 */
package com.talviren.commonlib.util

import android.content.res.Resources
import kotlin.math.roundToInt

object DensityUtils {

    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
