/*
 * Lists rate entries as single text rows. Each row shows the name and count of one
 * ProductInfoRateModel, taken by position from productInfoRateList, which also sets the item
 * count.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.ProductInfoRateModel

class ProductInfoRateAdapter(var productInfoRateList: ArrayList<ProductInfoRateModel>, var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class RecyclerViewHolder : RecyclerView.ViewHolder {

        var txtRate: TextView

        constructor(view: View) : super(view) {
            txtRate = view.findViewById(R.id.txtRate)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View = LayoutInflater.from(context).inflate(R.layout.item_product_info_rate, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecyclerViewHolder) {
            // Joins name, a full-width colon, num and the suffix 种 with no spaces, so name "A"
            // with num 3 reads "A：3种".
            holder.txtRate.text = productInfoRateList[position].name + "：" + productInfoRateList[position].num + "种"
        }
    }

    override fun getItemCount(): Int {
        return productInfoRateList.size
    }
}
