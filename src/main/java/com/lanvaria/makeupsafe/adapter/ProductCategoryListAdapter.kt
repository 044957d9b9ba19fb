/*
 * Shows product categories in a plain RecyclerView list, with each row giving the category name
 * and its icon. The title colour depends on the entry's isSelected flag. A tap does not change
 * selection here; it only passes the category_id and position to the listener set through
 * setItemCallback. The caller is expected to update isSelected and refresh the list so the new
 * highlight appears.
 */
package com.lanvaria.makeupsafe.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.ProductListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

class ProductCategoryListAdapter(var productCategoryList:ArrayList<ProductListModel.Result.Category>,
                                 var context:Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var txtTitle: TextView
        lateinit var imgPic: ImageView
        init {
            txtTitle = view.findViewById(R.id.txtTitle)
            imgPic = view.findViewById(R.id.imgPic)
        }
    }

    /**
     * Stays null until setItemCallback is called. The row click dereferences it with !!, so a
     * listener must be set before any row can be tapped.
     */
    private var mItemCallback: OnItemClickListener? = null
    fun setItemCallback(itemCallback: OnItemClickListener) {
        this.mItemCallback = itemCallback
    }
    /**
     * Receives the tapped category's id together with its list index.
     */
    interface OnItemClickListener {
        fun OnItemClick(category_id: String, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_main_category_list, parent, false)
        return RecyclerViewHolder(view)
    }


    /**
     * The lint warning for colour resources is suppressed on this bind method.
     */
    @SuppressLint("ResourceType")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtTitle.text = productCategoryList[position].category_name
            holder.txtTitle.setTextColor(Color.parseColor("#FF666666"))
            // A selected category gets the theme's dark colour. Every other category gets a fixed
            // darker grey, which replaces the colour set just above.
            if(productCategoryList[position].isSelected){
                holder.txtTitle.setTextColor(AgentUtils.getThemeColorDark(context))
            }
            else{
                holder.txtTitle.setTextColor(Color.parseColor("#ff333333"))
            }

            // Icons load through Glide with the shared placeholder options from AgentUtils.
            Glide.with(context).load(productCategoryList[position].icon_url).apply(AgentUtils.GlidePlaceHolder()).into(holder.imgPic)

            holder.itemView.setOnClickListener {
                // Uses the position from bind time and the category_id of the entry at that index.
                mItemCallback!!.OnItemClick(productCategoryList[position].category_id,position)
            }
        }
    }

    /**
     * The row count is the size of the constructor list, which the caller owns and may change.
     */
    override fun getItemCount(): Int {
        return productCategoryList.size
    }
}
