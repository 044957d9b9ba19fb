/*
 * A RecyclerView adapter that lists brands, showing each brand's name and logo. Tapping a row
 * opens ProductBrandInfoActivity for that brand. The list and context come from the caller, and
 * the adapter reads them on every bind and click.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.brand.ProductBrandInfoActivity
import com.lanvaria.makeupsafe.model.BrandListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

class BrandListContentAdapter(
    var brandContentList: ArrayList<BrandListModel.Result.X.Brand>,
    var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        view = LayoutInflater.from(context).inflate(R.layout.item_brand_content_list, parent, false)
        return RecyclerViewHolder(view)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtBrandName.text = brandContentList[position].brand_name
            // Glide loads the logo URL into the holder's ImageView, using the placeholder options
            // from AgentUtils while loading. Because the holder is recycled, each bind replaces
            // any earlier request on that ImageView.
            Glide.with(context)
                .load(brandContentList[position].brand_logo)
                .apply(AgentUtils.GlidePlaceHolder())
                .into(holder.imgBrandLogo)

            // The listener captures the position passed to this bind and looks up the brand only
            // when the row is tapped. It reads whatever brandContentList holds at that index at
            // the time of the tap.
            holder.itemView.setOnClickListener {
                val intent = Intent(context, ProductBrandInfoActivity::class.java)
                // The brand's id and name go to the new screen under the keys "brand_id" and
                // "brand_name", so the receiving activity must read the same keys.
                intent.putExtra("brand_id", brandContentList[position].brand_id)
                intent.putExtra("brand_name", brandContentList[position].brand_name)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return brandContentList.size
    }

    inner class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imgBrandLogo: ImageView =
            view.findViewById(R.id.imgBrandLogo)
        var txtBrandName: TextView =
            view.findViewById(R.id.txtBrandName)

    }

}
