/*
 * Lists topics from a search, each row showing the topic name and its article count, and opens
 * TopicDetailListActivity for the tapped topic. Item count and binding read topicList directly.
 * The detail screen gets the topic only through the "topic_id" extra, so that key must match what
 * the activity reads.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.topic.TopicDetailListActivity
import com.lanvaria.makeupsafe.model.SearchResultTopicModel

class TopicTitleListAdapter(
        var topicList: ArrayList<SearchResultTopicModel.Result.X>,
        var context: Context) : ListBaseAdapter<SearchResultTopicModel.Result.X>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_topic_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        // Inflates the layout that getLayoutId returns, without attaching it, so RecyclerView can
        // add the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_topic_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtTitle.text = topicList[position].topic_name
            // article_number is turned to text and followed by a fixed suffix, for example 12
            // becomes "12人参与".
            holder.txtNum.text = topicList[position].article_number.toString() + "人参与"

            // Each tap builds a new explicit intent for the topic bound at this position.
            holder.itemView.setOnClickListener {
                val intent = Intent()
                intent.setClass(context, TopicDetailListActivity::class.java)
                intent.putExtra("topic_id",topicList[position].topic_id)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return topicList.size
    }

    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view) {
        var txtTitle: TextView = view.findViewById(R.id.txtTitle)
        var txtNum: TextView = view.findViewById(R.id.txtNum)
        var imgPic: ImageView = view.findViewById(R.id.imgPic)
    }
}
