/*
 * Shows followed discovery articles in a list built on ListBaseAdapter, one row per entry of
 * discoverArticalList. onCreateViewHolder inflates the follow-list row and wraps it in
 * RecyclerViewHolder, which looks up its child views once. onBindItemHolder fills those views from
 * the entry at the given position and gives the row a click handler that opens the article details
 * screen. Both binding and getItemCount read this adapter's own discoverArticalList field, so that
 * is the list that must change when the data changes.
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
import com.lanvaria.makeupsafe.model.DiscoveryListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import java.util.ArrayList

class DiscoverFollowListAdapter(
    var discoverArticalList: ArrayList<DiscoveryListModel.Result.Article>,
    var context: Context
) :
    ListBaseAdapter<DiscoveryListModel.Result.Article>(context) {

    override fun getLayoutId(): Int {
        return R.layout.item_discover_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        // attachToRoot is false, so the row gets the parent's layout params while the RecyclerView
        // attaches the row itself.
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_discovery_follow_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        // Holders of any other SuperViewHolder type are left unbound.
        if (holder is RecyclerViewHolder) {
            holder.txtContent.text = discoverArticalList.get(position).article_info
            holder.txtUserName.text = discoverArticalList.get(position).nickname
            // The counts are converted with toString because text takes a CharSequence.
            holder.txtWatchNum.text = discoverArticalList.get(position).pageviews.toString()
            holder.txtLikeNum.text = discoverArticalList.get(position).like_number.toString()
            holder.txtDate.text = discoverArticalList.get(position).release_time
            // Both images load through Glide with the request options from
            // AgentUtils.GlidePlaceHolder(). Glide ties each request to its target view, so a
            // recycled row's earlier load does not overwrite the new image.
            Glide.with(context).load(discoverArticalList.get(position).image_url)
                .apply(AgentUtils.GlidePlaceHolder()).into(holder.imgPic)
            Glide.with(context).load(discoverArticalList.get(position).headimgurl)
                .apply(AgentUtils.GlidePlaceHolder()).into(holder.imgHeadPic)
            // Each bind replaces the row's previous listener. The listener captures position as it
            // was at bind time, so a click opens whichever item sits at that index when it is
            // clicked.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View?) {
                    val intent = Intent()
                    intent.setClass(context, DiscoveryArticalDetailsActivity::class.java)
                    intent.putExtra(
                        "article_id",
                        discoverArticalList.get(position).article_id
                    )
                    // A plain startActivity call like this works only when context is an Activity,
                    // because Android requires FLAG_ACTIVITY_NEW_TASK from other contexts.
                    context.startActivity(intent)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return discoverArticalList.size
    }


    /**
     * Each id must exist in the inflated layout. Otherwise findViewById returns null, and
     * assigning it to these non-null properties throws when the holder is created.
     */
    inner class RecyclerViewHolder(view: View) :
        SuperViewHolder(view) {
        var imgPic: ImageView = view.findViewById(R.id.imgPic)
        var imgHeadPic: RoundedImageView = view.findViewById(R.id.imgHeadPic)
        var txtUserName: TextView = view.findViewById(R.id.txtUserName)
        var txtDate: TextView = view.findViewById(R.id.txtDate)
        var txtContent: TextView = view.findViewById(R.id.txtContent)
        var txtWatchNum: TextView = view.findViewById(R.id.txtWatchNum)
        var txtLikeNum: TextView = view.findViewById(R.id.txtLikeNum)
        var imgLike: ImageView = view.findViewById(R.id.imgLike)
    }
}
