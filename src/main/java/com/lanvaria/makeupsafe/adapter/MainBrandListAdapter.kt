/*
 * Shows brand tiles from PageIndexModel.Result.Brand entries, loading each brand's picture and
 * logo with Glide. Both loads use the options from AgentUtils.GlidePlaceHolder. A tap opens
 * ProductBrandInfoActivity with that brand's id and name. Items are counted from the list passed
 * to the constructor, and only RecyclerViewHolder instances get bound.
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
import com.lanvaria.makeupsafe.model.PageIndexModel
import com.lanvaria.makeupsafe.utils.AgentUtils

/**
 * Data comes from the constructor list. Changing it afterwards needs a notify call elsewhere
 * before the count and the bound tiles match.
 */
class MainBrandListAdapter(var mainBrandList:ArrayList<PageIndexModel.Result.Brand>, var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_main_brand_list,parent,false)
        return RecyclerViewHolder(view)
    }

    inner class RecyclerViewHolder : RecyclerView.ViewHolder{
        //logo
        var imgLogo: ImageView
        //图片
        var imgPic: ImageView
        constructor(view: View)  : super(view){
            imgLogo = view.findViewById(R.id.imgLogo)
            imgPic = view.findViewById(R.id.imgPic)
        }
    }

    override fun getItemCount(): Int {
        return mainBrandList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This adapter creates only RecyclerViewHolder, so this check passes for its own holders.
        if (holder is RecyclerViewHolder) {
            //品牌图片
            Glide.with(context).load(mainBrandList[position].image_url).apply(AgentUtils.GlidePlaceHolder()).into(holder.imgPic)
            //logo图片
            Glide.with(context).load(mainBrandList[position].brand_logo).apply(AgentUtils.GlidePlaceHolder()).into(holder.imgLogo)
            // A fresh listener is set on each bind, so a recycled tile opens the brand for its
            // latest position.
            holder.itemView.setOnClickListener {
                //品牌详情
                val intent = Intent(context,ProductBrandInfoActivity::class.java)
                // The detail screen receives brand_id and brand_name as extras, taken from the
                // entry at the position captured when the tile was bound.
                intent.putExtra("brand_id",mainBrandList[position].brand_id)
                intent.putExtra("brand_name",mainBrandList[position].brand_name)
                context.startActivity(intent)
            }
        }
    }
}
