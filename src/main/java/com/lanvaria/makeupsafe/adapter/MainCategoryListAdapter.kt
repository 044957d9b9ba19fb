/*
 * Shows each category in a list as a row with its name and icon, and passes taps to a listener set
 * from outside. RecyclerView asks onCreateViewHolder for rows inflated from
 * item_main_category_list. onBindViewHolder then fills each row from the entry at its position.
 * The listener registered through setItemCallback receives the category_id of the tapped category.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.PageIndexModel
import com.lanvaria.makeupsafe.utils.AgentUtils

class MainCategoryListAdapter(var mainCategoryList: ArrayList<PageIndexModel.Result.Category>, var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_main_category_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtTitle.text = mainCategoryList[position].category_name

            // The options from AgentUtils.GlidePlaceHolder are applied to the Glide request that
            // loads icon_url into the row image.
            val placeHolderRequestOptions = AgentUtils.GlidePlaceHolder()

            Glide.with(context)
                    .load(mainCategoryList[position].icon_url)
                    .apply(placeHolderRequestOptions)
                    .into(holder.imgPic)

            // setItemCallback must be called before any row is tapped, because the callback is
            // dereferenced with !! and a null value throws.
            holder.itemView.setOnClickListener {
                mItemCallback!!.OnItemClick(mainCategoryList[position].category_id)
            }
        }
    }

    /**
     * The row count follows the list directly, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return mainCategoryList.size
    }

    private var mItemCallback: OnItemClickListener? = null

    interface OnItemClickListener{
        fun OnItemClick(category_id: String)
    }

    fun setItemCallback(itemCallback: OnItemClickListener){
        this.mItemCallback = itemCallback
    }

    inner class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txtTitle: TextView = view.findViewById(R.id.txtTitle)
        var imgPic: ImageView = view.findViewById(R.id.imgPic)
    }
}
