/*
 * Gives one search-result page per title entry. All pages use the same fragment type, are told
 * apart by a result type number, and share the goods id and name from the constructor.
 */
package com.lanvaria.makeupsafe.adapter.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.lanvaria.makeupsafe.fragment.SearchProductResultListFragment

import java.util.ArrayList

/**
 * @Purpose: 搜索结果列表
 */
class SearchResultListFragmentAdapter(
    fm: FragmentManager, val goodsId: String, val goodsName: String
) : FragmentStatePagerAdapter(fm) {
    lateinit var title: ArrayList<String>

    override fun getItem(position: Int): Fragment {

        val fragment = SearchProductResultListFragment()
        val bundle = Bundle()
        // Result types start at 1, so the first tab (position 0) gets resultType 1 and the third
        // tab gets 3.
        bundle.putInt("resultType", position + 1)
        bundle.putString("goods_id", goodsId)
        bundle.putString("goods_name", goodsName)
        fragment.arguments = bundle

        return fragment

    }


    /**
     * title must be assigned before this runs, or reading the lateinit property throws.
     */
    override fun getCount(): Int {
        return title.size
    }
}
