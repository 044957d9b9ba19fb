/*
 * Lists record entries as simple title/content rows, with each record's key shown as the title and
 * its value as the content. There is a single row layout and no header, so each adapter position
 * maps directly to a list index.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.ProductInfoRecordInfoModel

class ProductInfoBackupListAdapter(
    var productBackupList: ArrayList<ProductInfoRecordInfoModel.Result.Record>,
    var context: Context
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_product_info_backup_info, parent, false)
        return RecyclerViewHolder(view)
    }

    /**
     * The position is used as the list index unchanged, so row 0 shows productBackupList[0].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecyclerViewHolder) {
            val result = productBackupList[position]
            holder.txtTitle.text = result.key
            holder.txtContent.text = result.value
        }
    }

    override fun getItemCount(): Int {
        return productBackupList.size
    }

    /**
     * The item_product_info_backup_info layout must contain the txtTitle and txtContent ids, or
     * the view lookup fails when the holder is created.
     */
    inner class RecyclerViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var txtTitle: TextView = view.findViewById(R.id.txtTitle)
        var txtContent: TextView = view.findViewById(R.id.txtContent)
    }
}
