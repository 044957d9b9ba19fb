/*
 * Shows hot brands as rows with two Glide-loaded images and opens a brand's info screen on tap. It
 * extends RecyclerView.Adapter directly, so it inflates item_hot_brand_list itself and binds in
 * onBindViewHolder. Rows and the item count both come from mainBrandList.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.brand.ProductBrandInfoActivity
import com.lanvaria.makeupsafe.model.BrandListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import java.util.ArrayList

class HotBrandListAdapter(
    var mainBrandList: ArrayList<BrandListModel.Result.X.Brand>,
    var context:Context
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_hot_brand_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecyclerViewHolder){
            // Both loads apply the same request options from AgentUtils.GlidePlaceHolder, with
            // image_url going to imgPic and brand_logo to imgLogo; Glide.with(context) ties each
            // request to that context.
            Glide.with(context).load(mainBrandList[position].image_url).apply(AgentUtils.GlidePlaceHolder())
                .into(holder.imgPic)
            Glide.with(context).load(mainBrandList[position].brand_logo).apply(AgentUtils.GlidePlaceHolder())
                .into(holder.imgLogo)
            // brand_id and brand_name are read from mainBrandList at tap time, at the bound
            // position.
            holder.itemView.setOnClickListener {
                val intent = Intent(context, ProductBrandInfoActivity::class.java)
                intent.putExtra("brand_id", mainBrandList[position].brand_id)
                intent.putExtra("brand_name", mainBrandList[position].brand_name)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
       return  mainBrandList.size
    }

    /**
     * Looks up both image views once per inflated row, so binding only starts loads.
     */
    inner class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imgLogo: ImageView = view.findViewById(R.id.imgLogo)
        var imgPic: ImageView = view.findViewById(R.id.imgPic)
    }
}
