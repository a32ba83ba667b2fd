/*
 * Draws a row of lottery numbers as coloured rounded squares with white, centred digits. Measuring
 * fixes the height (25dp unless it is given exactly); a size change turns that height into the
 * text size, baseline and square rect; drawing centres the row and steps the canvas right for each
 * number. setPkText replaces the list and asks for a redraw.
 */
package com.talviren.commonlib.weight.lotteryhistory

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.talviren.commonlib.R
import com.talviren.commonlib.util.DensityUtils

/**
 * PK10 号码：每个号码画成各自颜色的圆角方块，白字，整体居中排列。
 */
class Pk10TextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val numbers = ArrayList<String>()
    /**
     * Gap between squares, in raw pixels rather than dp.
     */
    private val ballGap = 10
    private val textPaint = Paint()
    private val ballPaint = Paint()
    /**
     * A square of side h at the origin; onDraw moves the canvas, not the rect.
     */
    private var ballRect = RectF()
    private var textBaseline = 0f

    /** Colour of number n at index n - 1. */
    private val colors = intArrayOf(
            R.color.pk_color_1, R.color.pk_color_2, R.color.pk_color_3, R.color.pk_color_4,
            R.color.pk_color_5, R.color.pk_color_6, R.color.pk_color_7, R.color.pk_color_8,
            R.color.pk_color_9, R.color.pk_color_10
    ).map { ContextCompat.getColor(context, it) }

    init {
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true

        ballPaint.isAntiAlias = true
        ballPaint.style = Paint.Style.FILL
    }

    fun setPkText(list: List<String>) {
        numbers.clear()
        numbers.addAll(list)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, measureHeight(heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The text is three fifths of the height; for example, h = 50 gives 30px.
        textPaint.textSize = h / 5.0f * 3
        val fontMetrics = textPaint.fontMetrics
        // Centres the glyphs vertically: ascent is negative, so subtracting the mean of ascent and
        // descent from h/2 puts the baseline below the middle.
        textBaseline = h / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2
        ballRect = RectF(0f, 0f, h.toFloat(), h.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val ballSize = measuredHeight.toFloat()
        // For example, height 50 with 3 numbers gives 3*50 + 2*10 = 170 pixels, which starts
        // (width - 170)/2 from the left.
        val totalWidth = ballSize * numbers.size + ballGap * (numbers.size - 1)
        canvas.translate((measuredWidth - totalWidth) / 2, 0f)
        for (number in numbers) {
            ballPaint.color = colors[colorNumber(number) - 1]
            // The corner radius is a fifth of the side.
            canvas.drawRoundRect(ballRect, ballSize / 5, ballSize / 5, ballPaint)
            canvas.drawText(number, ballSize / 2, textBaseline, textPaint)
            // Advances one square plus the gap for the next number.
            canvas.translate(ballSize + ballGap, 0f)
        }
    }

    /** Text that is not a number counts as 1; numbers are clamped to 1..10. */
    private fun colorNumber(number: String): Int = (number.toIntOrNull() ?: 1).coerceIn(1, 10)

    private fun measureHeight(measureSpec: Int): Int {
        return if (View.MeasureSpec.getMode(measureSpec) != View.MeasureSpec.EXACTLY) {
            // Without an exact height the view is 25dp tall.
            DensityUtils.dp2px(25)
        } else {
            View.MeasureSpec.getSize(measureSpec)
        }
    }
}
