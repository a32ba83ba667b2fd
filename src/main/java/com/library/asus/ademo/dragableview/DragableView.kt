/*
 * Lets the user drag the first child of this RelativeLayout by scrolling the layout within bounds
 * that keep the child inside, and fires TapListener.onTap for a short touch on it. Drag offsets
 * are measured from the down point and added to mStartX/mStartY, which the release step refreshes
 * from the current scroll. computeScroll steps mScroller while it runs and keeps it inside the
 * same vertical bounds.
 */
package com.library.asus.ademo.dragableview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.Scroller

class DragableView : RelativeLayout {


    private var mStartX: Float = 0.toFloat()
    private var mStartY: Float = 0.toFloat()
    var diffy: Float = 0.toFloat()
    var diffx: Float = 0.toFloat()
    var touching = false
    var v: Float = 0.toFloat()
    var touchDownX: Float = 0.toFloat()
    var touchDownY: Float = 0.toFloat()
    var listener: TapListener? = null
    private val mScroller by lazy { Scroller(context) }
    private val DIS = 15
    var time = 1500


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A down outside the first child returns false, so this view gets no further events of
        // that gesture.
        if (ev.action == MotionEvent.ACTION_DOWN && !isPointInView(getChildAt(0), ev.rawX.toInt(), ev.rawY.toInt())) return false
        return super.dispatchTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
                // Aborting any running scroller animation hands the position over to the finger.
                if (!mScroller.isFinished) mScroller.abortAnimation()
                touchDownX = event.x
                touchDownY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                diffy = event.y - touchDownY
                diffx = event.x - touchDownX
                // Horizontal target scroll, clamped to [-(width - child width), 0]: with width
                // 600, child 100 and mStartX 0, dragging 200 right gives -200, and dragging 700
                // right clamps to -500.
                var diffXInt = (-mStartX - diffx).toInt()
                diffXInt = if (diffXInt >= 0) 0 else
                    if (Math.abs(diffXInt) >= (this.width - getChildAt(0).width)) -(this.width - getChildAt(0).width) else diffXInt
                // Same clamp vertically, using the saved mStartY as the base.
                val s = if (-mStartY - diffy >= 0) 0 else if (Math.abs((-mStartY - diffy)) >= (this.height - getChildAt(0).height)) -(this.height - getChildAt(0).height) else (-mStartY - diffy).toInt()
                scrollTo(diffXInt, s)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The next drag goes on from where this one left the child.
                mStartX = (-scrollX).toFloat()
                mStartY = (-scrollY).toFloat()
            }
        }

        // Counts as a tap only if the finger lifts on the child within DIS pixels of where it went
        // down.
        if (event.action == MotionEvent.ACTION_UP && isPointInView(getChildAt(0), event.rawX.toInt(), event.rawY.toInt()) && distance(touchDownX, touchDownY, event.x, event.y) <= DIS) listener?.onTap()
        return true

    }

    override fun computeScroll() {
        super.computeScroll()
        if (mScroller.computeScrollOffset()) {
            // While the scroller runs, mStartY tracks its y so the next drag starts there;
            // reaching either vertical edge aborts it and snaps there, with x going to 0.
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
        // Raw screen coordinates are tested against the on-screen location plus measured size,
        // edges inclusive; null gives false.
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


    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, i: Int = 0) : super(context, attributeSet, i)

    interface TapListener {

        fun onTap()
    }


    private fun distance(downX: Float, downY: Float, upX: Float, upY: Float): Float {
        val dx = downX - upX
        val dy = downY - upY
        return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    }
}
