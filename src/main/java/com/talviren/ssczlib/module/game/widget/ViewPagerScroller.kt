/*
 * Both startScroll overloads call the five-argument super with scrollDuration, so the duration a
 * caller passes is discarded.
 */
package com.talviren.ssczlib.module.game.widget

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * Scroller whose scrolls all take the duration given to setDuration.
 */
class ViewPagerScroller(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {

    /**
     * In milliseconds; 250 until setDuration is called.
     */
    private var scrollDuration = 250

    fun setDuration(ms: Int) {
        // Affects only scrolls started after this call.
        scrollDuration = ms
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }
}
