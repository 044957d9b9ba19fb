/*
 * Shows discovery articles in a list. Each row gets the article text, the author's nickname, the
 * view count and two Glide-loaded images, and tapping a row opens the article detail screen for
 * that article's id. Every bound value and the row count come straight from the list passed to the
 * constructor, so what is shown follows that list's current contents.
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

/**
 * This list is the one read by both getItemCount and onBindItemHolder, so changes made to it
 * appear only once the adapter is notified and the rows are rebound.
 */
class DiscoverArticalListAdapter(var discoverArticalList: ArrayList<DiscoveryListModel.Result.Article>, var context: Context) : ListBaseAdapter<DiscoveryListModel.Result.Article>(context){
    override fun getLayoutId(): Int {
        return R.layout.item_discover_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        var v = LayoutInflater.from(context).inflate(R.layout.item_discover_list, parent, false)
        return RecyclerViewHolder(v)
    }

    /**
     * Only holders of this adapter's own RecyclerViewHolder type are filled in; any other holder
     * passed here is left as it is.
     */
    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtTitle.setText(discoverArticalList[position].article_info)
            holder.txtUserName.setText(discoverArticalList[position].nickname)
            // pageviews is converted with toString so setText always receives text, whatever the
            // field's type.
            holder.txtWatchNum.setText(discoverArticalList[position].pageviews.toString())
            // Both images use the same placeholder options from AgentUtils, so each image view
            // shows that placeholder until the real image has loaded.
            Glide.with(context).load(discoverArticalList[position].image_url).apply(AgentUtils.GlidePlaceHolder()).into(holder.imgPic)
            Glide.with(context).load(discoverArticalList[position].headimgurl).apply(AgentUtils.GlidePlaceHolder()).into(holder.imgHeadPic)
            // The listener uses the position captured at bind time and reads the list when tapped,
            // then passes that entry's article_id as the "article_id" extra to the detail
            // activity.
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

    /**
     * The row's views are looked up once when the holder is created, so binding only has to set
     * their values.
     */
    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view) {
        var imgPic: ImageView
        var imgHeadPic: RoundedImageView
        var txtUserName: TextView
        var txtTitle: TextView
        var txtWatchNum: TextView

        init {
            imgPic = view.findViewById(R.id.imgPic)
            imgHeadPic = view.findViewById(R.id.imgHeadPic)
            txtUserName = view.findViewById(R.id.txtUserName)
            txtTitle = view.findViewById(R.id.txtTitle)
            txtWatchNum = view.findViewById(R.id.txtWatchNum)
        }
    }
}
