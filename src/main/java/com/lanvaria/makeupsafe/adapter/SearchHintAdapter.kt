/*
 * Lists search suggestions for goods, showing each goods name styled by KeyWordUtil against the
 * current query, and reports a tapped row's goods name to a registered OnItemClickListener. The
 * query is held in searchContent from construction, so rows bound later reflect newer text only if
 * searchContent is reassigned.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.SearchKeyModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.utils.KeyWordUtil

import java.util.ArrayList

class SearchHintAdapter(
    var searchHintList: ArrayList<SearchKeyModel.Result.Goods>,
    var context: Context,
    var searchContent: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


  var mOnItemClickListener: OnItemClickListener? = null

  fun setOnItemClickListener(itemCallback: OnItemClickListener) {
    mOnItemClickListener = itemCallback
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view =
      LayoutInflater.from(context).inflate(R.layout.item_search_hint_list, parent, false)
    return RecyclerViewHolder(view)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is RecyclerViewHolder) {
      // Built from the theme's dark colour, the goods name and searchContent, and set as the row
      // text in place of the plain name.
      var content: SpannableString =
        KeyWordUtil.matcherSearchTitle(
            AgentUtils.getThemeColorDark(context),
            searchHintList[position].goods_name,
            searchContent
        )
      holder.txtContent.text = content


      holder.itemView.setOnClickListener(object : View.OnClickListener {

        override fun onClick(v: View?) {
          // Delivers the name rather than an id; the listener must be set first, since !! throws
          // on a null listener.
          mOnItemClickListener!!.OnItemClick(searchHintList[position].goods_name)
        }
      })
    }
  }

  override fun getItemCount(): Int {
    return searchHintList.size
  }

  inner class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var txtContent: TextView = view.findViewById(R.id.txtContent)


  }

  interface OnItemClickListener {
    fun OnItemClick(effect_name: String)
  }


}
