/*
 * Lets the list grow to the full height of its rows instead of scrolling on its own.
 */
package com.lanvaria.makeupsafe.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ExpandableListView

/**
 * ExpandableListView that measures all of its rows, for use inside a scrolling parent.
 */
class CommentExpandableListView : ExpandableListView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Int.MAX_VALUE shr 2 fits the 30 size bits of a MeasureSpec, so the mode bits stay
        // intact. AT_MOST with this size lets the list measure every row and report their total
        // height.
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
