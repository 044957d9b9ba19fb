/*
 * Shows a list of hygiene indicators as a table: one header row at the top, then one row per
 * indicator, with row colours alternating between white and gray layouts. getItemCount adds one
 * slot for the header. getItemViewType picks a row type from the position alone, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then fills the project, quota
 * and method texts from the list entry one place before the position, since the header takes
 * position 0 and gets no data.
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

/**
 * 产品中卫生指标的适配器
 */
class ProductIndicatorHygieneAdapter(
    var indicatorList: ArrayList<ProductIndicatorModel.Result.Hygiene>,
    var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //RecyclerView的有多种类型的item
    val HEADER: Int = 0x00000001
    /**
     * Content rows alternate by position. Odd positions use CONTENTWHITE and even positions from 2
     * upward use CONTENTGRAY.
     */
    val CONTENTGRAY: Int = 0x00000002
    val CONTENTWHITE: Int = 0x00000003

    /**
     * Any view type not matched below falls back to the white content layout, so this method
     * always returns a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADER -> TitleViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_product_info_indicator_title,
                    parent,
                    false
                )
            )
            CONTENTGRAY -> ContentGrayViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_product_info_indicator_content_gray,
                    parent,
                    false
                )
            )
            CONTENTWHITE -> ContentWhiteViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_product_info_indicator_content_white,
                    parent,
                    false
                )
            )
            else -> ContentWhiteViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_product_info_indicator_content_white,
                    parent,
                    false
                )
            )
        }
    }


    /**
     * The type depends only on the position, not on the data. For example, positions 0, 1, 2 and 3
     * map to HEADER, CONTENTWHITE, CONTENTGRAY and CONTENTWHITE.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> {
                HEADER
            }
            position % 2 == 1 -> {
                CONTENTWHITE
            }
            else -> {
                CONTENTGRAY
            }
        }
    }


    /**
     * Only content rows are bound. The list index is position - 1 because of the header, so
     * position 2 shows indicatorList[1]. A header holder falls through both branches and is left
     * unchanged.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == CONTENTGRAY) {
            if (holder is ContentGrayViewHolder) {
                holder.txtProject.text = indicatorList[position - 1].project
                holder.txtQuota.text = indicatorList[position - 1].quota
                holder.txtMethod.text = indicatorList[position - 1].method
            }
        } else if (type == CONTENTWHITE) {
            if (holder is ContentWhiteViewHolder) {
                holder.txtProject.text = indicatorList[position - 1].project
                holder.txtQuota.text = indicatorList[position - 1].quota
                holder.txtMethod.text = indicatorList[position - 1].method
            }
        }
    }


    /**
     * The extra slot is the header row, so an empty indicatorList still shows the header.
     */
    override fun getItemCount(): Int {
        return indicatorList.size + 1
    }


    /**
     * Has no view references because the header row displays only what its layout already
     * contains.
     */
    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }


    /**
     * Looks up the same ids as ContentWhiteViewHolder, so both content layouts must define
     * txtProject, txtQuota and txtMethod.
     */
    inner class ContentGrayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txtProject: TextView = view.findViewById(R.id.txtProject)
        var txtQuota: TextView = view.findViewById(R.id.txtQuota)
        var txtMethod: TextView = view.findViewById(R.id.txtMethod)
    }


    inner class ContentWhiteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txtProject: TextView = view.findViewById(R.id.txtProject)
        var txtQuota: TextView = view.findViewById(R.id.txtQuota)
        var txtMethod: TextView = view.findViewById(R.id.txtMethod)
    }
}
