/*
 * Draws each string over a gray circle whose diameter is the view height, with the whole row
 * centered horizontally. setLotteryBall replaces the list and recomputes totalWidth. onSizeChanged
 * sets the text metrics and circle bounds once. onDraw then shifts the canvas by half the spare
 * width before stepping through the balls.
 */
package com.talviren.commonlib.weight.lotteryhistory

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.talviren.commonlib.util.DensityUtils

/**
 * 灰色圆形背景的号码球，整体居中排列。
 */
class LotteryGrayBall @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val balls = ArrayList<String>()
    //球的间隔
    private val ballGap=10
    private var ballSize=20
    //绘制字体的画笔
    private val textPaint=Paint()
    //整体宽度
    private var totalWidth=0f
    //字体的baseline
    private var textBaseline=0f

    private var ballRect= RectF()

    private val ballPaint=Paint()

    init {
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        // This later assignment overrides the white set above, so text draws dark gray.
        textPaint.color=Color.parseColor("#333333")

        ballPaint.isAntiAlias=true
        ballPaint.style=Paint.Style.FILL
        ballPaint.color= Color.parseColor("#dedede")
    }

    fun setLotteryBall(history: List<String>){
        balls.clear()
        balls.addAll(history)
        updateWidth()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //测量高度
        setMeasuredDimension(widthMeasureSpec, measureHeight(heightMeasureSpec))
    }
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMetrics()
        updateWidth()
    }

    private fun updateMetrics(){
        // Guarded by textBaseline being 0, so text size and ballRect follow only the first
        // measured height.
        if(textBaseline==0f){
            val height=measuredHeight
            //根据卡片的高度来定字体的大小
            textPaint.textSize=height/5.0f*3
            val fontMetrics = textPaint.fontMetrics

            textBaseline=(height shr 1) - fontMetrics.top / 2 - fontMetrics.bottom / 2
            ballRect=RectF(0f,0f,measuredHeight.toFloat(),measuredHeight.toFloat())
        }

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //居中的效果
        canvas.translate((measuredWidth-totalWidth)/2,0f)
        val ballSize=measuredHeight.toFloat()
        for(ball in balls){
            // The corner radius equals the full side, more than half of it, so the square ballRect
            // is drawn as a circle.
            canvas.drawRoundRect(ballRect,ballSize,ballSize,ballPaint)
            canvas.drawText(ball,ballSize/2,textBaseline,textPaint)
            canvas.translate(ballGap+ballSize,0f)
        }
    }

    private fun updateWidth(){
        val ballSize=measuredHeight;
        // Width is one ball plus one gap per item, minus the trailing gap. With height 50 and 3
        // balls, 50*3+10*3-10 = 170, which a 300 wide view centers with a shift of 65.
        var ballsWidth = ((ballSize * balls.size)+ballGap*balls.size).toFloat()
        totalWidth= ballsWidth-ballGap
    }

    private fun measureHeight(measureSpec: Int): Int {
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)
        // Uses the exact spec size, otherwise 25dp.
        return if (specMode != View.MeasureSpec.EXACTLY) {
            defaultHeight()
        } else {
            specSize
        }
    }

    private fun defaultHeight(): Int {
        return DensityUtils.dp2px(25)
    }
}
