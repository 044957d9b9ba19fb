/*
 * Binds MyCollectionProductListModel.Result.Goods entries to RecyclerView rows. Each row shows the
 * name, the safety percentage, the page views and an image loaded by Glide. Tapping a row opens
 * ProductDetailsActivity. productList supplies both the row count and the data bound at each
 * position.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.product.ProductDetailsActivity
import com.lanvaria.makeupsafe.model.MyCollectionProductListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import java.util.ArrayList

class MyCollectionProductListAdapter(
    var productList: ArrayList<MyCollectionProductListModel.Result.Goods>,
    var context: Context) : ListBaseAdapter<MyCollectionProductListModel.Result.Goods>(context) {

    override fun getLayoutId(): Int = R.layout.item_product_list


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_product_list, parent, false)
        return RecyclerViewHolder(v)
    }

    /**
     * Caches the row's three text views and its image view, so that binding does no view lookups.
     */
    inner class RecyclerViewHolder(view: View): SuperViewHolder(view) {

        var txtTitle: TextView = view.findViewById(R.id.txtTitle)
        var txtSafeRate: TextView = view.findViewById(R.id.txtSafeRate)
        var txtWatchNum: TextView = view.findViewById(R.id.txtWatchNum)
        var imgPic: ImageView = view.findViewById(R.id.imgPic)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {

        when (holder) {

            is MyCollectionProductListAdapter.RecyclerViewHolder -> {

                holder.txtTitle?.text = productList[position].goods_name
                // The percentage is built by the template, so a safety_factor of 85 shows the
                // label followed by 85%.
                holder.txtSafeRate?.text = "安全率${productList[position].safety_factor}%"
                // Converting with toString keeps the Int from reaching setText(Int), which would
                // treat the number as a string resource id.
                holder.txtWatchNum?.text = productList[position].pageviews.toString()

                // Glide loads goods_image asynchronously into imgPic, using the placeholder
                // options from AgentUtils.GlidePlaceHolder(). The request is bound to the given
                // context.
                Glide
                    .with(context)
                    .load(productList[position].goods_image)
                    .apply(AgentUtils.GlidePlaceHolder())
                    .into(holder.imgPic)

                // The listener reads productList at click time with the captured position. It
                // sends the id, the name and the image of that item as the extras goodsId,
                // goodsName and goodsPic.
                holder.itemView.setOnClickListener {
                    var intent = Intent()
                    intent.setClass(context, ProductDetailsActivity::class.java)
                    intent.putExtra("goodsId", productList[position].goods_id)
                    intent.putExtra("goodsName", productList[position].goods_name)
                    intent.putExtra("goodsPic", productList[position].goods_image)
                    this.context.startActivity(intent)
                }

            }
        }
    }

    /**
     * The count is taken from productList itself, so positions handed to onBindItemHolder always
     * index that list.
     */
    override fun getItemCount(): Int {
        return this.productList.size
    }
}
