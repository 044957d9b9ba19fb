/*
 * Implements the list library's refresh-header callbacks with a horizontal row holding a 20dp
 * spinner and a grey state label. The spinner is visible only while refreshing. refreshComplete
 * goes back to the plain pull state. init also calls it, so the header starts with the spinner
 * hidden and the pull text shown.
 */
package com.lanvaria.makeupsafe.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.github.jdsjlzx.interfaces.IRefreshHeader

/**
 * The pull-to-refresh header of the app's lists: a small spinner and a state text, built in code.
 */
class LRefreshHeader(context: Context) : LinearLayout(context), IRefreshHeader {

    private val progressBar = ProgressBar(context)
    private val txtState = TextView(context)

    init {
        val density = resources.displayMetrics.density
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setPadding(0, (15 * density).toInt(), 0, (15 * density).toInt())
        val size = (20 * density).toInt()
        val params = LayoutParams(size, size)
        params.rightMargin = (8 * density).toInt()
        addView(progressBar, params)
        txtState.textSize = 14f
        txtState.setTextColor(Color.parseColor("#FF999999"))
        addView(txtState)
        refreshComplete()
    }

    override fun getHeaderView(): View = this

    override fun onPull(releaseToRefresh: Boolean) {
        progressBar.visibility = View.GONE
        // The text switches to the release prompt once the library reports that the pull has gone
        // far enough.
        txtState.text = if (releaseToRefresh) "释放立即刷新" else "下拉刷新"
    }

    override fun onRefreshing() {
        progressBar.visibility = View.VISIBLE
        txtState.text = "正在刷新"
    }

    override fun refreshComplete() {
        onPull(false)
    }
}
