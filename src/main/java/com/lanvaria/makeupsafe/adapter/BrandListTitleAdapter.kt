/*
 * A RecyclerView adapter for an index of brand sections, where each row is a letter heading above
 * its own nested RecyclerView of brands. Position 0 is the hot section and shows its brands in a
 * four-column grid through HotBrandListAdapter. Every other position uses a vertical list through
 * BrandListContentAdapter. getPositionForSection maps a character code to the first matching
 * section's index.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.model.BrandListModel

class BrandListTitleAdapter(
    var brandTitleList: ArrayList<BrandListModel.Result.X>,
    var context: Context
) : ListBaseAdapter<BrandListModel.Result.X>(context) {

    /**
     * Each bind overwrites these fields, so they hold only the inner adapter created most
     * recently, not one for each section.
     */
    lateinit var brandHotListAdapter: HotBrandListAdapter
    lateinit var brandListContentAdapter: BrandListContentAdapter


    /**
     * These are the view-type codes that getItemViewType returns and onCreateViewHolder checks.
     */
    val HOT = 1
    val OTHER = 2

    /**
     * Both types inflate the same layout. The chosen holder class decides how onBindItemHolder
     * fills the nested list.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val holder: SuperViewHolder
        val view: View
        if (viewType == HOT) {
            view = LayoutInflater.from(context).inflate(R.layout.item_brand_title_list, parent, false)
            holder = RecyclerHotViewHolder(view)
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_brand_title_list, parent, false)
            holder = RecyclerViewHolder(view)

        }
        return holder
    }

    override fun getLayoutId(): Int {
        return R.layout.item_brand_title_list
    }


    /**
     * Each bind builds a fresh inner adapter from the section's brand_list, which must be an
     * ArrayList at runtime for the cast to succeed.
     */
    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtBrandCapital.text = brandTitleList[position].first_char
            brandListContentAdapter = BrandListContentAdapter(brandTitleList[position].brand_list as ArrayList<BrandListModel.Result.X.Brand>, context)
            holder.rcylBrandContentList.layoutManager = LinearLayoutManager(context)
            holder.rcylBrandContentList.adapter = brandListContentAdapter

        } else if (holder is RecyclerHotViewHolder) {
            holder.txtBrandCapital.text = brandTitleList[position].first_char
            brandHotListAdapter = HotBrandListAdapter(brandTitleList[position].brand_list as ArrayList<BrandListModel.Result.X.Brand>, context)
            // With four columns, a hot section of 10 brands lays out as rows of 4, 4 and 2.
            holder.rcylBrandContentList.layoutManager = GridLayoutManager(context, 4)
            holder.rcylBrandContentList.adapter = brandHotListAdapter
        }
    }

    override fun getItemCount(): Int {
        return brandTitleList.size

    }

    // The first section holds the hot brands, shown as a grid
    override fun getItemViewType(position: Int): Int {
        val viewType: Int
        // Every position other than 0, including position 1, gets OTHER.
        viewType = when (position) {
            0 -> {
                HOT
            }
            else -> {
                OTHER
            }
        }
        return viewType
    }

    /**
     * The scan runs in list order and upper-cases each section's first_char. It compares that
     * string's first character code with section. For example, section 66 ('B') matches first_char
     * "b" or "B". The hot section at index 0 is also checked. It returns the first match or -1 if
     * none, and an empty first_char would fail at [0].
     */
    fun getPositionForSection(section: Int): Int {
        for (i in 0..itemCount - 1) {
            val sortStr = brandTitleList.get(i).first_char
            val firstChar = sortStr.toUpperCase()[0]
            if (firstChar.toInt() == section) {
                return i
            }
        }
        return -1
    }

    /**
     * This holder and RecyclerHotViewHolder look up the same views. Only the class differs, which
     * picks the bind branch.
     */
    inner class RecyclerViewHolder(view: View) : SuperViewHolder(view) {
        val txtBrandCapital = view.findViewById<TextView>(R.id.txtBrandCapital)
        val rcylBrandContentList = view.findViewById<RecyclerView>(R.id.rcylBrandContentList)


    }

    inner class RecyclerHotViewHolder(view: View) : SuperViewHolder(view) {
        val txtBrandCapital = view.findViewById<TextView>(R.id.txtBrandCapital)
        val rcylBrandContentList = view.findViewById<RecyclerView>(R.id.rcylBrandContentList)
    }


}
