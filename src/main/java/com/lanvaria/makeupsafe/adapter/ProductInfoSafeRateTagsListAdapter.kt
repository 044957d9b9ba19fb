/*
 * Shows safety ratings as tags, one per ProductInfoSafeRateModel in the constructor list. Each row
 * is inflated from the safe-rate item layout, and its txtTag shows the rating's name and value.
 * The row count and the bound text both come from that one list, so an empty list shows no tags.
 */
package com.lanvaria.makeupsafe.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.ProductInfoSafeRateModel

class ProductInfoSafeRateTagsListAdapter(productInfoSafeRateList: ArrayList<ProductInfoSafeRateModel>, context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var productInfoSafeRateList = ArrayList<ProductInfoSafeRateModel>()
    var context: Context

    init {
        // The field keeps the caller's list object, so the row count follows whatever that list
        // holds when the RecyclerView asks.
        this.productInfoSafeRateList = productInfoSafeRateList
        this.context = context
    }

    inner class RecyclerViewHolder (view: View) : RecyclerView.ViewHolder(view) {
        var txtTag: TextView = view.findViewById(R.id.txtTag)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_product_info_safe_rate, parent, false)
        return RecyclerViewHolder(view)
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecyclerViewHolder) {
            // Joins safeName and safeRate with a full-width colon and the same suffix as the
            // effect tags; for example, "X" and 2 give "X：2种". The ResourceAsColor suppression
            // silences a lint check, and this body sets no color.
            holder.txtTag.text = productInfoSafeRateList[position].safeName + "：" + productInfoSafeRateList[position].safeRate + "种"
        }
    }

    override fun getItemCount(): Int {
        return productInfoSafeRateList.size
    }
}
