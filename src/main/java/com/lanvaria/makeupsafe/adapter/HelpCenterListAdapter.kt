/*
 * Lists help questions by name and opens the details screen for the tapped question. Rows reuse
 * the help-center row layout and a holder with one title view, and the rows and the item count
 * both come from helpCenterList.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.account.HelpDetailsActivity
import com.lanvaria.makeupsafe.model.HelpCenterListModel

import java.util.ArrayList

class HelpCenterListAdapter(
    var helpCenterList: ArrayList<HelpCenterListModel.Result.HelpQuestion>,
    var context: Context
) : ListBaseAdapter<HelpCenterListModel.Result.HelpQuestion>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_help_center_list
    }

    /**
     * Holders of other types are skipped; only the question name is shown.
     */
    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtTitle.text = helpCenterList[position].question_name
            holder.itemView.setOnClickListener {
                val intent = Intent(context, HelpDetailsActivity::class.java)
                // question_id is the only extra that HelpDetailsActivity is given.
                intent.putExtra("question_id", helpCenterList[position].question_id)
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

    override fun getItemCount(): Int {
        return helpCenterList.size
    }
}
