/*
 * Shows a vertical list of filter groups, where each row has a title and a nested two-column grid
 * of that group's filter options. onCreateViewHolder inflates the row layout. onBindViewHolder
 * then sets the title and attaches a new ProductFilterContentListAdapter, built from the group's
 * filterContentList, to the row's inner RecyclerView.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.ProductFilterModel

class ProductFilterListAdapter(var productFilterList: ArrayList<ProductFilterModel>, var context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Overwritten on every bind, so it holds the adapter of the most recently bound row, not of
     * any particular visible row; reading it before the first bind throws.
     */
    lateinit var productFilterContentListAdapter: ProductFilterContentListAdapter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_product_filter_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtTitle.text = productFilterList[position].title
            // A new inner adapter is built on every bind, so a recycled row shows the options of
            // its new group instead of keeping those of the group it showed before.
            productFilterContentListAdapter = ProductFilterContentListAdapter(productFilterList[position].filterContentList, context)
            holder.rcylFilterContentList.layoutManager = GridLayoutManager(context, 2)
            holder.rcylFilterContentList.adapter = productFilterContentListAdapter
        }
    }

    override fun getItemCount(): Int {
        return productFilterList.size
    }

    inner class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txtTitle: TextView = view.findViewById(R.id.txtTitle)
        var imgArrowDown: ImageView = view.findViewById(R.id.imgArrowDown)
        var rcylFilterContentList: RecyclerView = view.findViewById(R.id.rcylFilterContentList)
    }

}
