/*
 * Draws a sticky group header over a RecyclerView that uses a LinearLayoutManager. The header is
 * the first character of the first visible row's item, on a light band 30dp high at the top
 * padding. When the next row starts a different group and the current row's bottom has moved above
 * the band's height, the band moves up by the difference, so the next group's row appears to push
 * it out. list is read by layout position, so it has to line up with the adapter's rows.
 */
package com.lanvaria.makeupsafe.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue

import com.lanvaria.makeupsafe.model.BrandListModel

/**
 * Keeps the first letter of the group at the top of the list pinned while the group scrolls; the
 * next group's row pushes it up.
 */
class TitleItemDecoration(context: Context, private val list: ArrayList<BrandListModel.Result.X>) :
    RecyclerView.ItemDecoration() {

    private val titleHeight = dp(context, 30f).toInt()
    private val textLeft = dp(context, 15f)
    private val bgPaint = Paint()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = Rect()

    init {
        bgPaint.color = Color.parseColor("#F5F5F5")
        textPaint.color = Color.parseColor("#666666")
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager as? LinearLayoutManager ?: return
        val position = manager.findFirstVisibleItemPosition()
        if (position == RecyclerView.NO_POSITION || position >= list.size) {
            return
        }
        // If no holder is bound yet at that position, as before the first layout, nothing is
        // drawn.
        val child = parent.findViewHolderForLayoutPosition(position)?.itemView ?: return
        val tag = list[position].first_char
        c.save()
        // 下一组的标题顶上来时，把当前标题往上推
        if (position + 1 < list.size && list[position + 1].first_char != tag && child.bottom < titleHeight) {
            c.translate(0f, (child.bottom - titleHeight).toFloat())
        }
        val top = parent.paddingTop
        c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(),
            (top + titleHeight).toFloat(), bgPaint)
        textPaint.getTextBounds(tag, 0, tag.length, bounds)
        // getTextBounds gives the glyph box. Adding half its height to the band's centre puts the
        // baseline so the letter sits about centred vertically.
        c.drawText(tag, parent.paddingLeft + textLeft, top + titleHeight / 2f + bounds.height() / 2f, textPaint)
        c.restore()
    }

    private fun dp(context: Context, value: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)
    }
}
