/*
 * Binds each fan entry to a row showing its nickname, its avatar loaded with Glide, and a follow
 * button whose selected state and label come from is_follow. Tapping the row opens
 * UserHomePageActivity for that user. Tapping the button posts the signed-in user id and the row's
 * user id to the modifyFollow endpoint. When the server answers "ok", the button and the stored
 * is_follow flip together. The list passed in is the adapter's own data: the item count and every
 * binding read from it, and the toggle changes its entries in place.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.makeramen.roundedimageview.RoundedImageView
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.discovery.UserHomePageActivity
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.model.MyFansListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

/**
 * The constructor list is the data source for the count, the binding and the follow toggle, so
 * changes to it by the caller show up on the next bind.
 */
class MyFansFollowsListAdapter(var myFansFollowsList:ArrayList<MyFansListModel.Result.Fans>,
                        var context:Context):ListBaseAdapter<MyFansListModel.Result.Fans>(context) {

    /**
     * Looks up the three child views once per inflated row, so each bind only assigns values.
     */
    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view) {
        lateinit var txtName: TextView
        lateinit var btnFollow: Button
        lateinit var imgPic: RoundedImageView

        init {
            txtName = view.findViewById(R.id.txtName)
            btnFollow = view.findViewById(R.id.btnFollow)
            imgPic = view.findViewById(R.id.imgPic)
        }
    }

    /**
     * Names the same row layout that onCreateViewHolder inflates.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_follow_user_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_follow_user_list, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        // Binding only happens for this adapter's own holder type; any other holder is left
        // untouched.
        if (holder is RecyclerViewHolder) {

            holder.txtName.text = myFansFollowsList[position].nickname
            Glide.with(context).load(myFansFollowsList[position].headimgurl).apply(AgentUtils.GlidePlaceHolder()).into(holder.imgPic)
            // Only 0 and 1 are handled. For any other value neither branch runs, and a recycled
            // row keeps the button state of its previous item.
            if (myFansFollowsList[position].is_follow == 0) {
                holder.btnFollow.isSelected = true
                holder.btnFollow.text = "关注"
            } else if (myFansFollowsList[position].is_follow == 1) {
                holder.btnFollow.isSelected = false
                holder.btnFollow.text = "已关注"
            }

            // The listener captures the position from bind time and reads the list entry at that
            // index when tapped.
            holder.itemView.setOnClickListener {
                var intent = Intent()
                intent.setClass(context, UserHomePageActivity::class.java)
                // UserHomePageActivity reads the chosen user from the "to_user_id" extra.
                intent.putExtra("to_user_id",myFansFollowsList[position].user_id)
                context.startActivity(intent)

            }

            holder.btnFollow.setOnClickListener {
                // Sends the signed-in user as user_id and the row's user as r_user_id, and passes
                // no follow or unfollow flag. The local toggle below therefore assumes the server
                // flipped the relation.
                OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/i/modifyFollow.ashx"))
                        .params("user_id", MyApplication.myPreferences.userId)
                        .params("r_user_id", myFansFollowsList[position].user_id)
                        .execute(object : JsonCallBack<CommonSuccessMsgModel>(CommonSuccessMsgModel::class.java) {
                            override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                                // The label and the flag change only for a non-null response whose
                                // success field is exactly "ok". Any other reply leaves the row as
                                // it was.
                                if (response != null && response.body().success == "ok") {
                                    // The button shows the opposite of the stored is_follow, which
                                    // is written back so the next tap toggles again.
                                    if(myFansFollowsList[position].is_follow == 0){
                                        holder.btnFollow.isSelected = false
                                        holder.btnFollow.text = "已关注"
                                        myFansFollowsList[position].is_follow = 1
                                    }else{
                                        holder.btnFollow.isSelected = true
                                        holder.btnFollow.text = "关注"
                                        myFansFollowsList[position].is_follow = 0
                                    }
                                }
                            }
                            // Failures fall through to the base callback, so the button and
                            // is_follow stay unchanged.
                            override fun onError(response: Response<CommonSuccessMsgModel>?) {
                                super.onError(response)
                            }
                        })
            }
        }
    }

    /**
     * Counts the constructor list directly, so it has to match whatever list the binding indexes.
     */
    override fun getItemCount(): Int {
        return myFansFollowsList.size
    }
}
