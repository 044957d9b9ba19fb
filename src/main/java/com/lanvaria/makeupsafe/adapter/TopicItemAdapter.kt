/*
 * Lists topic names as text rows, colouring selected topics with the theme's dark colour and the
 * others black. A tap does not change selection here; it only passes the row's topic_id to the
 * listener set through setItemCallback. The caller must update isSelected and refresh the adapter
 * for the colours to change.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.TopicDetailInfoModel
import com.lanvaria.makeupsafe.utils.AgentUtils

class TopicItemAdapter(
        var topicItemList: ArrayList<TopicDetailInfoModel.Result.Topic>,
        var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setItemCallback runs; a row tap before then throws, because the click handler
     * dereferences it with !!.
     */
    private var mItemCallback: OnItemClickListener? = null

    interface OnItemClickListener {
        fun OnTopicItemClick(id: String)
    }

    fun setItemCallback(itemCallback: OnItemClickListener) {
        mItemCallback = itemCallback
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_topic_item_list, parent, false)
        return RecyclerViewHolder(view)
    }

    /**
     * Resources.getColor with a Theme argument exists only from API 23, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is RecyclerViewHolder){
                holder.txtTopicItem.text=topicItemList[position].topic_name
                // isSelected must be non-null for every item, or binding throws.
                if (topicItemList[position].isSelected!!){
                    holder.txtTopicItem.setTextColor(AgentUtils.getThemeColorDark(context))
                }else{
                    holder.txtTopicItem.setTextColor(context.resources.getColor(R.color.black, context.theme))
                }

                // The handler captures the position given at bind time, so it reports the topic
                // that held that index when the row was last bound.
                holder.itemView.setOnClickListener{
                    mItemCallback!!.OnTopicItemClick(topicItemList[position].topic_id)

                }
            }
    }

    override fun getItemCount(): Int {
        return topicItemList.size
    }

    inner class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        //定义控件变量
        var txtTopicItem: TextView = view.findViewById(R.id.txtTopicItem)

    }
}
