/*
 * Shows a list of users with their nickname and a follow-state button, and opens a user's home
 * page when a row is tapped. Rows come from followUserList, which also sets the item count, so
 * each position passed to onBindItemHolder indexes straight into it. onCreateViewHolder inflates
 * the row layout and wraps it in RecyclerViewHolder, which looks up its views once so that binding
 * only assigns values.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.discovery.UserHomePageActivity
import com.lanvaria.makeupsafe.model.SearchResultUserModel

import java.util.ArrayList

class FollowUserListAdapter(
    var followUserList: ArrayList<SearchResultUserModel.Result.X>,
    var context:Context
) : ListBaseAdapter<SearchResultUserModel.Result.X>(context) {
    /**
     * Names the same row layout that onCreateViewHolder inflates, so the two must be changed
     * together.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_follow_user_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_follow_user_list, parent, false)
        return RecyclerViewHolder(view)
    }

    /**
     * A holder of any other type is left unbound.
     */
    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtName.text = followUserList[position].nickname

            // is_follow equal to 0 (not followed) selects the button and shows the first label; any
            // other value, such as 1, shows the second.
            if (followUserList[position].is_follow == 0) {
                holder.btnFollow.isSelected = true
                holder.btnFollow.text = "关注"
            } else {
                holder.btnFollow.isSelected = false
                holder.btnFollow.text = "已关注"
            }

            // A tap sends the row's user_id as the to_user_id extra; the entry is read from
            // followUserList when the tap happens, at the position this row was bound with.
            holder.itemView.setOnClickListener {
                val intent = Intent()
                intent.setClass(context, UserHomePageActivity::class.java)
                intent.putExtra("to_user_id", followUserList[position].user_id)
                context.startActivity(intent)
            }

        }
    }

    /**
     * The count must match followUserList, because binding indexes that list directly.
     */
    override fun getItemCount(): Int {
        return followUserList.size
    }

    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view) {
        var txtName: TextView= view.findViewById(R.id.txtName)
        var btnFollow: Button= view.findViewById(R.id.btnFollow)
        var imgPic: ImageView = view.findViewById(R.id.imgPic)
    }
}
