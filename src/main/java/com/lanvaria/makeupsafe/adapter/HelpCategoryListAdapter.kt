/*
 * Lists help categories by name and opens the question list for the tapped category. Each row
 * shows category_name from helpCenterList, which also gives the item count. A tap passes
 * category_id and category_name to HelpQuestionListActivity as extras. View holders inflate the
 * layout that getLayoutId names and keep its single title view.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.account.HelpQuestionListActivity
import com.lanvaria.makeupsafe.model.HelpCategoryListModel

import java.util.ArrayList

class HelpCategoryListAdapter(
    var helpCenterList: ArrayList<HelpCategoryListModel.Result.HelpCategory>,
    var context: Context
) : ListBaseAdapter<HelpCategoryListModel.Result.HelpCategory>(context) {

    override fun getLayoutId(): Int {
        return R.layout.item_help_center_list
    }

    /**
     * Only RecyclerViewHolder instances are filled in, so a holder built elsewhere shows nothing.
     */
    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtTitle.text = helpCenterList[position].category_name
            // The listener reads helpCenterList at the position this row was bound with, at the
            // moment of the tap, so both extras come from that entry.
            holder.itemView.setOnClickListener {
                val intent = Intent(context, HelpQuestionListActivity::class.java)
                intent.putExtra("category_id", helpCenterList[position].category_id)
                intent.putExtra("category_name", helpCenterList[position].category_name)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_help_center_list, parent, false)
        return RecyclerViewHolder(view)
    }

    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view) {
        var txtTitle: TextView = view.findViewById(R.id.txtTitle)
    }

    /**
     * The size of helpCenterList bounds every position handed to onBindItemHolder.
     */
    override fun getItemCount(): Int {
        return helpCenterList.size
    }
}
