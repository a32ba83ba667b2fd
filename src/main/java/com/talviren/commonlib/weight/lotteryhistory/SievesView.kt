/*
 * Draws a row of dice faces: setSievesNum keeps only the values 1 to 6 and asks for a redraw, and
 * onDraw sizes each face to the view height and centres the row.
 */
package com.talviren.commonlib.weight.lotteryhistory

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.talviren.commonlib.R
import com.talviren.commonlib.util.DensityUtils

/**
 * 快三骰子：每个点数画成对应的骰子图，整体居中排列。
 */
class SievesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * Holds only validated points from 1 to 6, so dice[value - 1] stays in range.
     */
    private val values = ArrayList<Int>()
    private val ballGap = 10

    /** Picture of point n at index n - 1. */
    private val dice: List<Drawable> = intArrayOf(
            R.drawable.k3_dice_1, R.drawable.k3_dice_2, R.drawable.k3_dice_3,
            R.drawable.k3_dice_4, R.drawable.k3_dice_5, R.drawable.k3_dice_6
    ).map { ContextCompat.getDrawable(context, it)!! }

    /** Entries that are not a number from 1 to 6 are skipped. */
    fun setSievesNum(list: List<String>) {
        values.clear()
        // For example, ["3", "x", "7", "5"] keeps [3, 5].
        list.mapNotNullTo(values) { text -> text.toIntOrNull()?.takeIf { it in 1..6 } }
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, measureHeight(heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val ballSize = measuredHeight
        // Uses integer arithmetic: height 50 with 3 dice gives 3*50 + 2*10 = 170 pixels.
        val totalWidth = ballSize * values.size + ballGap * (values.size - 1)
        canvas.translate((measuredWidth - totalWidth) / 2f, 0f)
        for (value in values) {
            val picture = dice[value - 1]
            // Bounds are set on every draw, since nothing else sizes the drawable.
            picture.setBounds(0, 0, ballSize, ballSize)
            picture.draw(canvas)
            // Shifts right by one face plus the 10px gap.
            canvas.translate((ballSize + ballGap).toFloat(), 0f)
        }
    }

    private fun measureHeight(measureSpec: Int): Int {
        return if (View.MeasureSpec.getMode(measureSpec) != View.MeasureSpec.EXACTLY) {
            // Height modes other than exact fall back to 25dp.
            DensityUtils.dp2px(25)
        } else {
            View.MeasureSpec.getSize(measureSpec)
        }
    }
}
