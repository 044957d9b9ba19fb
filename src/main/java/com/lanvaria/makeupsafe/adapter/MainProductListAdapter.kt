/*
 * Lists Goods entries as product rows showing the name, safety factor, view count and image, and
 * opens ProductDetailsActivity when a row is tapped. As a ListBaseAdapter subclass, it reports
 * item_product_list through getLayoutId and also inflates that layout itself in
 * onCreateViewHolder. onBindItemHolder and getItemCount both read from productList.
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
import com.lanvaria.makeupsafe.model.PageIndexModel
import com.lanvaria.makeupsafe.utils.AgentUtils

class MainProductListAdapter(var productList: ArrayList<PageIndexModel.Result.Goods>, var context: Context) : ListBaseAdapter<PageIndexModel.Result.Goods>(context) {

    override fun getLayoutId(): Int {
        return R.layout.item_product_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_product_list, parent, false)
        return RecyclerViewHolder(view)
    }

    /**
     * holder is nullable here. The type check also skips a null holder, which leaves that row
     * unbound.
     */
    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtTitle.text = productList[position].goods_name
            // safety_factor and pageviews are assigned as they are, with no prefix, no percent
            // sign and no conversion.
            holder.txtSafeRate.text = productList[position].safety_factor
            holder.txtWatchNum.text = productList[position].pageviews

            val placeHolderRequestOptions = AgentUtils.GlidePlaceHolder()

            Glide.with(context)
                    .load(productList[position].goods_image)
                    .apply(placeHolderRequestOptions)
                    .into(holder.imgPic)

            // A tap starts ProductDetailsActivity with the goods id under the goods_id key, plus
            // the name and image as goodsName and goodsPic.
            holder.itemView.setOnClickListener {
                val intent = Intent()
                intent.setClass(context,ProductDetailsActivity::class.java)
                intent.putExtra("goods_id",productList[position].goods_id)
                intent.putExtra("goodsName",productList[position].goods_name)
                intent.putExtra("goodsPic",productList[position].goods_image)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    /**
     * The four views are looked up once per inflated row, when the holder is constructed.
     */
    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view) {
        var txtTitle: TextView = view.findViewById(R.id.txtTitle)
        var txtSafeRate: TextView = view.findViewById(R.id.txtSafeRate)
        var txtWatchNum: TextView = view.findViewById(R.id.txtWatchNum)
        var imgPic: ImageView = view.findViewById(R.id.imgPic)
    }
}
