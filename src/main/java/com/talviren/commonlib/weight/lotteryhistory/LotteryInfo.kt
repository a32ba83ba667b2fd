/*
 * Draws a row of text labels, each inside a rectangular border as wide as the larger of the view
 * height and the text width plus padding, with the row centered horizontally. Three specific
 * strings use red for text and border, and all others use dark gray. Text metrics are reset on
 * every size change. onDraw recomputes totalWidth before drawing, so a new list from
 * setLotteryInfo needs only invalidate.
 */
package com.talviren.commonlib.weight.lotteryhistory

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/**
 * 带边框的文字标签，整体居中排列。
 */
class LotteryInfo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val balls = ArrayList<String>()
    //球的间隔
    private val gap=10
    private val textPadding=20
    //绘制字体的画笔
    private val textPaint=Paint()
    private val textBounds= Rect()
    //整体宽度
    private var totalWidth=0f
    //字体的baseline
    private var textBaseline=0f
    /**
     * Stays -1 until the first size change, so box widths before then fall back to text width plus
     * padding.
     */
    private var ballHeight=-1

    private val borderPaint=Paint()

    private val normalColor:Int
    private val redColor:Int

    init {
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true

        borderPaint.isAntiAlias=true
        borderPaint.style=Paint.Style.STROKE
        borderPaint.strokeWidth=2f

        normalColor=Color.parseColor("#333333")
        redColor=Color.parseColor("#ce0319")
    }

    fun setLotteryInfo(history: List<String>){
        balls.clear()
        balls.addAll(history)
        invalidate()
    }

    /**
     * Returns the shared bounds object, which holds whatever text updateWidth or onDraw measured
     * last.
     */
    public fun getRect():Rect=textBounds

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
        ballHeight=measuredHeight
        //根据卡片的高度来定字体的大小
        textPaint.textSize=ballHeight/5.0f*3
        val fontMetrics = textPaint.fontMetrics
        textBaseline=(ballHeight shr 1) - fontMetrics.top / 2 - fontMetrics.bottom / 2
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //先更新宽度
        updateWidth()
        //居中的效果
        var dx=(measuredWidth-totalWidth)/2
        for(ball in balls){
            textPaint.getTextBounds(ball,0,ball.length,textBounds)
            // With height 80 and text 30 wide, max(80, 30+20) gives an 80 wide box, while text 120
            // wide gives 140.
            var delta=maxOf(ballHeight,textBounds.width()+textPadding)

            textPaint.color=pickColor(ball)

            borderPaint.color=pickColor(ball)
            canvas.drawText(ball,dx+delta/2,textBaseline,textPaint)
            // The border is inset 1px top and bottom so the 2px stroke, centered on its edges,
            // stays inside the view.
            canvas.drawRect(dx,1f,dx+delta.toFloat(),ballHeight.toFloat()-1f,borderPaint)
            dx+=(gap+delta)
        }
    }

    private fun updateWidth(){
        var w=0;
        for(ball in balls){
            textPaint.getTextBounds(ball,0,ball.length,textBounds)
            w=w+maxOf(textBounds.width()+textPadding,ballHeight)
        }
        // For an empty list this is -gap, but the loop in onDraw then draws nothing.
        totalWidth=w+(balls.size-1)*gap.toFloat()
    }

    private fun pickColor(ball: String): Int =when(ball){
        "大","双","龙"->redColor
        else->normalColor
    }

    private fun measureHeight(measureSpec: Int): Int {
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)
        return if (specMode != View.MeasureSpec.EXACTLY) {
            defaultHeight()
        } else {
            specSize
        }
    }

    private fun defaultHeight(): Int {
        // 20 shl 2 gives a default height of 80px when the spec is not exact.
        return textPadding shl 2
    }
}
