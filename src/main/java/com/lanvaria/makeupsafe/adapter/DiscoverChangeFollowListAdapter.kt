/*
 * Lists recommended users to follow, each row showing a nickname, tags and an avatar, with a
 * follow button and a row tap that opens that user's home page. Pressing follow while logged in
 * posts the current user's id and the row's user id to the user-relation endpoint. An "ok" answer
 * removes that user from the backing list and redraws the whole list; any other answer shows the
 * server's message in a toast. When not logged in, the button opens the login screen instead. All
 * rows read one shared list, so each removal moves every later row up by one position.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.makeramen.roundedimageview.RoundedImageView
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.discovery.UserHomePageActivity
import com.lanvaria.makeupsafe.activity.login.LoginActivity
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.model.DiscoveryChangeFollowListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import java.util.ArrayList

class DiscoverChangeFollowListAdapter(var recommendUserList : ArrayList<DiscoveryChangeFollowListModel.Result.RecommendUser>, var context: Context) : ListBaseAdapter<DiscoveryChangeFollowListModel.Result.RecommendUser>(context){
    var r_user_id = "" //关注时的id

    override fun getLayoutId(): Int {
        return  R.layout.item_discover_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        var v = LayoutInflater.from(context).inflate(R.layout.item_discovery_hor_follow, parent, false)
        return RecyclerViewHolder(v)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            r_user_id = recommendUserList[position].user_id
            holder.txtUserName.setText(recommendUserList[position].nickname)
            holder.txtTags.setText(recommendUserList[position].tags)
            Glide.with(context).load(recommendUserList[position].headimgurl).apply(AgentUtils.GlidePlaceHolder()).into(holder.imgHeadPic)
            // Every bind resets the button to its selected, unfollowed look, because a recycled
            // view may still show the followed text set for an earlier row.
            holder.btnFollow.isSelected = true
            holder.btnFollow.setText("关注")
            holder.btnFollow.setOnClickListener {
                // Login is checked at tap time, so a login made after the list was drawn takes
                // effect without a rebind.
                if (AgentUtils.isLogin()) {
                    // The tapped user, kept for the answer: by then other rows may have left the list.
                    val user = recommendUserList[position]
                    OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/discovery/user_relation.ashx"))
                            .params("user_id", MyApplication.myPreferences.userId)
                            .params("r_user_id", user.user_id)
                            .execute(object : JsonCallBack<CommonSuccessMsgModel>(CommonSuccessMsgModel::class.java) {
                                override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                                    if (response != null) {
                                            // Only the exact, case-sensitive string "ok" counts as
                                            // success; any other value shows the msg field
                                            // instead.
                                            if (response.body().success.equals("ok")) {
                                                holder.btnFollow.setText("已关注")
                                                // Removal goes by the captured object rather than by
                                                // index, so it takes out the tapped user (the first
                                                // equal entry) even if earlier rows were removed in
                                                // the meantime; if no equal entry remains, the list
                                                // is unchanged.
                                                recommendUserList.remove(user)
                                                // A full refresh rebinds every remaining row, so
                                                // each one gets listeners for its new position; for
                                                // example, after row 0 of three is removed, the
                                                // former row 1 is rebound as position 0.
                                                notifyDataSetChanged()
                                            }
                                        else Toast.makeText(context, "" + response.body().msg, Toast.LENGTH_SHORT).show()
                                    }
                                }

                                override fun onError(response: Response<CommonSuccessMsgModel>?) {
                                    super.onError(response)
                                }
                            })
                } else {
                    val intent = Intent()
                    intent.setClass(context, LoginActivity::class.java)
                    context.startActivity(intent)
                }
            }
            // Unlike the follow button, this listener indexes the list only when tapped, using the
            // position from the row's last bind.
            holder.itemView.setOnClickListener {
                //去用户主页
                val intent = Intent()
                intent.setClass(context, UserHomePageActivity::class.java)
                intent.putExtra("to_user_id", recommendUserList[position].user_id)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return recommendUserList.size
    }

    /**
     * Holds the avatar, nickname, tags and follow button views, looked up once per holder.
     */
    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view) {
        var imgHeadPic : RoundedImageView
        var txtUserName : TextView
        var txtTags : TextView
        var btnFollow : Button

        init {
            imgHeadPic = view.findViewById(R.id.imgHeadPic)
            txtUserName = view.findViewById(R.id.txtUserName)
            txtTags = view.findViewById(R.id.txtTags)
            btnFollow = view.findViewById(R.id.btnFollow)
        }
    }
}
