/*
 * Shows effect entries in a RecyclerView, one row per effect with its name and a check image
 * visible only when that entry is selected. Tapping a row sends the effect's id to the listener
 * set through setItemCallback. Selection flags are only read here, so whoever holds the list
 * changes isSelected and then notifies the adapter to rebind.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.ProductListModel

import java.util.ArrayList

class ProductFilterEffectListAdapter(var productFilterContentList:ArrayList<ProductListModel.Result.Effect>, var context: Context):
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setItemCallback runs, and the click handler dereferences it with !!, so it
     * must be set before any tap.
     */
    private var mItemCallback:OnItemClickListener? = null

    fun setItemCallback(itemCallback: OnItemClickListener){
        this.mItemCallback=itemCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view= LayoutInflater.from(context).inflate(R.layout.item_product_filter_content_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is RecyclerViewHolder){
            // Taken once per bind, so the handler reports the id the row was bound with.
            val effectId=productFilterContentList[position].effect_id
            holder.txtContent.text=productFilterContentList[position].effect_name

            // Both branches are needed because recycled rows keep the visibility set for their
            // previous item.
            if(productFilterContentList[position].isSelected){
                holder.imgSelected.visibility=View.VISIBLE

            }else{
                holder.imgSelected.visibility=View.GONE
            }
            holder.itemView.setOnClickListener(View.OnClickListener {
                mItemCallback!!.onItemClick(effectId)
            })

        }
    }

    override fun getItemCount(): Int {
        return productFilterContentList.size
    }

    inner class RecyclerViewHolder(view:View):RecyclerView.ViewHolder(view){

        var txtContent:TextView=view.findViewById(R.id.txtContent)
        var imgSelected:ImageView=view.findViewById(R.id.imgSelected)
    }

    /**
     * Receives only the effect_id string of the tapped row.
     */
    interface OnItemClickListener {

        fun onItemClick(effect_id: String)
    }

}
