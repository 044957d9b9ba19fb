/*
 * Binds a topic's articles into cards: the article text with emoji expressions, the author
 * nickname, a view count, a cover image and the author avatar. The cover is sized from the screen
 * width before Glide loads it. Tapping a card opens DiscoveryArticalDetailsActivity with that
 * article's article_id. Like the other list adapters, it reads rows from its own topicDetailList
 * rather than from base-class data.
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
import com.lanvaria.makeupsafe.model.TopicDetailListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

class TopicDetailListAdapter(var topicDetailList: ArrayList<TopicDetailListModel.Result.Article>, var context: Context) : ListBaseAdapter<TopicDetailListModel.Result.Article>(context) {

    override fun getLayoutId() = R.layout.item_discover_list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        return RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_discover_list, parent, false))
    }

    /**
     * Does nothing unless the holder is the RecyclerViewHolder created in onCreateViewHolder.
     */
    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {

        if (holder is RecyclerViewHolder) {
            holder.txtTitle.setText(topicDetailList[position].article_info)
            // MoonUtils processes the same article_info for txtTitle with ImageSpan.ALIGN_BOTTOM,
            // so face-expression codes appear as image spans sitting on the text baseline area.
            MoonUtils.identifyFaceExpression(context, holder.txtTitle, topicDetailList[position].article_info, ImageSpan.ALIGN_BOTTOM)
            holder.txtUserName.text = topicDetailList[position].nickname
            // pageviews is turned into plain digits, with no separators or units.
            holder.txtWatchNum.text = topicDetailList[position].pageviews.toString()
            val dm = context.resources.displayMetrics
            val lp = holder.imgPic.layoutParams
            // The cover is half the screen wide, so a 1080-pixel-wide screen gives 540 pixels. The
            // height wraps the loaded image.
            lp.width = dm.widthPixels / 2
            lp.height =
                    ViewGroup.LayoutParams.WRAP_CONTENT
            holder.imgPic.layoutParams = lp
            // The caps are the full screen width and five times that width, for example 1080 and
            // 5400 pixels. ImageView applies maxWidth and maxHeight only when adjustViewBounds is
            // enabled.
            holder.imgPic.maxWidth = dm.widthPixels
            holder.imgPic.maxHeight = dm.widthPixels*5
            // Cover and avatar share the same AgentUtils placeholder options.
            Glide.with(context).load(topicDetailList[position].image_url).apply(AgentUtils.GlidePlaceHolder()).into(holder.imgPic)
            Glide.with(context).load(topicDetailList[position].headimgurl).apply(AgentUtils.GlidePlaceHolder()).into(holder.imgHeadPic)
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(it: View) {
                    var intent=Intent()
                    intent.setClass(context, DiscoveryArticalDetailsActivity::class.java)
                    intent.putExtra("article_id",topicDetailList[position].article_id)
                    context.startActivity(intent)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return topicDetailList.size
    }


    /**
     * The casts require imgHeadPic to be a RoundedImageView and the other views to match their
     * declared types in item_discover_list.
     */
    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view)  {
        var  imgPic = view.findViewById(R.id.imgPic) as ImageView
        var  imgHeadPic = view.findViewById(R.id.imgHeadPic) as RoundedImageView
        var  txtUserName = view.findViewById(R.id.txtUserName) as TextView
        var  txtTitle = view.findViewById(R.id.txtTitle) as TextView
        var  txtWatchNum = view.findViewById(R.id.txtWatchNum) as TextView
    }
}
