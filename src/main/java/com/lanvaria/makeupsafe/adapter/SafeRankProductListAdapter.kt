/*
 * Shows a ranked product list in which each row has the product's name, a safety-rate label, a
 * remote image, a rank badge and a five-star rating, and a tapped row opens
 * ProductDetailsActivity. Rows are bound from productList by position in the base class's
 * onBindItemHolder hook, and the row count comes from the same list. Position alone decides the
 * rank: the first three rows get image badges and the rest get a number.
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
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.product.ProductDetailsActivity
import com.lanvaria.makeupsafe.model.SafeRankProductListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import java.util.ArrayList

class SafeRankProductListAdapter(
    var productList: ArrayList<SafeRankProductListModel.Result.Goods>,
    var context: Context
) : ListBaseAdapter<SafeRankProductListModel.Result.Goods>(context) {
  override fun getLayoutId(): Int {
    return R.layout.item_product_list
  }

  /**
   * Inflates item_safe_rank_product_list and wraps it in RecyclerViewHolder, whose view lookups
   * need that layout's ids.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
    val view =
      LayoutInflater.from(context).inflate(R.layout.item_safe_rank_product_list, parent, false)
    return RecyclerViewHolder(view)
  }

  override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
    if (holder is RecyclerViewHolder) {
      holder.txtTitle.text = productList[position].goods_name
      // For example, a safety_factor of 85 shows the label followed by 85%.
      holder.txtSafeRate.text = "安全率" +productList[position].safety_factor+"%"

      Glide.with(context)
          .load(productList[position].goods_image)
          .apply(AgentUtils.GlidePlaceHolder())
          .into(holder.imgPic)

      holder.itemView.setOnClickListener(object :View.OnClickListener{
        override fun onClick(v: View?) {
          // The detail screen gets the tapped product's id, name and image under the keys goodsId,
          // goodsName and goodsPic, so it must read these same keys.
          var intent = Intent()
          intent.setClass(context,ProductDetailsActivity::class.java)
          intent.putExtra("goodsId", productList[position].goods_id)
          intent.putExtra("goodsName",productList[position].goods_name)
          intent.putExtra("goodsPic",productList[position].goods_image)
          context.startActivity(intent)
        }
      })

      // Position is zero-based: positions 0, 1 and 2 show the icon_rank_1 to icon_rank_3
      // backgrounds with empty text, and position 4, for example, shows the text 5 with no
      // background. Each branch resets both the text and the background because a recycled holder
      // keeps the values of its last row.
      when(position){
        0 ->{
          holder.imgRank.text =""
          holder.imgRank.setBackgroundResource(R.mipmap.icon_rank_1)
        }
        1 ->{
          holder.imgRank.text =""
          holder.imgRank.setBackgroundResource(R.mipmap.icon_rank_2)
        }
        2 ->{
          holder.imgRank.text =""
          holder.imgRank.setBackgroundResource(R.mipmap.icon_rank_3)
        }
        else ->{
          holder.imgRank.text = (position+1).toString()
          holder.imgRank.background = null
        }
      }

      // A comment_star of n selects the first n stars and clears the rest, so 3 selects stars one
      // to three. Every branch writes all five flags for the sake of recycled holders, and a value
      // outside 0 to 5 matches no branch and leaves the flags as they were.
      when(productList[position].comment_star){

        0 -> {
          holder.imgStar1.isSelected = false
          holder.imgStar2.isSelected = false
          holder.imgStar3.isSelected = false
          holder.imgStar4.isSelected = false
          holder.imgStar5.isSelected = false
        }

        1 -> {
          holder.imgStar1.isSelected = true
          holder.imgStar2.isSelected = false
          holder.imgStar3.isSelected = false
          holder.imgStar4.isSelected = false
          holder.imgStar5.isSelected = false
        }

        2 -> {
          holder.imgStar1.isSelected = true
          holder.imgStar2.isSelected = true
          holder.imgStar3.isSelected = false
          holder.imgStar4.isSelected = false
          holder.imgStar5.isSelected = false
        }

        3 -> {
          holder.imgStar1.isSelected = true
          holder.imgStar2.isSelected = true
          holder.imgStar3.isSelected = true
          holder.imgStar4.isSelected = false
          holder.imgStar5.isSelected = false
        }

        4 -> {
          holder.imgStar1.isSelected = true
          holder.imgStar2.isSelected = true
          holder.imgStar3.isSelected = true
          holder.imgStar4.isSelected = true
          holder.imgStar5.isSelected = false
        }

        5 -> {
          holder.imgStar1.isSelected = true
          holder.imgStar2.isSelected = true
          holder.imgStar3.isSelected = true
          holder.imgStar4.isSelected = true
          holder.imgStar5.isSelected = true
        }

      }
    }
  }

  override fun getItemCount(): Int {
    return productList.size
  }

  /**
   * Looks up each view once per inflated row; imgRank is a Button used as a badge that holds
   * either a background image or a rank number.
   */
  inner class RecyclerViewHolder(view: View) : SuperViewHolder(view) {
    var txtTitle: TextView = view.findViewById(R.id.txtTitle)
    var txtSafeRate: TextView = view.findViewById(R.id.txtSafeRate)
    var imgPic: ImageView = view.findViewById(R.id.imgPic)
    var imgRank: Button = view.findViewById(R.id.imgRank)
    val imgStar1: ImageView = view.findViewById(R.id.imgStar1)
    val imgStar2: ImageView = view.findViewById(R.id.imgStar2)
    val imgStar3: ImageView = view.findViewById(R.id.imgStar3)
    val imgStar4: ImageView = view.findViewById(R.id.imgStar4)
    val imgStar5: ImageView = view.findViewById(R.id.imgStar5)
  }


}
