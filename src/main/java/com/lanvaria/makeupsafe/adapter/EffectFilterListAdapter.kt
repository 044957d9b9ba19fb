/*
 * Lists product effect filters by name and reports taps to a listener supplied by the caller. Each
 * row is bound from effectList at its position. A click passes that position, with the entry's
 * effectId and effectName, to mOnItemClickListener. setOnItemClickListener must therefore be
 * called before any row can be clicked.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.ProductEffectFilterModel

import java.util.ArrayList

class EffectFilterListAdapter(
    var effectList: ArrayList<ProductEffectFilterModel>,
    var context: Context
) :
    ListBaseAdapter<ProductEffectFilterModel>(context) {

    /**
     * This stays null until setOnItemClickListener runs. The click handler dereferences it with
     * !!, so a tap before then throws a NullPointerException.
     */
    var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun OnItemClick(position: Int, effect_id: String, effect_name: String)
    }

    fun setOnItemClickListener(itemCallback: OnItemClickListener) {
        mOnItemClickListener = itemCallback
    }

    override fun getLayoutId(): Int {
        return R.layout.item_product_details_effect_filter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_product_details_effect_filter, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtEffectCategory.text = effectList.get(position).effectName
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View?) {
                    // The entry is read at the position captured when the row was bound, not the
                    // holder's current adapter position.
                    mOnItemClickListener!!.OnItemClick(position,
                        effectList.get(position).effectId,
                        effectList.get(position).effectName)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return effectList.size
    }


    /**
     * txtEffectCategory must exist in item_product_details_effect_filter, or creating the holder
     * throws.
     */
    inner class RecyclerViewHolder(view: View) :
        SuperViewHolder(view) {
        var txtEffectCategory: TextView = view.findViewById(R.id.txtEffectCategory)
    }
}
