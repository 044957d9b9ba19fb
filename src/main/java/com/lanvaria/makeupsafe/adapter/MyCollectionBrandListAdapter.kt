/*
 * Fills RecyclerView rows from a list of collected brands, showing logo, name and item count, and
 * opens ProductBrandInfoActivity for the tapped brand. onCreateViewHolder inflates
 * item_my_collection_brand_list, and RecyclerViewHolder caches its three views. onBindItemHolder
 * fills them from the brandList field, which getItemCount also reads.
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
import com.lanvaria.makeupsafe.activity.brand.ProductBrandInfoActivity
import com.lanvaria.makeupsafe.model.MyCollectionBrandListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import java.util.ArrayList

/**
 *=======================================================
 * @Description: 我的收藏品牌列表Adapter
 *=======================================================
 */
class MyCollectionBrandListAdapter(
    brandList: ArrayList<MyCollectionBrandListModel.Result.Brand>,
    context: Context
) :
    ListBaseAdapter<MyCollectionBrandListModel.Result.Brand>(context) {

    var context: Context = context
    /**
     * Kept as the caller's own list, so its size and order decide both the row count and which
     * brand each position binds.
     */
    var brandList: ArrayList<MyCollectionBrandListModel.Result.Brand> = brandList

    override fun getLayoutId(): Int {
        return R.layout.item_product_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_my_collection_brand_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtBrandName.text = brandList[position].brand_name
            // The count is joined to a fixed suffix, for example an item_number of 12 shows as "12
            // 件商品".
            holder.txtBrandNum.text = brandList[position].item_number.toString() + " 件商品"
            Glide.with(context).load(brandList[position].brand_logo)
                .apply(AgentUtils.GlidePlaceHolder()).into(holder.imgPicProduct)

            // Tapping passes both brand_id and brand_name as extras, each read from the list at
            // tap time using the bound position.
            holder.itemView.setOnClickListener {
                val intent = Intent()
                intent.setClass(context, ProductBrandInfoActivity::class.java)
                intent.putExtra("brand_id", brandList[position].brand_id)
                intent.putExtra("brand_name", brandList[position].brand_name)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return brandList.size
    }

    inner class RecyclerViewHolder(view: View) :
        SuperViewHolder(view) {
        /**
         * Finds the logo view and the two text views once per inflated row, so binding only
         * assigns to them.
         */
        var imgPicProduct: ImageView = view.findViewById(R.id.imgPicProduct)
        var txtBrandName: TextView = view.findViewById(R.id.txtBrandName)
        var txtBrandNum: TextView = view.findViewById(R.id.txtBrandNum)
    }
}
