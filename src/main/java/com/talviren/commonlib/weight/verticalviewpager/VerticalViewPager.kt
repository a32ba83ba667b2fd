/*
 * Turns ViewPager's horizontal paging into vertical paging by remapping the touch axes and
 * repositioning each page.
 */
package com.talviren.commonlib.weight.verticalviewpager

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A ViewPager that pages up and down: pages are moved back over the horizontal slide and shifted
 * by their height, and touches reach ViewPager with x and y swapped.
 */
class VerticalViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    init {
        setPageTransformer(true, ViewPager.PageTransformer { page, position ->
            page.translationX = -position * page.width
            // Position -1 places the page one height above, and position 1 one height below.
            page.translationY = position * page.height
        })
        overScrollMode = OVER_SCROLL_NEVER
    }

    /** Swaps x and y, scaled to the other axis; calling it twice restores the event. */
    private fun swapXY(ev: MotionEvent): MotionEvent {
        val w = width.toFloat()
        val h = height.toFloat()
        // For example, in a 400x800 view a touch at (100, 400) becomes (400/800*400, 100/400*800)
        // = (200, 200).
        ev.setLocation(ev.y / h * w, ev.x / w * h)
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        // Swaps back, so that if the event is not intercepted it continues with its original
        // coordinates.
        swapXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean = super.onTouchEvent(swapXY(ev))
}
