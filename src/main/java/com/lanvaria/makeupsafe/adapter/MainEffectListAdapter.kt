/*
 * Lists products from a list of Goods as rows showing the name, safety rate, view count and image,
 * and opens ProductDetailsActivity when a row is tapped. As a ListBaseAdapter subclass, it reports
 * item_product_list through getLayoutId and also inflates that same layout in onCreateViewHolder.
 * onBindItemHolder fills the rows from mainEffectList, and getItemCount counts the rows from that
 * list.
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
import com.lanvaria.makeupsafe.model.PageIndexMoreModel
import com.lanvaria.makeupsafe.utils.AgentUtils

class MainEffectListAdapter(var mainEffectList: ArrayList<PageIndexMoreModel.Result.Goods>,
                            var context: Context) : ListBaseAdapter<PageIndexMoreModel.Result.Goods>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_product_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_product_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtTitle.text = mainEffectList[position].goods_name
            // The label joins the prefix, the raw safety_factor and a percent sign, so a
            // safety_factor of 85 shows as 安全率85%.
            holder.txtSafeRate.text = "安全率" + mainEffectList[position].safety_factor + "%"
            // pageviews is converted with toString before it is shown.
            holder.txtWatchNum.text = mainEffectList[position].pageviews.toString()

            val placeHolderRequestOptions = AgentUtils.GlidePlaceHolder()

            Glide.with(context)
                    .load(mainEffectList[position].goods_image)
                    .apply(placeHolderRequestOptions)
                    .into(holder.imgPic)

            // A tap starts ProductDetailsActivity from the adapter's context. The goods id, name
            // and image go in the goodsId, goodsName and goodsPic extras.
            holder.itemView.setOnClickListener {
                val intent = Intent()
                intent.setClass(context, ProductDetailsActivity::class.java)
                intent.putExtra("goodsId", mainEffectList[position].goods_id)
                intent.putExtra("goodsName", mainEffectList[position].goods_name)
                intent.putExtra("goodsPic", mainEffectList[position].goods_image)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return mainEffectList.size
    }

    /**
     * The four views are looked up once, when the holder is built for an inflated row, so binding
     * never searches the layout again.
     */
    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view) {
        var txtTitle: TextView = view.findViewById(R.id.txtTitle)
        var txtSafeRate: TextView = view.findViewById(R.id.txtSafeRate)
        var txtWatchNum: TextView = view.findViewById(R.id.txtWatchNum)
        var imgPic: ImageView = view.findViewById(R.id.imgPic)
    }
}
