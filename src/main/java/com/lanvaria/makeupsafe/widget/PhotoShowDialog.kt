/*
 * Shows the images at the given paths in a full-screen ViewPager on black, opening on the page at
 * position. Tapping any image dismisses the dialog. Each page is a new ImageView that Glide loads
 * with the app's placeholder options. The view is removed from the pager again when the pager
 * drops that page.
 */
package com.lanvaria.makeupsafe.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.lanvaria.makeupsafe.utils.AgentUtils

/**
 * Full-screen image viewer: swipes through paths starting at position; a tap closes it.
 */
class PhotoShowDialog(context: Context, private val paths: ArrayList<String>, private val position: Int) :
    Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewPager = ViewPager(context)
        viewPager.setBackgroundColor(Color.BLACK)
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return paths.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // Pages are matched by identity, because instantiateItem returns the very
                // ImageView it adds to the container.
                return view === `object`
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { dismiss() }
                Glide.with(context).load(paths[position]).apply(AgentUtils.GlidePlaceHolder()).into(imageView)
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        // The current item is set after the adapter is attached, so the pager can open on that
        // page rather than on the first.
        viewPager.currentItem = position
        setContentView(viewPager)
    }
}
