/*
 * Binds the topics of one category into item_topic_list rows, each showing a name, a participant
 * count and an image. Taps are handed back to the caller instead of starting a screen here. The
 * caller registers an OnItemClickListener through setItemCallback, and each row's tap handler
 * passes that topic's topic_id and topic_name to it. The number of rows comes from topicList.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.SelectTopicListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import java.util.ArrayList

class SelectTopicContentListAdapter(var topicList :ArrayList<SelectTopicListModel.Result.Topic>, var context: Context)
    : ListBaseAdapter<SelectTopicListModel.Result.Topic>(context) {

    interface OnItemClickListener {
        fun onItemClick(topic_id: String,topic_name: String)
    }

    private var mItemCallback: OnItemClickListener? = null

    /**
     * Call this before rows can be tapped, because the tap handler calls the stored listener
     * without a null check.
     */
    fun setItemCallback(itemCallback: OnItemClickListener) {
        this.mItemCallback = itemCallback
    }

    override fun getLayoutId(): Int = R.layout.item_topic_list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_topic_list, parent, false)

        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if(holder is RecyclerViewHolder){
            holder.txtTitle.text =  topicList[position].topic_name
            // Converts the count to text and adds a participant label after it, so an
            // article_number of 12 shows as 12人参与.
            holder.txtNum.text =  topicList[position].article_number.toString() +"人参与"
            Glide.with(context).load(topicList[position].image_url).apply(AgentUtils.GlidePlaceHolder())
                .into(holder.imgPic)

            holder.itemView.setOnClickListener {
                mItemCallback!!.onItemClick( topicList[position].topic_id,topicList[position].topic_name)
            }

        }
    }

    override fun getItemCount(): Int {
        return topicList.size
    }

    /**
     * Finds its three views once at creation; item_topic_list must contain txtTitle, txtNum and
     * imgPic.
     */
    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view){
        var txtTitle: TextView
        var txtNum: TextView
        var imgPic: ImageView

        init {
            txtTitle = view.findViewById(R.id.txtTitle)
            txtNum = view.findViewById(R.id.txtNum)
            imgPic = view.findViewById(R.id.imgPic)
        }
    }
}
