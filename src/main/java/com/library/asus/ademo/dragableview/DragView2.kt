/*
 * Lets the user drag the first child inside this LinearLayout by scrolling the layout, and reports
 * taps on that child. dispatchTouchEvent drops gestures that start off the child, and onTouchEvent
 * turns finger travel into a clamped scrollTo. On release, mStartX/mStartY store the negated
 * scroll so the next drag continues from there.
 */
package com.library.asus.ademo.dragableview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Scroller

class DragView2 @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, i: Int = 0) : LinearLayout(context, attributeSet, i) {
    /**
     * Negated scroll saved at each release; since the scroll is kept at or below zero, this is the
     * child's offset from the top-left.
     */
    var mStartX: Float = 0.toFloat()
    var mStartY: Float = 0.toFloat()
    var diffy: Float = 0.toFloat()
    var diffx: Float = 0.toFloat()
    var thisStartY: Float = 0.toFloat()//起始
    var thisStartX: Float = 0.toFloat()//起始
    var touching = false
    var lastTouchY: Float = 0.toFloat()
    var lastTouchYTime: Long = 0
    var up = false
    var v: Float = 0.toFloat()
    var touchDownX: Float = 0.toFloat()
    var touchDownY: Float = 0.toFloat()
    var listener: TapListener? = null
    private val mScroller by lazy {
        Scroller(context)
    }
    private var enabled: Boolean = true

    var lastScrollY: Int = 0
    /**
     * Most finger travel, in pixels, that still counts as a tap.
     */
    val DIS = 15
    var time = 1500

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning false on a down off the first child keeps this view out of that whole gesture.
        if (ev.action == MotionEvent.ACTION_DOWN && !isPointInView(
                        getChildAt(0), ev.rawX.toInt(),
                        ev.rawY.toInt()
                )
        ) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.action
        log("CusScrollerView onTouchEvent " + action + " ")
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
                thisStartY = ev.y
                thisStartX = ev.x
                // Stops a running animation so it does not fight the finger.
                if (!mScroller.isFinished) {
                    mScroller.abortAnimation()
                }
                touchDownX = ev.x
                touchDownY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                log("ACTION_MOVE onTouchEvent " + action + " ")
                diffy = ev.y - thisStartY
                diffx = ev.x - thisStartX
                // Target scrollY, kept between -(height - child height) and 0. With height 1000,
                // child 200 and mStartY 300, dragging 100 down gives -400, so the child sits 400
                // px from the top; dragging 600 down gives -900, which clamps to -800.
                val s = if (-mStartY - diffy >= 0) 0 else if (Math.abs((-mStartY - diffy)) >= (this.height - getChildAt(0).height)) -(this.height - getChildAt(0).height) else (-mStartY - diffy).toInt()
                val diffXInt = (-mStartX - diffx).toInt()
                val diffXResult = if (diffXInt >= 0) 0 else if (Math.abs(diffXInt) >= (this.width - getChildAt(0).width)) -(this.width - getChildAt(0).width) else diffXInt
                scrollTo(diffXResult, s)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mStartX = (-scrollX).toFloat()
                mStartY = (-scrollY).toFloat()
                touching = false
                lastScrollY = scrollY
            }
        }

        // Counts as a tap only when the up point is on the child and no more than DIS pixels from
        // the down point.
        if (action == MotionEvent.ACTION_UP && isPointInView(
                        getChildAt(0),
                        ev.rawX.toInt(), ev.rawY.toInt()
                ) && distance(touchDownX, touchDownY, ev.x, ev.y) <= DIS
        ) listener?.onTap()
        return true
    }

    override fun computeScroll() {
        super.computeScroll()
        // Runs only while mScroller has an animation, and mStartY follows it so a drag after the
        // animation starts from where it stopped. Once scrollY passes either vertical edge, the
        // animation is aborted and the scroll snaps to that edge, with x reset to 0.
        if (mScroller.computeScrollOffset()) {
            mStartY = (-mScroller.currY).toFloat()
            if (scrollY >= 0) {
                if (!mScroller.isFinished) {
                    mScroller.abortAnimation()
                    scrollTo(0, 0)
                }
            } else if (Math.abs(scrollY) >= (this.height - getChildAt(0).height)) {
                if (!mScroller.isFinished) {
                    mScroller.abortAnimation()
                    scrollTo(0, getChildAt(0).height - this.height)
                }
            } else {
                scrollTo(mScroller.currX, mScroller.currY)
            }

            postInvalidate()
        }
    }

    //触点是否在view的范围内
    private fun isPointInView(view: View?, x: Int, y: Int): Boolean {
        if (view != null) {
            val outLocation = IntArray(2)
            view.getLocationOnScreen(outLocation)
            val left = outLocation[0]
            val top = outLocation[1]
            val right = left + view.measuredWidth
            val bottom = top + view.measuredHeight
            return top <= y && bottom >= y && left <= x && right >= x
        }
        return false
    }


    fun log(string: String) {

        Log.e("=======", string)
    }

    fun distance(downX: Float, downY: Float, upX: Float, upY: Float): Float {
        val dx = downX - upX
        val dy = downY - upY
        return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    }

    interface TapListener {

        fun onTap()
    }

}
