/*
 * A RecyclerView adapter that shows one placeholder row for each entry in effectList, inflating
 * the view_bg_no_data layout for every position. Binding sets nothing on the row's views, so each
 * row shows the layout's own image and text.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lanvaria.makeupsafe.R

class BgNoDataAdapter(var effectList: ArrayList<String>, var context: Context) : ListBaseAdapter<String>(context) {

    override fun getLayoutId(): Int {
        return R.layout.item_product_details_effect_filter
    }

    /**
     * This inflates view_bg_no_data rather than the layout from getLayoutId, so every row is the
     * placeholder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val view: View
         view = LayoutInflater.from(context).inflate(R.layout.view_bg_no_data, parent, false)
         return RecyclerViewHolder(view)
    }


    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
        } else {
        }
    }

    /**
     * An empty effectList gives zero rows, so no placeholder appears.
     */
    override fun getItemCount(): Int {
        return effectList.size

    }

    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view) {
        var imgNoData = view.findViewById<ImageView>(R.id.imgNoData)
        var txtNoData = view.findViewById<TextView>(R.id.txtNoData)

    }


    interface OnItemClickListener {
        fun OnItemClick(position: Int,effect_id:String,effect_name:String)
    }
}
