/*
 * Shows germ indicator results as a table, with a header row at position 0 followed by one row per
 * Germ giving its project, quota and method. getItemViewType picks a type from the position, and
 * onCreateViewHolder inflates the header, white or gray layout for that type. onBindViewHolder
 * fills data rows from the list entry one before the position. getItemCount adds one for the
 * header, so an empty list still shows the header alone.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.ProductIndicatorModel

class ProductIndicatorGermAdapter(var indicatorList: ArrayList<ProductIndicatorModel.Result.Germ>, var context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; they must stay distinct from each other.
     */
    val HEADER = 1
    val CONTENTGRAY = 2
    val CONTENTWHITE = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == HEADER) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_product_info_indicator_title, parent, false)
            holder = TitleViewHolder(view)
        } else if (viewType == CONTENTGRAY) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_product_info_indicator_content_gray, parent, false)
            holder = ContentGrayViewHolder(view)
        } else if (viewType == CONTENTWHITE) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_product_info_indicator_content_white, parent, false)
            holder = ContentWhiteViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_product_info_indicator_content_white, parent, false)
            holder = ContentWhiteViewHolder(view)
        }
        return holder
    }

    /**
     * The header position gets no binding, since TitleViewHolder holds no views and its layout is
     * static.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // Row 0 is the header, so data rows are offset by one
        if (viewType == CONTENTGRAY) {
            // The type check stops a holder of the other class from being cast and filled with the
            // wrong fields.
            if (holder is ContentGrayViewHolder) {
                holder.txtProject.text = indicatorList[position - 1].project
                holder.txtQuota.text = indicatorList[position - 1].quota
                holder.txtMethod.text = indicatorList[position - 1].method
            }
        } else if (viewType == CONTENTWHITE) {
            if (holder is ContentWhiteViewHolder) {
                holder.txtProject.text = indicatorList[position - 1].project
                holder.txtQuota.text = indicatorList[position - 1].quota
                holder.txtMethod.text = indicatorList[position - 1].method
            }
        }
    }

    override fun getItemCount(): Int {
        return indicatorList.size + 1
    }

    /**
     * Odd positions give white rows and even positions give gray rows, so data rows alternate
     * starting with white. For example, position 1 is white and shows list index 0, position 2 is
     * gray and shows index 1, and position 3 is white again.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return HEADER
        } else {
            if (position % 2 == 1) {
                return CONTENTWHITE
            } else {
                return CONTENTGRAY
            }
        }
    }

    /**
     * Has no fields because the header row is never filled with data.
     */
    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    inner class ContentWhiteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txtProject: TextView = view.findViewById(R.id.txtProject)
        var txtQuota: TextView = view.findViewById(R.id.txtQuota)
        var txtMethod: TextView = view.findViewById(R.id.txtMethod)
    }

    inner class ContentGrayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txtProject: TextView = view.findViewById(R.id.txtProject)
        var txtQuota: TextView = view.findViewById(R.id.txtQuota)
        var txtMethod: TextView = view.findViewById(R.id.txtMethod)
    }
}
