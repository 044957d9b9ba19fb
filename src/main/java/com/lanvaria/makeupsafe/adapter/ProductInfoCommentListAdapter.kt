/*
 * Shows product comments, one row each, with the commenter's avatar, nickname, comment text, date
 * and a star rating. The avatar is loaded through Glide using the placeholder options from
 * AgentUtils. The star count decides how many of the five star images are visible. Tapping a row
 * opens UserHomePageActivity for the user who wrote that comment.
 */
package com.lanvaria.makeupsafe.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.discovery.UserHomePageActivity
import com.lanvaria.makeupsafe.model.ProductInfoModel
import com.lanvaria.makeupsafe.utils.AgentUtils

class ProductInfoCommentListAdapter(
    var productInfoCommentList: ArrayList<ProductInfoModel.Result.Comment>,
    var context: Context
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_info_comment_list, parent, false))
    }
    /**
     * All five stars are hidden first because holders are recycled. Without this reset, stars
     * shown for an earlier comment would stay visible on a row with a lower rating.
     */
    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecyclerViewHolder) {
            val result = productInfoCommentList[position]
            // The avatar request is tied to the adapter's context, and the placeholder from
            // AgentUtils is applied to it.
            Glide.with(context).load(result.headimgurl).apply(AgentUtils.GlidePlaceHolder()).into(holder.imgHeadPic)
            holder.txtName.text = result.nickname
            holder.txtCommentContent.text = result.comment_info
            holder.txtCommentDate.text = result.comment_date
            holder.imgStar1.visibility = View.GONE
            holder.imgStar2.visibility = View.GONE
            holder.imgStar3.visibility = View.GONE
            holder.imgStar4.visibility = View.GONE
            holder.imgStar5.visibility = View.GONE
            // Stars are filled starting from imgStar5 towards imgStar1
            when(result.star) {
                // For example, star = 3 shows imgStar5, imgStar4 and imgStar3 and leaves imgStar2
                // and imgStar1 hidden. Any value outside 1..5, such as 0, matches no branch, so
                // all five stars stay hidden.
                1 -> {
                    holder.imgStar5.visibility = View.VISIBLE
                }
                2 -> {
                    holder.imgStar5.visibility = View.VISIBLE
                    holder.imgStar4.visibility = View.VISIBLE
                }
                3 -> {
                    holder.imgStar5.visibility = View.VISIBLE
                    holder.imgStar4.visibility = View.VISIBLE
                    holder.imgStar3.visibility = View.VISIBLE
                }
                4 -> {
                    holder.imgStar5.visibility = View.VISIBLE
                    holder.imgStar4.visibility = View.VISIBLE
                    holder.imgStar3.visibility = View.VISIBLE
                    holder.imgStar2.visibility = View.VISIBLE
                }
                // At 5 every star image is shown, so imgStar1 appears only for a full rating.
                5 -> {
                    holder.imgStar1.visibility = View.VISIBLE
                    holder.imgStar2.visibility = View.VISIBLE
                    holder.imgStar3.visibility = View.VISIBLE
                    holder.imgStar4.visibility = View.VISIBLE
                    holder.imgStar5.visibility = View.VISIBLE
                }
            }
            // The listener reads productInfoCommentList[position] when the row is clicked, using
            // the position captured at bind time. It passes that comment's user_id to
            // UserHomePageActivity under the "to_user_id" extra.
            holder.itemView.setOnClickListener {
                val intent = Intent()
                intent.setClass(context, UserHomePageActivity::class.java)
                intent.putExtra("to_user_id", productInfoCommentList[position].user_id)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return productInfoCommentList.size
    }

    /**
     * The item_product_info_comment_list layout must define all nine ids, including imgStar1
     * through imgStar5, for the lookups at creation to succeed.
     */
    inner class RecyclerViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val imgHeadPic: RoundedImageView = view.findViewById(R.id.imgHeadPic)
        val txtName: TextView = view.findViewById(R.id.txtName)
        val txtCommentDate: TextView = view.findViewById(R.id.txtCommentDate)
        val txtCommentContent: TextView = view.findViewById(R.id.txtCommentContent)
        val imgStar1: ImageView = view.findViewById(R.id.imgStar1)
        val imgStar2: ImageView = view.findViewById(R.id.imgStar2)
        val imgStar3: ImageView = view.findViewById(R.id.imgStar3)
        val imgStar4: ImageView = view.findViewById(R.id.imgStar4)
        val imgStar5: ImageView = view.findViewById(R.id.imgStar5)
    }
}
