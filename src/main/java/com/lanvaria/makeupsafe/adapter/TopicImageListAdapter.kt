/*
 * Shows a topic's articles as rows of pictures, each loading its article's image_url through Glide
 * with the placeholder options from AgentUtils. Tapping a row opens a PhotoShowDialog over every
 * article image. Item count, binding and the viewer's path list all read topicList, so that list
 * decides what is shown and swiped.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.topic.TopicDetailListActivity
import com.lanvaria.makeupsafe.model.TopicImageListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.PhotoShowDialog

class TopicImageListAdapter(
        var topicList: ArrayList<TopicImageListModel.Result.Article>,
        var picList: ArrayList<String>,
        var context: Context,
        var activity: TopicDetailListActivity) : ListBaseAdapter<TopicImageListModel.Result.Article>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_topic_image_list

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        // Inflates the layout that getLayoutId reports; parent is passed but not attached, so
        // RecyclerView adds the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_topic_image_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            Glide.with(context).load(topicList[position].image_url).apply(AgentUtils.GlidePlaceHolder()).into(holder.imgTopicPic)
            holder.itemView.setOnClickListener {
                // The path list is rebuilt from the whole topicList on each tap, and position sets
                // the opening image: tapping row 2 of 5 opens path index 2 of 5.
                val mPaths = ArrayList<String>()
                for (i in 0.until(topicList.size)) {
                    mPaths.add(topicList[i].image_url)
                }
                val photoShowDialog = PhotoShowDialog(context, mPaths, position)
                photoShowDialog.show()

            }
        }
    }

    override fun getItemCount(): Int {
        return topicList.size
    }

    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view) {
        var imgTopicPic: ImageView = view.findViewById(R.id.imgTopicPic)


    }
}
