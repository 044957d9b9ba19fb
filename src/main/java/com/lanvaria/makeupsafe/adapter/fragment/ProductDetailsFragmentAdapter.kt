/*
 * Serves the product details tabs by fixed position: product info, indicator, backup, others and
 * comments. Every tab gets its own Bundle holding the goods id, name and picture given to the
 * constructor. The title list sets how many tabs the pager requests.
 */
package com.lanvaria.makeupsafe.adapter.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.lanvaria.makeupsafe.fragment.product.ProductDetailsProductInfoFragment
import com.lanvaria.makeupsafe.fragment.product.ProductInfoBackupFragment
import com.lanvaria.makeupsafe.fragment.product.ProductInfoCommentListFragment
import com.lanvaria.makeupsafe.fragment.product.ProductInfoIndicatorFragment
import com.lanvaria.makeupsafe.fragment.product.ProductInfoOthersFragment

import java.util.ArrayList

/**
 * These three strings stay the same for the adapter's whole life and are put into every page's
 * arguments under goods_id, goods_name and goods_pic.
 */
class ProductDetailsFragmentAdapter(
    fm: FragmentManager,
    val goodsId: String,
    val goodsName: String,
    val goodsPic: String
) : FragmentStatePagerAdapter(fm) {
    /**
     * This must be assigned before the pager calls getCount, because its size decides which of the
     * positions below get requested.
     */
    lateinit var title: ArrayList<String>




    override fun getItem(position: Int): Fragment? {

        // Each call builds a new Bundle, so no two pages share one arguments object.
        val bundle = Bundle()
        bundle.putString("goods_id", goodsId)
        bundle.putString("goods_name", goodsName)
        bundle.putString("goods_pic", goodsPic)
        // Position 0 is ProductDetailsProductInfoFragment and position 4 is
        // ProductInfoCommentListFragment, and any position above 4 returns null.
        return when (position) {
            0 -> {
                val fragmentList = ProductDetailsProductInfoFragment()
                fragmentList.arguments = bundle
                fragmentList
            }
            1 -> {
                val fragmentList = ProductInfoIndicatorFragment()
                fragmentList.arguments = bundle
                fragmentList
            }
            2 -> {
                val fragmentList = ProductInfoBackupFragment()
                fragmentList.arguments = bundle
                fragmentList
            }
            3 -> {
                val fragmentList = ProductInfoOthersFragment()
                fragmentList.arguments = bundle
                fragmentList
            }
            4 -> {
                val fragmentList = ProductInfoCommentListFragment()
                fragmentList.arguments = bundle
                fragmentList
            }

            else -> null
        }
    }

    override fun getCount(): Int {
        return title.size
    }


}
