/*
 * Builds discovery tab pages with one page per category in title. getItem picks the fragment type
 * from the category's category_id and passes the ids to the fragment through a Bundle.
 */
package com.lanvaria.makeupsafe.adapter.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.lanvaria.makeupsafe.fragment.discovery.DiscoveryArticalListFragment
import com.lanvaria.makeupsafe.fragment.discovery.DiscoveryFollowListFragment
import com.lanvaria.makeupsafe.model.DiscoveryListModel

import java.util.ArrayList

class DiscoveryArticalListFragmentAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {
    /**
     * This must be assigned before the pager calls getCount or getItem, because reading an unset
     * lateinit property throws.
     */
    lateinit var title: ArrayList<DiscoveryListModel.Result.Category>
    /**
     * getItem overwrites these fields on every call, so they hold the values of the page created
     * most recently, which may not be the page on screen.
     */
    var category_id = ""
    var image_url = ""
    override fun getItem(position: Int): Fragment {

        category_id = title[position].category_id
        image_url = title[position].image_url
        // A category_id of "2" gets a DiscoveryFollowListFragment with only categoryId, and any
        // other id, such as "5", gets a DiscoveryArticalListFragment with both categoryId and
        // image_url.
        return when (category_id) {
            "2" -> {
                val fragment = DiscoveryFollowListFragment()
                val bundle = Bundle()
                bundle.putString("categoryId", category_id)
                fragment.arguments = bundle
                fragment
            }
            else -> {
                val fragment = DiscoveryArticalListFragment()
                val bundle = Bundle()
                bundle.putString("categoryId", category_id)
                bundle.putString("image_url", image_url)
                fragment.arguments = bundle
                fragment
            }
        }

    }

    override fun getCount(): Int {
        return title.size
    }
}
