/*
 * Shows each product effect as a one-line tag in a RecyclerView. The constructor list is read by
 * position in onBindViewHolder, which joins the effect name and ingredient count into one text.
 * getItemCount takes its size from the same list, so an empty list shows no tags.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.ProductInfoModel

class ProductInfoSafeEffectTagsListAdapter(productInfoSafeEffectList: ArrayList<ProductInfoModel.Result.Effect>, context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var productInfoSafeEffectList = ArrayList<ProductInfoModel.Result.Effect>()
    var context: Context

    init {
        // Replaces the empty default list with the caller's list object itself, not a copy, so
        // binding and counting see later changes to it.
        this.productInfoSafeEffectList = productInfoSafeEffectList
        this.context = context
    }

    inner class RecyclerViewHolder (view: View) : RecyclerView.ViewHolder(view) {
        var txtTag: TextView = view.findViewById(R.id.txtTag)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_product_info_safe_effect, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecyclerViewHolder) {
            // Builds name, a full-width colon, the count and a fixed suffix; for example,
            // effect_name "A" with ingredient_number 3 gives "A：3种". A holder that is not a
            // RecyclerViewHolder is left unbound.
            holder.txtTag.text = productInfoSafeEffectList[position].effect_name + "：" + productInfoSafeEffectList[position].ingredient_number + "种"
        }
    }

    override fun getItemCount(): Int {
        return productInfoSafeEffectList.size
    }
}
