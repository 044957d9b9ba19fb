/*
 * Creates one product-list page for each category tab of a single country. Every page is an
 * OriginCountryProductListFragment that receives countryId and its own category_id as arguments.
 */
package com.lanvaria.makeupsafe.adapter.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.lanvaria.makeupsafe.fragment.OriginCountryProductListFragment
import com.lanvaria.makeupsafe.model.OriginalCountryProductTagsModel

import java.util.ArrayList

/**
 * @Purpose: 国家专属化妆品
 */
class OriginalCountryProductListFragmentAdapter(
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {

    lateinit var title: ArrayList<OriginalCountryProductTagsModel.Result.Category>
    /**
     * The value is read when a page is created, so it must be set before the pager builds its
     * first page.
     */
    var countryId = ""

    override fun getItem(position: Int): Fragment {
        val fragment = OriginCountryProductListFragment()
        val bundle = Bundle()
        bundle.putString("countryId", countryId)
        // The tab index picks the category; for example, position 1 sends title[1].category_id.
        bundle.putString("categoryId", title[position].category_id)
        fragment.arguments = bundle
        return fragment


    }


    override fun getCount(): Int {
        return title.size
    }
}
