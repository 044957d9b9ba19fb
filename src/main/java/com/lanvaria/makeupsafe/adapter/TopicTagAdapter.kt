/*
 * Binds each album in topicTagList to one text row, with no click handling. The row count is the
 * list size, so an empty list shows nothing.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.DiscoveryArticalModel

class TopicTagAdapter(
        var topicTagList: ArrayList<DiscoveryArticalModel.Result.Album>,
        var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_artical_topic_tag, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is RecyclerViewHolder){
                  // The label is the album's album_id value as it stands.
                  holder.txtTagName.text =   topicTagList[position].album_id
            }
    }

    /**
     * Changes to topicTagList appear only after the caller notifies the adapter.
     */
    override fun getItemCount(): Int {
        return topicTagList.size
    }

    inner class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        //定义控件变量
        var txtTagName: TextView = view.findViewById(R.id.txtTagName)

    }
}
