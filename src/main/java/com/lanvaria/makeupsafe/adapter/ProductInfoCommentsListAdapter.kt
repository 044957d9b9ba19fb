/*
 * Binds product comment records to list rows: each row shows the commenter's avatar, name, date,
 * text, like count and star rating, and tapping the avatar opens that user's home page. The
 * adapter extends ListBaseAdapter and supplies the row layout, a holder that caches the row's
 * views, and the per-row binding. Rows are read by position from productInfoCommentList, which
 * also gives the item count. A holder is reused across positions, so binding resets the stars
 * before applying a new record.
 */
package com.lanvaria.makeupsafe.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.discovery.UserHomePageActivity
import com.lanvaria.makeupsafe.model.ProductInfoCommentsListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

/**
 * Bound rows and getItemCount both read productInfoCommentList from this constructor, so changes
 * to the shown rows must go into that list before the adapter is refreshed.
 */
class ProductInfoCommentsListAdapter(var productInfoCommentList: ArrayList<ProductInfoCommentsListModel.Result.Comment>, var context: Context) : ListBaseAdapter<ProductInfoCommentsListModel.Result.Comment>(context) {

    /**
     * Looks up each child view of one inflated row once, so binding does no view searches; the
     * layout must contain every id used here.
     */
    inner class RecyclerViewHolder : SuperViewHolder {
        val imgHeadPic: RoundedImageView
        val txtName: TextView
        val txtCommentDate: TextView
        val txtCommentContent: TextView
        val txtLikeNum: TextView
        val llytLike: LinearLayout
        val imgLike: ImageView
        val imgStar1: ImageView
        val imgStar2: ImageView
        val imgStar3: ImageView
        val imgStar4: ImageView
        val imgStar5: ImageView

        constructor(view: View) : super(view) {
            imgHeadPic = view.findViewById(R.id.imgHeadPic)
            txtName = view.findViewById(R.id.txtName)
            txtCommentDate = view.findViewById(R.id.txtCommentDate)
            txtCommentContent = view.findViewById(R.id.txtCommentContent)
            txtLikeNum = view.findViewById(R.id.txtLikeNum)
            llytLike = view.findViewById(R.id.llytLike)
            imgLike = view.findViewById(R.id.imgLike)
            imgStar1 = view.findViewById(R.id.imgStar1)
            imgStar2 = view.findViewById(R.id.imgStar2)
            imgStar3 = view.findViewById(R.id.imgStar3)
            imgStar4 = view.findViewById(R.id.imgStar4)
            imgStar5 = view.findViewById(R.id.imgStar5)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.item_product_info_comments_list
    }

    /**
     * Inflates the same layout that getLayoutId names, using parent only for layout params, and
     * wraps it in RecyclerViewHolder so the type check in onBindItemHolder passes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        var view: View = LayoutInflater.from(context).inflate(R.layout.item_product_info_comments_list, parent, false)
        return RecyclerViewHolder(view)
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            var result: ProductInfoCommentsListModel.Result.Comment = productInfoCommentList[position]
            // Glide loads the avatar asynchronously with the app's placeholder options; targeting
            // holder.imgHeadPic lets Glide replace a pending load when the row is rebound.
            Glide.with(context).load(result.headimgurl).apply(AgentUtils.GlidePlaceHolder()).into(holder.imgHeadPic)
            holder.txtName.text = result.nickname
            holder.txtCommentContent.text = result.comment_info
            holder.txtCommentDate.text = result.comment_date
            holder.txtLikeNum.text = result.like_number.toString()

            // All stars are hidden first because the holder may still show a previous row's stars;
            // a star value outside 1–5 matches no branch and leaves no stars shown.
            holder.imgStar1.visibility = View.GONE
            holder.imgStar2.visibility = View.GONE
            holder.imgStar3.visibility = View.GONE
            holder.imgStar4.visibility = View.GONE
            holder.imgStar5.visibility = View.GONE

            //star
            when (result.star) {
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
                5 -> {
                    holder.imgStar1.visibility = View.VISIBLE
                    holder.imgStar2.visibility = View.VISIBLE
                    holder.imgStar3.visibility = View.VISIBLE
                    holder.imgStar4.visibility = View.VISIBLE
                    holder.imgStar5.visibility = View.VISIBLE
                }
            }

            // Set anew on every bind. On tap it reads user_id from the list entry at this bind's
            // position and starts UserHomePageActivity with the adapter's context.
            holder.imgHeadPic.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    var intent: Intent = Intent()
                    intent.setClass(context, UserHomePageActivity::class.java)
                    intent.putExtra("to_user_id", productInfoCommentList[position].user_id)
                    context.startActivity(intent)
                }

            })
        }
    }

    override fun getItemCount(): Int {
        return productInfoCommentList.size
    }
}
