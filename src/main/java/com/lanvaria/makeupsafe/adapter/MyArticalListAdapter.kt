/*
 * Fills RecyclerView rows from a list of articles, showing author nickname and avatar, article
 * text run through MoonUtils, view count and cover image, and opens
 * DiscoveryArticalDetailsActivity on a tap. onCreateViewHolder inflates item_discover_list and
 * caches its views in RecyclerViewHolder. onBindItemHolder then fills them from the list field,
 * which getItemCount also reads, so the rows track that one list.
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
import com.lanvaria.makeupsafe.model.MyArticalModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import java.util.ArrayList

/**
 *=======================================================
 * @Description: 我的文章列表Adapter
 *=======================================================
 */
class MyArticalListAdapter(
    discoverArticalList: ArrayList<MyArticalModel.Result.Article>,
    context: Context
) :
    ListBaseAdapter<MyArticalModel.Result.Article>(context) {

    var context: Context = context
    /**
     * Holds the caller's list itself rather than a copy, so changes to it alter both the row count
     * and what each position binds.
     */
    var discoverArticalList: ArrayList<MyArticalModel.Result.Article> = discoverArticalList

    override fun getLayoutId(): Int {
        return R.layout.item_discover_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_discover_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtUserName.text = discoverArticalList[position].nickname
            holder.txtTitle.text = discoverArticalList[position].article_info
            // The text assigned just above is handed again to MoonUtils together with the view,
            // using ImageSpan.ALIGN_BOTTOM as the span alignment.
            MoonUtils.identifyFaceExpression(
                context,
                holder.txtTitle,
                discoverArticalList[position].article_info,
                ImageSpan.ALIGN_BOTTOM
            )
            // The count is shown as bare digits, for example a pageviews of 1234 shows as "1234".
            holder.txtWatchNum.text = discoverArticalList[position].pageviews.toString()
            // Both images go through Glide tied to the adapter's context, with the options from
            // AgentUtils.GlidePlaceHolder() applied before into().
            Glide.with(context).load(discoverArticalList[position].image_url)
                .apply(AgentUtils.GlidePlaceHolder()).into(holder.imgPic)
            Glide.with(context).load(discoverArticalList[position].headimgurl)
                .apply(AgentUtils.GlidePlaceHolder()).into(holder.imgHeadPic)

            // Each bind sets a new listener; when the tap fires, it indexes the list with the
            // bound position and sends article_id under the "article_id" extra.
            holder.itemView.setOnClickListener {
                val intent = Intent()
                intent.setClass(context, DiscoveryArticalDetailsActivity::class.java)
                intent.putExtra("article_id", discoverArticalList[position].article_id)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return discoverArticalList.size
    }

    inner class RecyclerViewHolder(view: View) :
        SuperViewHolder(view) {
        var imgPic: ImageView = view.findViewById(R.id.imgPic)
        var imgHeadPic: RoundedImageView = view.findViewById(R.id.imgHeadPic)
        var txtUserName: TextView = view.findViewById(R.id.txtUserName)
        var txtWatchNum: TextView = view.findViewById(R.id.txtWatchNum)
        var txtTitle: TextView = view.findViewById(R.id.txtTitle)
    }
}
