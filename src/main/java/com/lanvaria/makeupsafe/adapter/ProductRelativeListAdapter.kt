/*
 * Shows related products with the same row layout and behaviour as the main product list, but over
 * ProductInfoRelativeProductModel goods. Each row gets the name, safety percentage, view count and
 * image, and tapping it opens ProductDetailsActivity for that product. Binding, counting and the
 * click handler all index into productList. They stay in agreement only while that list is not
 * changed without notifying the adapter.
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
import com.lanvaria.makeupsafe.model.ProductInfoRelativeProductModel
import com.lanvaria.makeupsafe.utils.AgentUtils

class ProductRelativeListAdapter(productList: ArrayList<ProductInfoRelativeProductModel.Result.Goods>, context: Context)
    : ListBaseAdapter<ProductInfoRelativeProductModel.Result.Goods>(context) {

    var productList = ArrayList<ProductInfoRelativeProductModel.Result.Goods>()
    var context: Context

    init {
        // The constructor's list is stored as is, with no copy made.
        this.productList = productList
        this.context = context
    }

    /**
     * Matches item_product_list, the layout inflated in onCreateViewHolder and also used by the
     * main product list.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_product_list
    }

    inner class RecyclerViewHolder (view: View) : SuperViewHolder(view) {
        var txtTitle: TextView = view.findViewById(R.id.txtTitle)
        var txtSafeRate: TextView = view.findViewById(R.id.txtSafeRate)
        var txtWatchNum: TextView = view.findViewById(R.id.txtWatchNum)
        var imgPic: ImageView = view.findViewById(R.id.imgPic)
    }

    /**
     * Inflated against parent but not attached, so that the RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_product_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtTitle.text = productList[position].goods_name
            // safety_factor is shown as a percentage after a fixed label; for example, 72 ends in
            // "72%".
            holder.txtSafeRate.text = "安全率" + productList[position].safety_factor + "%"
            holder.txtWatchNum.text = productList[position].pageviews.toString()
            // Glide fetches the image into imgPic, using the options that
            // AgentUtils.GlidePlaceHolder returns.
            Glide.with(context).load(productList[position].goods_image).apply(AgentUtils.GlidePlaceHolder()).into(holder.imgPic)

            // Set again on each bind, so that a reused row is tied to the item now at its
            // position.
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    val intent = Intent()
                    intent.setClass(context, ProductDetailsActivity::class.java)
                    // Extras use goodsId, goodsName and goodsPic, the same keys the main product
                    // list sends, so ProductDetailsActivity gets the same shape of request from
                    // either list.
                    intent.putExtra("goodsId", productList[position].goods_id)
                    intent.putExtra("goodsName", productList[position].goods_name)
                    intent.putExtra("goodsPic", productList[position].goods_image)
                    context.startActivity(intent)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return productList.size
    }
}
