/*
 * Lists discovery articles from a search result, one row per entry of discoverList.
 * onCreateViewHolder inflates item_discover_list, and RecyclerViewHolder caches that row's image
 * and text views. onBindItemHolder copies the nickname, page views, article text and two image
 * URLs from the entry at position into those views. It also makes the row open the article details
 * screen with that entry's article_id. Both the item count and the bound data come from
 * discoverList.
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
import com.makeramen.roundedimageview.RoundedImageView
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.discovery.DiscoveryArticalDetailsActivity
import com.lanvaria.makeupsafe.model.SearchResultDiscoveryModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import java.util.ArrayList

class DiscoverListAdapter(
    var discoverList: ArrayList<SearchResultDiscoveryModel.Result.X>,
    var context: Context
) :
    ListBaseAdapter<SearchResultDiscoveryModel.Result.X>(context) {

    override fun getLayoutId(): Int {
        return R.layout.item_discover_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row to the parent.
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_discover_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        // Holders of other SuperViewHolder types are skipped.
        if (holder is RecyclerViewHolder) {
            holder.txtUserName.text = discoverList.get(position).nickname
            holder.txtWatchNum.text = discoverList.get(position).pageviews.toString()
            // The title view shows article_info.
            holder.txtTitle.text = discoverList.get(position).article_info
            // Glide binds each image request to its view, so a recycled row drops its previous
            // load before the new one starts.
            Glide.with(context).load(discoverList.get(position).image_url)
                .apply(AgentUtils.GlidePlaceHolder()).into(holder.imgPic)
            Glide.with(context).load(discoverList.get(position).headimgurl)
                .apply(AgentUtils.GlidePlaceHolder()).into(holder.imgHeadPic)
            // The position captured at bind time decides which entry the click opens.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View?) {
                    val intent = Intent()
                    intent.setClass(context, DiscoveryArticalDetailsActivity::class.java)
                    // The extra key is a string literal, so any code reading this intent must
                    // spell it exactly the same.
                    intent.putExtra("article_id", discoverList.get(position).article_id)
                    context.startActivity(intent)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return discoverList.size
    }


    /**
     * A holder that fails to find any of these ids throws on construction, because the properties
     * are non-null.
     */
    inner class RecyclerViewHolder(view: View) :
        SuperViewHolder(view) {
        var imgPic: ImageView = view.findViewById(R.id.imgPic)
        var imgHeadPic: RoundedImageView = view.findViewById(R.id.imgHeadPic)
        var txtUserName: TextView = view.findViewById(R.id.txtUserName)
        var txtWatchNum: TextView = view.findViewById(R.id.txtWatchNum)
        var txtTitle: TextView = view.findViewById(R.id.txtTitle)
    }
}
