/*
 * Fills product rows from a list of goods. Each row shows the goods name, the safety factor and
 * the page view count as text, and loads the goods image with Glide using the shared placeholder
 * options. The holder looks up its four views once per inflated row. After that, onBindItemHolder
 * only copies values from the list entry at the given position.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.OriginalCountryProductListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

/**
 * The constructor list is the only data the adapter reads, for both the item count and the
 * binding.
 */
class OriginalCountryProductListAdapter(var productList:ArrayList<OriginalCountryProductListModel.Result.Goods>,var context: Context): ListBaseAdapter<OriginalCountryProductListModel.Result.Goods>(context) {

    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view) {
        lateinit var txtTitle: TextView
        lateinit var txtSafeRate: TextView
        lateinit var txtWatchNum: TextView
        lateinit var imgPic: ImageView

        init {
            txtTitle = view.findViewById(R.id.txtTitle)
            txtSafeRate = view.findViewById(R.id.txtSafeRate)
            txtWatchNum = view.findViewById(R.id.txtWatchNum)
            imgPic = view.findViewById(R.id.imgPic)
        }
    }

    /**
     * Matches the layout that onCreateViewHolder inflates for each row.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_product_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_product_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtTitle.text = productList[position].goods_name
            // The numbers are turned into strings with toString, so a safety factor of 8 shows as
            // "8" with no extra formatting.
            holder.txtSafeRate.text = productList[position].safety_factor.toString()
            holder.txtWatchNum.text = productList[position].pageviews.toString()
            // Glide shows the placeholder from AgentUtils while the image loads.
            Glide.with(context).load(productList[position].goods_image).apply(AgentUtils.GlidePlaceHolder()).into(holder.imgPic)
        }
    }

    /**
     * The row count is the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return productList.size
    }
}
