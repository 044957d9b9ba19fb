/*
 * Binds a list of user articles into RecyclerView rows that show the article text, the author's
 * nickname, a view count, a cover image and an avatar, and a tap on a row opens the article detail
 * screen. onCreateViewHolder inflates item_discover_list and wraps it in RecyclerViewHolder, which
 * caches the five row views. onBindItemHolder then fills those views from discoverArticalList at
 * the given position. getItemCount reads the same list, so the rows shown follow whatever that
 * list holds when RecyclerView lays out.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.content.Intent
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lqr.emoji.MoonUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.discovery.DiscoveryArticalDetailsActivity
import com.lanvaria.makeupsafe.model.UserArticalListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import java.util.ArrayList

/**
 * @Purpose:用户文章列表
 */
class UserArticalListAdapter(
    var discoverArticalList: ArrayList<UserArticalListModel.Result.Article>,
    var context: Context
) :
    ListBaseAdapter<UserArticalListModel.Result.Article>(context) {

    override fun getLayoutId(): Int {
        return R.layout.item_discover_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        // The parent is passed with attachToRoot false, so RecyclerView adds the row itself; the
        // layout is the same one getLayoutId reports.
        val view = LayoutInflater.from(context).inflate(R.layout.item_discover_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {


        // Only RecyclerViewHolder rows are filled, and any other SuperViewHolder passed in is left
        // as it is.
        if (holder is RecyclerViewHolder) {
            holder.txtTitle.text = discoverArticalList[position].article_info
            holder.txtUserName.text = discoverArticalList[position].nickname
            // The numeric pageviews value is shown as plain digits, e.g. 1200 becomes "1200".
            holder.txtWatchNum.text = discoverArticalList[position].pageviews.toString()
            // This runs after the plain title is set and passes the same article_info again, with
            // ImageSpan.ALIGN_BOTTOM as the alignment for any image spans it puts into txtTitle.
            MoonUtils.identifyFaceExpression(context, holder.txtTitle, discoverArticalList[position].article_info, ImageSpan.ALIGN_BOTTOM)
            // The cover and the avatar both use the options from AgentUtils.GlidePlaceHolder(), so
            // the two images share the same placeholder settings while they load.
            Glide
                .with(context)
                .load(discoverArticalList[position].image_url)
                .apply(AgentUtils.GlidePlaceHolder())
                .into(holder.imgPic)
            Glide
                .with(context)
                .load(discoverArticalList[position].headimgurl)
                .apply(AgentUtils.GlidePlaceHolder())
                .into(holder.imgHeadPic)

            // The listener keeps the position from this bind and passes that row's article_id to
            // DiscoveryArticalDetailsActivity under the key "article_id".
            holder.itemView.setOnClickListener {
                val intent = Intent()
                intent.setClass(context, DiscoveryArticalDetailsActivity::class.java)
                intent.putExtra("article_id",discoverArticalList[position].article_id)
                context.startActivity(intent)
            }
        }

    }

    override fun getItemCount(): Int {
        return discoverArticalList.size
    }

    /**
     * Each inflated row looks up its five views once, so later binds reuse them without searching
     * the layout again.
     */
    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view) {
        var imgPic: ImageView = view.findViewById(R.id.imgPic)
        var imgHeadPic: RoundedImageView = view.findViewById(R.id.imgHeadPic)
        var txtUserName: TextView = view.findViewById(R.id.txtUserName)
        var txtTitle: TextView = view.findViewById(R.id.txtTitle)
        var txtWatchNum: TextView = view.findViewById(R.id.txtWatchNum)
    }

}
