/*
 * Supplies the collection pages by fixed position: product, ingredient, brand and dots fragments.
 * Each page gets a new Bundle that carries goodsId as "goods_id". The page count comes from the
 * title list, not from the set of fragments.
 */
package com.lanvaria.makeupsafe.adapter.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.lanvaria.makeupsafe.fragment.collection.MyCollectionBrandFragment
import com.lanvaria.makeupsafe.fragment.collection.MyCollectionDotsFragment
import com.lanvaria.makeupsafe.fragment.collection.MyCollectionIngredientFragment
import com.lanvaria.makeupsafe.fragment.collection.MyCollectionProductFragment

import java.util.ArrayList

/**
 * @Purpose: 我的收藏fragment
 */
class MyCollectionFragmentAdapter(
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {

    /**
     * This must be set before the pager first asks for pages, because its size is what getCount
     * reports.
     */
    lateinit var title: ArrayList<String>
    /**
     * The value is read when each page is created, so a later change only affects pages built
     * after it.
     */
    var goodsId = ""



    override fun getItem(position: Int): Fragment? {
        val bundle = Bundle()
        bundle.putString("goods_id", goodsId)
        // Positions 0 to 3 map to the product, ingredient, brand and dots fragments in that order,
        // and any other position, for example 4, returns null.
        return when (position) {
            0 -> {
                val fragment = MyCollectionProductFragment()
                fragment.arguments = bundle
                fragment
            }
            1 -> {
                val fragment = MyCollectionIngredientFragment()
                fragment.arguments = bundle
                fragment
            }
            2 -> {
                val fragment = MyCollectionBrandFragment()
                fragment.arguments = bundle
                fragment
            }
            3 -> {
                val fragment = MyCollectionDotsFragment()
                fragment.arguments = bundle
                fragment
            }
            else -> null
        }


    }


    override fun getCount(): Int {
        return title.size
    }
}
