/*
 * Binds search-result products into item_product_list rows and opens ProductDetailsActivity when a
 * row is tapped. The rows come from the adapter's own productList, which also sets getItemCount,
 * and onCreateViewHolder builds each holder directly. onBindItemHolder fills the holder's title,
 * safety rate, view count and image. It then attaches a tap handler that passes the product's id,
 * name and image to the details screen as Intent extras.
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
import com.lanvaria.makeupsafe.model.SearchResultProductModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import java.util.ArrayList

class SearchResultProductListAdapter(var productList :ArrayList<SearchResultProductModel.Result.X>, var context: Context)
    : ListBaseAdapter<SearchResultProductModel.Result.X>(context) {

    /**
     * Returns the same layout that onCreateViewHolder inflates, so both give rows that contain the
     * view ids RecyclerViewHolder looks up.
     */
    override fun getLayoutId(): Int = R.layout.item_product_list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_product_list, parent, false)

        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        // Holders of any other type are left untouched, because only RecyclerViewHolder has the
        // four views set below.
        if(holder is RecyclerViewHolder){
            holder.txtTitle.text =  productList[position].goods_name
            // Puts a fixed label before the value and a percent sign after it, so a safety_factor
            // of 85 shows as 安全率85%.
            holder.txtSafeRate.text =  "安全率"+productList[position].safety_factor+"%"
            holder.txtWatchNum.text = productList[position].pageviews.toString()
            // Glide loads the image into imgPic with the request options that
            // AgentUtils.GlidePlaceHolder() returns.
            Glide.with(context).load(productList[position].goods_image).apply(AgentUtils.GlidePlaceHolder())
                .into(holder.imgPic)

            holder.itemView.setOnClickListener {
                 // The extras use the keys goodsId, goodsName and goodsPic, and
                 // ProductDetailsActivity must read these same keys.
                 val intent = Intent()
                intent.setClass(context, ProductDetailsActivity::class.java)
                intent.putExtra("goodsId", productList[position].goods_id)//标识当前点击的商品
                intent.putExtra("goodsName", productList[position].goods_name)
                intent.putExtra("goodsPic", productList[position].goods_image)
                context.startActivity(intent)
            }
        }
    }


    override fun getItemCount(): Int {
        return productList.size
    }

    /**
     * Looks up its views once when it is created, so binding only assigns values;
     * item_product_list must contain all four ids.
     */
    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view){
        var txtTitle: TextView
        var txtSafeRate: TextView
        var txtWatchNum: TextView
        var imgPic: ImageView

        init {
            txtTitle = view.findViewById(R.id.txtTitle)
            txtSafeRate = view.findViewById(R.id.txtSafeRate)
            txtWatchNum = view.findViewById(R.id.txtWatchNum)
            imgPic = view.findViewById(R.id.imgPic)
        }
    }
}
