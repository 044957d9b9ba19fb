/*
 * Binds a list of category entries to rows that show a name and a remote icon, colouring each name
 * by the entry's isSelected flag. Row taps go to one registered OnItemClickListener as the
 * category's id. The caller owns categoryList, and the adapter reads it by position on every bind
 * and in getItemCount.
 */
package com.lanvaria.makeupsafe.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.PageIndexModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import java.util.ArrayList

class SafeRankCategoryListAdapter(
    var categoryList: ArrayList<PageIndexModel.Result.Category>,
    var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


  private var mItemCallback: SafeRankCategoryListAdapter.OnItemClickListener? = null

  /**
   * Must be called before any row is tapped, because the click handler dereferences mItemCallback
   * with !! and a tap with no listener throws NullPointerException.
   */
  fun setItemCallback(itemCallback: SafeRankCategoryListAdapter.OnItemClickListener) {
    this.mItemCallback = itemCallback
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = LayoutInflater.from(context).inflate(R.layout.item_main_category_list, parent, false)
    return RecyclerViewHolder(view)
  }

  @SuppressLint("ResourceType")
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is RecyclerViewHolder) {
      // Both branches set a colour, so a recycled row never keeps the colour of the entry it
      // showed before.
      if (categoryList[position].isSelected) {
        holder.txtTitle.setTextColor(AgentUtils.getThemeColorDark(context))
      } else {
        holder.txtTitle.setTextColor(Color.parseColor("#FF666666"))
      }
      holder.txtTitle.text = categoryList[position].category_name

      Glide.with(context)
          .load(categoryList[position].icon_url)
          .apply(AgentUtils.GlidePlaceHolder())
          .into(holder.imgPic)

      holder.itemView.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          // category_id must be non-null for any tappable entry; the listener gets the id, not the
          // position.
          mItemCallback!!.OnCategoryClick(categoryList[position].category_id!!)
        }
      })


    }
  }

  override fun getItemCount(): Int {
    return categoryList.size
  }

  interface OnItemClickListener {
    fun OnCategoryClick(id: String)
  }

  inner class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var txtTitle: TextView = view.findViewById(R.id.txtTitle)
    var imgPic: ImageView = view.findViewById(R.id.imgPic)

  }


}
