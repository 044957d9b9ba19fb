/*
 * Builds the bar's progress drawable in code from a track colour and a progress colour, and can
 * draw a centred percentage over the bar. Both constructors use the horizontal progress-bar style,
 * set up the text paint and build the first drawable. Changing a colour or the rounded-end flag
 * rebuilds the whole drawable. The text flag only triggers a redraw, because onDraw reads it each
 * time.
 */
package com.lanvaria.makeupsafe.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ProgressBar

/**
 * Horizontal ProgressBar whose track and progress colours, rounded ends and percentage text are set
 * from code.
 */
class HorizontalProgressBar : ProgressBar {

    private var horizontalColor = Color.parseColor("#FFE5E5E5")
    private var horizontalProgressColor = Color.parseColor("#FF666666")
    private var roundRect = false
    private var showText = false
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : this(context, null)

    /**
     * The horizontal style is passed as the default style attribute, so the bar is horizontal even
     * when it is inflated without a style.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, android.R.attr.progressBarStyleHorizontal) {
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)
        updateDrawable()
    }

    // 底色
    fun setHorizontalColor(color: Int) {
        horizontalColor = color
        updateDrawable()
    }

    // 进度颜色
    fun setHorizontalProgressColor(color: Int) {
        horizontalProgressColor = color
        updateDrawable()
    }

    // 圆角
    fun setRoundRect(roundRect: Boolean) {
        this.roundRect = roundRect
        updateDrawable()
    }

    // 是否显示百分比
    fun setShowText(showText: Boolean) {
        this.showText = showText
        invalidate()
    }

    private fun updateDrawable() {
        val track = GradientDrawable()
        track.setColor(horizontalColor)
        val bar = GradientDrawable()
        bar.setColor(horizontalProgressColor)
        if (roundRect) {
            // Track and bar get the same radius, so the ends of the filled part match the ends of
            // the track.
            val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, resources.displayMetrics)
            track.cornerRadius = radius
            bar.cornerRadius = radius
        }
        // The ClipDrawable shows only the leading part of the bar, in proportion to its level.
        // ProgressBar finds the two layers by these ids and sets that level from progress.
        val layers = LayerDrawable(arrayOf<Drawable>(track, ClipDrawable(bar, Gravity.START, ClipDrawable.HORIZONTAL)))
        layers.setId(0, android.R.id.background)
        layers.setId(1, android.R.id.progress)
        progressDrawable = layers
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showText && max > 0) {
            // Integer arithmetic truncates here. For example, progress 37 of max 150 gives 3700 /
            // 150 = 24, which is shown as "24%". The max > 0 check keeps this from dividing by
            // zero.
            val text = (progress * 100 / max).toString() + "%"
            // Ascent is negative, so this moves the baseline below the middle by about half the
            // glyph height. For example, height 20, ascent -9 and descent 3 give y = 10 + 3 = 13.
            val y = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
            canvas.drawText(text, width / 2f, y, textPaint)
        }
    }
}
