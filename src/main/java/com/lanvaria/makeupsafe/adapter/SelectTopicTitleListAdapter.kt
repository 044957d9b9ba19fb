/*
 * Binds topic categories into item_tab_join_topic_title rows that show each category's name and
 * image, and reports taps to the caller by position. Each element of topicList is a whole
 * SelectTopicListModel.Result, whose category_name and image_url fill the row. The caller
 * registers an OnItemClickListener through setItemCallback and receives the index of the tapped
 * row.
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

class SelectTopicTitleListAdapter(
    var topicList: ArrayList<SelectTopicListModel.Result>,
    var context: Context
) : ListBaseAdapter<SelectTopicListModel.Result>(context) {

    interface OnItemClickListener {
        /**
         * Receives only the row index, not the category, so the caller must look the entry up in
         * the same list it gave this adapter.
         */
        fun onClick(position: Int)
    }

    private var mItemCallback: OnItemClickListener? = null

    /**
     * Call this before rows can be tapped, because the tap handler calls the stored listener
     * without a null check.
     */
    fun setItemCallback(itemCallback: OnItemClickListener) {
        this.mItemCallback = itemCallback
    }

    /**
     * Matches the layout that onCreateViewHolder inflates, so both give views that contain
     * txtTopicTitle and imgTopicPic.
     */
    override fun getLayoutId(): Int = R.layout.item_tab_join_topic_title

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tab_join_topic_title, parent, false)

        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtTopicTitle.text = topicList[position].category_name
            Glide.with(context).load(topicList[position].image_url).apply(AgentUtils.GlidePlaceHolder())
                .into(holder.imgTopicPic)

            // Passes the position from this bind to the listener, so the index refers to topicList
            // as it was when the row was bound.
            holder.itemView.setOnClickListener {
                mItemCallback!!.onClick(position)
            }

        }
    }

    override fun getItemCount(): Int {
        return topicList.size
    }

    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view) {
        var txtTopicTitle: TextView
        var imgTopicPic: ImageView

        init {
            txtTopicTitle = view.findViewById(R.id.txtTopicTitle)
            imgTopicPic = view.findViewById(R.id.imgTopicPic)
        }
    }
}
