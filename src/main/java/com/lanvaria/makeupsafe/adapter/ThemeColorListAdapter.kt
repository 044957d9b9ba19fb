/*
 * Shows theme colour swatches and reports taps to a registered listener. Each row tints its
 * ImageView with the theme's theme_dark_color. A tap passes the row position, the theme id and
 * both colour strings to the OnItemClickListener. The listener must be set through setItemCallback
 * before the first tap.
 */
package com.lanvaria.makeupsafe.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.ThemeListModel

class ThemeColorListAdapter(var themeColorList: ArrayList<ThemeListModel.Result.Theme>, var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setItemCallback is called; the click handler dereferences it with !!.
     */
    private var mItemCallback: OnItemClickListener? = null

    /**
     * Receives the tapped position plus the theme's id, dark colour and light colour as the raw
     * strings stored in the model.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, theme_id: String, theme_dark_color: String, theme_light_color: String)
    }

    fun setItemCallback(itemCallback: OnItemClickListener) {
        mItemCallback = itemCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_theme_list, parent, false))
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("ResourceType")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

       if (holder is RecyclerViewHolder){
            // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on anything it cannot parse. For example, "#FF4081" tints
            // the swatch pink.
            holder.imgThemeColor.setColorFilter(Color.parseColor(themeColorList[position].theme_dark_color))
           holder.itemView.setOnClickListener(object : View.OnClickListener{
               override fun onClick(it: View?) {
                   // run puts the theme's fields in scope, so theme_id and both colours are read
                   // from the list at tap time.
                   themeColorList[position].run {
                       mItemCallback!!.onItemClick(position,theme_id,theme_dark_color,theme_light_color)
                   }
               }
           })
        }
    }

    override fun getItemCount(): Int {
        return themeColorList.size
    }


    /**
     * Holds the single swatch view that onBindViewHolder tints.
     */
    inner class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imgThemeColor = view.findViewById(R.id.imgThemeColor) as ImageView
        }


}
