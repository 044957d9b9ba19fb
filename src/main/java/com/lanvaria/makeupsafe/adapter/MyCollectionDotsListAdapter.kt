/*
 * Fills RecyclerView rows from a list of collected articles, showing title text run through
 * MoonUtils, author nickname and avatar, and cover image, and opens
 * DiscoveryArticalDetailsActivity for the tapped article. onCreateViewHolder inflates
 * item_my_collection_dots_list, and RecyclerViewHolder caches its four views. onBindItemHolder
 * fills them from the articalList field, which getItemCount also reads.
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
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.discovery.DiscoveryArticalDetailsActivity
import com.lanvaria.makeupsafe.model.MyCollectionDotsListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import java.util.ArrayList

/**
 *=======================================================
 * @Description: 我的收藏文章列表Adapter
 *=======================================================
 */
class MyCollectionDotsListAdapter(
    articalList: ArrayList<MyCollectionDotsListModel.Result.Article>,
    context: Context
) :
    ListBaseAdapter<MyCollectionDotsListModel.Result.Article>(context) {

    var context: Context = context
    /**
     * Stores the caller's list reference, so later changes to it show up in both the row count and
     * binding.
     */
    var articalList: ArrayList<MyCollectionDotsListModel.Result.Article> = articalList

    override fun getLayoutId(): Int {
        return R.layout.item_product_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_my_collection_dots_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        // Rows whose holder is not a RecyclerViewHolder are skipped.
        if (holder is RecyclerViewHolder) {
            holder.txtArticalTitle.text = articalList[position].article_info
            // The same article_info is passed to MoonUtils with the view and
            // ImageSpan.ALIGN_BOTTOM, after the plain text was assigned on the line above.
            MoonUtils.identifyFaceExpression(context, holder.txtArticalTitle, articalList[position].article_info, ImageSpan.ALIGN_BOTTOM)
            holder.txtUserName.text = articalList[position].nickname

            // The cover and avatar each load through Glide with the AgentUtils.GlidePlaceHolder()
            // options applied.
            Glide.with(context).load(articalList[position].image_url)
                .apply(AgentUtils.GlidePlaceHolder()).into(holder.imgPicArtical)

            Glide.with(context).load(articalList[position].headimgurl)
                .apply(AgentUtils.GlidePlaceHolder()).into(holder.imgHeadPic)

            // The tap looks up article_id from the list at click time using the bound position and
            // sends it under the "article_id" extra.
            holder.itemView.setOnClickListener {
                val intent = Intent()
                intent.setClass(context, DiscoveryArticalDetailsActivity::class.java)
                intent.putExtra("article_id", articalList[position].article_id)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return articalList.size
    }

    inner class RecyclerViewHolder(view: View) :
        SuperViewHolder(view) {
        var imgHeadPic: ImageView = view.findViewById(R.id.imgHeadPic)
        var txtUserName: TextView = view.findViewById(R.id.txtUserName)
        var txtArticalTitle: TextView = view.findViewById(R.id.txtArticalTitle)
        var imgPicArtical: ImageView = view.findViewById(R.id.imgPicArtical)
    }
}
