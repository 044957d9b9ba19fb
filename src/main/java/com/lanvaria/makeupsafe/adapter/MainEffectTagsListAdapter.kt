/*
 * Supplies one row for each Goods entry in the list, inflated from the item_effect_tag_list
 * layout. Each row holder looks up its btnTag view when it is created. A click listener that takes
 * a position and an effect_id can be stored through setOnItemClickListener.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.PageIndexModel

class MainEffectTagsListAdapter(var mainEffectTagsList: ArrayList<PageIndexModel.Result.Goods>,
                                var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_effect_tag_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecyclerViewHolder) {

        }
    }

    /**
     * The row count is the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return mainEffectTagsList.size
    }

    /**
     * This field is public and nullable, and it stays null until setOnItemClickListener is called.
     */
    var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener{
        fun OnItemClick(position: Int, effect_id:String)
    }

    fun setOnItemClickListener(itemCallback: OnItemClickListener){
        this.mOnItemClickListener = itemCallback
    }

    /**
     * btnTag is found once for each inflated row, when the holder is constructed.
     */
    inner class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var btnTag: TextView = view.findViewById(R.id.btnTag)
    }
}
