/*
 * Binds a list of fan users into rows showing an avatar, a nickname and a follow button, reading
 * every row from the adapter's own myFansFollowsList. Tapping the avatar opens
 * UserHomePageActivity for that row's user. Tapping the button posts the current user id and the
 * row's user id to the modifyFollow endpoint. Only after an "ok" reply does the button flip and
 * the row's is_follow get rewritten. So is_follow is the single state that both binding and the
 * click handler read.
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

import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.discovery.UserHomePageActivity
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.model.MyFansListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

/**
 * Rows, clicks and the item count all come from myFansFollowsList, which the caller passes in and
 * may keep mutating.
 */
class TaFansListAdapter(var myFansFollowsList: ArrayList<MyFansListModel.Result.Fans>, var context: Context) : ListBaseAdapter<MyFansListModel.Result.Fans>(context) {

    override fun getLayoutId() = R.layout.item_follow_user_list

    /**
     * Inflates the same layout that getLayoutId names, wrapped in RecyclerViewHolder;
     * onBindItemHolder skips any other holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        return RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_follow_user_list, parent, false))
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {

        if (holder is RecyclerViewHolder) {
            // The avatar shows AgentUtils' placeholder options until Glide finishes loading
            // headimgurl.
            Glide.with(context).load(myFansFollowsList[position].headimgurl).apply(AgentUtils.GlidePlaceHolder()).into(holder.imgPic)
            // Opens the tapped user's home page, passing their user_id as the "to_user_id" extra.
            holder.imgPic.setOnClickListener(object : View.OnClickListener{
                override fun onClick(it: View) {
                    var intent=Intent()
                    intent.setClass(context, UserHomePageActivity::class.java)
                    intent.putExtra("to_user_id",myFansFollowsList[position].user_id)
                    context.startActivity(intent)
                }
            })
            holder.txtName.text = myFansFollowsList[position].nickname
            // An is_follow of 0 means not yet followed: the button is selected and shows the
            // follow label. Any other value, such as 1, shows the followed label. Both branches
            // reset visibility to VISIBLE because a recycled holder may still be INVISIBLE from an
            // earlier own-entry row.
            if (myFansFollowsList[position].is_follow==0) {
                holder.btnFollow.isSelected = true
                holder.btnFollow.text = "关注"
                holder.btnFollow.visibility = View.VISIBLE
            } else {
                holder.btnFollow.isSelected = false
                holder.btnFollow.text = "已关注"
                holder.btnFollow.visibility = View.VISIBLE
            }
            // No follow button on the current user's own entry
            if (myFansFollowsList[position].user_id.equals(MyApplication.myPreferences.userId)) {
                holder.btnFollow.visibility = View.INVISIBLE
            }
            // The request carries only the two user ids. Which label comes next is decided on the
            // client from is_follow once the reply arrives.
            holder.btnFollow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/i/modifyFollow.ashx")).params("user_id", MyApplication.myPreferences.userId).params("r_user_id", myFansFollowsList[position].user_id)
                            .execute(object : JsonCallBack<CommonSuccessMsgModel>(CommonSuccessMsgModel::class.java) {
                                override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                                    // A null response or any success value other than "ok" leaves
                                    // both the button and is_follow unchanged.
                                    if (response != null && response.body().success.equals("ok")) {
                                        // The new state is the opposite of the list's is_follow,
                                        // which is written back so the next tap toggles again.
                                        if (myFansFollowsList[position].is_follow==0) {
                                            holder.btnFollow.isSelected = false
                                            holder.btnFollow.text = "已关注"
                                            myFansFollowsList[position].is_follow = 1
                                        } else {
                                            holder.btnFollow.isSelected = true
                                            holder.btnFollow.text = "关注"
                                            myFansFollowsList[position].is_follow = 0
                                        }
                                    }
                                }
                                // Failures go to JsonCallBack's own onError handling. Nothing on
                                // the row changes, so the button keeps its previous state.
                                override fun onError(response: Response<CommonSuccessMsgModel>?) {
                                    super.onError(response)

                                }
                            })
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return myFansFollowsList.size
    }


    /**
     * Looks up the three views once per inflated row. The casts throw if the layout lacks these
     * ids or uses other view types.
     */
    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view)  {
        var  txtName = view.findViewById(R.id.txtName) as TextView
        var  btnFollow = view.findViewById(R.id.btnFollow) as Button
        var  imgPic = view.findViewById(R.id.imgPic) as ImageView

    }


}
