/*
 * Draws a row of number balls, picking a red, green or blue ball drawable by which of three fixed
 * sets holds each number, with a "+" before the seventh ball. Ball size, text size and baseline
 * come from the view height in onSizeChanged, and startX centers the row in measuredWidth.
 * setHe6Num recomputes startX from the stored sizes, so it centers correctly only once the view
 * has been sized.
 */
package com.talviren.commonlib.weight.lotteryhistory

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.talviren.commonlib.R
import com.talviren.commonlib.util.DensityUtils

/**
 * 按号码显示红、绿、蓝色号码球，第7个球前绘制“+”。
 */
class He6View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val redBall: Drawable = ContextCompat.getDrawable(context, R.drawable.he6_ball_red)!!
    private val greenBall: Drawable = ContextCompat.getDrawable(context, R.drawable.he6_ball_green)!!
    private val blueBall: Drawable = ContextCompat.getDrawable(context, R.drawable.he6_ball_blue)!!
    //字体的偏移量
    private val textOffset = 2
    private val textPaint = Paint()
    private val ballGap = 10
    /**
     * Sample numbers shown until setHe6Num replaces them.
     */
    private val numbers=arrayListOf(5,15,25,35,45,33,7)

    private var ballSize=0
    private var ballHalfSize=0;

    private val redNumbers=hashSetOf(1,2,7,8,12,13,18,19,23,24,29,30,34,35,40,45,46)
    private val blueNumbers=hashSetOf(3,4,9,10,14,15,20,25,26,31,36,37,41,42,47,48)
    private val greenNumbers=hashSetOf(5,6,11,16,17,21,22,27,28,32,33,38,39,43,44,49)

    private var startX=0f
    private var textBaseline=0f
    init {
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        //设置字体颜色
        textPaint.color = Color.parseColor("#333333")
    }


    /**
     * Strings that fail toInt are dropped silently, so the row may hold fewer balls than the list
     * has entries.
     */
    fun setHe6Num(list:List<String>){
        numbers.clear()
        list.forEach {
            try {
                numbers.add(it.toInt())
            } catch (e: Exception) {
                //donothing
            }
        }
        // With height 60 (ball 60, half 30) and seven numbers, 60*7+30+10*6 = 510, so a 600 wide
        // view gives startX 45.
        startX=(measuredWidth -(ballSize*numbers.size+ballHalfSize+ballGap*(numbers.size-1))).div(2f)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        computeLayout()
        startX=(measuredWidth -(ballSize*numbers.size+ballHalfSize+ballGap*(numbers.size-1))).div(2f)
    }
    private fun computeLayout(){
        // Runs only while textBaseline is still 0, so the first layout fixes the sizes and later
        // height changes do not rescale the balls.
        if(textBaseline==0f){
            val height=measuredHeight
            textPaint.textSize=height/2.0f
            val fontMetrics = textPaint.fontMetrics
            textBaseline=(height shr 1) - fontMetrics.top / 2 - fontMetrics.bottom - textOffset
            redBall.setBounds(0,0,height,height)
            greenBall.setBounds(0,0,height,height)
            blueBall.setBounds(0,0,height,height)
            ballSize=height
            ballHalfSize=height/2
        }
    }
    /**
     * Height is the exact spec size, otherwise 25dp from defaultHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //测量高度
        val measureHeight = measureHeight(heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, measureHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画球
        canvas.translate(startX,0f)
        for((index,number) in numbers.withIndex()){
            // The seventh ball is preceded by a half-ball slot plus a gap, with a centered "+"
            // inside the slot.
            if(index==6){
                canvas.drawText("+",ballHalfSize/2f,textBaseline,textPaint)
                canvas.translate(ballHalfSize+ballGap.toFloat(),0f)
            }
            // A number in none of the sets, such as 0, gets no ball, only its text.
            if(redNumbers.contains(number)){
                redBall.draw(canvas)
            }else if(greenNumbers.contains(number)){
                greenBall.draw(canvas)
            }else if(blueNumbers.contains(number)){
                blueBall.draw(canvas)
            }
            canvas.drawText(number.toString(),ballSize/2.0f-textOffset,textBaseline,textPaint)
            // Each ball moves the canvas on by its size plus the gap, so positions add up from
            // startX.
            canvas.translate(ballSize+ballGap.toFloat(),0f)
        }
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
        return DensityUtils.dp2px(25)
    }
}
