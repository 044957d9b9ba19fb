/*
 * Displays filter text entries in a RecyclerView, each row showing its content and a check image
 * only when the entry's isSelected flag is true. There is no click handling here, so any change of
 * selection happens on the list items outside this adapter, followed by a notify call so the rows
 * rebind.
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
import com.lanvaria.makeupsafe.model.ProductFilterContentModel

import java.util.ArrayList

class ProductFilterContentListAdapter(var productFilterContentList:ArrayList<ProductFilterContentModel>, var context: Context):
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view= LayoutInflater.from(context).inflate(R.layout.item_product_filter_content_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is RecyclerViewHolder){
            holder.txtContent.text=productFilterContentList[position].content

            // Visibility is set in both branches because a recycled row view may still carry the
            // check image from its previous item.
            if(productFilterContentList[position].isSelected){
                holder.imgSelected.visibility=View.VISIBLE

            }else{
                holder.imgSelected.visibility=View.GONE
            }
        }
    }

    /**
     * The count follows the list's current size, so adding or removing items needs a matching
     * notify call.
     */
    override fun getItemCount(): Int {
        return productFilterContentList.size
    }

    inner class RecyclerViewHolder(view:View):RecyclerView.ViewHolder(view){

        var txtContent:TextView=view.findViewById(R.id.txtContent)
        var imgSelected:ImageView=view.findViewById(R.id.imgSelected)
    }

}
