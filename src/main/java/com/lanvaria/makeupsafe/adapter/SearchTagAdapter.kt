/*
 * Shows search tags as item_search_tag_content rows, one row for each entry in searchTagList, and
 * each row shows that entry's tag text. onCreateViewHolder always builds a RecyclerViewHolder, and
 * onBindViewHolder writes the tag into it. This adapter sets no click handling on the rows.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.SearchTagModel

import java.util.ArrayList

class SearchTagAdapter(var searchTagList: ArrayList<SearchTagModel>, var context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_search_tag_content, parent, false)

        return RecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is RecyclerViewHolder){
            holder.txtTagName.text =  searchTagList[position].tag
        }
    }

    /**
     * The count comes straight from searchTagList, so after that list changes the adapter must be
     * notified before the RecyclerView shows the change.
     */
    override fun getItemCount(): Int {
        return searchTagList.size
    }

    inner class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view){
        var txtTagName: TextView

        init {
            txtTagName = view.findViewById(R.id.txtTagName)
        }
    }
}
